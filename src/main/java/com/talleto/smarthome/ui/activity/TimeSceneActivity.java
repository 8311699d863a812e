/*
 * Shows and edits the ordered steps of one scene, loading them from a gateway over UDP and saving
 * them back in packets of twenty rows. Loading is a chain: getData asks for the device list, and
 * as each reply stage completes, a MyHander message sends the next request (remote list, key ids,
 * key names for six categories in turn, then the scene's steps) until the list view is refreshed.
 * Replies arrive through EventBus in onEventMainThread, which routes them by header fields to the
 * deal methods. Those methods mark per-packet boolean arrays, schedule one-shot Timer resends for
 * missing packets and post handler messages when a stage is complete. Results live partly in this
 * activity and partly in static Configs lists, which clearData empties before every load, and a
 * TimeoutThread closes the loading dialog when a load or save gets no final answer in time.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.DevInfo;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.IrRedInfo;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.entity.TimeScene;
import com.talleto.smarthome.ui.adapter.TimeSceneAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.Elec;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableView;
import com.talleto.smarthome.ui.until.TimeoutThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each onCreate stores the new object in the static instance field, which then serves as the
 * Context for dialogs and the adapter and as the EventBus subscriber.
 */
public class TimeSceneActivity extends SHBaseActivity {
    public static int num = 0;
    /**
     * 当前的Activity
     */
    private static TimeSceneActivity instance ;
    /**
     * 当前的超时线程
     */
    private TimeoutThread mTimeoutThread;
    /**
     * log的TAG
     */
    private String TAG = "TimedTaskActivity" ;
    /**
     * 加载等待框
     */
    private LoadingDialog mLoadingDialog;
    /**
     * 场景模块
     */
    public static Scene mScene;
    /**
     * 红外模块
     */
    public static Infrared mInfrared ;
    /**
     * UDP协议
     */
    public static UDPProtocol udpProtocol;
    /**
     * 当前界面显示的时间情景
     */
    private List<TimeScene> mTimeScenes ;
    /**
     *获取空调红外时的存储列表
     */
    private List<IrRedInfo> airRedInfos = new ArrayList<IrRedInfo>();
    /**
     * 获取电视机红外时的存储列表
     */
    private List<IrRedInfo> tvRedInfos = new ArrayList<IrRedInfo>();
    /**
     * 获取机顶盒红外时的存储列表
     */
    private List<IrRedInfo> topBoxRedInfos = new ArrayList<IrRedInfo>();
    /**
     * 获取DVD红外时的存储列表
     */
    private List<IrRedInfo> dvdRedInfos = new ArrayList<IrRedInfo>();
    /**
     * 获取自定义1红外时的存储列表
     */
    private List<IrRedInfo> com1RedInfos = new ArrayList<IrRedInfo>();
    /**
     * 获取自定义2红外时的存储列表
     */
    private List<IrRedInfo> com2RedInfos = new ArrayList<IrRedInfo>();
    /**
     * 下拉刷新控件
     */
    private RefreshableView refreshableView;
    /**
     * 返回按钮
     */
    private RelativeLayout left_rl;
    /**
     * 添加按钮
     */
    private RelativeLayout right_rl;
    /**
     * 保存按钮
     */
    private Button btnsave;
    /**
     * 当前Activity显示的标题
     */
    private TextView txtTitle;
    /**
     * 显示当前Activity的所添加的设备
     */
    private ListView lvTimeScene;
    /**
     * 时间情景列表的Adapter
     */
    private TimeSceneAdapter mTimeSceneAdapter;
    /**
     * handler的what,用于隐藏加载的进度条效果dialog
     */
    private final static int HANDLER_MSG_HIDE_PROMPT = 10;
    /**
     * handler的what,用于显示当前界面的设备信息
     */
    private final static int HANDLER_MSG_LOAD_DATA = 20;
    /**
     * handler的what,用于显示设置成功
     */
    private final static int HANDLER_MSG_SET_SUCCESS = 30;
    /**
     * handler的what,用于显示当前界面添加成功
     */
    private final static int HANDLER_MSG_ADD_SUCCESS = 40;
    /**
     * handler的what,用于获取红外
     */
    private final static int HANDLER_MSG_GET_INFRARED = 50;
    /**
     * handler的what,用于获取红外键码
     */
    private final static int HANDLER_MSG_GET_INFRARED_KEY = 60;
    /**
     * handler的what,用于获取红外键码名称
     */
    private final static int HANDLER_MSG_GET_INFRARED_KEY_NAME = 70;
    /**
     * handler的what,用于获取时间情景
     */
    private final static int HANDLER_MSG_GET_TIMESCENE = 80;
    /**
     * handler的what,用于获取空调红外
     */
    private final static int HANDLER_MSG_GET_AIR = 90;
    /**
     * handler的what,用于获取电视机红外
     */
    private final static int HANDLER_MSG_GET_TV = 100;
    /**
     * handler的what,用于获取机顶盒红外
     */
    private final static int HANDLER_MSG_GET_TOPBOX = 110;
    /**
     * handler的what,用于获取DVD红外
     */
    private final static int HANDLER_MSG_GET_DVD = 120;
    /**
     * handler的what,用于获取自定义1红外
     */
    private final static int HANDLER_MSG_GET_COM1 = 130;
    /**
     * handler的what,用于获取自定义2红外
     */
    private final static int HANDLER_MSG_GET_COM2 = 140;
    /**
     * handler的what,用于保存时间情景
     */
    private final static int HANDLER_MSG_SAVE_TIMESCENE = 150;
    /**
     * handler的what,用于添加当前界面的设备信息
     */
    private final static int HANDLER_MSG_ADD_TIMESCENE = 160;
    /**
     * 接受的消息状态
     */
    private boolean finishRecInfrared;
    /**
     * One flag per device-list packet, indexed by packet number minus one; null until the first
     * valid packet of a load arrives, and set back to null by clearData so the next load sizes it
     * again.
     */
    private boolean[] receiveDevPacket;
    /**
     * Packet numbers, 1-based, that the gateway listed in its last save reply; written by
     * saveTimeSceneData and read by the save case of the handler to choose which groups of 20 rows
     * to send again.
     */
    private int[] lost;

    /**
     * 定义handler
     */
    private MyHander mHandler;

