/*
 * Shows the user's devices, fetched from the server, in a list inside a pull-to-refresh view, and
 * opens VideoAddModifyActivity with the tapped device under "equipment". getequipment clears
 * mEquipments, requests the list, and adds each item whose type ID is not 4 and whose identify
 * value is not "33". The adapter reads mEquipments directly. Request callbacks and pull-to-refresh
 * only post messages to MyHander, which closes the loading dialog, shows toasts, refreshes the
 * adapter, stops the refresh indicator and starts new fetches.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.ui.adapter.VideoManageAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableView;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoManageActivity extends SHBaseActivity {

    private RelativeLayout left_rl ;

    private RefreshableView refreshableView ;
    private ListView listEquipment ;

    private MyHander mHandler;
    private LoadingDialog mLoadingDialog ;

    /**
     * Closes the loading dialog, toasts msg.obj when present and stops the refresh indicator;
     * every outcome of a fetch posts it.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    /**
     * Notifies the adapter after mEquipments has been refilled.
     */
    private static final int HANDLER_MSG_LOAD_VIDEO = 20;
    /**
     * Posted by pull-to-refresh to start a new fetch through the handler.
     */
    private static final int HANDLER_MSG_REFRESH = 30;

    private VideoManageActivity instance = this ;

    /**
     * The list the adapter was built with; getequipment clears and refills it, so it must stay the
     * same object.
     */
    private List<Equipment> mEquipments ;
    /**
     * Holds the most recently parsed response.
     */
    EquipmentList equipmentList = new EquipmentList();

    private VideoManageAdapter mVideoManageAdapter ;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_management);

        initView();

        setListener();

        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl) ;
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view) ;
        listEquipment = (ListView) findViewById(R.id.listEquipment) ;
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // onRefresh only posts a message, so the fetch starts from handleMessage on the thread
        // that created mHandler.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.obtainMessage(HANDLER_MSG_REFRESH).sendToTarget();
            }
        }, 0);

        listEquipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mEquipments directly because the adapter displays that same
                // list.
                Equipment equipment = (Equipment) mEquipments.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("equipment", equipment);
                gotoActivity(VideoAddModifyActivity.class, bundle);
            }
        });

    }

    @Override
    public void initData() {
        mHandler = new MyHander();

        mEquipments = new ArrayList<>();
        mVideoManageAdapter = new VideoManageAdapter(instance, mEquipments);
        listEquipment.setAdapter(mVideoManageAdapter);

        // Shown only for the first load; later fetches rely on the refresh indicator, though
        // HIDE_PROMPT still calls closeDialog on this dialog.
        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), true);
        mLoadingDialog.showDialog();

        getequipment();
    }

    private void getequipment(){
        // Clearing and notifying first empties the visible rows while the request runs.
        mEquipments.clear();
        mVideoManageAdapter.notifyDataSetChanged();
        // The token is read again on every fetch.
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.GetEquimentList(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                // Any exception while parsing or filtering is reported as a network error, so the
                // dialog and refresh indicator still close.
                try {
                    Type type = new TypeToken<EquipmentList>(){}.getType();
                    equipmentList = gson.fromJson(response.toString(), type) ;
                    if ("0".equals(equipmentList.getResultCode())) {
                        List<Equipment> equipments = equipmentList.getData();

                        // When the list in the response is null, the loading dialog and the refresh
                        // indicator are closed with the server's message.
                        if (equipments != null){
                            if (equipments.size() > 0){
                                for (int i = 0 ; i < equipments.size() ; i++){
                                    // An item is kept only if its type ID is not 4 and its
                                    // identify value is not "33": type 4 is dropped, type 2 with
                                    // "33" is dropped, type 2 with "12" is kept.
                                    boolean cons1 = (equipments.get(i).getEquipmentTypeID() != 4);
                                    boolean cons2 = !"33".equals(equipments.get(i).getEquipmentIdentify());
                                    if (cons1 & cons2){
                                        mEquipments.add(equipments.get(i));
                                    }
                                }
                                // When the server returned items but every one was filtered out, a
                                // fixed toast says no device is available and the list stays
                                // empty.
                                if (mEquipments.size() <= 0 ){
                                    ToastUtils.showLong(VideoManageActivity.this,"当前无可用设备！");
                                }
                                // HIDE_PROMPT without text closes the dialog and stops refreshing,
                                // then LOAD_VIDEO redraws the rows just added.
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_VIDEO).sendToTarget();
                            }else{
                                // An empty list shows the server's message, and the rows stay
                                // cleared from the start of the fetch.
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, equipmentList.getMsg()).sendToTarget();
                            }
                        } else {
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, equipmentList.getMsg()).sendToTarget();
                        }

                    } else {
                        // A result code other than "0" leaves the list empty and shows the
                        // server's message.
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, equipmentList.getMsg()).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getResString(com.cymenia.smarthome.R.string.wang_luo_yi_chang)).sendToTarget();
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

    class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null){
                        mLoadingDialog.closeDialog();
                    }

                    if (msg.obj != null){
                        String msgStr = (String) msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    refreshableView.finishRefreshing();
                    break ;
                case HANDLER_MSG_LOAD_VIDEO:
                    mVideoManageAdapter.notifyDataSetChanged();
                    // On the success path finishRefreshing runs a second time, after HIDE_PROMPT
                    // has already called it.
                    refreshableView.finishRefreshing();
                    break ;
                case HANDLER_MSG_REFRESH:
                    // Starts a new fetch, which first clears the current rows.
                    getequipment();
                    break ;
            }
        }
    }

}
