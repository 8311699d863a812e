/*
 * Shows the scenes of one piece of equipment in a grid and triggers a scene when one is tapped.
 * initData takes the "equipment" extra and, when given, the "eqctrmodel" extra; with a model it
 * shows its scene list at once, otherwise it opens a loading dialog and calls getRoomDevs, which
 * fetches the data through GlobalTools.SearchDevAllInfo and fills list_room, list_scene and
 * list_sondev. Tapping a scene sends its ids through GlobalTools.UhomeControlSence. Both requests
 * report back by posting to MyHander, which closes the current dialog, toasts any text, redraws
 * the grid and ends the pull-to-refresh.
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
import com.talleto.pricloud.uhomeusers.entity.UhomeDeafultInfo;
import com.talleto.smarthome.entity.EqCtrModel;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.Roomdev;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.entity.Sondev;
import com.talleto.smarthome.ui.adapter.ControlSceneAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableGridView;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CtrlSceneActivity extends SHBaseActivity{
    private RelativeLayout left_rl;
    private TextView txtTitle;
    private ControlSceneAdapter mControlSceneAdapter;
    /**
     * Set at the start of onCreate, before initData uses it as the Context for the dialog and
     * adapter.
     */
    private CtrlSceneActivity instance;
    /** 隐藏加载提示 */
    private static final int HANDLER_MSG_HIDE_PROMPT    = 10;
    /** 加载场景成功 */
    private static final int HANDLER_MSG_LOAD_SCENE = 20;
    private static final int HANDLER_MSG_CTRL_SCENE_SUCCESS = 30;
    /**
     * Created in initData on the thread running onCreate, so handleMessage works on the dialog and
     * views on that thread.
     */
    private MyHander mHandler;
    /**
     * Replaced on each scene tap; HIDE_PROMPT closes whichever dialog the field holds at that
     * moment.
     */
    private LoadingDialog mLoadingDialog;

    String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    Gson gson = new Gson();
    private EquipmentControlInfo mDevallinfo = new EquipmentControlInfo();
    /**
     * Taken from the "eqctrmodel" extra, or rebuilt from each response with result code "0" in
     * getRoomDevs.
     */
    private EqCtrModel devallinfo;
    private List<Roomdev> list_room;
    /**
     * Starts as a new list given to the adapter, but initData may swap it for the model's own
     * scene list; clearData and getRoomDevs then change whichever list it holds.
     */
    private List<Scene> list_scene;
    private List<Sondev> list_sondev;
    private Equipment mEquipment;
    private GridView gridControlScene;
    private RefreshableGridView refreshableGridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Views are looked up only after setContentView, and initData runs last because it writes
        // to txtTitle and gridControlScene.
        setContentView(R.layout.control_scene);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlScene = (GridView) findViewById(R.id.gridControlScene);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //下拉刷新
        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    // Unlike the room screen, the refresh runs here directly: the lists are
                    // cleared at once, but the grid is only redrawn when LOAD_SCENE arrives after
                    // the response.
                    clearData();
                    //去请求新数据
                    getRoomDevs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);

        //点击场景
        gridControlScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // initData assigns mLoadingDialog unconditionally, so after start-up this branch
                // is taken and a dialog with the controlling text replaces the previous one.
                if (mLoadingDialog !=null){
                    mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.dev_controling),true);
                    mLoadingDialog.showDialog();
                }
                // Position i indexes list_scene, the list the adapter shows; the tapped scene's id
                // and device id are sent together with the token.
                GlobalTools.UhomeControlSence(token, list_scene.get(i).getSceneID(), list_scene.get(i).getSceneDevID(), new HttpRequestListener() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onResponse(Object response) {
                        try {
                            Type type = new TypeToken<UhomeDeafultInfo>(){}.getType();
                            UhomeDeafultInfo backinfo = gson.fromJson(response.toString(), type);
                            // Result code "0" toasts the localized success text; any other code
                            // toasts the server's message.
                            if ("0".equals(backinfo.getResultCode())) {
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getResString(com.cymenia.smarthome.R.string.control_success)).sendToTarget();
                            } else {
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,backinfo.getMsg()).sendToTarget();
                            }
                        } catch (Exception e) {
                            // A parse failure is logged, and HIDE_PROMPT closes the dialog without a
                            // toast.
                            e.printStackTrace();
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // A failed request closes the dialog without a toast and also ends any
                        // pull-to-refresh.
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        });

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        mEquipment = (Equipment) bundle.getSerializable("equipment");
        // May be null when the caller has no loaded model; initData then fetches the data itself.
        devallinfo = (EqCtrModel) bundle.getSerializable("eqctrmodel");
        // The title is the equipment terminal in parentheses followed by the localized scene
        // label, e.g. "(T1)" plus that label.
        txtTitle.setText("("+mEquipment.getEquipmentTerminal()+")"+getResString(com.cymenia.smarthome.R.string.control_scene));

        mHandler = new MyHander();
        list_room = new ArrayList<Roomdev>();
        list_scene = new ArrayList<Scene>();
        list_sondev = new ArrayList<Sondev>();
        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong),true);
        // The adapter is attached over an empty list first, so the grid has an adapter on both
        // branches below.
        mControlSceneAdapter = new ControlSceneAdapter(instance,list_scene);
        gridControlScene.setAdapter(mControlSceneAdapter);

        if (devallinfo!=null){
            // The model's own scene list is used without copying, so later clearData and
            // getRoomDevs calls clear and refill that list object.
            list_scene = devallinfo.getCurListScene();
            mControlSceneAdapter.setLists(list_scene);
            mControlSceneAdapter.notifyDataSetChanged();
        } else {
            // The loading dialog is shown only on this branch; with a model the scenes appear
            // without any request.
            mLoadingDialog.showDialog();
            //获取场景设备
            getRoomDevs();
        }


    }

    @Override
    public void clearData() {
        // Only the data is cleared; the grid is redrawn on the next LOAD_SCENE.
        list_room.clear();
        list_scene.clear();
        list_sondev.clear();
    }

    /**
     * 获取房间设备
     */
    private void getRoomDevs(){
        // Unlike the room screen, this does not clear the lists first, so a reload without a prior
        // clearData appends the new items after the old ones; the pull-to-refresh calls clearData
        // first.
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
                        if (devallinfo.getCurListRoom()!=null && devallinfo.getCurListRoom().size()>0){
                            for (Roomdev roomdev : devallinfo.getCurListRoom()){
                                list_room.add(roomdev);
                            }
                        }
                        // Scenes are copied one by one into list_scene; a null or empty source
                        // leaves it unchanged.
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
                        mHandler.obtainMessage(HANDLER_MSG_LOAD_SCENE).sendToTarget();
                    } else {
                        // On an error code the server text is toasted and LOAD_SCENE still redraws
                        // the grid from whatever list_scene holds.
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,mDevallinfo.getMsg()).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_LOAD_SCENE).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                    mHandler.obtainMessage(HANDLER_MSG_LOAD_SCENE).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A failed request closes the dialog without a toast, then redraws the grid and
                // ends the refresh.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_LOAD_SCENE).sendToTarget();
            }
        });
    }
    
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg){
            // Messages are handled in the order sent, so HIDE_PROMPT runs before LOAD_SCENE for
            // one load.
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null)
                        mLoadingDialog.closeDialog();
                    if (msg.obj!=null) {
                        String msgStr = (String) msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    // finishRefreshing runs for every HIDE_PROMPT, including those from scene taps
                    // that started no refresh.
                    refreshableGridView.finishRefreshing();
                    break;
                //通知界面加载场景列表
                case HANDLER_MSG_LOAD_SCENE:
                    mControlSceneAdapter.notifyDataSetChanged();
                    refreshableGridView.finishRefreshing();
                    break;

                default:
                    break;
            }
        }
    }
}
