/*
 * Shows the account's equipment whose type ID is 1 in a pull-to-refresh grid and opens a live view
 * for the item tapped. initData starts UDPService, binds the adapter to the shared mEquipments
 * list, shows a loading dialog and calls getequipment. getequipment clears the list, requests the
 * equipment list with the stored token, keeps the matching items and posts messages to MyHander,
 * which closes the dialog, shows any message text, redraws the grid and ends the refresh
 * animation. A pull-to-refresh also goes through the handler, so every reload runs the same path.
 * The title popup opens a management screen or an add screen.
 */
package com.talleto.smarthome.ui.activity;

import com.talleto.pricloud.uhomeusers.videotalk.LocalShowVideo;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.smarthome.ui.adapter.VideoSurAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.pricloud.uhomeusers.service.UDPService;
import com.talleto.smarthome.ui.until.ActionItem;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableGridView;
import com.talleto.smarthome.ui.until.TitlePopup;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoSurActivity extends SHBaseActivity {
    private GridView gridVideo;
    private RelativeLayout left_rl;
    private RelativeLayout right_rl;
    /**
     * Holds this so the anonymous listeners below can pass the activity as a Context, where a bare
     * this would be the listener.
     */
    private VideoSurActivity instance = this;
    private VideoSurAdapter mVideoAdapter;
    /**
     * The same list object given to VideoSurAdapter in initData; getequipment clears and refills
     * it in place, so the adapter keeps seeing it and grid positions match list indexes.
     */
    private List<Equipment> mEquipments;
    private TitlePopup titlePopup;

    private LoadingDialog mLoadingDialog;

    private RefreshableGridView refreshableGridView;
    /**
     * Message codes handled by MyHander; HIDE_PROMPT may carry a String in obj to toast,
     * LOAD_VIDEO redraws the grid and REFRESH reloads the data.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_LOAD_VIDEO = 20;
    private static final int HANDLER_MSG_REFRESH = 30;
    /**
     * Created in initData; the refresh listener and the network callbacks post to it, so a load
     * must not start before initData has run.
     */
    private MyHander mHandler;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_surveillance);
        // Order matters: setListener uses the views and titlePopup that initView creates, and
        // initData needs gridVideo to attach the adapter.
        initView();
        setListener();
        initData();
    }
    /**
     * Replaced by each parsed response in getequipment.
     */
    EquipmentList equipmentList = new EquipmentList();
    Gson gson = new Gson();
    @Override
    public void initView() {
        titlePopup = new TitlePopup(instance, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Actions are added in this order, so index 0 is management and index 1 is add, which the
        // position switch in setListener relies on.
        titlePopup.addAction(new ActionItem(instance, getResString(com.cymenia.smarthome.R.string.device_management)));
        titlePopup.addAction(new ActionItem(instance, getResString(com.cymenia.smarthome.R.string.tian_jia_she_bei)));
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        refreshableGridView= (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridVideo = (GridView) findViewById(R.id.gridVideo);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAllActivity();
            }
        });
        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titlePopup.show(view);
            }
        });
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                switch (position) {
                    case 0:
                        gotoActivity(VideoManageActivity.class,null);
                        break;
                    case 1:
                        // The add screen gets a null Equipment under "equipment", while the tap
                        // path below passes a real item.
                        Equipment equipment=null;
                        Bundle data=new Bundle();
                        data.putSerializable("equipment",equipment);//在传递的Bundle里再存放一个序列化对象
                        gotoActivity(VideoAddModifyActivity.class,data);//可调用多次put方法,存放多条
                        break;
                }
            }
        });
        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting instead of calling getequipment directly runs the reload on the
                // handler's thread, which is the main thread because MyHander is built in initData
                // during onCreate.
                mHandler.obtainMessage(HANDLER_MSG_REFRESH).sendToTarget();
            }
        },0);


        gridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Below SDK level 8 a toast is shown and nothing is opened.
                if (Build.VERSION.SDK_INT < 8) {
                    PromptTool.showToast(getResString(com.cymenia.smarthome.R.string.ban_ben_guo_di));
                } else {
                    Intent intent = new Intent();
                    // i is the grid position, which indexes mEquipments directly because the
                    // adapter shows that same list.
                    Equipment equipment = mEquipments.get(i);
                    EquipmentInfo videoInfo = new EquipmentInfo();
                    videoInfo.setHouseId(equipment.getEquipmentHouseID());
                    videoInfo.setIp(equipment.getEquipmentIP());
                    // Both ports are parsed in one try: if the first is not a number the second is
                    // skipped as well, the error is printed, and the remaining fields are still
                    // filled in.
                    try {
                        videoInfo.setPort(Integer.parseInt(equipment.getEquipmentPort()));
                        videoInfo.setVideoPort(Integer.parseInt(equipment.getEquipmentPort1()));//视频端口
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    videoInfo.setUserName(equipment.getEquipmentName());
                    videoInfo.setPwd(equipment.getEquipmentPWD());
                    videoInfo.setType(equipment.getEquipmentPluginTag());
                    // An item whose identify value is "34" opens LiveviewActivity with the whole
                    // Equipment under "H3P2P". Other items open LocalShowVideo only when their
                    // plugin tag is "TCP" in any letter case; any other tag does nothing on tap.
                    if ("34".equals(equipment.getEquipmentIdentify())) {
                        Bundle data = new Bundle();//创建Bundle对象
                        data.putSerializable("H3P2P", equipment);//在传递的Bundle里再存放一个序列化对象
                        gotoActivity(LiveviewActivity.class,data);
                    } else {
                        if ("TCP".equalsIgnoreCase(videoInfo.getType())) {
                            intent.putExtra("equipInfo", videoInfo);
                            intent.setClass(instance, LocalShowVideo.class);
                            intent.putExtra("videoType", LocalShowVideo.VIDEO_TYPE_REMOTE);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // One IRHostManager is kept in the static Configs field and reused if an earlier screen
        // already created it.
        if (null == Configs.mIRHostManager) {
            Configs.mIRHostManager = new IRHostManager(instance);
        }
        startService(new Intent(this, UDPService.class));
        mHandler = new MyHander();
        mEquipments = new ArrayList<>();
        mVideoAdapter = new VideoSurAdapter(instance, mEquipments);
        gridVideo.setAdapter(mVideoAdapter);
        // The dialog stays open until a HIDE_PROMPT message reaches MyHander; every path through
        // getequipment's callbacks posts one.
        mLoadingDialog=new LoadingDialog(instance,getResString(com.cymenia.smarthome.R.string.jia_zai_zhong),true);
        mLoadingDialog.showDialog();
        getequipment();
    }

    private void getequipment(){
        // Emptying the list and notifying first clears the grid at once, so items from the
        // previous load are not shown while the request is pending.
        mEquipments.clear();
        mVideoAdapter.notifyDataSetChanged();
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.GetEquimentList(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<EquipmentList>() {
                    }.getType();
                    equipmentList = gson.fromJson(response.toString(), type);
                    // Only the result code "0" counts as success; any other code toasts the
                    // server's message.
                    if ("0".equals(equipmentList.getResultCode())) {
                        List<Equipment> list = equipmentList.getData();
                        if (list != null) {
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Only type ID 1 is kept; for example, a response with type
                                    // IDs 1, 3, 1 adds two items and skips the middle one.
                                    if (list.get(i).getEquipmentTypeID()==1){
                                        mEquipments.add(list.get(i));
                                    }
                                }
                                // A successful response with no type-1 items still shows a toast,
                                // then closes the dialog and redraws an empty grid.
                                if (mEquipments.size()<=0){
                                    ToastUtils.showLong(VideoSurActivity.this,"当前无可用设备！");
                                }
                                // HIDE_PROMPT without obj closes the dialog and stops refreshing
                                // with no toast; LOAD_VIDEO then redraws the grid with the new
                                // items.
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_VIDEO).sendToTarget();
                            }else{
                                // An empty list closes the dialog and toasts the server's message;
                                // the grid stays empty because it was cleared before the request.
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,equipmentList.getMsg()).sendToTarget();

                            }
                        } else {
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,equipmentList.getMsg()).sendToTarget();
                        }

                    } else {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,equipmentList.getMsg()).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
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
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog!=null){
                        mLoadingDialog.closeDialog();
                    }

                    if (msg.obj!=null){
                        String msgStr=(String)msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    // Called for every HIDE_PROMPT, so both the first load and a pull-to-refresh
                    // end the refresh animation whether or not the load succeeded.
                    refreshableGridView.finishRefreshing();
                    break;
                case HANDLER_MSG_LOAD_VIDEO:
                    mVideoAdapter.notifyDataSetChanged();
                    refreshableGridView.finishRefreshing();
                    break;
                case HANDLER_MSG_REFRESH:
                    getequipment();
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back follows the same route as the left title button, calling finishAllActivity after
        // the default handling.
        finishAllActivity();
    }
}
