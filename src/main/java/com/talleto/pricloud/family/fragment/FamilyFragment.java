/*
 * Builds the home tab screen from four parts: a four-page pager of equipment fragments, a
 * radio-button tab strip kept in step with it, a temperature line fed by a Baidu location fix, and
 * shortcut tiles that open other screens. onActivityCreated finds the views, requests the
 * equipment list and starts location. Only when that request finishes does InitViewPager build the
 * pages, giving each one the same Bundle that holds mEquipments. A usable fix yields a city name,
 * which drives a weather request whose text reaches the label through mHandler. Pull-to-refresh
 * repeats the weather request and calls UpdateUI on every child fragment.
 */
package com.talleto.pricloud.family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymenia.cloudparking.ui.activity.CPMainActivity;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activityh5.H5ActiveActivity;
import com.talleto.pricloud.adapter.FragAdapter;
import com.talleto.pricloud.family.AccessControlMainActivity;
import com.talleto.pricloud.fragment.BaseFragment;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.http.HttpRequestListener;
import com.talleto.pricloud.uhomeusers.entity.EquipmentList;
import com.talleto.pricloud.ui.IndexViewPager;
import com.talleto.pricloud.ui.SwipeRefreshLayoutCompat;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.pricloud.utils.ToastUtils;
import com.talleto.smarthome.entity.Equipment;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, android.view.View.OnClickListener {
	private View rootView;
	/**
	 * Static, so it is shared across instances and reachable from other classes; it stays null
	 * until InitViewPager runs, and onDestroy sets it back to null.
	 */
	public static IndexViewPager mPager;// 页卡内容
	private RadioGroup rg_family;

	private RadioButton id_tab1;
	private RadioButton id_tab2;
	private RadioButton id_tab3;
	private RadioButton id_tab4;
	private int offset;// 动画图片偏移量
	/**
	 * Index of the previously selected page; onPageSelected reads it as the start point of the
	 * indicator slide before overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ImageView image;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only on the first call and returned as is afterwards, so the widgets found in
		// initview stay the same objects.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_ufamily, container, false);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initview must run first: the equipment callback started by initdata calls InitViewPager,
		// which reads rootView, and the weather callback uses srl_family.
		initview();
		initdata();
		
		// The client is built after the views exist so a later fix can reach the label;
		// initLocation must set the options before start() is called.
		mLocationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		initLocation();
		mLocationClient.start();

	}

	private SwipeRefreshLayoutCompat srl_family;

	private void initview() {
		rg_family = (RadioGroup) rootView.findViewById(R.id.rg_family);
		id_tab1 = (RadioButton) rootView.findViewById(R.id.id_tab1);
		id_tab2 = (RadioButton) rootView.findViewById(R.id.id_tab2);
		id_tab3 = (RadioButton) rootView.findViewById(R.id.id_tab3);
		id_tab4 = (RadioButton) rootView.findViewById(R.id.id_tab4);

		rg_family.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab ids map in order to pager positions 0 to 3, and any other id is ignored;
				// this dereferences mPager, which InitViewPager assigns.
				switch (checkedId) {
				case R.id.id_tab1:
					mPager.setCurrentItem(0);
					break;
				case R.id.id_tab2:
					mPager.setCurrentItem(1);
					break;
				case R.id.id_tab3:
					mPager.setCurrentItem(2);
					break;
				case R.id.id_tab4:
					mPager.setCurrentItem(3);
					break;
				default:
					break;
				}
			}
		});

		srl_family = (SwipeRefreshLayoutCompat) rootView.findViewById(R.id.srl_family);
		// Pull-to-refresh lands in onRefresh, and the four tile clicks land in onClick, which
		// switches on the view id.
		srl_family.setOnRefreshListener(this);
		rl_family_lock = (RelativeLayout) rootView.findViewById(R.id.rl_family_lock);
		rl_family_master = (RelativeLayout) rootView.findViewById(R.id.rl_family_master);
		rl_family_car = (RelativeLayout) rootView.findViewById(R.id.rl_family_car);
		rl_family_pay = (RelativeLayout) rootView.findViewById(R.id.rl_family_pay);
		ll_family_tmp = (LinearLayout) rootView.findViewById(R.id.ll_family_tmp);
		rl_family_lock.setOnClickListener(this);
		rl_family_master.setOnClickListener(this);
		rl_family_car.setOnClickListener(this);
		rl_family_pay.setOnClickListener(this);
		tv_family_temp = (TextView) rootView.findViewById(R.id.tv_family_temp);
	}

	/**
	 * Page fragments in pager order; InitViewPager appends to it, and the page listener indexes it
	 * with pager positions.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private LinearLayout ll_family_tmp;
	private RelativeLayout rl_family_master;
	private RelativeLayout rl_family_car;
	private RelativeLayout rl_family_pay;
	private RelativeLayout rl_family_lock;
	/**
	 * ViewPager适配器
	 */
	public void InitViewPager() {
		mPager = (IndexViewPager) rootView.findViewById(R.id.vp_family);

		Fragment videoFragment = new VideoFragment();
		Fragment infraredFragment = new InfraredFragment();
		Fragment controlCenterFragment = new ControlCenterFragment();
		Fragment controlSecurityFragment = new ControlSecurityFragment();
		// One Bundle instance becomes the arguments of all four pages, with mEquipments stored
		// under the key equipments.
		Bundle bundle = new Bundle();
		bundle.putSerializable("equipments", (Serializable) mEquipments);
		videoFragment.setArguments(bundle);
		infraredFragment.setArguments(bundle);
		controlCenterFragment.setArguments(bundle);
		controlSecurityFragment.setArguments(bundle);
		fragmentList.add(videoFragment);
		fragmentList.add(infraredFragment);
		fragmentList.add(controlCenterFragment);
		fragmentList.add(controlSecurityFragment);

		FragAdapter adapter = new FragAdapter(getChildFragmentManager(), fragmentList);
		mPager.setAdapter(adapter);
		// A limit of 3 with four pages keeps every page alive on either side, so changing tabs
		// does not destroy a page's view.
		mPager.setOffscreenPageLimit(3);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * Page that last received onResume from the listener; it starts at 0 to match
	 * setCurrentItem(0).
	 */
	private int currentPageIndex = 0;

	/**
	 * 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * This is the distance the indicator moves per tab, read once when the listener is built.
		 * For example, offset 10 and bmpW 60 give tabStride = 80, so going from tab 0 to tab 2 slides
		 * from 0 to 160.
		 */
		private int tabStride = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every page stays attached, so the old page is paused and the new one resumed here by
			// hand; for example, moving from page 1 to 3 pauses the infrared page and resumes the
			// security page only if it is added.
			fragmentList.get(currentPageIndex).onPause();
			if (fragmentList.get(position).isAdded()) {
				fragmentList.get(position).onResume();
			}
			currentPageIndex = position;
			// The slide starts at the old index, so currIndex must be read before the next line
			// changes it; with tabStride 80, going from page 2 to page 1 slides from 160 to 80.
			Animation animation = new TranslateAnimation(tabStride * currIndex, tabStride * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(200);
			// Checks the button for a swiped-to page so the strip matches the pager; that check
			// fires the group listener, which asks for the page already shown.
			switch (currIndex) {
			case 0:
				id_tab1.setChecked(true);
				break;
			case 1:
				id_tab2.setChecked(true);
				break;
			case 2:
				id_tab3.setChecked(true);
				break;
			case 3:
				id_tab4.setChecked(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Filled by getequipment's response and handed to every page through the shared Bundle.
	 */
	private List<Equipment> mEquipments = new ArrayList<>();

	private void initdata() {
		getequipment();
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Sets the support library's private mChildFragmentManager to null by reflection when the
		// fragment detaches; any reflection failure, such as the field being absent, is rethrown
		// as a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Created in onActivityCreated; onDestroyView unregisters myListener and stops the client.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private TextView tv_family_temp;
	/**
	 * City from the last usable fix with 市 removed; null until such a fix arrives, and onRefresh
	 * passes it to getWeather unchanged.
	 */
	String cityname;
	/**
	 * Written in the weather callback and read when mHandler handles message 1.
	 */
	private String mTemp;
	public class MyLocationListener implements BDLocationListener {
	    
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	        //Receive Location
	        StringBuffer sb = new StringBuffer(256);
	        sb.append("time : ");
	        sb.append(location.getTime());
	        sb.append("\nerror code : ");
	        sb.append(location.getLocType());
	        sb.append("\nlatitude : ");
	        sb.append(location.getLatitude());
	        sb.append("\nlontitude : ");
	        sb.append(location.getLongitude());
	        sb.append("\nradius : ");
	        sb.append(location.getRadius());
	        sb.append("\ncity : ");
	        sb.append(location.getCity());
			sb.append("\ncitycode : ");
	        sb.append(location.getCityCode());
	        Log.i("BaiduLocationApiDem", sb.toString());
	        // Only a GPS or network fix with a known city is used; for example, 深圳市 becomes 深圳
	        // before the weather call. Stopping the client here ends the one-second scan after the
	        // first usable fix.
	        if((location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) && location.getCity() != null){
	        	cityname = location.getCity().replace("市", "");
	        	getWeather(cityname);
	        	mLocationClient.stop();
	        }
	    }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
            
        }
	}
	
	private void initLocation(){
	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
	    option.setCoorType("bd09ll");//设置返回的定位结果坐标系
	    // Requests a fix every 1000 ms until onReceiveLocation stops the client.
	    int span = 1000;
	    option.setScanSpan(span);//设置发起定位请求的间隔，单位ms
	    option.setIsNeedAddress(true);//需要地址信息
	    option.setOpenGps(true);//使用gps
	    option.setLocationNotify(true);
	    option.setIsNeedLocationDescribe(true);//需要位置语义化结果
	    option.setIsNeedLocationPoiList(true);//需要POI结果
	    option.setIgnoreKillProcess(false);
	    option.SetIgnoreCacheException(false);
	    option.setEnableSimulateGps(false);
	    mLocationClient.setLocOption(option);
	}
	
	private void getWeather(String city){
		GlobalTools.OnGetWeather(city,new HttpRequestListener(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onResponse(Object response) {
				try {
					JSONObject jo = new JSONObject(response.toString());
					// Reads fl and tmp from the now object; fl 26 and tmp 28 give the text
					// 26°C/28°C.
					String fl = jo.getJSONObject("now").getString("fl");
					String tmp = jo.getJSONObject("now").getString("tmp");
					mTemp = fl + "°C/" + tmp + "°C";
					// Posts to mHandler so the label is set by that handler's looper rather than
					// inside this callback.
					mHandler.sendEmptyMessage(1);
					
				} catch (JSONException e) {
					// A body without now, fl or tmp leaves the previous temperature on screen.
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-to-refresh spinner however the response was handled.
				srl_family.setRefreshing(false);
			}
			
		});
	}
	
	/**
	 * Uses the looper of the thread that builds the fragment; message 1 shows mTemp and reveals
	 * the temperature row, and other codes are ignored.
	 */
	private Handler mHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
			case 1:
				tv_family_temp.setText(mTemp);
				ll_family_tmp.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	EquipmentList equipmentList = new EquipmentList();
	Gson gson = new Gson();
	private void getequipment(){
		// Fetches the equipment list with the saved token.
		String token =  SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
		GlobalTools.GetEquimentList(token,new HttpRequestListener(){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onResponse(Object response) {
				try {
					// Clearing first means a parse error or a non-zero result code leaves the list
					// empty; only result code 0 with non-empty data fills it.
					mEquipments.clear();
					Type jsontype = new TypeToken<EquipmentList>(){}.getType();
					equipmentList = gson.fromJson(response.toString(),jsontype);
					if("0".equals(equipmentList.getResultCode())){
						List<Equipment> list = equipmentList.getData();
						if(list != null && list.size() > 0){
							mEquipments.addAll(list);
						}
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
				//初始化
				InitViewPager();
			}

		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mLocationClient != null) {
			// Unregisters before stopping so no further fix reaches a fragment whose views are
			// gone.
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the static reference so the pager does not outlive this fragment through the
		// class.
		mPager = null;
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_family_lock:
			// The access-control screen opens only when the current room is audited; otherwise a
			// pending-review toast is shown.
			if(GlobalUtils.getPriRoomView().isAudited()){
				Intent intent = new Intent();
				intent.setClass(getActivity(), AccessControlMainActivity.class);
				startActivity(intent);
			}else{
				ToastUtils.showShort(getActivity(),R.string.house_room_pending_review);
			}
			break;
		case R.id.rl_family_master:
			Bundle mainbundle = new Bundle();
			// The master and pay tiles open H5ActiveActivity with a relative page url and isall
			// true; the car tile opens CPMainActivity with no extras.
			mainbundle.putString("url", "/view/product/product.html?plid=125");
			mainbundle.putBoolean("isall", true);
			ActivityUtils.to(getActivity(), H5ActiveActivity.class, mainbundle);
			break;
		case R.id.rl_family_car:
			ActivityUtils.to(getActivity(), CPMainActivity.class);
			break;
		case R.id.rl_family_pay:
			Bundle bundle = new Bundle();
			bundle.putString("url", "/view/property/propertycosts.html");
			bundle.putBoolean("isall", true);
			ActivityUtils.to(getActivity(), H5ActiveActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onRefresh() {
		getWeather(cityname);
		 List<Fragment> fragments = getChildFragmentManager().getFragments();

         for (Fragment fragment : fragments) {

             // Every fragment held by the child fragment manager is cast to BaseFragment before
             // UpdateUI is called, so each must be of that type.
             BaseFragment baseFragment = (BaseFragment) fragment;

             baseFragment.UpdateUI();

         }
	}
}
