/*
 * Lists the user's equipment from the server and sends each tapped row to an edit screen. initData
 * sets up the adapter over mEquipments and starts the first load behind a loading dialog.
 * onRestart repeats the load when the user comes back, and pull-to-refresh posts a message that
 * triggers the same load. Responses are parsed in the listener and handed to MyHander, which
 * closes the dialog, shows any message, stops the refresh animation and replaces the rows. The
 * back button and the left header both lead to CtrlHostActivity, and the right header leads to the
 * add guide.
 */
package com.talleto.smarthome.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.ui.adapter.DevManageAdapter;
import com.talleto.smarthome.ui.base.SHBaseActivity;
import com.talleto.smarthome.ui.until.LoadingDialog;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.ui.until.RefreshableView;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理界面
 * 
 */
public class EqManageActivity extends SHBaseActivity {
    private EqManageActivity instance = this;
    private RelativeLayout left_rl;
    private RelativeLayout right_rl;
    private RefreshableView refreshableView;
    private ListView listEquipment;
    private DevManageAdapter mDevManageAdapter;
    /**
     * This is the list object given to the adapter in initData; the handler clears and refills it
     * instead of assigning a new list.
     */
    private List<Equipment> mEquipments;
    /**
     * Overwritten by each parsed response; the initial empty instance is never read.
     */
    EquipmentList equipmentList = new EquipmentList();
    Gson gson = new Gson();
    private Button btnOnline;
    private MyHander mHandler;
    private LoadingDialog mLoadingDialog;
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_LOAD_DEV = 20;
    /**
     * Posted by pull-to-refresh; the handler answers it by calling getequipment.
     */
    private static final int HANDLER_MSG_REFRESH = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.device_management);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) this.findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) this.findViewById(R.id.right_rl);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        listEquipment = (ListView) findViewById(R.id.listEquipment);
        btnOnline = (Button) this.findViewById(R.id.btnOnline);
    }

    @Override
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gotoActivity(CtrlHostActivity.class, null);
            }
        });
        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(EqAddGuideActivity.class, null);
            }
        });

        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // The load is started from the handler's thread rather than directly inside the
                // refresh callback.
                mHandler.obtainMessage(HANDLER_MSG_REFRESH).sendToTarget();
            }
        }, 0);

        listEquipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes mEquipments directly, which lines up with the visible rows
                // because the adapter was built over this same list.
                Equipment equipment = mEquipments.get(position);
                Bundle data = new Bundle();
                data.putSerializable("equipment", equipment);
                // Type 4 opens InfraredModifyActivity. Every other type opens EqAddModifyActivity,
                // which finds the equipment extra and starts in modify mode.
                if (equipment.getEquipmentTypeID() == 4) {
                    // 红外线
                    gotoActivity(InfraredModifyActivity.class, data);
                } else {
                    gotoActivity(EqAddModifyActivity.class, data);
                }

            }
        });

        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(InfraredSearchActivity.class, null);
            }
        });
    }

    @Override
    public void initData() {
        // The handler must exist before getequipment runs, because every callback of the request
        // posts to it.
        mHandler = new MyHander();
        mEquipments = new ArrayList<Equipment>();
        mDevManageAdapter = new DevManageAdapter(instance, mEquipments);
        listEquipment.setAdapter(mDevManageAdapter);

        mLoadingDialog = new LoadingDialog(instance, getResString(com.cymenia.smarthome.R.string.jia_zai_zhong), true);
        mLoadingDialog.showDialog();
        getequipment();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reuses the dialog created in initData, which HIDE_PROMPT closed after the previous load.
        mLoadingDialog.showDialog();
        getequipment();
    }

    private void getequipment() {
        // The rows are replaced on the main thread when a response arrives, so a reload does not
        // append to them.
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
                    // Outcomes traced: code "0" with three items hides the dialog with no toast
                    // and shows three rows. Code "0" with an empty list toasts the server msg and
                    // clears the rows to zero. Null data or any other code only toasts msg and
                    // keeps the old rows.
                    if ("0".equals(equipmentList.getResultCode())) {
                        List<Equipment> list = equipmentList.getData();
                        if (list == null) {
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, equipmentList.getMsg()).sendToTarget();
                            return;
                        }
                        // HIDE_PROMPT and LOAD_DEV are sent with the new data. An empty list also
                        // shows the server message.
                        if (list.size() > 0) {
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                            mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV, list).sendToTarget();
                        } else {
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, equipmentList.getMsg()).sendToTarget();
                            mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV, list).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, equipmentList.getMsg()).sendToTarget();
                    }
                } catch (Exception e) {
                    // A parse or cast failure ends up here and is reported with the network-error
                    // text rather than a server message.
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, and then CtrlHostActivity is opened.
        super.onBackPressed();
        gotoActivity(CtrlHostActivity.class, null);
    }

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
                // Stops the pull-to-refresh animation for every outcome, including errors that
                // send no LOAD_DEV.
                refreshableView.finishRefreshing();
                break;
            case HANDLER_MSG_LOAD_DEV:
                mEquipments.clear();
                // The cast is unchecked; getequipment is the only sender of LOAD_DEV and always
                // attaches a List<Equipment>.
                mEquipments.addAll((List<Equipment>) msg.obj);
                mDevManageAdapter.notifyDataSetChanged();
                refreshableView.finishRefreshing();
                break;
            case HANDLER_MSG_REFRESH:
                getequipment();
                break;
            default:
                break;
            }
        }
    }

}
