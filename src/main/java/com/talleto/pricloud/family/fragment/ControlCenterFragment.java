/*
 * Shows equipment whose type ID is 3 as pages of a ViewPager, followed by an "add" placeholder
 * page whose ID is add001. onActivityCreated looks up the views and then calls initData, which
 * seeds the list from the "equipments" argument and starts a UDP search. UpdateUI, and a RESULT_OK
 * result for request 1, re-fetch the list over HTTP with the saved token. The HTTP callbacks
 * refill mEquipments, the list the adapter shows, and post codes to MyHander for toasts or adapter
 * refreshes. onFinish re-appends the placeholder and builds a new adapter.
 */
package com.talleto.pricloud.family.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.talleto.pricloud.family.adapter.ControlEqPagerAdapter;
import com.talleto.pricloud.fragment.BaseFragment;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.ui.RotateYTransformer;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ControlCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;
    private FrameLayout  fl_family_center;
    private ControlEqPagerAdapter mAdapter;

    /**
     * List read from the arguments under "equipments"; only its entries with type ID 3 are copied
     * into mEquipments.
     */
    private List<Equipment> bundleEquipment;

    /**
     * Backing list handed to each adapter built here; getequipment clears and refills it, and the
     * add placeholder is appended last.
     */
    private List<Equipment> mEquipments;
    private SharedPreferences sp;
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
     * Request code matched in onActivityResult; a RESULT_OK result with this code triggers a
     * reload.
     */
    private final int  REQUSETREFRESH = 1;// 刷新


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, so repeated onCreateView calls return the same view and
        // the lookups made in initview stay valid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ufamily_center, container, false);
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


    private void initview(){
        fl_family_center = (FrameLayout) rootView.findViewById(R.id.fl_family_center);
        mViewPager=(ViewPager) rootView.findViewById(R.id.id_viewpager);
    }

    public void initData() {

        // One IRHostManager is created and then shared through Configs; later calls reuse it.
        if(Configs.mIRHostManager==null){
            Configs.mIRHostManager = new IRHostManager(this.getActivity());
        }

        // Reads "isPressRoom" from the "cfg" preferences and defaults to true when it is unset;
        // mUHomeServiceImpl is replaced on every call.
        sp = getActivity().getSharedPreferences("cfg", 0);
        Configs.isPressRoom = sp.getBoolean("isPressRoom", true);
        Configs.mUHomeServiceImpl = new UHomeServiceImpl(this.getActivity(), 0);
        getLocalDev();

        mHandler = new MyHander();
        mEquipments = new ArrayList<>();
        mAdapter = new ControlEqPagerAdapter(getActivity(), mEquipments);
        mViewPager.setPageMargin(10);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(false,new RotateYTransformer());


        // If getArguments() returns null, the exception is caught below, and the list then has no
        // entries and no placeholder.
        try{

            bundleEquipment = (List<Equipment>) getArguments().getSerializable("equipments");
            if(bundleEquipment!=null){
                for(Equipment e:bundleEquipment){
                    // For example, arguments with type IDs 1, 3 and 3 give two equipment pages
                    // plus the add page, three pages in all.
                    if(e.getEquipmentTypeID()==3){
                        mEquipments.add(e);
                    }
                }
            }
            // The placeholder goes last, so the add page follows the real equipment; ID add001
            // marks it.
            Equipment equipment = new Equipment();
            equipment.setEquipmentTerminal(getResources().getString(R.string.addterminal));
            equipment.setEquipmentID("add001");
            mEquipments.add(equipment);
            mAdapter.notifyDataSetChanged();


        }catch (Exception e){
            e.printStackTrace();
        }


    }



    @Override
    public void UpdateUI() {
        super.UpdateUI();
        getequipment();
    }




    /**
     * 获取之间控制中心的列表
     */
    private void getLocalDev() {
        // The UDP send runs on its own thread because Android rejects network calls on the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                UHomeServiceImpl.sendUDPData(System.getProperty("server.host", "255.255.255.255"), 7800, new UDPProtocol().searchEquipment());
            }
        }.start();
    }


    /**
     * 获取服务器端退主机列表
     */
    private void getequipment() {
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
                                // Both branches post the same refresh, so an empty list also
                                // clears the pages on screen.
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_VIDEO).sendToTarget();
                            } else {
                                mHandler.obtainMessage(HANDLER_MSG_LOAD_VIDEO).sendToTarget();
                            }
                        }
                    } else {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,equipmentList.getMsg()).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When parsing fails, the adapter is still notified so that it shows the
                    // cleared list.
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
                // This label is a fixed string, unlike the string resource that initData uses.
                equipment.setEquipmentTerminal("添加中控机");
                equipment.setEquipmentID("add001");
                mEquipments.add(equipment);
                // A new adapter replaces the one from initData; this call passes true for reverse
                // drawing order where initData passes false.
                mAdapter = new ControlEqPagerAdapter(getActivity(), mEquipments);
                mViewPager.setPageMargin(10);
                mViewPager.setOffscreenPageLimit(3);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setPageTransformer(true,new RotateYTransformer());
                mAdapter.notifyDataSetChanged();

            }
        });
    }



    /**
     * Created in initData on the main thread, so messages posted from the HTTP callbacks are
     * handled on that thread's looper; it reads the mAdapter field at the moment each message is
     * handled.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (msg.obj != null) {
                        // The only sender of code 10 passes the server's getMsg() text, so the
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
        // Only request code 1 with RESULT_OK reloads; any other result is ignored.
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
        switch (v.getId()){

        }
    }


}
