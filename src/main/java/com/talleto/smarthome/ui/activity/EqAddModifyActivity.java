/*
 * Shows a form that either adds a new piece of equipment or edits an existing one, depending on
 * whether the starting intent carried an "equipment" extra. onCreate binds the views, then wires
 * the buttons, then fills the form, in that order, because the later two steps use the bound
 * views. Confirm checks five fields, builds a JSON string and sends it through GlobalTools, while
 * delete asks for confirmation first. Every server callback posts to MyHander, which closes the
 * loading dialog, shows a toast and finishes the screen, so each outcome, success or failure, ends
 * this activity.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.UhomeDeafultInfo;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ws.WSConfig;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;

public class EqAddModifyActivity extends SHBaseActivity {

    /**
     * Lets the anonymous listeners pass the activity as a Context, since `this` inside them refers
     * to the listener object.
     */
    private EqAddModifyActivity instance = this;
    private TextView txtTitle;
    private EditText edtShebeiname;
    private EditText edtShebeiIP;
    private EditText edtVideoPort;
    private EditText edtDevid;
    private EditText edtShebeipwd;
    private Button btnDelete;
    private RelativeLayout left_rl;
    private Button btnConfirm;

    /**
     * Created in initData, which runs from onCreate on the main thread, so network callbacks reach
     * the views only through this handler, whichever thread the listener calls on.
     */
    private MyHander mHandler;
    private LoadingDialog mLoadingDialog;
    /**
     * Shared by the update and delete response parsers.
     */
    Gson gson = new Gson();
    /**
     * Read once when the activity object is constructed, so a token saved later is not seen by
     * this instance.
     */
    String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    /**
     * Null selects add mode and non-null selects modify mode. It is set in initData and read again
     * by the confirm, delete and response paths.
     */
    private Equipment mEquipment;

    /**
     * The handler closes the dialog, toasts msg.obj when present and then finishes the activity.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    /**
     * Finishes without a toast; it is sent only after a successful delete.
     */
    private static final int HANDLER_MSG_SUCCESS = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.equipment_add);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) this.findViewById(R.id.left_rl);
        txtTitle = (TextView) this.findViewById(R.id.txtTitle);
        edtShebeiname = (EditText) this.findViewById(R.id.edtShebeiname);
        edtShebeiIP = (EditText) this.findViewById(R.id.edtShebeiIP);
        edtVideoPort = (EditText) this.findViewById(R.id.edtVideoPort);
        edtDevid = (EditText) this.findViewById(R.id.edtDevid);
        edtShebeipwd = (EditText) this.findViewById(R.id.edtShebeipwd);
        btnConfirm = (Button) this.findViewById(R.id.btnConfirm);
        btnDelete = (Button) this.findViewById(R.id.btnDelete);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in form order and stop at the first empty field, so only one
                // toast shows. For example, with the name filled and the IP blank, the IP prompt
                // appears and nothing is sent. Values are trimmed first, so input made only of
                // spaces counts as empty.
                String shebeiname = edtShebeiname.getText().toString().trim();
                if (TextUtils.isEmpty(shebeiname)) {
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_she_bei_ming_chen));
                    return;
                }
                String shebeiIP = edtShebeiIP.getText().toString().trim();
                if (TextUtils.isEmpty(shebeiIP)) {
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_ip));
                    return;
                }

                String videoPort = edtVideoPort.getText().toString().trim();
                if (TextUtils.isEmpty(videoPort)) {
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_video_port));
                    return;
                }
                String devid = edtDevid.getText().toString().trim();
                if (TextUtils.isEmpty(devid)) {
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_devid));
                    return;
                }
                String shebeipwd = edtShebeipwd.getText().toString().trim();
                if (TextUtils.isEmpty(shebeipwd)) {
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_devpws));
                    return;
                }
                // The branch below sets three values together: the request body, the operation
                // code passed to updateEquipment, and the text for the loading dialog.
                int operatetype;
                String points;
                String json;
                // These three values are the same for every save from this screen and go into the
                // body unchanged; only user-entered values pass through escapeValue.
                String EQ_DevPlugID = "000000-A";
                String EQ_Port1 = "9888";
                String typeid = "3";
                // In modify mode the body also carries EQ_AutoID taken from the loaded equipment;
                // apart from that it matches the add body.
                if (mEquipment != null) {
                    json = "{'EQ_Start':true,'EQ_DevPlugID':'" + EQ_DevPlugID + "','EQ_Name':'" + escapeValue(shebeiname) + "','EQ_DDNS':'" + escapeValue(shebeiIP) + "','EQ_Port1':'" + EQ_Port1 + "','EQ_Port2':'" + escapeValue(videoPort)
                            + "','EQ_Num':'" + escapeValue(devid) + "','EQ_PWD':'" + escapeValue(shebeipwd) + "','EQ_Type':" + typeid + ",'EQ_AutoID':'" + mEquipment.getEquipmentID() + "'}";
                    operatetype = 0; // 修改
                    points = getResString(com.cymenia.smarthome.R.string.modification);
                } else {
                    json = "{'EQ_Start':true,'EQ_DevPlugID':'" + EQ_DevPlugID + "','EQ_Name':'" + escapeValue(shebeiname) + "','EQ_DDNS':'" + escapeValue(shebeiIP) + "','EQ_Port1':'" + EQ_Port1 + "','EQ_Port2':'" + escapeValue(videoPort)
                            + "','EQ_Num':'" + escapeValue(devid) + "','EQ_PWD':'" + escapeValue(shebeipwd) + "','EQ_Type':" + typeid + "}";
                    operatetype = 1;// 添加
                    points = getResString(com.cymenia.smarthome.R.string.adding);
                }
                // A new dialog is stored in the field for each request, so the handler closes the
                // one shown for the current request.
                mLoadingDialog = new LoadingDialog(instance, points, true);
                mLoadingDialog.showDialog();
                updateEquipment(operatetype, json);
            }
        });

        // The delete button is made visible only in modify mode (see initData), so mEquipment is
        // set whenever the confirm path below reads its ID.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog() {
        // The confirmation uses a custom layout inflated with no parent, and its buttons are
        // looked up on that view.
        View v = LayoutInflater.from(instance).inflate(R.layout.confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtView.setText(getResString(com.cymenia.smarthome.R.string.if_delete_dev));
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation closes before the loading dialog opens, so only the progress
                // indicator is left while the delete runs.
                alertDialog.dismiss();
                mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.deleting), true);
                mLoadingDialog.showDialog();
                deleteEquipment(mEquipment.getEquipmentID());
            }
        }); 
    }

    /**
     * 添加和修改设备
     * 
     * @param operatetype
     *            0修改，1添加
     * @param json
     */
    private void updateEquipment(int operatetype, String json) {
        // The callback parses the raw response as UhomeDeafultInfo. Result code "0" counts as
        // success and shows a local message chosen by mode; any other code shows the server's msg,
        // and a failed request shows the network-error text. In every case the handler then
        // finishes the screen.
        GlobalTools.UpdateEquipment(token, json, operatetype, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onResponse(Object response) {
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(response.toString(), type);

                if ("0".equals(uhomeDeafultInfo.getResultCode())) {
                    // The mode is read again here rather than passed in, so this relies on
                    // mEquipment staying unchanged while the request is in flight.
                    if (mEquipment != null) {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.modify_success)).sendToTarget();
                    } else {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.add_success)).sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, uhomeDeafultInfo.getMsg()).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void deleteEquipment(String equipmentID) {
        // On success two messages are queued in order: HIDE_PROMPT closes the dialog, toasts and
        // finishes, and then SUCCESS also calls finish.
        GlobalTools.DeleteEquipment(token, equipmentID, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(response.toString(), type);
                if ("0".equals(uhomeDeafultInfo.getResultCode())) {
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.delete_success)).sendToTarget();
                    mHandler.obtainMessage(HANDLER_MSG_SUCCESS).sendToTarget();

                } else {
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, uhomeDeafultInfo.getMsg()).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void initData() {
        mHandler = new MyHander();
        // The intent must carry an extras bundle; only the equipment entry inside it may be
        // absent, and its absence selects add mode.
        mEquipment = (Equipment) this.getIntent().getExtras().getSerializable("equipment");

        // In modify mode each field is filled from the equipment. The name field takes
        // getEquipmentTerminal and the device-id field takes getEquipmentName.
        if (mEquipment != null) {
            btnDelete.setVisibility(View.VISIBLE);
            txtTitle.setText(getResString(com.cymenia.smarthome.R.string.update_dev));
            edtShebeiname.setText(mEquipment.getEquipmentTerminal());
            edtShebeiIP.setText(mEquipment.getEquipmentIP());
            edtVideoPort.setText(mEquipment.getEquipmentPort1());
            edtDevid.setText(mEquipment.getEquipmentName());
            edtShebeipwd.setText(mEquipment.getEquipmentPWD());
        } else {
            btnDelete.setVisibility(View.GONE);
            txtTitle.setText(getResString(com.cymenia.smarthome.R.string.add_dev));
            // In add mode the IP field is prefilled only when WSConfig.DEFAULT_DOMAIN is
            // non-empty; otherwise it keeps what the layout gives it.
            if (!"".equals(WSConfig.DEFAULT_DOMAIN)) {
                edtShebeiIP.setText(WSConfig.DEFAULT_DOMAIN);
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread here.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_MSG_HIDE_PROMPT:
                if (mLoadingDialog != null) {
                    mLoadingDialog.closeDialog();
                }
                if (msg.obj != null) {
                    String msgStr = (String) msg.obj;
                    PromptTool.showToast(msgStr);
                }
                // Because of this call, every add, modify or delete result closes the form,
                // failures included, so the user must reopen it to try again.
                finish();
                break;
            case HANDLER_MSG_SUCCESS:
                finish();
                break;
            default:
                break;
            }
        }
    }

}
