/*
 * Shows the infrared host devices as pages of a rotating pager that ends with an add entry. On
 * activity creation it prepares the shared IR state in Configs and sends a UDP search for local
 * devices on a background thread. It then fills the pager from the equipment list in its
 * arguments, keeping type 4 entries and registering each one with Configs.mIRHostManager.
 * UpdateUI, and a RESULT_OK return for request code 1, refetch the list over HTTP, rebuild the
 * adapter in onFinish and report through MyHander messages. onDestroy releases the shared
 * UHomeServiceImpl.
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
import com.talleto.pricloud.family.adapter.InfraredPagerAdapter;
import com.talleto.pricloud.fragment.BaseFragment;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.ui.RotateYTransformer;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.Infrared;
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

public class InfraredFragment extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private final int REQUSETREFRESH = 1;

    private View rootView;
    
	private ViewPager mViewPager;
	private InfraredPagerAdapter mAdapter;
	/**
	 * Pager data: type 4 hosts, then one add entry whose id is add001.
	 */
	private List<Equipment> mEquipments;
	private FrameLayout fl_family_infrared;
	private MyHander mHandler;

	public InfraredFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only on the first call and reused afterwards.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_ufamily_infrared, container, false);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			
		this.initview();
		this.initData();
	}

	private void initview() {
		mViewPager 					= (ViewPager) rootView.findViewById(R.id.id_viewpager);
		fl_family_infrared			= (FrameLayout) rootView.findViewById(R.id.fl_family_infrared);
	}
	
	private SharedPreferences sp;
	/**
	 * 初始化数据
	 */
    public void initData() {
		// The IR host manager is static and shared, so only the first caller creates it; the
		// service object, by contrast, is released and replaced on every call.
		if(Configs.mIRHostManager == null){
			Configs.mIRHostManager = new IRHostManager(getActivity());
		}
		sp = getActivity().getSharedPreferences("cfg", 0);
		// isPressRoom falls back to true when the cfg preferences hold no value.
		Configs.isPressRoom = sp.getBoolean("isPressRoom", true);
		if (null != Configs.mUHomeServiceImpl)
			Configs.mUHomeServiceImpl.release();
		Configs.mUHomeServiceImpl = new UHomeServiceImpl(getActivity(),0);
		this.getLocalDev();
		mHandler = new MyHander();
		// The list must exist before the adapter is built around it; later notifyDataSetChanged
		// calls report changes made to it.
		mEquipments = new ArrayList<>();
		mAdapter = new InfraredPagerAdapter(getActivity(), this, mEquipments);
		mViewPager.setPageMargin(10);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(true, new RotateYTransformer());
        try {
        	// Reads the list FamilyFragment stored in the arguments. Only type 4 equipment becomes
        	// a page and is registered as an Infrared gateway, with name, IP, terminal and
        	// password mapped to gateway id, IP, name and password. Any exception here, such as
        	// absent arguments, also skips the add entry below.
        	bundleEquipment = (List<Equipment>) getArguments().getSerializable("equipments");
			if(bundleEquipment != null){
				for (Equipment e : bundleEquipment) {
					if(e.getEquipmentTypeID() == 4){//红外主机
						mEquipments.add(e);
						Infrared gatewayInfo = new Infrared();
						gatewayInfo.setGatewayID(e.getEquipmentName());
						gatewayInfo.setGatewayIP(e.getEquipmentIP());
						gatewayInfo.setGatewayName(e.getEquipmentTerminal());
						gatewayInfo.setGatewayPW(e.getEquipmentPWD());
						Configs.mIRHostManager.addWEBList(gatewayInfo);
					}
				}
			}
			Equipment equipment = new Equipment();
			equipment.setEquipmentID("add001");
			equipment.setEquipmentTerminal(getResources().getString(R.string.addirterminal));
			mEquipments.add(equipment);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private List<Equipment> bundleEquipment;
    
    @Override
	public void UpdateUI() {
		super.UpdateUI();
		this.getequipment();
	}
    
    private void getLocalDev() {
		new Thread() {
			public void run() {
				// 广播搜索局域网设备
				UDPProtocol protocol = new UDPProtocol();
				String ip = System.getProperty("server.host", "255.255.255.255");
				UHomeServiceImpl.sendUDPData(ip, 7800,
						protocol.searchEquipment());

			}
		}.start();
	}
    
    EquipmentList equipmentList = new EquipmentList();
	Gson gson = new Gson();
	private void getequipment(){
		String token =  SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
		GlobalTools.GetEquimentList(token,new HttpRequestListener(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onResponse(Object response) {
				try {
					// The list is rebuilt from scratch on each fetch, keeping only type 4 entries.
					mEquipments.clear();
					
					Type jsontype = new TypeToken<EquipmentList>(){}.getType();
					equipmentList = gson.fromJson(response.toString(),jsontype);
					if("0".equals(equipmentList.getResultCode())){
						List<Equipment> list = equipmentList.getData();
						if(list != null && list.size() > 0){
							for (int i = 0; i < list.size(); i++) {
								if(list.get(i).getEquipmentTypeID() == 4){
									mEquipments.add(list.get(i));
								}
							}
							// Every kept host is added to the manager's web list again on each
							// refresh.
							for (Equipment e : mEquipments) {
								if(e.getEquipmentTypeID() == 4){//红外主机
									Infrared gatewayInfo = new Infrared();
									gatewayInfo.setGatewayID(e.getEquipmentName());
									gatewayInfo.setGatewayIP(e.getEquipmentIP());
									gatewayInfo.setGatewayName(e.getEquipmentTerminal());
									gatewayInfo.setGatewayPW(e.getEquipmentPWD());
									Configs.mIRHostManager.addWEBList(gatewayInfo);
								}
							}
						}
						// Result code 0 and parse errors both post the load message; any other
						// code posts the server message to be shown as a toast.
						mHandler.obtainMessage(HANDLER_MSG_LOAD_VIDEO).sendToTarget();
					}else{
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,equipmentList.getMsg()).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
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
				// removeAddEntries runs on the list before a new add entry is appended. A fresh
				// adapter with the same pager settings as initData then replaces the old one.
				removeAddEntries(mEquipments);
				Equipment equipment = new Equipment();
				equipment.setEquipmentID("add001");
				equipment.setEquipmentTerminal("添加红外主机");
				mEquipments.add(equipment);
				mAdapter = new InfraredPagerAdapter(getActivity(), InfraredFragment.this, mEquipments);
				mViewPager.setPageMargin(10);
				mViewPager.setOffscreenPageLimit(3);
				mViewPager.setAdapter(mAdapter);
		        mViewPager.setPageTransformer(true, new RotateYTransformer());
		        mAdapter.notifyDataSetChanged();
			}

		});
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 1 with RESULT_OK refetches; other codes and cancelled results are
		// ignored.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// 刷新界面
				 this.getequipment();
			}
			break;
		}
	}
	
	

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Nulls the private child fragment manager field on detach; only the two reflection
			// exceptions are caught, and each is rethrown unchecked.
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
		// Releases whatever instance Configs holds at this point, which may have been created by a
		// later initData call.
		if (null != Configs.mUHomeServiceImpl)
			Configs.mUHomeServiceImpl.release();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
    @Override
	public void onClick(View view) {

		switch (view.getId()) {
			
		}
	}


	@Override
	public void onRefresh() {

	}

	/**
	 * What codes for MyHander: HIDE_PROMPT carries a String to show, LOAD_VIDEO refreshes the
	 * adapter, and REFRESH refetches the list.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_LOAD_VIDEO = 20;
	private static final int HANDLER_MSG_REFRESH = 30;
	
	/**
	 * Built in initData during onActivityCreated, so it handles the HTTP callback results on the
	 * main thread's looper.
	 */
	class MyHander extends Handler {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:	//显示提示信息
				// A message with no object shows nothing.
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
			
			}
		};
	};
}
