/*
 * Shows equipment whose type ID is 3 as ViewPager pages through ControlSecurityPagerAdapter, with
 * an "add" placeholder page whose ID is add001 kept last. initData seeds the list from the
 * "equipments" argument. UpdateUI, and a RESULT_OK result for request 1, re-fetch the list over
 * HTTP with the saved token. The HTTP callbacks clear and refill mEquipments, the same list the
 * single adapter holds, and post codes to MyHander, which shows toasts or notifies the adapter.
 * onFinish re-appends the placeholder.
 */
package com.talleto.pricloud.family.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleto.pricloud.R;
import com.talleto.pricloud.family.adapter.ControlSecurityPagerAdapter;
import com.talleto.pricloud.fragment.BaseFragment;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.ui.RotateYTransformer;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ControlSecurityFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;
    private FrameLayout fl_family_security;
    private ControlSecurityPagerAdapter mAdapter;

    /**
     * List read from the arguments under "equipments"; only entries with type ID 3 are copied into
     * mEquipments.
     */
    private List<Equipment> bundleEquipment;

    /**
     * The one list the adapter holds; getequipment clears and refills it in place, so the adapter
     * only needs to be notified.
     */
    private List<Equipment> mEquipments;
    private ViewPager mViewPager;

    /**
     * Message codes for MyHander: 10 toasts msg.obj when it is non-null, 20 notifies the adapter,
     * and 30 runs getequipment again.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_LOAD_VIDEO = 20;
    private static final int HANDLER_MSG_REFRESH = 30;

    private MyHander mHandler;

    EquipmentList equipmentList = new EquipmentList();
    Gson gson = new Gson();
    /**
     * Request code matched in onActivityResult; a RESULT_OK result with this code reloads the
     * list.
     */
    private final int REQUSETREFRESH = 1;// 刷新


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, so repeated calls return the same view and the lookups
        // from initview stay valid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ufamily_security, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initview must run first because initData uses mViewPager.
        initview();
        initData();
    }


    private void initview() {
        mViewPager = (ViewPager) rootView.findViewById(R.id.id_viewpager);
        fl_family_security = (FrameLayout) rootView.findViewById(R.id.fl_family_security);

    }

    public void initData() {

        // One IRHostManager is created and then shared through Configs.
        if (Configs.mIRHostManager == null) {
            Configs.mIRHostManager = new IRHostManager(this.getActivity());
        }

        mHandler = new MyHander();
        mEquipments = new ArrayList<>();
        mAdapter = new ControlSecurityPagerAdapter(getActivity(), mEquipments);
        mViewPager.setPageMargin(10);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        // Passing true draws the pages in reverse order while RotateYTransformer animates them.
        mViewPager.setPageTransformer(true, new RotateYTransformer());


        try {

            // If getArguments() returns null, the exception is caught below, and the list then has
            // no entries and no placeholder.
            bundleEquipment = (List<Equipment>) getArguments().getSerializable("equipments");
            if (bundleEquipment != null) {
                for (Equipment e : bundleEquipment) {
                    // For example, arguments with type IDs 3, 2 and 3 give two equipment pages
                    // plus the add page.
                    if (e.getEquipmentTypeID() == 3) {
                        mEquipments.add(e);
                    }
                }
            }
            // The placeholder goes last so the add page follows the real equipment.
            Equipment equipment = new Equipment();
            equipment.setEquipmentTerminal(getResources().getString(R.string.addterminal));
            equipment.setEquipmentID("add001");
            mEquipments.add(equipment);
            mAdapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void UpdateUI() {
        super.UpdateUI();
        getequipment();
    }


    /**
     * 获取服务器端退主机列表
     */
    private void getequipment() {
        // The token is read from SPUtils under GlobalUtils.TOKEN and sent with the list request.
        final String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.GetEquimentList(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onResponse(Object response) {
                try {
                    // The list is cleared before parsing, so a failed parse leaves only what
                    // onFinish adds.
                    mEquipments.clear();
                    Type type = new TypeToken<EquipmentList>() {
                    }.getType();
                    equipmentList = gson.fromJson(response.toString(), type);
                    // Only a result code of "0" takes the data; any other code posts the server's
                    // message as a toast.
                    if ("0".equals(equipmentList.getResultCode())) {
                        List<Equipment> list = equipmentList.getData();
                        // A null data list posts no message from this branch.
                        if (list != null) {
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getEquipmentTypeID() == 3) {
                                        mEquipments.add(list.get(i));
                                    }
                                }
                                // This message carries no text, so MyHander shows no toast for it.
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_VIDEO).sendToTarget();
                            } else {
                                // An empty list still notifies the adapter, so the cleared pages
                                // are shown.
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_VIDEO).sendToTarget();
                            }
                        }
                    } else {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, equipmentList.getMsg()).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When parsing fails, the adapter is still notified with the cleared list.
                    mHandler.obtainMessage(HANDLER_MSG_LOAD_VIDEO).sendToTarget();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The placeholder is appended after removeAddEntries, which keeps it the last
                // page.
                removeAddEntries(mEquipments);
                Equipment equipment = new Equipment();
                equipment.setEquipmentID("add001");
                equipment.setEquipmentTerminal("添加中控机");
                mEquipments.add(equipment);
                // The existing adapter holds mEquipments, so notifying it is enough here; no new
                // adapter is built.
                mAdapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * Created on the main thread in initData, so messages posted from the HTTP callbacks run on
     * that thread's looper.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (msg.obj != null) {
                        // The only sender of code 10 that sets obj passes getMsg() text, so the
                        // String cast matches.
                        final String msgStr = (String) msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    break;
                case HANDLER_MSG_LOAD_VIDEO:
                    mAdapter.notifyDataSetChanged();
                    break;
                case HANDLER_MSG_REFRESH:
                    getequipment();
                    break;
            }
        }
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers getequipment.
        switch (requestCode) {
            case REQUSETREFRESH:
                if (resultCode == Activity.RESULT_OK) {
                    getequipment();
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {

            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection; a missing field or a denied access is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


}