    /**
     * Created in initData on the main thread, so every case runs on the main looper; the deal
     * methods and the timeout callback post here rather than touching views or sending the next
     * request themselves.
     */
    class MyHander extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT://用于掩藏进度条
                    // The toast text rides in msg.obj; a null obj, as posted by dealTimeSceneData
                    // on success, closes the dialog without a toast.
                    if(mLoadingDialog != null){
                        mLoadingDialog.closeDialog();
                        if(msg.obj != null){
                            String msgStr = (String) msg.obj;
                            PromptTool.showToast(msgStr);
                        }
                    }
                    // Runs even without a dialog, so a pull-to-refresh spinner also stops on
                    // completion or timeout; setTimeOut(false) is called on mTimeoutThread, so it
                    // must already exist, and getData and the save button both create it.
                    refreshableView.finishRefreshing();
                    mTimeoutThread.setTimeOut(false);
                    break;
                case HANDLER_MSG_LOAD_DATA://用于显示设备列表
                    mTimeSceneAdapter.notifyDataSetChanged();
                    refreshableView.finishRefreshing();
                    break;
                case HANDLER_MSG_ADD_TIMESCENE:
                    mTimeSceneAdapter.notifyDataSetChanged();
                    lvTimeScene.smoothScrollToPosition(lvTimeScene.getCount() - 1);
                    break;
                // Posted by dealDevData once every device packet is marked; sends the next request
                // of the chain, irGetControl with index 0.
                case HANDLER_MSG_GET_INFRARED:
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.irGetControl(Configs.password,mInfrared.getGatewayID(),0));
                    break;
                // Posted by dealirData when remotes were listed and no key ids are held yet.
                case HANDLER_MSG_GET_INFRARED_KEY:
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getir(mInfrared.getGatewayID(),Configs.password));
                    break;
                // Posted after key ids arrive; asks for the operate1 category with packet number
                // 0, starting the six-category chain that dealAirKey through dealCOM2Key continue.
                case HANDLER_MSG_GET_INFRARED_KEY_NAME:
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getKeyInformationByRemoteID(Configs.password,operate1,0,mInfrared.getGatewayID()));
                    break;
                // Reached when no remotes or no key ids were reported, skipping every key-name
                // stage; 0 in the packet slot marks a first request, while resend tasks pass a
                // 1-based packet number.
                case HANDLER_MSG_GET_TIMESCENE:
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getTimeScene(mInfrared.getGatewayID(),Configs.password,0,Integer.valueOf(mScene.getSceneID())));
                    break;
                // Keeps only air-category entries whose id appears in Configs.keyState. Example:
                // entries with ids 3, 7 and 9 against key ids 7, 9 and 12 append the entries for 7
                // and 9 to Configs.airRedInfos. The next category request is sent even when the
                // filter is skipped, so the chain goes on with an empty or null key list.
                case HANDLER_MSG_GET_AIR:
                    if (Configs.keyState!=null && airRedInfos.size()>0){
                        List<IrRedInfo> airInfos = new ArrayList<IrRedInfo>();
                        for (IrRedInfo info : airRedInfos){
                        for (int key:Configs.keyState){
                                if (key==info.getIrID()){
                                    airInfos.add(info);
                                }
                            }
                        }
                        Configs.airRedInfos.addAll(airInfos);
                        System.out.println("Configs.irRedInfos-->"+Configs.airRedInfos.size());
                    }
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getKeyInformationByRemoteID(Configs.password,operate2,0,mInfrared.getGatewayID()));
                    break;
                // Same filter for the operate2 category into Configs.tvRedInfos, then asks for
                // category operate3.
                case HANDLER_MSG_GET_TV:
                    if (Configs.keyState!=null && tvRedInfos.size()>0){
                        List<IrRedInfo> tvInfos = new ArrayList<IrRedInfo>();
                        for (IrRedInfo info : tvRedInfos){
                        for (int key:Configs.keyState){
                                if (key==info.getIrID()){
                                    tvInfos.add(info);
                                }
                            }
                        }
                        Configs.tvRedInfos.addAll(tvInfos);
                        System.out.println("Configs.tvRedInfos-->"+Configs.tvRedInfos.size());
                    }
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getKeyInformationByRemoteID(Configs.password,operate3,0,mInfrared.getGatewayID()));
                    break;
                // Same filter for the operate3 category into Configs.topBoxRedInfos, then asks for
                // category operate4.
                case HANDLER_MSG_GET_TOPBOX:
                    if (Configs.keyState!=null && topBoxRedInfos.size()>0){
                        List<IrRedInfo> topBoxInfos = new ArrayList<IrRedInfo>();
                        for (IrRedInfo info : topBoxRedInfos){
                        for (int key:Configs.keyState){
                                if (key==info.getIrID()){
                                    topBoxInfos.add(info);
                                }
                            }
                        }
                        Configs.topBoxRedInfos.addAll(topBoxInfos);
                        System.out.println("Configs.topBoxRedInfos-->"+Configs.topBoxRedInfos.size());
                    }
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getKeyInformationByRemoteID(Configs.password,operate4,0,mInfrared.getGatewayID()));
                    break;
                // Same filter for the operate4 category into Configs.dvdRedInfos, then asks for
                // category operate5.
                case HANDLER_MSG_GET_DVD:
                    if (Configs.keyState!=null && dvdRedInfos.size()>0){
                        List<IrRedInfo> dvdInfos = new ArrayList<IrRedInfo>();
                        for (IrRedInfo info : dvdRedInfos){
                        for (int key:Configs.keyState){
                                if (key==info.getIrID()){
                                    dvdInfos.add(info);
                                }
                            }
                        }
                        Configs.dvdRedInfos.addAll(dvdInfos);
                        System.out.println("Configs.dvdRedInfos-->"+Configs.dvdRedInfos.size());
                    }
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getKeyInformationByRemoteID(Configs.password,operate5,0,mInfrared.getGatewayID()));
                    break;
                // Same filter for the operate5 category into Configs.com1RedInfos, then asks for
                // category operate6.
                case HANDLER_MSG_GET_COM1:
                    if (Configs.keyState!=null && com1RedInfos.size()>0){
                        List<IrRedInfo> com1Infos = new ArrayList<IrRedInfo>();
                        for (IrRedInfo info : com1RedInfos){
                        for (int key:Configs.keyState){
                                if (key==info.getIrID()){
                                    com1Infos.add(info);
                                }
                            }
                        }
                        Configs.com1RedInfos.addAll(com1Infos);
                        System.out.println("Configs.com1RedInfos-->"+Configs.com1RedInfos.size());
                    }
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getKeyInformationByRemoteID(Configs.password,operate6,0,mInfrared.getGatewayID()));
                    break;
                // Last category: after the same filter into Configs.com2RedInfos it sends the same
                // step request as HANDLER_MSG_GET_TIMESCENE instead of another category request.
                case HANDLER_MSG_GET_COM2:
                    if (Configs.keyState!=null && com2RedInfos.size()>0){
                        List<IrRedInfo> com2Infos = new ArrayList<IrRedInfo>();
                        for (IrRedInfo info : com2RedInfos){
                        for (int key:Configs.keyState){
                                if (key==info.getIrID()){
                                    com2Infos.add(info);
                                }
                            }
                        }
                        Configs.com2RedInfos.addAll(com2Infos);
                        System.out.println("Configs.com2RedInfos-->"+Configs.com2RedInfos.size());
                    }
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getTimeScene(mInfrared.getGatewayID(),Configs.password,0,Integer.valueOf(mScene.getSceneID())));
                    break;
                // msg.obj is the status int read by saveTimeSceneData; a value other than -1, 0 or
                // 1 matches no case and leaves the dialog to the timeout thread.
                case HANDLER_MSG_SAVE_TIMESCENE:
                    int dealStatus = (Integer) msg.obj;
                    System.out.println("dealStatus-->"+dealStatus);
                    switch (dealStatus){
                        case -1://密码错误
                            // The dialog is not closed in this case; the 3-second timeout started
                            // by the save button closes it and shows the save-failed text.
                            PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.password_wrong));
                            break;
                        case 0://修改成功
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.save_success)).sendToTarget();
                            break;
                        case 1://丢包，重新发
                            // Status 1 with no lost numbers listed is shown as a failure instead
                            // of a resend.
                            if (lost.length>0){
                                // Rebuilds the groups of 20 from the current adapter rows the same
                                // way the save button does, so rows edited since the save change
                                // what a resend carries.
                                TimeSceneAdapter timeSceneAdapter = (TimeSceneAdapter) lvTimeScene.getAdapter();
                                List<TimeScene> list = new ArrayList<>();
                                for (int i = 0; i < timeSceneAdapter.getCount(); i++) {
                                    TimeScene timeSceneDevice = (TimeScene) timeSceneAdapter.getItem(i);
                                    list.add(timeSceneDevice);
                                }
                                int size = list.size() / 20;
                                int index ;//记录该保存的所有设备总共有几个20包
                                if (list.size()%20==0){
                                    index = size;
                                }else {
                                    index = size+1;
                                }
                                for (int i = 1 ; i < index+1 ; i++) {
                                    List<TimeScene> sendList = new ArrayList<>();
                                    for (int j = (i-1)*20 ; j < i*20 ; j++) {
                                        TimeScene timeScene = new TimeScene();
                                        if (j < list.size()){
                                            timeScene = list.get(j);
                                            sendList.add(timeScene);
                                        }
                                    }
                                    // Only groups whose 1-based number is in lost are sent again,
                                    // each still tagged with the total group count. Example: 45
                                    // rows with lost = {3} resend rows 40 to 44 as packet 3 of 3;
                                    // no new timeout is started, so the save's original one still
                                    // governs the dialog.
                                    for (int lostId:lost) {
                                        if (lostId == i){
                                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.setTimeScene(Configs.password,index,i,Integer.valueOf(mScene.getSceneID()),sendList.size(),sendList));
                                        }
                                    }
                                    sendList.clear();
                                }
                            }else{
                                PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.save_fail));
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Views are bound before listeners are attached and before initData fills them.
     * onEventMainThread runs on this same main thread, so no reply is handled before onCreate
     * returns and mHandler exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.time_scence);
        EventBus.getDefault().register(instance);
        initView();
        setListener();
        initData();
    }

    /**
     * Stops pending resend tasks before the activity goes away, so no Timer thread sends further
     * requests for this screen.
     */
    @Override
    protected void onDestroy() {
        cancelResendTimers();
        super.onDestroy();
    }

    /**
     * 取消重发定时器
     */
    private void cancelResendTimers() {
        // Null fields are skipped; those stages have either not received a packet in this load or
        // already finished and cleared their timer.
        for (Timer timer : new Timer[] {airTimer, timeSceneTimer, tvTimer, topBoxTimer, dvdTimer, com1Timer, com2Timer}) {
            if (timer != null) {
                timer.cancel();
            }
        }
        // The fields are nulled because each deal method creates its timer only when the field is
        // null, and a cancelled java.util.Timer cannot schedule again.
        airTimer = timeSceneTimer = tvTimer = topBoxTimer = dvdTimer = com1Timer = com2Timer = null;
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        lvTimeScene = (ListView) findViewById(R.id.lvTimeScene);
        btnsave = (Button) findViewById(R.id.btnsave);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // New rows need at least one device or remote known from the last load; the toast
        // otherwise asks the user to add devices.
        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果设备为null，提示请添加设备
                if(Configs.mDevInfos != null && Configs.mDevInfos.size() != 0){
                    // A size above 99 means 100 rows already exist, so 100 is the cap.
                    if (mTimeScenes.size()>99){//不允许超过100个
                        PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.add_devid));
                    }else {
                        num++;
                        // The blank row has device, remote, status and time all 0; the save button
                        // refuses to send while any row keeps both ids at 0, so the user has to
                        // choose a device for it first.
                        TimeScene timeScene = new TimeScene();
                        timeScene.setDeviceID(0);
                        timeScene.setRemoteID(0);
                        timeScene.setStatus(0);
                        timeScene.setTime(0);
                        mTimeScenes.add(timeScene);
                        mHandler.obtainMessage(HANDLER_MSG_ADD_TIMESCENE).sendToTarget();
                    }
                }else{
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.zan_wu_she_bei));
                }
            }
        });

        // Sends the rows in list order, 20 per packet, each packet tagged with the packet count
        // and its own 1-based number; the reply is read by saveTimeSceneData.
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeSceneAdapter timeSceneAdapter = (TimeSceneAdapter) lvTimeScene.getAdapter();
                List<TimeScene> list = new ArrayList<>();
                for (int i = 0; i < timeSceneAdapter.getCount(); i++) {
                    TimeScene timeSceneDevice = (TimeScene) timeSceneAdapter.getItem(i);
                    list.add(timeSceneDevice);
                }
                // index is the packet count, rows divided by 20 rounded up. Example: 45 rows give
                // 45 / 20 = 2 with remainder 5, so index = 3 and the packets hold rows 0-19, 20-39
                // and 40-44; 40 rows give exactly 2.
                int size = list.size() / 20;
                int index ;//记录该保存的所有设备总共有几个20包
                if (list.size()%20==0){
                    index = size;
                }else {
                    index = size+1;
                }
                // An empty list still sends one request, packet 1 of 1 with a count of 0, so
                // removing every row can be saved too.
                if (index<1){
                    mLoadingDialog = new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.adding),true);
                    mLoadingDialog.showDialog();
                    startTimeOutThread(3000,getResString(com.cymenia.smarthome.R.string.save_fail));
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.setEmptyTimeScene(Configs.password,1,1,Integer.valueOf(mScene.getSceneID()),0));
                }else {
                    // A row with both ids 0 is still a placeholder from the add button; nothing is
                    // sent and no dialog or timeout is started.
                    for (TimeScene loseBean: list) {
                        if (loseBean.getDeviceID()==0 && loseBean.getRemoteID()==0){
                            PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.list_set_lose));
                            return;
                        }
                    }
                    mLoadingDialog = new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.adding),true);
                    mLoadingDialog.showDialog();
                    startTimeOutThread(3000,getResString(com.cymenia.smarthome.R.string.save_fail));//超时时间3秒
                    // All packets go out back to back without waiting for replies; a missing one
                    // is sent again only when the reply lists it in lost.
                    for (int i = 1 ; i < index+1 ; i++) {
                        List<TimeScene> sendList = new ArrayList<>();
                        // j walks one window of 20 indexes; those past the end of the list are
                        // skipped, so only the last packet can be shorter.
                        for (int j = (i-1)*20 ; j < i*20 ; j++) {
                            TimeScene timeScene = new TimeScene();
                            if (j < list.size()){
                                timeScene = list.get(j);
                                sendList.add(timeScene);
                            }
                        }
                        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.setTimeScene(Configs.password,index,i,Integer.valueOf(mScene.getSceneID()),sendList.size(),sendList));
                        sendList.clear();
                    }
                }
            }
        });

        // Pull-to-refresh repeats the whole load through getData; an exception from it is only
        // printed.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }, 0);
    }

    /**
     * The launching Intent must carry Serializable extras under "infrared" and "scene"; the
     * gateway address and id and the scene id used by every request come from them.
     */
    @Override
    public void initData() {
        //得到数据
        Bundle data = instance.getIntent().getExtras();
        mInfrared = (Infrared) data.getSerializable("infrared");
        mScene = (Scene) data.getSerializable("scene");
        //初始化handler
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        txtTitle.setText(mScene.getSceneName());
        //初始化数据并且设置数据
        mTimeScenes = new ArrayList<TimeScene>();
        // The adapter is given mTimeScenes itself, so whatever this list holds is what the list
        // view shows after notifyDataSetChanged.
        mTimeSceneAdapter = new TimeSceneAdapter(instance,mTimeScenes);
        lvTimeScene.setAdapter(mTimeSceneAdapter);
        // This dialog is closed by HANDLER_MSG_HIDE_PROMPT, either when the scene's steps are
        // complete or when the 10-second timeout armed in getData fires.
        mLoadingDialog = new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.jia_zai_zhong),true);
        mLoadingDialog.showDialog();
        getData();
    }

    /**
     * Starts a load: everything from an earlier load is cleared first so old packet flags and
     * lists cannot mix with the new replies, then the device list is requested and a 10-second
     * timeout is armed.
     */
    private void getData() {
        clearData();
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),Configs.port,udpProtocol.getDeviceList(Configs.password,0,mInfrared.getGatewayID(),0));
        startTimeOutThread(10000,getResString(com.cymenia.smarthome.R.string.get_tiem_scene_fail));
    }

    /**
     * Resets every stage: cancels resend timers, drops the per-packet flag arrays so the next
     * first packet sizes them again, clears the finish flags and all result lists. The Configs
     * lists are static, so they are emptied for the whole app, and since mTimeScenes backs the
     * adapter the rows vanish on its next refresh.
     */
    @Override
    public void clearData() {
        cancelResendTimers();
        receiveAirInfraredPacket = null;
        receiveTVInfraredPacket = null;
        receiveTopBoxInfraredPacket = null;
        receiveDVDInfraredPacket = null;
        receiveCOM1InfraredPacket = null;
        receiveCOM2InfraredPacket = null;
        receiveDevPacket = null;
        receiveTimeScenePacket = null;
        finishRecInfrared = false;
        finishAirRecInfraredKey = false;
        finishTVRecInfraredKey = false;
        finishTopBoxRecInfraredKey = false;
        finishDVDRecInfraredKey = false;
        finishCOM1RecInfraredKey = false;
        finishCOM2RecInfraredKey = false;
        Configs.mDevInfos.clear();
        airRedInfos.clear();
        tvRedInfos.clear();
        topBoxRedInfos.clear();
        dvdRedInfos.clear();
        com1RedInfos.clear();
        com2RedInfos.clear();
        Configs.airRedInfos.clear();
        Configs.tvRedInfos.clear();
        Configs.topBoxRedInfos.clear();
        Configs.dvdRedInfos.clear();
        Configs.com1RedInfos.clear();
        Configs.com2RedInfos.clear();
        Configs.keyState.clear();
        mTimeScenes.clear();
    }

    /**
     * 关闭前一个超时线程并且开启新的超时线程
     * @param time
     * @param msg
     */
    public void startTimeOutThread(final int time, final String msg) {
        // 停止上次线程
        if(mTimeoutThread != null) {
            // The earlier thread is interrupted and its field replaced, so the setTimeOut(false)
            // call in HANDLER_MSG_HIDE_PROMPT reaches only the newest thread.
            mTimeoutThread.interrupt();
        }
        // 开启新的线程
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            // The callback may run off the main thread, so it posts to mHandler instead of closing
            // the dialog itself; msg becomes the toast text.
            @Override
            public void timeOutCall() {
                // 发送超时与相对应的数据
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,msg).sendToTarget();
            }
        },time, true);
        mTimeoutThread.start();
    }

    /**
     * EventBus calls this on the main thread for each ReceiveData posted. The header gives the
     * packet type as an int at byte 8 and command ints at bytes 12 and 16; only device-list
     * replies of the electric type and five commands of the TP_ZNBOX type are handled, all other
     * packets are dropped.
     */
    public void onEventMainThread(ReceiveData recData){
        byte[] receiveData = recData.getData();
        //获取数据包头
        int type = ByteConvert.getInt(receiveData,8);//类型
        int cmd = ByteConvert.getInt(receiveData,16);//电量命令
        if(type == PackType.TP_ELECTRIC.getValue()){
            if (cmd != Elec.ELEC_RETROOM.getValue()){
                if(cmd == Elec.ELEC_RETDEVICE.getValue()){
                    //接收DeviceInfo
                    dealDevData(receiveData);
                }
            }
        }

        if (type==PackType.TP_ZNBOX.getValue()){
            int verCmd = ByteConvert.getInt(receiveData,12);//设备服务命令
            /**=======================================获取红外=======================================================**/
            if (verCmd==Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()){
                // Key-id reply: a count at byte 16, then that many ints from byte 20.
                if (ByteConvert.getInt(receiveData,16)>0){
                    // The count is capped to the ints that fit. Example: a 32-byte packet claiming
                    // 5 ids yields (32 - 20 - 4) / 4 + 1 = 3, read at bytes 20, 24 and 28.
                    int keyCnt = countInPacket(ByteConvert.getInt(receiveData,16), receiveData, 20, 4, 4);
                    // When ids are already held only unseen ones are added, so a repeated reply
                    // adds no duplicates; a null or empty list is replaced by a fresh one.
                    if (Configs.keyState!=null && Configs.keyState.size()>0){//防止重复添加
                        for (int i = 0; i < keyCnt; i++) {
                            if (!Configs.keyState.contains(ByteConvert.getInt(receiveData,i*4+20))){
                                Configs.keyState.add(ByteConvert.getInt(receiveData,i*4+20));
                                System.out.println("收到："+ByteConvert.getInt(receiveData,i*4+20));
                            }
                        }
                    }else {
                        Configs.keyState = new ArrayList<>();
                        for (int i = 0; i < keyCnt; i++) {
                            Configs.keyState.add(ByteConvert.getInt(receiveData,i*4+20));
                            System.out.println("收到："+ByteConvert.getInt(receiveData,i*4+20));
                        }
                    }
                    // Key ids known: the key-name chain starts with category operate1.
                    mHandler.obtainMessage(HANDLER_MSG_GET_INFRARED_KEY_NAME).sendToTarget();
                }else {
                    // A count of zero or less skips all key-name stages and asks for the scene's
                    // steps at once.
                    mHandler.obtainMessage(HANDLER_MSG_GET_TIMESCENE).sendToTarget();
                }
            }else if (verCmd==Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP.getValue()){
                //接收IR_RemoteInfo
                dealirData(receiveData);
            }else if (verCmd==Gateway.CMD_ZNBOX_GET_SCENE_SEQUENCE_REP.getValue()){
                dealTimeSceneData(receiveData);
            }else if (verCmd==Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP.getValue()){
                saveTimeSceneData(receiveData);
            }else if (verCmd==Gateway.CMD_ZNBOX_GET_IR_REP.getValue()){
                //判断是空调键码,电视机键码,机顶盒键码,DVD键码还是自定义键码
                if (ByteConvert.getInt(receiveData,56)==1){
                    // The int at byte 56 picks the category, with 1 to 6 matching operate1 to
                    // operate6; other values are ignored. These are the same bytes the deal
                    // methods store as the first entry's remote id.
                    dealAirKey(receiveData);
                }else if (ByteConvert.getInt(receiveData,56)==2){
                    dealTVKey(receiveData);
                }else if (ByteConvert.getInt(receiveData,56)==3){
                    dealTopBoxKey(receiveData);
                }else if (ByteConvert.getInt(receiveData,56)==4){
                    dealDVDKey(receiveData);
                }else if (ByteConvert.getInt(receiveData,56)==5){
                    dealCOM1Key(receiveData);
                }else if (ByteConvert.getInt(receiveData,56)==6){
                    dealCOM2Key(receiveData);
                }
            }
        }
    }
    /**
     * One flag per key-name packet for each category, with the same rules as receiveDevPacket;
     * each category's resend task keeps a reference to its array.
     */
    private boolean[] receiveAirInfraredPacket;
    private boolean[] receiveTVInfraredPacket;
    private boolean[] receiveTopBoxInfraredPacket;
    private boolean[] receiveDVDInfraredPacket;
    private boolean[] receiveCOM1InfraredPacket;
    private boolean[] receiveCOM2InfraredPacket;
    /**
     * 服务返回的room包(操作类型:1.获取空调的红外按键 2.获取电视机的红外按键 3.获取机顶盒的红外按键 4.获取DVD的红外按键 5.个人自定义1的红外按键 6.个人自定义2的红外按键)
     */
    private int operate1 = 1,operate2 = 2,operate3 = 3,operate4 = 4,operate5 = 5,operate6 = 6;
    /**
     * 用于重发未收到包的定时器
     */
    private Timer airTimer = null;
    private Timer tvTimer = null;
    private Timer topBoxTimer = null;
    private Timer dvdTimer = null;
    private Timer com1Timer = null;
    private Timer com2Timer = null;
    /**
     * Resend timer for the scene's steps; it fires after 2.5 seconds instead of the 2 seconds used
     * for key names.
     */
    private Timer timeSceneTimer = null;
    /**
     * Set true once every packet of that category is marked; cleared by clearData at the start of
     * each load.
     */
    private boolean finishAirRecInfraredKey;
    private boolean finishTVRecInfraredKey;
    private boolean finishTopBoxRecInfraredKey;
    private boolean finishDVDRecInfraredKey;
    private boolean finishCOM1RecInfraredKey;
    private boolean finishCOM2RecInfraredKey;
    /**
     * 处理设备消息
     *
     */
    private synchronized void dealDevData(byte[] receiveData) {
        // Parses one device-list packet: total count and 1-based number as shorts at bytes 20 and
        // 22, a device count at 24, then 32-byte records from 28 holding id, unit and code ints, a
        // 16-byte GBK name, and room and status shorts. It is synchronized on the activity, like
        // every deal method here.
        System.out.println("收到设备包");
        //总包数
        short packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);
        //第几包
        short packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);
        Log.d(TAG,"device data [ packetCnt "+packetCnt+" packetIdx "+packetIdx);
        // Rejects packet number 0 and numbers above the packet's own total. Example: total 3 with
        // number 4 is dropped.
        if(packetCnt < packetIdx || packetIdx < 1) return;
        //判断boolean数组是否为null
        if(receiveDevPacket == null) {
            // The first accepted packet fixes the array size; a later packet whose number exceeds
            // that size, or one already marked, is dropped as a repeat.
            receiveDevPacket = new boolean[packetCnt];
        } else {
            //判断是否为重复包
            if(packetIdx > receiveDevPacket.length || receiveDevPacket[packetIdx - 1]) return;
        }
        //获得设备个数
        int devCnt = ByteConvert.getInt(receiveData,24);
        System.out.println("-----devCnt------"+devCnt);
        // A count of -1 returns before the packet is marked, and devices have no resend task, so
        // such a packet cannot complete this stage; only the 10-second timeout then closes the
        // dialog.
        if(devCnt == -1){
            return;
        }else {
            // countInPacket caps the loop at the records present. Example: a 92-byte packet gives
            // (92 - 28 - 1) / 32 + 1 = 2 records, starting at 28 and 60.
            for (int i = 0, n = countInPacket(devCnt, receiveData, 28, 32, 1); i < n; i++) {
                try{
                    DevInfo dev = new DevInfo();
                    dev.setDevId(ByteConvert.getInt(receiveData,28+i*32));
                    dev.setDevUnit(ByteConvert.getInt(receiveData,32+i*32));
                    dev.setDevCode(ByteConvert.getInt(receiveData,36+i*32));
                    dev.setDevName(new String(receiveData,40+i*32,16,"GBK").trim());
                    dev.setRoomId(ByteConvert.getShort(receiveData[56+i*32],receiveData[57+i*32]));
                    dev.setStatus(ByteConvert.getShort(receiveData[58+i*32],receiveData[59+i*32]));
                    // Devices with an empty name or already listed by DevInfo.equals are skipped;
                    // an exception while reading one record skips only that record.
                    if(!Configs.mDevInfos.contains(dev) && !dev.getDevName().equals("")){
                        if (dev.getDevCode() != 11 && dev.getDevCode() != 13 && dev.getDevCode() != 14 && dev.getDevCode() != 20){//排除编码为11、13、14、20的设备
                            Configs.mDevInfos.add(dev);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            receiveDevPacket[packetIdx - 1] = true;//修改接收包状态
            boolean finish = true;
            for (boolean flag : receiveDevPacket){//判断所有包都接收时
                if (!flag){
                    finish = flag;
                    break;
                }
            }
            // Only when every flag is true does the chain move on; until then it waits for the
            // missing device packets or the timeout.
            if (finish){
                mHandler.obtainMessage(HANDLER_MSG_GET_INFRARED).sendToTarget();
            }
        }
    }

    /**
     * 收到红外遥控器回包；
     * @param receiveData
     */
    private synchronized void dealirData(byte[] receiveData) {
        // Parses the remote-list reply: a count at byte 16 and 28-byte records from 20 holding id,
        // code and a 16-byte GBK name. Remotes join Configs.mDevInfos with room 1 and status 100.
        // This reply carries no packet number, so it is neither checked for repeats nor resent.
        System.out.println("收到红外遥控器回包");
        //获得设备个数
        int remoteCnt = ByteConvert.getInt(receiveData,16);
        // A count of zero or less adds nothing; the scene's steps are asked for straight away.
        if (remoteCnt>0){
            for (int i = 0, n = countInPacket(remoteCnt, receiveData, 20, 28, 1); i < n; i++) {
                try{
                    DevInfo dev = new DevInfo();
                    dev.setDevId(ByteConvert.getInt(receiveData,20+i*28));
                    dev.setDevCode(ByteConvert.getInt(receiveData,24+i*28));
                    dev.setDevName(new String(receiveData,28+i*28,16,"GBK").trim());
                    dev.setRoomId(1);
                    dev.setStatus(100);
                    if(!Configs.mDevInfos.contains(dev) && !dev.getDevName().equals("")){
                        Configs.mDevInfos.add(dev);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // Key ids are requested only when none are held; with some already held, no message is
            // posted here and the chain waits for another reply.
            if (Configs.keyState.size()==0){
                mHandler.obtainMessage(HANDLER_MSG_GET_INFRARED_KEY).sendToTarget();
            }
        } else {
            mHandler.obtainMessage(HANDLER_MSG_GET_TIMESCENE).sendToTarget();
        }
    }

    /**
     * 处理空调红外键码
     * @param receiveData
     */
    private synchronized void dealAirKey(byte[] receiveData) {
        // Parses one air-category key-name packet: total and number as shorts at bytes 16 and 18,
        // an entry count at 20, then 40-byte entries from 24 with id, a 16-byte GBK name, type at
        // 44 and remote id at 56. When every packet is marked, HANDLER_MSG_GET_AIR filters the
        // names and asks for the next category.
        System.out.println("收到空调红外按键回包");
        //总包数
        short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
        //第几包
        short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
        Log.d(TAG,"room data packetCnt "+packetCnt+" packetIdx "+packetIdx);
        if(packetCnt < packetIdx || packetIdx < 1) return;
        //判断boolean数组是否为null
        if(receiveAirInfraredPacket== null) {
            receiveAirInfraredPacket = new boolean[packetCnt];
        } else {
            //判断是否为重复包
            if(packetIdx > receiveAirInfraredPacket.length || receiveAirInfraredPacket[packetIdx - 1]) return;
        }
        int infraredCnt = ByteConvert.getInt(receiveData,20);
        // A count of -1 leaves the packet unmarked, so the resend task asks for it again and this
        // packet cannot finish the stage.
        if (infraredCnt!=-1){
            for (int i = 0, n = countInPacket(infraredCnt, receiveData, 24, 40, 1); i < n; i++) {
                try {
                    IrRedInfo info = new IrRedInfo();
                    info.setIrID(ByteConvert.getInt(receiveData, 24 + 40 * i));
                    info.setIrName(new String(receiveData, 28 + 40 * i, 16, "GBK").trim());
                    info.setIrType(ByteConvert.getInt(receiveData, 44 + 40 * i));
                    info.setRemoteID(ByteConvert.getInt(receiveData, 56 + 40 * i));
                    // contains relies on IrRedInfo.equals to skip an entry already taken from an
                    // earlier packet.
                    if (!airRedInfos.contains(info)){
                        airRedInfos.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveAirInfraredPacket[packetIdx-1] = true;//修改接收包状态
        }

        // The resend timer is created on the first accepted packet and fires once, 2 seconds
        // later, on a Timer thread. It asks again for each packet still false, by its 1-based
        // number. The field stays set until all packets arrive or a new load starts, so later
        // packets start no second timer.
        if (airTimer==null){
            final boolean[] airPackets = receiveAirInfraredPacket;
            airTimer = new Timer();
            airTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("空调");
                    for (int index = 0; index < airPackets.length; index++) {
                        System.out.println("红外空调重发包：--boolean-->" + airPackets[index]);
                        if ("".equals(airPackets[index]) || !airPackets[index]) {
                            System.out.println("红外空调重发包：---->" + (index + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getKeyInformationByRemoteID(Configs.password, operate1, index + 1, mInfrared.getGatewayID()));
                        }
                    }
                }
            },2000);
        }
        // Scans for any false flag; finish stays true only if every packet of the category is
        // marked.
        boolean finish = true;
        for (boolean flag : receiveAirInfraredPacket){//判断所有包都接收时
            if (!flag){
                finish = flag;
                break;
            }
        }
        finishAirRecInfraredKey = finish;
        if (finishAirRecInfraredKey){
            // Cancelling stops the pending resend and nulling lets a later load create its own
            // timer; with a one-packet reply the timer is created and cancelled in the same call.
            airTimer.cancel();
            airTimer = null;
            mHandler.obtainMessage(HANDLER_MSG_GET_AIR).sendToTarget();
        }
    }

    /**
     * 处理电视机红外键码
     * @param receiveData
     */
    private synchronized void dealTVKey(byte[] receiveData) {
        // Handles the operate2 category with the same packet layout and steps as dealAirKey, using
        // its own flag array, list and timer and ending with HANDLER_MSG_GET_TV.
        System.out.println("收到电视机红外按键回包");
        //总包数
        short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
        //第几包
        short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
        Log.d(TAG,"room data packetCnt "+packetCnt+" packetIdx "+packetIdx);
        if(packetCnt < packetIdx || packetIdx < 1) return;
        //判断boolean数组是否为null
        if(receiveTVInfraredPacket== null) {
            receiveTVInfraredPacket = new boolean[packetCnt];
        } else {
            //判断是否为重复包
            if(packetIdx > receiveTVInfraredPacket.length || receiveTVInfraredPacket[packetIdx - 1]) return;
        }
        int infraredCnt = ByteConvert.getInt(receiveData,20);
        // As in dealAirKey, a count of -1 leaves the packet unmarked, so only a resend can
        // complete it.
        if (infraredCnt!=-1){
            for (int i = 0, n = countInPacket(infraredCnt, receiveData, 24, 40, 1); i < n; i++) {
                try {
                    IrRedInfo info = new IrRedInfo();
                    info.setIrID(ByteConvert.getInt(receiveData, 24 + 40 * i));
                    info.setIrName(new String(receiveData, 28 + 40 * i, 16, "GBK").trim());
                    info.setIrType(ByteConvert.getInt(receiveData, 44 + 40 * i));
                    info.setRemoteID(ByteConvert.getInt(receiveData, 56 + 40 * i));
                    if (!tvRedInfos.contains(info)){
                        tvRedInfos.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveTVInfraredPacket[packetIdx-1] = true;//修改接收包状态
        }
        // One-shot resend after 2 seconds for each unmarked packet, by 1-based number, with
        // operate2 as the category.
        if (tvTimer==null){
            final boolean[] tvPackets = receiveTVInfraredPacket;
            tvTimer = new Timer();
            tvTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("电视机");
                    for (int i = 0; i < tvPackets.length; i++) {
                        System.out.println("电视机重发包：--bollean-->" + tvPackets[i]);
                        if ("".equals(tvPackets[i]) || !tvPackets[i]) {
                            System.out.println("电视机重发包：---->" + i+"1");
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getKeyInformationByRemoteID(Configs.password, operate2, i + 1, mInfrared.getGatewayID()));
                        }
                    }
                }
            },2000);
        }

        boolean finish = true;
        for (boolean flag : receiveTVInfraredPacket){//判断所有包都接收时
            if (!flag){
                finish = flag;
                break;
            }
        }
        finishTVRecInfraredKey = finish;
        if (finishTVRecInfraredKey ){
            tvTimer.cancel();
            tvTimer = null;
            mHandler.obtainMessage(HANDLER_MSG_GET_TV).sendToTarget();
        }
    }

    /**
     * 处理机顶盒红外键码
     * @param receiveData
     */
    private synchronized void dealTopBoxKey(byte[] receiveData) {
        // Handles the operate3 category with the same layout and steps as dealAirKey, ending with
        // HANDLER_MSG_GET_TOPBOX.
        System.out.println("收到机顶盒红外按键回包");
        //总包数
        short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
        //第几包
        short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
        Log.d(TAG,"room data packetCnt "+packetCnt+" packetIdx "+packetIdx);
        if(packetCnt < packetIdx || packetIdx < 1) return;
        //判断boolean数组是否为null
        if(receiveTopBoxInfraredPacket== null) {
            receiveTopBoxInfraredPacket = new boolean[packetCnt];
        } else {
            //判断是否为重复包
            if(packetIdx > receiveTopBoxInfraredPacket.length || receiveTopBoxInfraredPacket[packetIdx - 1]) return;
        }
        int infraredCnt = ByteConvert.getInt(receiveData,20);
        if (infraredCnt!=-1){
            for (int i = 0, n = countInPacket(infraredCnt, receiveData, 24, 40, 1); i < n; i++) {
                try {
                    IrRedInfo info = new IrRedInfo();
                    info.setIrID(ByteConvert.getInt(receiveData, 24 + 40 * i));
                    info.setIrName(new String(receiveData, 28 + 40 * i, 16, "GBK").trim());
                    info.setIrType(ByteConvert.getInt(receiveData, 44 + 40 * i));
                    info.setRemoteID(ByteConvert.getInt(receiveData, 56 + 40 * i));
                    if (!topBoxRedInfos.contains(info)){
                        topBoxRedInfos.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveTopBoxInfraredPacket[packetIdx-1] = true;//修改接收包状态
        }
        // One-shot resend after 2 seconds for each unmarked operate3 packet, created on the first
        // accepted packet of the load.
        if (topBoxTimer==null){
            final boolean[] topBoxPackets = receiveTopBoxInfraredPacket;
            topBoxTimer = new Timer();
            topBoxTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("机顶盒");
                    for (int i = 0; i < topBoxPackets.length; i++) {
                        System.out.println("机顶盒重发包：---boolean->" + topBoxPackets[i]);
                        if ("".equals(topBoxPackets[i]) || !topBoxPackets[i]) {
                            System.out.println("机顶盒重发包：---->" + (i + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getKeyInformationByRemoteID(Configs.password, operate3, i + 1, mInfrared.getGatewayID()));
                        }
                    }
                }
            },2000);
        }
        boolean finish = true;
        for (boolean flag : receiveTopBoxInfraredPacket){//判断所有包都接收时
            if (!flag){
                finish = flag;
                break;
            }
        }
        finishTopBoxRecInfraredKey = finish;
        if (finishTopBoxRecInfraredKey ){
            topBoxTimer.cancel();
            topBoxTimer = null;
            mHandler.obtainMessage(HANDLER_MSG_GET_TOPBOX).sendToTarget();
        }
    }

    /**
     * 处理DVD红外键码
     * @param receiveData
     */
    private synchronized void dealDVDKey(byte[] receiveData) {
        // Handles the operate4 category with the same layout and steps as dealAirKey, ending with
        // HANDLER_MSG_GET_DVD.
        System.out.println("收到DVD红外按键回包");
        //总包数
        short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
        //第几包
        short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
        Log.d(TAG,"room data packetCnt "+packetCnt+" packetIdx "+packetIdx);
        if(packetCnt < packetIdx || packetIdx < 1) return;
        //判断boolean数组是否为null
        if(receiveDVDInfraredPacket== null) {
            receiveDVDInfraredPacket = new boolean[packetCnt];
        } else {
            //判断是否为重复包
            if(packetIdx > receiveDVDInfraredPacket.length || receiveDVDInfraredPacket[packetIdx - 1]) return;
        }
        int infraredCnt = ByteConvert.getInt(receiveData,20);
        if (infraredCnt!=-1){
            for (int i = 0, n = countInPacket(infraredCnt, receiveData, 24, 40, 1); i < n; i++) {
                try {
                    IrRedInfo info = new IrRedInfo();
                    info.setIrID(ByteConvert.getInt(receiveData, 24 + 40 * i));
                    info.setIrName(new String(receiveData, 28 + 40 * i, 16, "GBK").trim());
                    info.setIrType(ByteConvert.getInt(receiveData, 44 + 40 * i));
                    info.setRemoteID(ByteConvert.getInt(receiveData, 56 + 40 * i));
                    if (!dvdRedInfos.contains(info)){
                        dvdRedInfos.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveDVDInfraredPacket[packetIdx - 1] = true;//修改接收包状态
        }
        // One-shot resend after 2 seconds for each unmarked operate4 packet, created on the first
        // accepted packet of the load.
        if (dvdTimer==null){
            final boolean[] dvdPackets = receiveDVDInfraredPacket;
            dvdTimer = new Timer();
            dvdTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (int i = 0; i < dvdPackets.length; i++) {
                        System.out.println("DVD重发包：--boolwan-->" + dvdPackets[i]);
                        if ("".equals(dvdPackets[i]) || !dvdPackets[i]) {
                            System.out.println("DVD重发包：---->" + (i + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getKeyInformationByRemoteID(Configs.password, operate4, i + 1, mInfrared.getGatewayID()));
                        }
                    }
                }
            },2000);
        }
        boolean finish = true;
        for (boolean flag : receiveDVDInfraredPacket){//判断所有包都接收时
            if (!flag){
                finish = flag;
                break;
            }
        }
        finishDVDRecInfraredKey = finish;
        if (finishDVDRecInfraredKey ){
            dvdTimer.cancel();
            dvdTimer = null;
            mHandler.obtainMessage(HANDLER_MSG_GET_DVD).sendToTarget();
        }
    }

    /**
     * 处理自定义1红外键码
     * @param receiveData
     */
    private synchronized void dealCOM1Key(byte[] receiveData) {
        // Handles the operate5 category with the same layout and steps as dealAirKey, ending with
        // HANDLER_MSG_GET_COM1.
        System.out.println("收到自定义1红外按键回包");
        //总包数
        short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
        //第几包
        short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
        Log.d(TAG,"room data packetCnt "+packetCnt+" packetIdx "+packetIdx);
        if(packetCnt < packetIdx || packetIdx < 1) return;
        //判断boolean数组是否为null
        if(receiveCOM1InfraredPacket== null) {
            receiveCOM1InfraredPacket = new boolean[packetCnt];
        } else {
            //判断是否为重复包
            if(packetIdx > receiveCOM1InfraredPacket.length || receiveCOM1InfraredPacket[packetIdx - 1]) return;
        }
        int infraredCnt = ByteConvert.getInt(receiveData,20);
        if (infraredCnt!=-1){
            for (int i = 0, n = countInPacket(infraredCnt, receiveData, 24, 40, 1); i < n; i++) {
                try {
                    IrRedInfo info = new IrRedInfo();
                    info.setIrID(ByteConvert.getInt(receiveData, 24 + 40 * i));
                    info.setIrName(new String(receiveData, 28 + 40 * i, 16, "GBK").trim());
                    info.setIrType(ByteConvert.getInt(receiveData, 44 + 40 * i));
                    info.setRemoteID(ByteConvert.getInt(receiveData, 56 + 40 * i));
                    if (!com1RedInfos.contains(info)){
                        com1RedInfos.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveCOM1InfraredPacket[packetIdx - 1] = true;//修改接收包状态
        }
        // One-shot resend after 2 seconds for each unmarked operate5 packet, created on the first
        // accepted packet of the load.
        if (com1Timer==null){
            final boolean[] com1Packets = receiveCOM1InfraredPacket;
            com1Timer = new Timer();
            com1Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("自定义1");
                    for (int i = 0; i < com1Packets.length; i++) {
                        System.out.println("自定义1重发包：--boolean-->" + com1Packets[i]);
                        if ("".equals(com1Packets[i]) || !com1Packets[i]) {
                            System.out.println("自定义1重发包：---->" + (i + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getKeyInformationByRemoteID(Configs.password, operate5, i + 1, mInfrared.getGatewayID()));
                        }
                    }
                }
            },2000);
        }
        boolean finish = true;
        for (boolean flag : receiveCOM1InfraredPacket){//判断所有包都接收时
            if (!flag){
                finish = flag;
                break;
            }
        }
        finishCOM1RecInfraredKey = finish;
        if (finishCOM1RecInfraredKey ){
            com1Timer.cancel();
            com1Timer = null;
            mHandler.obtainMessage(HANDLER_MSG_GET_COM1).sendToTarget();
        }
    }

    /**
     * 处理自定义2红外键码
     * @param receiveData
     */
    private synchronized void dealCOM2Key(byte[] receiveData) {
        // Handles the operate6 category, the last of the chain, with the same layout and steps as
        // dealAirKey; HANDLER_MSG_GET_COM2 then asks for the scene's steps.
        System.out.println("收到自定义2红外按键回包");
        //总包数
        short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
        //第几包
        short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
        Log.d(TAG,"room data packetCnt "+packetCnt+" packetIdx "+packetIdx);
        if(packetCnt < packetIdx || packetIdx < 1) return;
        //判断boolean数组是否为null
        if(receiveCOM2InfraredPacket== null) {
            receiveCOM2InfraredPacket = new boolean[packetCnt];
        } else {
            //判断是否为重复包
            if(packetIdx > receiveCOM2InfraredPacket.length || receiveCOM2InfraredPacket[packetIdx - 1]) return;
        }
        int infraredCnt = ByteConvert.getInt(receiveData,20);
        if (infraredCnt!=-1){
            for (int i = 0, n = countInPacket(infraredCnt, receiveData, 24, 40, 1); i < n; i++) {
                try {
                    IrRedInfo info = new IrRedInfo();
                    info.setIrID(ByteConvert.getInt(receiveData, 24 + 40 * i));
                    info.setIrName(new String(receiveData, 28 + 40 * i, 16, "GBK").trim());
                    info.setIrType(ByteConvert.getInt(receiveData, 44 + 40 * i));
                    info.setRemoteID(ByteConvert.getInt(receiveData, 56 + 40 * i));
                    if (!com2RedInfos.contains(info)){
                        com2RedInfos.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveCOM2InfraredPacket[packetIdx - 1] = true;//修改接收包状态
        }
        // One-shot resend after 2 seconds for each unmarked operate6 packet, created on the first
        // accepted packet of the load.
        if (com2Timer==null){
            final boolean[] com2Packets = receiveCOM2InfraredPacket;
            com2Timer = new Timer();
            com2Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("自定义2");
                    for (int i = 0; i < com2Packets.length; i++) {
                        System.out.println("自定义2重发包：--boolean-->" + com2Packets[i]);
                        if ("".equals(com2Packets[i]) || !com2Packets[i]) {
                            System.out.println("自定义2重发包：---->" + (i + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getKeyInformationByRemoteID(Configs.password, operate6, i + 1, mInfrared.getGatewayID()));
                        }
                    }
                }
            },2000);
        }
        boolean finish = true;
        for (boolean flag : receiveCOM2InfraredPacket){//判断所有包都接收时
            if (!flag){
                finish = flag;
                break;
            }
        }
        finishCOM2RecInfraredKey = finish;
        if (finishCOM2RecInfraredKey ){
            com2Timer.cancel();
            com2Timer = null;
            mHandler.obtainMessage(HANDLER_MSG_GET_COM2).sendToTarget();
        }
    }
    /**
     * Per-packet flags for the scene's steps, with the same rules as receiveDevPacket.
     */
    private boolean[] receiveTimeScenePacket;
    /**
     * 处理时间情景
     * @param receiveData
     */
    private synchronized void dealTimeSceneData(byte[] receiveData) {
        // Parses one packet of the scene's steps: total and number as shorts at bytes 16 and 18, a
        // step count at 24, then 20-byte steps from 28 holding device id, remote id, status and
        // time. Steps go straight into mTimeScenes, the adapter's list, in packet arrival order,
        // so a resent packet appends its steps after those of packets that came before it.
        System.out.println("收到时间情景回包");
        //总包数
        short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
        //第几包
        short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
        Log.d(TAG,"room data packetCnt "+packetCnt+" packetIdx "+packetIdx);
        if(packetCnt < packetIdx || packetIdx < 1) return;
        //判断boolean数组是否为null
        if(receiveTimeScenePacket== null) {
            receiveTimeScenePacket = new boolean[packetCnt];
        } else {
            //判断是否为重复包
            if(packetIdx > receiveTimeScenePacket.length || receiveTimeScenePacket[packetIdx - 1]) return;
        }
        int sceneCnt = ByteConvert.getInt(receiveData,24);
        // A count of -1 leaves the packet unmarked, so the resend task asks for it again.
        if (sceneCnt!=-1){
            for (int i = 0, n = countInPacket(sceneCnt, receiveData, 28, 20, 1); i < n; i++) {
                try {
                    TimeScene timeScene = new TimeScene();
                    timeScene.setDeviceID(ByteConvert.getInt(receiveData, 28 + 20 * i));
                    timeScene.setRemoteID(ByteConvert.getInt(receiveData, 32 + 20 * i));
                    timeScene.setStatus(ByteConvert.getInt(receiveData, 36 + 20 * i));
                    timeScene.setTime(ByteConvert.getInt(receiveData, 40 + 20 * i));
                    // A step equal by TimeScene.equals to one already in the list is not added
                    // again.
                    if (!mTimeScenes.contains(timeScene)){
                        mTimeScenes.add(timeScene);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receiveTimeScenePacket[packetIdx - 1] = true;//修改接收包状态
        }
        if (timeSceneTimer==null){
            final boolean[] timeScenePackets = receiveTimeScenePacket;
            timeSceneTimer = new Timer();
            // Asks again after 2.5 seconds for each unmarked packet, passing i + 1 as
            // getTimeScene's packet number.
            timeSceneTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.out.println("时间情景");
                    for (int i = 0; i < timeScenePackets.length; i++) {
                        System.out.println("时间情景重发包：-boolean--->" + timeScenePackets[i]);
                        if ("".equals(timeScenePackets[i]) || !timeScenePackets[i]) {
                            System.out.println("时间情景重发包：---->" + (i + 1));
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), Configs.port, udpProtocol.getTimeScene(mInfrared.getGatewayID(),Configs.password,i + 1,Integer.valueOf(mScene.getSceneID())));
                        }
                    }
                }
            },2500);
        }
        boolean finish = true;
        for (boolean flag : receiveTimeScenePacket){//判断所有包都接收时
            if (!flag){
                finish = flag;
                break;
            }
        }
        finishRecInfrared = finish;
        // Completion closes the loading dialog without a toast and then refreshes the list; the
        // two messages are handled in the order posted.
        if (finishRecInfrared ){
            timeSceneTimer.cancel();
            timeSceneTimer = null;
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
            mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
        }
    }

    /**
     * 保存时间情景返回结果
     *
     */
    private synchronized void saveTimeSceneData(byte[] receiveData) {
        // Reads the save reply: a status at byte 16, a count of lost packets at 24 and their
        // 1-based numbers as ints from 28, capped to what the packet holds.
        System.out.println("收到操作保存时间情景");
        int status = ByteConvert.getInt(receiveData,16);
        // lost is replaced on every reply, so the handler's resend case always uses the newest
        // list; a count of zero or less gives an empty array.
        lost = new int[countInPacket(ByteConvert.getInt(receiveData,24), receiveData, 28, 4, 4)];
        if (lost.length>0){
            for (int i = 0; i < lost.length; i++) {
                lost[i] = ByteConvert.getInt(receiveData,28+i*4);
            }
        }
        // The status is boxed into msg.obj and unboxed by the HANDLER_MSG_SAVE_TIMESCENE case.
        mHandler.obtainMessage(HANDLER_MSG_SAVE_TIMESCENE,status).sendToTarget();
    }

    /**
     * 按数据包实际长度限制条目数
     */
    private static int countInPacket(int count, byte[] data, int offset, int stride, int size) {
        // Caps a count read from a packet to the entries that start inside it: offset is where the
        // first entry begins, stride is the entry length and size is how many bytes of the last
        // entry must fit. A count of zero or less, null data, or data shorter than offset + size
        // gives 0.
        if (count <= 0 || data == null || data.length < offset + size) {
            return 0;
        }
        // Example: count 10, 60-byte data, offset 20, stride 4, size 4 gives min(10, (60 - 20 - 4)
        // / 4 + 1) = 10; a 40-byte packet gives min(10, 5) = 5.
        return Math.min(count, (data.length - offset - size) / stride + 1);
    }
}
