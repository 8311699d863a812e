/*
 * Shows the rooms of one piece of equipment in a grid, and opens either a room's device screen or
 * the scene screen from it. onCreate binds the views, wires the listeners, then initData reads the
 * "equipment" extra, builds the adapter over list_room and starts getRoomDevs. getRoomDevs empties
 * the lists and calls GlobalTools.SearchDevAllInfo; its listener fills list_room, list_scene and
 * list_sondev and posts messages to MyHander. The handler closes the dialog, toasts any server
 * text, redraws the grid and ends the pull-to-refresh. A pull-to-refresh posts a message that runs
 * getRoomDevs again through the same handler.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentControlInfo;
import com.talleto.smarthome.entity.EqCtrModel;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.Roomdev;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.entity.Sondev;
import com.talleto.smarthome.ui.adapter.ControlRoomAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableGridView;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CtrlRoomActivity extends SHBaseActivity{
    private RelativeLayout left_rl;
    private RelativeLayout right_rl;
    private TextView txtTitle;
    private ControlRoomAdapter mControlRoomAdapter;
    private CtrlRoomActivity instance = this;
    /** 隐藏加载提示 */
    private static final int HANDLER_MSG_HIDE_PROMPT    = 10;
    /** 加载房间成功 */
    private static final int HANDLER_MSG_LOAD_ROOM = 20;
    /**
     * Asks the handler to reload the room data; only the pull-to-refresh listener sends it.
     */
    private static final int HANDLER_MSG_REFRESH = 30;
    /**
     * Created in initData with the no-argument Handler constructor, so it is bound to the looper
     * of the thread running onCreate and handleMessage updates the dialog and views there.
     */
    private MyHander mHandler;
    private LoadingDialog mLoadingDialog;

    /**
     * Read once when the activity object is constructed, so a token stored in SPUtils later is not
     * seen by this instance.
     */
    String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    Gson gson = new Gson();
    private EquipmentControlInfo mDevallinfo = new EquipmentControlInfo();
    /**
     * Built from the latest response with result code "0"; it stays null until one arrives and is
     * passed as is to the scene and device screens.
     */
    private EqCtrModel devallinfo;
    /**
     * Passed to mControlRoomAdapter's constructor; getRoomDevs clears and refills this same object
     * rather than replacing it, and notifyDataSetChanged then redraws the grid.
     */
    private List<Roomdev> list_room;
    private List<Scene> list_scene;
    private List<Sondev> list_sondev;
    private Equipment mEquipment;
    private GridView gridControlRoom;
    private RefreshableGridView refreshableGridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, and initData runs last because it writes
        // to txtTitle and gridControlRoom; setListener may run before mHandler exists because its
        // callbacks only fire later.
        setContentView(R.layout.control_room);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlRoom = (GridView) findViewById(R.id.gridControlRoom);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去控制场景
                Bundle bundle = new Bundle();
                // devallinfo is still null if no load has succeeded; CtrlSceneActivity then
                // fetches the data itself.
                bundle.putSerializable("equipment",mEquipment);
                bundle.putSerializable("eqctrmodel",devallinfo);
                gotoActivity(CtrlSceneActivity.class, bundle);
            }
        });

        //下拉刷新
        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    // 通知更新
                    CtrlRoomActivity.this.mHandler.obtainMessage(HANDLER_MSG_REFRESH).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);

        //点击房间
        gridControlRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes list_room directly, the same list the adapter was built over.
                String roomId = list_room.get(i).getSeatid();
                String roomName = list_room.get(i).getSeatname();
                Bundle bundle = new Bundle();
                bundle.putSerializable("equipment",mEquipment);
                bundle.putSerializable("eqctrmodel",devallinfo);
                bundle.putString("roomId",roomId);
                bundle.putString("roomName",roomName);
                gotoActivity(CtrlDevForWebActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        // The result is used on the next line, so starting this screen without an "equipment"
        // extra ends in an exception.
        mEquipment = (Equipment) getIntent().getExtras().getSerializable("equipment");
        // The title is the equipment terminal in parentheses followed by the localized room label,
        // e.g. "(T1)" plus that label.
        txtTitle.setText("("+mEquipment.getEquipmentTerminal()+")"+getResString(com.cymenia.smarthome.R.string.room));

        mHandler = new MyHander();
        list_room = new ArrayList<Roomdev>();
        list_scene = new ArrayList<Scene>();
        list_sondev = new ArrayList<Sondev>();
        mControlRoomAdapter = new ControlRoomAdapter(instance,list_room);
        gridControlRoom.setAdapter(mControlRoomAdapter);
        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong),true);
        // Only a HIDE_PROMPT message closes this dialog; each callback path of getRoomDevs sends
        // one.
        mLoadingDialog.showDialog();
        //获取房间设备
        getRoomDevs();

    }


    /**
     * 获取房间设备
     */
    private void getRoomDevs(){
        // Clearing and notifying before the request empties the grid at once, so it stays empty if
        // the server reports an error code.
        list_room.clear();
        mControlRoomAdapter.notifyDataSetChanged();
        list_scene.clear();
        list_sondev.clear();
        GlobalTools.SearchDevAllInfo(token, mEquipment.getEquipmentName(), new HttpRequestListener() {
            @Override
            public void onResponse(Object response) {
                try {
                    Type type = new TypeToken<EquipmentControlInfo>(){}.getType();

                    mDevallinfo = gson.fromJson(response.toString(),type);
                    // Only result code "0" counts as success; any other code, including null,
                    // takes the else branch.
                    if ("0".equals(mDevallinfo.getResultCode())){
                        devallinfo = new EqCtrModel(mDevallinfo);
                        // Each source list is copied item by item into the activity's own lists; a
                        // null or empty source leaves the matching list empty.
                        if (devallinfo.getCurListRoom()!=null && devallinfo.getCurListRoom().size()>0){
                            for (Roomdev roomdev : devallinfo.getCurListRoom()){
                                list_room.add(roomdev);
                            }
                        }
                        if (devallinfo.getCurListScene()!=null && devallinfo.getCurListScene().size()>0){
                            for (Scene scene : devallinfo.getCurListScene()){
                                list_scene.add(scene);
                            }
                        }
                        if (devallinfo.getCursondev()!=null && devallinfo.getCursondev().size()>0){
                            for (Sondev sondev : devallinfo.getCursondev()){
                                list_sondev.add(sondev);
                            }
                        }
                        // 通知界面隐藏加载对话框
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_LOAD_ROOM).sendToTarget();
                    } else {
                        // On an error code the server message is toasted and no LOAD_ROOM is sent;
                        // the grid keeps showing the list emptied at the start of getRoomDevs.
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,mDevallinfo.getMsg()).sendToTarget();
                    }
                } catch (Exception e) {
                    // Parse errors are logged, then the dialog and refresh indicator are closed
                    // and the grid is brought back in step with list_room.
                    e.printStackTrace();
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                    mHandler.obtainMessage(HANDLER_MSG_LOAD_ROOM).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A failed request closes the dialog without a toast and redraws the grid from the
                // emptied list.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_LOAD_ROOM).sendToTarget();
            }
        });
    }

    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg){
            // Messages are handled in the order sent, so for one load HIDE_PROMPT runs before
            // LOAD_ROOM.
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null)
                        mLoadingDialog.closeDialog();
                    // Only a non-null obj produces a toast, e.g. the server message from a
                    // non-zero result code.
                    if (msg.obj!=null) {
                        String msgStr = (String) msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    // finishRefreshing is called on both HIDE_PROMPT and LOAD_ROOM, so it also
                    // runs for the first load, which no pull started.
                    refreshableGridView.finishRefreshing();
                    break;
                //通知界面加载房间列表
                case HANDLER_MSG_LOAD_ROOM:
                    mControlRoomAdapter.notifyDataSetChanged();
                    refreshableGridView.finishRefreshing();
                    break;
                case HANDLER_MSG_REFRESH:
                    //去请求新数据
                    getRoomDevs();

                    break;
                default:
                    break;
            }
        }
    }
}
