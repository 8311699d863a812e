/*
 * Shows a nine-tile grid of actions for one infrared gateway, opens a matching screen on tap, and
 * on long-press clears the learned codes of one remote type. The Infrared record comes in through
 * the starting intent. It is handed on to every screen opened from the grid and supplies the
 * gateway address and ID for the clear command. A clear runs as: confirm dialog, loading dialog
 * plus timeout thread, UDP send, then either an EventBus reply in onEventMainThread or the
 * timeout. Both outcomes end in a HANDLER_MSG_HIDE_PROMPT message that closes the dialog and shows
 * a toast. telecontrollerNO carries the cleared number from the send to the reply handler.
 */
package com.talleto.smarthome.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.model.GridAdapterModel;
import com.talleto.smarthome.ui.adapter.SmartHomeListAd;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.TimeoutThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外编辑的页面
 */
public class InfraredEditorActivity extends SHBaseActivity {

    private InfraredEditorActivity instance=this;
    /**
     * Pending timer for the current clear request; replaced on each new request and stopped in
     * onDestroy.
     */
    private TimeoutThread mTimeoutThread;

    private GridView gridInfraredEditior;
    private List<GridAdapterModel> modelLists;
    private SmartHomeListAd mAdapter;
    private UDPProtocol udpProtocol;

    /**
     * Single message code used for both the reply and the timeout outcome; the message obj carries
     * the toast text.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private MyHander mHandler;

    /**
     * Holds the number sent with the last clear command (1 to 6 from the long-press mapping); read
     * again when a success reply arrives, so the local key store clears the same number.
     */
    private int telecontrollerNO;//通道号
    private LoadingDialog mLoadingDialog;

