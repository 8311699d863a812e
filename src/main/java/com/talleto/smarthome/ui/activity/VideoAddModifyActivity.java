/*
 * Runs the add-or-edit screen for a network camera entry. When the launching intent's extras hold
 * an "equipment" object, the form is prefilled and a delete button appears; otherwise the screen
 * adds a new entry. The UID can be typed, picked from a LAN search dialog, or filled from the scan
 * screen's result. Save checks three fields, builds a single-quoted parameter string and sends it
 * through GlobalTools.UpdateEquipment. Request callbacks post messages to MyHander, which closes
 * the loading dialog, shows a toast and, on success, opens VideoSurActivity. mEquipment decides
 * add versus modify throughout.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.UhomeDeafultInfo;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.SearchLanInfo;
import com.talleto.smarthome.ui.activity.zxing.activity.MipcaActivityCapture;
import com.talleto.smarthome.ui.adapter.LanSearchAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoAddModifyActivity extends SHBaseActivity {

    /**
     * Message codes for MyHander: HIDE_PROMPT closes the loading dialog and toasts msg.obj if
     * present; SUCCESS carries no text and only navigates.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_SUCCESS = 20;

    /**
     * Used as the Context inside anonymous listeners, where a bare this would refer to the
     * listener object.
     */
    private VideoAddModifyActivity instance = this;
    private TextView txtTitle;
    private RelativeLayout left_rl;
    private EditText edtVideoName;
    private EditText edtVideoUID;
    private EditText edtVideoPwd;
    private Button btnVideoLocal;
    private Button btnVideoScan;
    private Button btnConfirm;
    private Button btnDelete;
    /**
     * Null in add mode, set from the intent extra in edit mode; it controls delete visibility, the
     * parameter shape, operatetype, the success text and the ID sent on delete.
     */
    private Equipment mEquipment;
    /**
     * Created in initData on the thread running onCreate, so messages posted from the HTTP
     * callbacks are handled on that thread's looper.
     */
    private MyHander mHandler;
    Gson gson = new Gson();
    /**
     * Read once when the activity object is constructed and reused unchanged for both the update
     * and the delete request.
     */
    String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);

    /**
     * Replaced by each save or delete; the handler closes whichever dialog is current when
     * HIDE_PROMPT arrives.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_add);
        // initView must run first because setListener and initData both use the found views;
        // initData also creates mHandler before any request can be sent.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        edtVideoName = (EditText) findViewById(R.id.edtVideoName);
        edtVideoUID = (EditText) findViewById(R.id.edtVideoUID);
        edtVideoPwd = (EditText) findViewById(R.id.edtVideoPwd);
        btnVideoLocal = (Button) findViewById(R.id.btnVideoLocal);
        btnVideoScan = (Button) findViewById(R.id.btnVideoScan);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnDelete
                = (Button) findViewById(R.id.btnDelete);
    }

    @Override
    public void initData() {
        mHandler = new MyHander();
        // The launching intent must carry an extras Bundle even in add mode, since getExtras() is
        // dereferenced directly; in add mode the "equipment" key is simply absent and mEquipment
        // stays null.
        mEquipment = (Equipment) getIntent().getExtras()
                .getSerializable("equipment");
        if (mEquipment != null) {
            btnDelete.setVisibility(View.VISIBLE);
            txtTitle.setText(getResString(com.cymenia.smarthome.R.string.video_update));
            // The name box takes getEquipmentTerminal() and the UID box takes getEquipmentName();
            // keep this mapping in step with how the save handler fills EQ_Name and EQ_Num.
            edtVideoName.setText(mEquipment.getEquipmentTerminal());
            edtVideoUID.setText(mEquipment.getEquipmentName());
            edtVideoPwd.setText(mEquipment.getEquipmentPWD());
        } else {
            btnDelete.setVisibility(View.GONE);
            txtTitle.setText(getResString(com.cymenia.smarthome.R.string.video_add));
        }
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 搜索局域网
        btnVideoLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInfo();
            }
        });

        // 保存
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order name, UID, password; the first empty one shows its
                // toast and stops the save. Values are trimmed, so input of only spaces counts as
                // empty.
                String videoName = edtVideoName.getText().toString().trim();
                if (TextUtils.isEmpty(videoName)) {
                    PromptTool
                            .showToast(getResString(com.cymenia.smarthome.R.string.add_she_bei_ming_chen));
                } else {
                    String videoUID = edtVideoUID.getText().toString().trim();
                    if (TextUtils.isEmpty(videoUID)) {
                        PromptTool
                                .showToast(getResString(com.cymenia.smarthome.R.string.video_add_udi));
                    } else {
                        String videoPwd = edtVideoPwd.getText().toString()
                                .trim();
                        if (TextUtils.isEmpty(videoPwd)) {
                            PromptTool
                                    .showToast(getResString(com.cymenia.smarthome.R.string.add_devpws));
                        } else {
                            // These fixed values go into every save, identical for add and modify;
                            // only the user fields and the optional ID differ.
                            String DevPlugID = "34";
                            String DDNS = "ddns.example";
                            String Port1 = "9888";
                            String Port2 = "7800";
                            String typeid = "1";
                            String params;
                            int operatetype;
                            // Modify appends 'EQ_AutoID' with the stored ID and uses operatetype
                            // 0; add omits it and uses 1. Example add with name Door, UID ABC1,
                            // password p'1 gives
                            // {'EQ_Start':true,'EQ_DevPlugID':'34','EQ_Name':'Door',…,'EQ_Num':'ABC1','EQ_PWD':'p\'1','EQ_Type':1},
                            // where EQ_Type is unquoted and EQ_Start is a bare boolean.
                            if (null != mEquipment) {
                                params = "{'EQ_Start':true" + ","
                                        + "'EQ_DevPlugID':'" + DevPlugID
                                        + "','" + "EQ_Name':'" + escapeParam(videoName)
                                        + "','" + "EQ_DDNS':'" + DDNS + "','"
                                        + "EQ_Port1':'" + Port1 + "','"
                                        + "EQ_Port2':'" + Port2 + "','"
                                        + "EQ_Num':'" + escapeParam(videoUID) + "','"
                                        + "EQ_PWD':'" + escapeParam(videoPwd) + "','"
                                        + "EQ_Type':" + typeid + ","
                                        + "'EQ_AutoID':'"
                                        + mEquipment.getEquipmentID() + "'}";
                                operatetype = 0;
                            } else {
                                params = "{'EQ_Start':true" + ","
                                        + "'EQ_DevPlugID':'" + DevPlugID
                                        + "','" + "EQ_Name':'" + escapeParam(videoName)
                                        + "','" + "EQ_DDNS':'" + DDNS + "','"
                                        + "EQ_Port1':'" + Port1 + "','"
                                        + "EQ_Port2':'" + Port2 + "','"
                                        + "EQ_Num':'" + escapeParam(videoUID) + "','"
                                        + "EQ_PWD':'" + escapeParam(videoPwd) + "','"
                                        + "EQ_Type':" + typeid + "}";
                                operatetype = 1;
                            }

                            // The dialog stays up until a callback posts HIDE_PROMPT; the same
                            // "adding" text is shown when modifying.
                            mLoadingDialog = new LoadingDialog(instance,
                                    getResString(com.cymenia.smarthome.R.string.adding), true);
                            mLoadingDialog.showDialog();
                            updateEquipment(operatetype, params);
                        }
                    }
                }
            }
        });

        // 删除设备
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });

        btnVideoScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before scanning; only onActivityResult refills it, and only on an OK
                // result.
                UID = "";
                Intent intent = new Intent();
                intent.setClass(instance, MipcaActivityCapture.class);
                // With CLEAR_TOP, if the capture activity is already in the task, the activities
                // above it are finished and that instance is brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            }
        });
    }

    /**
     * 转义用户输入中的反斜杠和单引号，避免破坏请求参数
     */
    private static String escapeParam(String value) {
        // Backslashes are doubled before quotes are escaped; the reverse order would double the
        // backslash just added before each quote. Example: a'b\c becomes a'b\\c, then a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Request code that links the scan screen's result back to the case in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 2;
    private String UID;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:

                // -1 equals Activity.RESULT_OK; a cancelled scan leaves the UID box unchanged. On
                // OK, data is assumed non-null with its text under the "result" key.
                if (resultCode == -1) {
                    Bundle bundle = data.getExtras();
                    // 显示扫描到的内容
                    UID = bundle.getString("result");
                    System.out.println(bundle.getString("result") + "----------------");
                    edtVideoUID.setText(UID);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 删除设备弹出框
     */
    private void showAlertDialog() {
        // The confirm layout is inflated without a parent and attached to the dialog; its buttons
        // are looked up in that inflated view, not in the activity layout.
        View v = LayoutInflater.from(instance).inflate(R.layout.confirm_dialog,
                null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance)
                .create();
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
                mLoadingDialog = new LoadingDialog(instance,
                        getResString(com.cymenia.smarthome.R.string.deleting), true);
                mLoadingDialog.showDialog();
                // Reachable only in edit mode, since the delete button is hidden when mEquipment
                // is null.
                deleteEquipment(mEquipment.getEquipmentID());
            }
        });
    }

    /**
     * 添加或修改设备请求
     */
    private void updateEquipment(int operatetype, String params) {
        // operatetype is 0 for modify and 1 for add, as chosen by the save handler. All UI work
        // from these callbacks goes through mHandler rather than touching views directly.
        GlobalTools.UpdateEquipment(token, params, operatetype, new HttpRequestListener() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object result) {
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                // The reply is parsed into UhomeDeafultInfo; result code "0" means success, and
                // any other code toasts the server's message. Writing "0".equals tolerates a null
                // code.
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(result.toString(), type);
                if ("0".equals(uhomeDeafultInfo.getResultCode())) {
                    if (mEquipment != null) {
                        // HIDE_PROMPT is queued before SUCCESS, so the handler closes the dialog
                        // and shows the toast before navigating.
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                                getResString(com.cymenia.smarthome.R.string.modify_success)).sendToTarget();
                    } else {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                                getResString(com.cymenia.smarthome.R.string.add_success)).sendToTarget();
                    }
                    mHandler.obtainMessage(HANDLER_MSG_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, uhomeDeafultInfo.getMsg()).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // On failure only the network-error toast is shown and the screen stays open, so
                // the user can press save again.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                        getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
            }

            @Override
            public void onFinish() {
                super.onFinish();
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
            public void onResponse(Object result) {
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(result.toString(), type);
                if ("0".equals(uhomeDeafultInfo.getResultCode())) {
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                            getResString(com.cymenia.smarthome.R.string.delete_success)).sendToTarget();
                    // Called directly in the callback, before the SUCCESS message queued next
                    // reaches the handler and opens VideoSurActivity.
                    finishAllActivity();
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
     * 搜索局域网设备
     */
    private List<SearchLanInfo> lanSerchInfo;
    /**
     * Raw results from Camera.SearchLAN; lanSerchInfo holds the converted entries that back the
     * dialog's adapter.
     */
    private st_LanSearchInfo[] stLanSerchInfo;
    private LanSearchAdapter lanSearchAdapter;

    public void searchInfo() {
        // Camera.init() is called before each opening search. SearchLAN returns its array
        // directly, so the dialog appears only after that call returns.
        Camera.init();
        lanSerchInfo = new ArrayList<SearchLanInfo>();
        stLanSerchInfo = Camera.SearchLAN();
        // A null result leaves the list empty, and the dialog still opens showing no rows. Each
        // raw entry's UID and IP arrays are turned into strings.
        if (stLanSerchInfo != null) {
            for (int i = 0; i < stLanSerchInfo.length; i++) {
                SearchLanInfo info = new SearchLanInfo();
                info.setUID(new String(stLanSerchInfo[i].UID));
                info.setIP(new String(stLanSerchInfo[i].IP));
                lanSerchInfo.add(info);
            }
        }
        View v = LayoutInflater.from(instance).inflate(
                R.layout.searchlan_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance)
                .create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        ListView listLocalList = (ListView) v.findViewById(R.id.listLocalList);
        // The adapter holds this same list object, so the Confirm button's clear-and-refill plus
        // notifyDataSetChanged refreshes it in place; assigning a new list would leave the adapter
        // showing the old one.
        lanSearchAdapter = new LanSearchAdapter(instance, lanSerchInfo);
        listLocalList.setAdapter(lanSearchAdapter);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        listLocalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the UID is copied into the form; the IP is shown in the list but not used
                // here.
                edtVideoUID.setText(lanSerchInfo.get(position).getUID());
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm repeats the search without calling Camera.init() again and keeps the
                // dialog open, so the user can refresh until the camera appears.
                lanSerchInfo.clear();
                stLanSerchInfo = Camera.SearchLAN();
                if (stLanSerchInfo != null) {
                    for (int i = 0; i < stLanSerchInfo.length; i++) {
                        SearchLanInfo info = new SearchLanInfo();
                        info.setUID(new String(stLanSerchInfo[i].UID));
                        info.setIP(new String(stLanSerchInfo[i].IP));
                        lanSerchInfo.add(info);
                    }
                }
                lanSearchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles the two message codes posted by the request callbacks; any other code falls through
     * the switch and is ignored.
     */
    class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    // Messages with no obj, such as SUCCESS or a server reply with no message,
                    // close the dialog without a toast.
                    if (msg.obj != null) {
                        String str = (String) msg.obj;
                        PromptTool.showToast(str);
                    }
                    break;
                case HANDLER_MSG_SUCCESS:
                    gotoActivity(VideoSurActivity.class, null);
                    break;
            }
        }

    }
}
