/*
 * Shows the user's cameras as pages of a ViewPager with a rotating page transition, ending in a
 * placeholder page for adding a camera. initData fills the page list from the equipments argument
 * and keeps only entries whose type ID is 1. getequipment later reloads the same list from the
 * server using the stored token. Network results go to MyHander, which shows error text and tells
 * the adapter to redraw, and the request's finish callback rebuilds the adapter around the list.
 * Both paths share mEquipments, which the adapter reads directly, so each change is followed by a
 * notify or a new adapter.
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
import com.talleto.pricloud.family.adapter.RotateVideoPagerAdapter;
import com.talleto.pricloud.fragment.BaseFragment;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.ui.RotateYTransformer;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.pricloud.uhomeusers.service.UDPService;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Request code checked in onActivityResult; a result with this code and RESULT_OK triggers a
     * reload from the server.
     */
    private final int REQUSETREFRESH = 1;

    /**
     * Cached across onCreateView calls, so the same inflated hierarchy is returned when the
     * fragment's view is recreated.
     */
    private View rootView;

    /**
     * Message codes handled by MyHander: show a toast when obj holds text, notify the adapter, or
     * start a server reload.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_LOAD_VIDEO = 20;
    private static final int HANDLER_MSG_REFRESH = 30;

    /**
     * Backing list shared with the adapter and changed in place, so changes appear only after
     * notifyDataSetChanged or a new adapter.
     */
    private List<Equipment> mEquipments;
    private FrameLayout fl_family_video;

    private RotateVideoPagerAdapter mAdapter;

    private ViewPager mViewPager;

    private MyHander mHandler;

    private List<Equipment> bundleEquipment;

    EquipmentList equipmentList = new EquipmentList();
    Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once with attachToRoot false; the fragment machinery attaches the returned view
        // itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ufamily_video, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initview must run first, because initData uses mViewPager, and both depend on rootView
        // from onCreateView.
        initview();
        initData();
    }

    private void initview() {
        mViewPager = (ViewPager) rootView.findViewById(R.id.id_viewpager);
        fl_family_video = (FrameLayout) rootView
                .findViewById(R.id.fl_family_video);
    }

    public void initData() {
        // The shared IR host manager is created only if no other code has set it yet.
        if (Configs.mIRHostManager == null) {
            Configs.mIRHostManager = new IRHostManager(getActivity());
        }

        // Runs on every initData call; startService on a service that is already running does not
        // create a second instance.
        getActivity().startService(new Intent(getActivity(), UDPService.class));

        // The handler is created here, on the thread running onActivityCreated, so handleMessage
        // runs on that thread's looper.
        mHandler = new MyHander();
        mEquipments = new ArrayList<Equipment>();

        mAdapter = new RotateVideoPagerAdapter(getActivity(), this, mEquipments);

        mViewPager.setPageMargin(10);
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setPageTransformer(true, new RotateYTransformer());
        try {
            // If getArguments() returns null this throws, the catch below swallows it, and the
            // pager stays empty with no add page.
            bundleEquipment = (List<Equipment>) getArguments().getSerializable("equipments");
            if (bundleEquipment != null) {
                for (Equipment e : bundleEquipment) {
                    // Only equipment with type ID 1 becomes a page; for example, bundle entries
                    // with IDs 1, 2, 1 give two camera pages plus the add page.
                    if (e.getEquipmentTypeID() == 1) {
                        mEquipments.add(e);
                    }
                }
            }
            // A placeholder with ID add001 is appended after the cameras, so it becomes the final
            // page.
            Equipment equipment = new Equipment();
            equipment.setEquipmentID("add001");
            equipment.setEquipmentTerminal(getResources().getString(R.string.addcamera));
            mEquipments.add(equipment);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives messages sent with obtainMessage(...).sendToTarget() from the HTTP callback, so
     * adapter updates happen on this handler's looper thread.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // The success path sends this code without obj, so nothing is shown; only the
                    // failure path carries text.
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        PromptTool.showToast(msgStr);
                    }
                    break;
                case HANDLER_MSG_LOAD_VIDEO:
                    mAdapter.notifyDataSetChanged();
                    break;
                case HANDLER_MSG_REFRESH:
                    getequipment();
                    break;

                default:
                    break;
            }
        }

    }

    private void getequipment() {

        // The token is read from shared preferences on every reload.
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        GlobalTools.GetEquimentList(token, new HttpRequestListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // The list is cleared before parsing, so a parse error or a non-zero result
                    // code leaves it without camera entries.
                    mEquipments.clear();
                    Type type = new TypeToken<EquipmentList>() {}.getType();
                    equipmentList = gson.fromJson(response.toString(),
                            type);

                    // A result code of "0" is the success case; any other value sends the server's
                    // msg text to be shown as a toast.
                    if ("0".equals(equipmentList.getResultCode())) {
                        List<Equipment> list = equipmentList.getData();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getEquipmentTypeID() == 1) {
                                    mEquipments.add(list.get(i));
                                }
                            }
                        }
                        mHandler.obtainMessage(
                                HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_LOAD_VIDEO)
                                .sendToTarget();
                    } else {// 执行失败
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, equipmentList.getMsg()).sendToTarget();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // removeAddEntries runs before the new placeholder is appended, so the placeholder
                // sits at the end of the list.
                removeAddEntries(mEquipments);
                Equipment equipment = new Equipment();
                equipment.setEquipmentID("add001");
                equipment.setEquipmentTerminal("添加摄像头");
                mEquipments.add(equipment);
                // A fresh adapter is built and the pager settings from initData are repeated, so
                // the pager rebinds to the updated list.
                mAdapter = new RotateVideoPagerAdapter(getActivity(), VideoFragment.this, mEquipments);
                mViewPager.setPageMargin(10);
                mViewPager.setOffscreenPageLimit(3);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setPageTransformer(true, new RotateYTransformer());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void UpdateUI() {
        super.UpdateUI();
        // A UpdateUI call from the base fragment triggers a server reload.
        getequipment();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUSETREFRESH:
                if (resultCode == Activity.RESULT_OK) {
                    getequipment();
                }
                break;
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
    public void onRefresh() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection sets the support Fragment's private mChildFragmentManager field to null
            // on detach. If the field is absent or inaccessible, the exception is rethrown
            // unchecked and the detach fails.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

}
