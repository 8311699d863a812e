/*
 * Lets the user rename or delete one infrared equipment record on the server, or go to the Wi-Fi
 * connection screen. The Equipment arrives as the "equipment" intent extra; its fields fill the
 * form and the rename payload. Rename and delete each show a loading dialog, call a GlobalTools
 * HTTP method with the saved token, parse the reply with Gson into UhomeDeafultInfo and report
 * through MyHander. On a "0" result code the handler closes the page and opens EqManageActivity;
 * otherwise it only closes the dialog and shows the message.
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
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;

/**
 * 红外修改昵称页面
 */
public class InfraredModifyActivity extends SHBaseActivity {

    private InfraredModifyActivity instance = this;

    /**
     * HIDE_PROMPT closes the dialog and toasts obj; SUCCESS finishes the page and opens the
     * management screen.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_SUCCESS = 20;

    /**
     * Read once when the activity object is created; both HTTP calls send this value.
     */
    String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    Gson gson = new Gson();


    private RelativeLayout left_rl;
    private TextView txtDevid;
    private EditText edtDevName;
    private Button btnConfirm;
    private Button btnConnect;
    private Button btnDelete;

    private LoadingDialog mLoadingDialog;
    private MyHander mHandler;

    //传递过来的equipment
    private Equipment mEquipment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infrared_modify);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        txtDevid = (TextView) findViewById(R.id.txtDevid);
        edtDevName = (EditText) findViewById(R.id.edtDevName);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnDelete = (Button) findViewById(R.id.btnDelete);
    }

    @Override
    public void setListener() {
        //返回
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //确认按钮
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name of only spaces counts as empty and shows the prompt instead
                // of sending.
                String shebeiname = edtDevName.getText().toString().trim();
                if (TextUtils.isEmpty(shebeiname)) {
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_she_bei_ming_chen));
                } else {
                    //设备的ID
                    String EQ_DevPlugID = "000000-A";
                    String EQ_Port1 = "9888";
                    String typeid = "4";
                    // escape the user-entered name so it cannot break out of the quoted value
                    String safeName = escapeValue(shebeiname);
                    // The payload is a single-quoted JSON-like string. Fixed values fill
                    // EQ_DevPlugID, EQ_Port1 and EQ_Type, and the rest come from the passed
                    // Equipment, each run through escapeValue; EQ_Num takes the equipment name and
                    // EQ_Port2 takes its first port.
                    String json = "{'EQ_Start':true,'EQ_DevPlugID':'" + EQ_DevPlugID + "'," +
                            "'EQ_Name':'" + safeName + "'," +
                            "'EQ_DDNS':'" + escapeValue(mEquipment.getEquipmentIP()) + "'," +
                            "'EQ_Port1':'" + EQ_Port1 + "'," +
                            "'EQ_Port2':'" + escapeValue(mEquipment.getEquipmentPort1()) + "'," +
                            "'EQ_Num':'" + escapeValue(mEquipment.getEquipmentName()) + "'," +
                            "'EQ_PWD':'" + escapeValue(mEquipment.getEquipmentPWD()) + "'," +
                            "'EQ_Type':" + typeid + "," +
                            "'EQ_AutoID':'" + escapeValue(mEquipment.getEquipmentID()) + "'" +
                            "}";

                    // Replaces the loading dialog made in initData, so the handler closes this
                    // one.
                    mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.modification), true);
                    mLoadingDialog.showDialog();
                    // 0 is passed as the operation type.
                    updateEquipment(0, json);
                }
            }
        });

        //连接主设备
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only wifi_type 0 is put in the bundle; the current equipment is not passed on.
                Bundle data=new Bundle();
                data.putInt("wifi_type",0);
                gotoActivity(WifiConnectionActivity.class,data);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
    }

    @Override
    public void initData() {
        mHandler = new MyHander();
        // Made but not shown here; confirm and delete each replace it with their own dialog before
        // a request.
        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), true);
        // The intent must carry an "equipment" extra; the form fields and every request depend on
        // it.
        mEquipment = (Equipment) getIntent().getExtras().getSerializable("equipment");
        //将名称和设备ID赋值
        edtDevName.setText(mEquipment.getEquipmentTerminal());
        txtDevid.setText(mEquipment.getEquipmentName());
    }

    private void updateEquipment(int operatetype, String json) {
        GlobalTools.UpdateEquipment(token, json, operatetype, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                // The reply is parsed from its toString() form; only result code "0" counts as
                // success, and any other code shows the server's msg text.
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(response.toString(), type);
                if ("0".equals(uhomeDeafultInfo.getResultCode())) {
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.modify_success)).sendToTarget();
                    // Both messages go to the same handler in order, so the dialog closes and the
                    // toast shows before finish() runs.
                    mHandler.obtainMessage(HANDLER_MSG_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, uhomeDeafultInfo.getMsg()).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A request failure shows the network error text, and the same message closes the
                // loading dialog.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 显示删除提示框
     */
    private void showAlertDialog() {
        // Nothing is deleted until confirm is pressed; cancel only dismisses the dialog.
        View v = LayoutInflater.from(instance).inflate(R.layout.confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        txtView.setText(getResString(com.cymenia.smarthome.R.string.if_delete_dev));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.deleting), true);
                mLoadingDialog.showDialog();
                // Deletes by the equipment ID from the intent extra; the reply is handled the same
                // way as a rename reply.
                deleteEquipment(mEquipment.getEquipmentID());
            }
        });
    }

    private void deleteEquipment(String equipmentID) {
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

    /**
     * Created in initData on the main thread, so callbacks from the HTTP listener reach the
     * dialogs and toasts on that thread.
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
                    break;
                case HANDLER_MSG_SUCCESS:
                    // Finishes this page and then starts EqManageActivity with no extras, after
                    // either a rename or a delete succeeds.
                    finish();
                    gotoActivity(EqManageActivity.class,null);
                    break;
            }
        }
    }

}
