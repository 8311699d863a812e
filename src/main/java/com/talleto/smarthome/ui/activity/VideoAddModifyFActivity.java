/*
 * Lets the user add a new video camera or edit or delete an existing one, depending on whether the
 * launching intent carries an Equipment under "equipment". The camera UID can be typed, taken from
 * a QR scan returned through onActivityResult, or picked from a LAN search dialog built on
 * Camera.SearchLAN. Confirm checks the three fields, builds a single-quoted JSON string and sends
 * it through GlobalTools.UpdateEquipment, and delete goes through GlobalTools.DeleteEquipment.
 * Both request callbacks only post messages to MyHander, which closes the loading dialog, shows a
 * toast and, on success, returns RESULT_OK and finishes.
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

public class VideoAddModifyFActivity extends SHBaseActivity {
    /**
     * Activity reference for use inside anonymous listeners, where this would mean the listener
     * object.
     */
    private VideoAddModifyFActivity instance = this ;

    private RelativeLayout left_rl ;
    private TextView txtTitle ;
    private EditText edtVideoName ;
    private EditText edtVideoUID ;
    private EditText edtVideoPwd ;
    private Button btnVideoLocal ;
    private Button btnVideoScan ;
    private Button btnConfirm ;
    private Button btnDelete ;

    /**
     * Null in add mode, otherwise the device being edited; it decides the title, whether the
     * delete button shows, whether EQ_AutoID is sent, the operatetype and which success toast
     * appears.
     */
    private Equipment mEquipment ;
    /**
     * Recreated on each confirm or delete and closed by MyHander when a response or failure
     * arrives.
     */
    private LoadingDialog mLoadingDialog ;
    private MyHander mHandler;

    /**
     * Closes the loading dialog and toasts msg.obj when it is a non-null String.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    /**
     * Sets RESULT_OK and finishes; both success paths post it after a HIDE_PROMPT message, so the
     * toast is queued first.
     */
    private static final int HANDLER_MSG_SUCCESS = 20;


    /**
     * Entries built from the last LAN search; the same list object backs lanSearchAdapter, so the
     * dialog's refresh button clears and refills it in place.
     */
    private List<SearchLanInfo> lanSerchInfo;
    private st_LanSearchInfo[] stLanSerchInfo;
    private LanSearchAdapter lanSearchAdapter ;

    Gson gson = new Gson();
    /**
     * Last scanned code; cleared before each scan and set only when the scanner returns RESULT_OK.
     */
    private String UID ;
    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    private static final int SCANNIN_GREQUEST_CODE = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_add);

        // initView fills the view fields that setListener and initData use, so it must run first.
        initView();

        setListener();

        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl) ;
        txtTitle = (TextView) findViewById(R.id.txtTitle) ;
        edtVideoName = (EditText) findViewById(R.id.edtVideoName) ;
        edtVideoUID = (EditText) findViewById(R.id.edtVideoUID) ;
        edtVideoPwd = (EditText) findViewById(R.id.edtVideoPwd) ;
        btnVideoLocal = (Button) findViewById(R.id.btnVideoLocal) ;
        btnVideoScan = (Button) findViewById(R.id.btnVideoScan) ;
        btnConfirm = (Button) findViewById(R.id.btnConfirm) ;
        btnDelete = (Button) findViewById(R.id.btnDelete) ;
    }

    @Override
    public void initData() {
        // Created here on the main thread, so handleMessage runs there whatever thread posts to
        // it.
        mHandler = new MyHander();

        // Reads the "equipment" extra; a null value selects add mode.
        mEquipment = (Equipment) getIntent().getExtras().getSerializable("equipment");
        if (mEquipment != null ){
            btnDelete.setVisibility(Button.VISIBLE);
            txtTitle.setText(getResString(com.cymenia.smarthome.R.string.video_update));
            // In edit mode the name field takes getEquipmentTerminal and the UID field takes
            // getEquipmentName.
            edtVideoName.setText(mEquipment.getEquipmentTerminal());
            edtVideoUID.setText(mEquipment.getEquipmentName());
            edtVideoPwd.setText(mEquipment.getEquipmentPWD());
        }else{
            btnDelete.setVisibility(Button.GONE);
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

        btnVideoLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInfo();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order name, UID, password; the first one that is empty
                // after trim shows its toast and stops, so whitespace-only input counts as empty.
                String videoName = edtVideoName.getText().toString().trim();
                if (TextUtils.isEmpty(videoName)){
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_she_bei_ming_chen));
                    return;
                }
                String videoUID = edtVideoUID.getText().toString().trim();
                if (TextUtils.isEmpty(videoUID)){
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.video_add_udi));
                    return;
                }
                String videoPwd = edtVideoPwd.getText().toString().trim();
                if (TextUtils.isEmpty(videoPwd)){
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_devpws));
                    return;
                }

                // Fixed values sent with every add or modify request; only name, UID and password
                // come from the user.
                int operatetype = 0;
                String json = null;
                String EQ_DevPlugID = "34";
                String EQ_DDNS = "ddns.example";
                String EQ_Port1 = "9888";
                String EQ_Port2 = "7800";
                String EQ_Start = "true";
                String typeid = "1";

                if (mEquipment != null){
                    // Edit mode adds EQ_AutoID from the edited device. EQ_Start and EQ_Type are
                    // left unquoted, so with these values the string holds 'EQ_Start':true and
                    // 'EQ_Type':1, while the three user values pass through escapeValue before
                    // being joined in.
                    json = "{'EQ_Start':"+EQ_Start+
                            ",'EQ_DevPlugID':'" + EQ_DevPlugID+
                            "','EQ_Name':'" + escapeValue(videoName)+
                            "','EQ_DDNS':'" + EQ_DDNS+
                            "','EQ_Port1':'" + EQ_Port1+
                            "','EQ_Port2':'" + EQ_Port2+
                            "','EQ_Num':'" + escapeValue(videoUID)+
                            "','EQ_PWD':'" + escapeValue(videoPwd)+
                            "','EQ_Type':" + typeid+
                            ",'EQ_AutoID':'" +mEquipment.getEquipmentID()+
                            "'}";
                    // 0 goes to UpdateEquipment for a modify; add mode sends 1.
                    operatetype = 0 ;
                }else{
                    // Add mode builds the same payload without EQ_AutoID, so no device id is sent.
                    json = "{'EQ_Start':"+EQ_Start+
                            ",'EQ_DevPlugID':'" + EQ_DevPlugID+
                            "','EQ_Name':'" + escapeValue(videoName)+
                            "','EQ_DDNS':'" + EQ_DDNS+
                            "','EQ_Port1':'" + EQ_Port1+
                            "','EQ_Port2':'" + EQ_Port2+
                            "','EQ_Num':'" + escapeValue(videoUID)+
                            "','EQ_PWD':'" + escapeValue(videoPwd)+
                            "','EQ_Type':" + typeid+
                            "}";
                    operatetype = 1 ;
                }

                // The dialog is shown before the request starts and is closed only by a
                // HIDE_PROMPT message from the callbacks.
                mLoadingDialog = new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.adding) , true);
                mLoadingDialog.showDialog();
                updateEquipment(operatetype,json);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        //扫码接口
        btnVideoScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so a cancelled scan does not leave an older code in UID.
                UID = "";
                Intent intent = new Intent();
                intent.setClass(instance, MipcaActivityCapture.class);
                // CLEAR_TOP brings an existing scanner activity in the task to the front instead
                // of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            }
        });
    }

    //扫码接口回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the scan request is handled; any result other than RESULT_OK leaves the UID field
        // unchanged.
        switch (requestCode) {

            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanner returns its decoded text under the "result" extra, which
                    // replaces whatever is in the UID field.
                    Bundle bundle = data.getExtras();
                    UID = bundle.getString("result");
                    System.out.println(bundle.getString("result") + "----------------");
                    edtVideoUID.setText(UID);

                }
                break;
        }
    }

    /**
     * Delete confirmation built from a custom layout; reachable only in edit mode because the
     * delete button is hidden when mEquipment is null.
     */
    private void showAlertDialog(){
        View v = LayoutInflater.from(instance).inflate(R.layout.confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        TextView  txtView = (TextView) v.findViewById(R.id.txtView);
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
                // A new loading dialog replaces mLoadingDialog so MyHander closes this one when
                // the delete request ends.
                mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.deleting), true);
                mLoadingDialog.showDialog();
                deleteEquipment(mEquipment.getEquipmentID());

            }
        });
    }

    /**
     * Read once when the activity object is constructed and shared by both requests, so a token
     * changed later is not seen by this instance.
     */
    String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    /**
     * Sends the JSON built by the confirm handler with operatetype 0 for modify or 1 for add, and
     * reports the outcome only through mHandler.
     */
    private void updateEquipment(int operatetype,String json){
        GlobalTools.UpdateEquipment(token, json, operatetype, new HttpRequestListener(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                // The response text is parsed as UhomeDeafultInfo, and a result code of "0" means
                // success.
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(response.toString(), type);
                if("0".equals(uhomeDeafultInfo.getResultCode())){
                    // The success toast depends on the mode, and it is queued before
                    // HANDLER_MSG_SUCCESS so the dialog closes and the toast appears before
                    // finish.
                    if (mEquipment != null){
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.modify_success)).sendToTarget();
                    }else{
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.add_success)).sendToTarget();
                    }
                    mHandler.obtainMessage(HANDLER_MSG_SUCCESS).sendToTarget();
                }else{
                    // Any other code shows the server's message and keeps the screen open so the
                    // user can try again.
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,uhomeDeafultInfo.getMsg()).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A network failure closes the dialog with the network error text and leaves the
                // screen open.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Deletes the edited device by its id and reports the outcome through mHandler in the same way
     * as updateEquipment.
     */
    private void deleteEquipment(String equipmentID){
        GlobalTools.DeleteEquipment(token, equipmentID, new HttpRequestListener(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                Type type = new TypeToken<UhomeDeafultInfo>() {
                }.getType();
                UhomeDeafultInfo uhomeDeafultInfo = gson.fromJson(response.toString(), type);
                if ("0".equals(uhomeDeafultInfo.getResultCode())){
                    //删除成功
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.delete_success)).sendToTarget();
                    finishAllActivity();
                    mHandler.obtainMessage(HANDLER_MSG_SUCCESS).sendToTarget();
                }else{
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,uhomeDeafultInfo.getMsg()).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Carries out every UI effect of the request callbacks on the thread that created it in
     * initData.
     */
    class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null){
                        mLoadingDialog.closeDialog();
                    }

                    // HANDLER_MSG_SUCCESS carries no obj and a null server message is skipped, so
                    // only non-null text is toasted.
                    if (msg.obj != null){
                        String msgStr = (String) msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    break ;
                case HANDLER_MSG_SUCCESS:
                    // Sets RESULT_OK for whichever activity started this one for a result, then
                    // closes the screen.
                    setResult(RESULT_OK);
                    finish();
                    break ;
            }
        }
    }

    /**
     * Runs a LAN search on the calling thread, which is the main thread when called from the click
     * handler. Each device found becomes a SearchLanInfo whose UID and IP are turned into Strings
     * with new String, and the list is shown in a dialog. A null search result leaves the list
     * empty, so the dialog opens with no rows.
     */
    public void searchInfo() {
        Camera.init();
        lanSerchInfo = new ArrayList<SearchLanInfo>();
        stLanSerchInfo = Camera.SearchLAN();
        if (stLanSerchInfo != null){
            for (int i = 0; i < stLanSerchInfo.length; i++) {
                SearchLanInfo lanInfo = new SearchLanInfo();
                lanInfo.setUID(new String(stLanSerchInfo[i].UID));
                lanInfo.setIP(new String(stLanSerchInfo[i].IP));
                lanSerchInfo.add(lanInfo);
            }
        }

        View v = LayoutInflater.from(instance).inflate(R.layout.searchlan_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();

        ListView listLocalList = (ListView) v.findViewById(R.id.listLocalList);
        lanSearchAdapter = new LanSearchAdapter(instance, lanSerchInfo);
        listLocalList.setAdapter(lanSearchAdapter);

        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        // Choosing a row copies its UID into the UID field and closes the dialog; the stored IP is
        // not copied anywhere.
        listLocalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

        // The dialog's confirm button repeats the search, clearing and refilling the same list the
        // adapter holds and then notifying it, so the rows update without opening a new dialog.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanSerchInfo.clear();
                stLanSerchInfo = Camera.SearchLAN();
                if (stLanSerchInfo != null){
                    for (int i = 0; i < stLanSerchInfo.length; i++) {
                        SearchLanInfo lanInfo = new SearchLanInfo();
                        lanInfo.setUID(new String(stLanSerchInfo[i].UID));
                        lanInfo.setIP(new String(stLanSerchInfo[i].IP));
                        lanSerchInfo.add(lanInfo);
                    }
                }

                lanSearchAdapter.notifyDataSetChanged();
            }
        });


    }
}