    private RelativeLayout left_rl;
    //当前红外的信息
    private Infrared mInfrared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.infrared_editor);
        // Registering here, before any request can be sent, lets onEventMainThread receive UDP
        // replies; the matching unregister is in onDestroy.
        EventBus.getDefault().register(instance);
        // initView must run before setListener, which attaches listeners to the views it found;
        // initData then fills the grid and reads the intent.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl=(RelativeLayout)findViewById(R.id.left_rl);
        gridInfraredEditior=(GridView)findViewById(R.id.gridInfraredEditior);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared Configs.keyState, as the back button and initData also do.
        Configs.keyState.clear();
    }

    @Override
    public void setListener() {
        //返回
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Configs.keyState.clear();
                finish();
            }
        });

        gridInfraredEditior.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data=new Bundle();
                data.putSerializable("infrared",mInfrared);
                // Positions follow the tile order built in loadGrid, and each screen receives the
                // same Infrared under the key "infrared". Positions outside 0 to 8 do nothing.
                switch (position){
                    case 0:
                        gotoActivity(SceneEditActivity.class,data);
                        break;
                    case 1:
                        gotoActivity(TimedTaskActivity.class,data);
                        break;
                    case 2:
                        gotoActivity(PeripheralAddActivity.class,data);
                        break;
                    case 3:
                        gotoActivity(InfraredAirActivity.class,data);
                        break;
                    case 4:
                        gotoActivity(InfraredTVActivity.class,data);
                        break;
                    case 5:
                        gotoActivity(InfraredDVDActivity.class,data);
                        break;
                    case 6:
                        gotoActivity(InfraredTopBoxActivity.class,data);
                        break;
                    case 7:
                        gotoActivity(InfraredCustom1Activity.class,data);
                        break;
                    case 8:
                        gotoActivity(InfraredCustom2Activity.class,data);
                        break;
                }
            }
        });

        gridInfraredEditior.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the six learning tiles (positions 3 to 8) can be cleared, and the number
                // passed on is not the position: 3 gives 1, 4 gives 2, 5 gives 4, 6 gives 3, 7
                // gives 5, 8 gives 6. For example, long-pressing the DVD tile at position 5 sends
                // 4.
                switch (position){
                    case 3:
                        showDeleteDialog(getResString(com.cymenia.smarthome.R.string.kong_tiao),1);
                        break;
                    case 4:
                        showDeleteDialog(getResString(com.cymenia.smarthome.R.string.dian_shi),2);
                        break;
                    case 5:
                        showDeleteDialog(getResString(com.cymenia.smarthome.R.string.dvd),4);
                        break;
                    case 6:
                        showDeleteDialog(getResString(com.cymenia.smarthome.R.string.top_box),3);
                        break;
                    case 7:
                        showDeleteDialog(getResString(com.cymenia.smarthome.R.string.custom1),5);
                        break;
                    case 8:
                        showDeleteDialog(getResString(com.cymenia.smarthome.R.string.custom2),6);
                        break;
                }
                // Returning true consumes the long press for every position, so a normal click is
                // not also delivered, even for tiles 0 to 2 that show no dialog.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        // loadGrid must run before the adapter is built, because the adapter is given modelLists.
        loadGrid();
        Configs.keyState.clear();
        // Created on the main thread during onCreate, so its messages are handled on the main
        // thread where dialogs and toasts can be touched.
        mHandler=new MyHander();
        udpProtocol=new UDPProtocol();
        mAdapter=new SmartHomeListAd(instance, modelLists);
        gridInfraredEditior.setAdapter(mAdapter);
        // The starting intent must carry an "infrared" extra; every tile click and every clear
        // request reads gateway data from it.
        mInfrared=(Infrared)instance.getIntent().getExtras().getSerializable("infrared");
    }

    /**
     * 显示清除码库对话框
     */
    private void showDeleteDialog(final String infrareName, final int num) {
        // The prompt text is built as the clear question, then the remote's name, then the key
        // string; only the confirm button sends anything.
        View v=LayoutInflater.from(instance).inflate(R.layout.confirm_dialog,null);
        final AlertDialog alertDialog= new AlertDialog.Builder(instance).create();
        alertDialog.setView(v,0,0,0,0);
        alertDialog.show();
        TextView txtView=(TextView)v.findViewById(R.id.txtView);
        Button btnConfirm=(Button)v.findViewById(R.id.btnConfirm);
        Button btnCancel=(Button)v.findViewById(R.id.btnCancel);


        txtView.setText(getResString(com.cymenia.smarthome.R.string.whether_to_clear)+infrareName+getResString(com.cymenia.smarthome.R.string.key));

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
                // Stored before sending so the reply handler can clear the same number locally.
                telecontrollerNO=num;
                mLoadingDialog=new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.clearning),false);
                mLoadingDialog.showDialog();
                // 8000 is passed as the timeout length; if no handled reply arrives first, the
                // callback posts clearn_fail through the handler.
                startTimeOutThread(8000,getResString(com.cymenia.smarthome.R.string.clearn_fail));
                // The clear command goes to the gateway IP and Configs.port, built from the
                // gateway ID, Configs.password and the remote number.
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.clearnInfraredBtn(mInfrared.getGatewayID(), Configs.password, num));
            }
        });
    }

    /**
     * The tile order here fixes the position numbers used by both grid listeners, so reordering
     * entries must be matched in their switch statements.
     */
    private void loadGrid() {
        modelLists=new ArrayList<GridAdapterModel>();
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.qing_jing_bian_ji), com.cymenia.smarthome.R.drawable.btn_intelligenthf_home_furnishing));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.ding_shi_ren_wu), com.cymenia.smarthome.R.drawable.btn_intelligenthf_video_surveillance));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.zhou_bian_she_bei_guan_li), com.cymenia.smarthome.R.drawable.btn_intelligenthf_alarm_record));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.xue_xi_kong_tiao_yao_kong), com.cymenia.smarthome.R.drawable.btn_intelligenthf_home_furnishing));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.xue_xi_dian_shi_yao_kong), com.cymenia.smarthome.R.drawable.btn_intelligenthf_video_surveillance));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.xue_xi_dvd_yao_kong), com.cymenia.smarthome.R.drawable.btn_intelligenthf_alarm_record));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.xie_xi_ji_ding_he), com.cymenia.smarthome.R.drawable.btn_intelligenthf_home_furnishing));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.xue_xi_zi_ding_yi1), com.cymenia.smarthome.R.drawable.btn_intelligenthf_video_surveillance));
        modelLists.add(new GridAdapterModel(instance.getResources().getString(com.cymenia.smarthome.R.string.xue_xi_zi_ding_yi2), com.cymenia.smarthome.R.drawable.btn_intelligenthf_alarm_record));
    }

    /**
     * Interrupting any previous thread first keeps at most one timer pending. The callback only
     * posts a message, so the dialog and toast work happens on the handler's thread.
     */
    public void startTimeOutThread(int time, final String msg) {
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(instance);
        // Turning off the timeout flag before the interrupt, and dropping queued handler messages,
        // stops a late timeout or reply from touching dialogs after the activity is gone.
        if (mTimeoutThread != null) {
            mTimeoutThread.setTimeOut(false);
            mTimeoutThread.interrupt();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onEventMainThread(ReceiveData recData){
        System.out.println("---------------ConditionControl-onRecord--------------------");
        byte[] buff=recData.getData();
        // Type and command are read as ints at byte offsets 8 and 12 of the packet; only the
        // clear-IR-data reply of the box packet type is handled, and all other packets are
        // ignored.
        int type=ByteConvert.getInt(buff, 8);
        int cmd =ByteConvert.getInt(buff,12);
        if ((type == PackType.TP_ZNBOX.getValue())&&(cmd== Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue())){
            // The result code is read at offset 16. A 0 shows success and clears the stored keys
            // for telecontrollerNO; -1 and -2 show failure messages. Any other value posts
            // nothing, so the loading dialog stays until the timeout fires.
            int state=ByteConvert.getInt(buff, 16);
            switch(state){
                case 0:
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.clearn_success)).sendToTarget();
                    Configs.mIRHostManager.clearKey(telecontrollerNO);
                    break;
                case -1:
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.clearn_fail)).sendToTarget();
                    break;
                case -2:
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.devid_wrong)).sendToTarget();
                    break;
            }
        }
    }

    /**
     * Main-thread end point for both outcomes of a clear request.
     */
    class MyHander extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Closes the loading dialog if one was made, shows the text carried in obj, and
                // switches the timer's timeout off.
                case HANDLER_MSG_HIDE_PROMPT:
                    if(mLoadingDialog!=null){
                        mLoadingDialog.closeDialog();
                    }
                    if(msg.obj!=null){
                        String msgStr=(String)msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    if(mTimeoutThread!=null){
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
            }
        }
    }
}
