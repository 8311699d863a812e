/*
 * Shows parking-lot search results on a Baidu map with a list or detail panel beneath it. The
 * activity reads a keyword and an optional lot from the launching Intent. It follows the device
 * location while resumed, starting and stopping it through the presenter. The presenter calls back
 * with updateLocation and updateParkingLot, and the lot list drives both the list adapter and one
 * map marker per lot ID. Tapping a list row, or launching with a lot, fills the detail panel,
 * opens a name bubble on the map and records the lot that the booking button hands to the booking
 * screen.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.mvp.presenter.CPSearchResultActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchResultInterface;
import com.cymenia.cloudparking.ui.adapter.CPNearbyPlListAdapter;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CPSearchResultActivity extends MvpBaseActivity4Mobile<CPSearchResultInterface, CPSearchResultActivityPresent>
        implements CPSearchResultInterface, AdapterView.OnItemClickListener{

    public final static String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    public final static String EXTRA_KEY_PL = "extra_key_pl";

    private MapView mapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Cleared by the first initMapStatus call, so only one centring ever happens, whether it comes
     * from a passed-in lot or from the first location fix.
     */
    private boolean isFirstLoc = true;//是否首次定位
    /**
     * Marker icons chosen by free spaces: green for 5 or more, yellow below 5, red at exactly 0;
     * they are recycled in onDestroy.
     */
    BitmapDescriptor bdLess = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_yellow);
    BitmapDescriptor bdMore = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_green);
    BitmapDescriptor bdNo = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red);

    private InfoWindow mInfoWindow;

    private LinearLayout mLlyDetail;
    private LinearLayout mLlyResult;

    private CPNearbyPlListAdapter mAdapter;
    private TextView mTxtResultCount;
    private ListView mListResult;

    private TextView mTxtPLName;
    private TextView mTxtAddr;
    private TextView mTxtTel;
    private TextView mTxtRemain;
    private TextView mTxtTotal;
    private Button mBtnBooking;
    private TextView mTxtBubble;

    /**
     * Markers keyed by lot ID, so a lot that arrives again reuses its marker instead of adding a
     * second overlay.
     */
    private Map<String, Marker> markers = new HashMap<String, Marker>();
    private String mKeyWord;

    /**
     * Lot passed in by the Intent, or null; mCurrentParkingLotView is the lot last shown in the
     * detail panel and is what booking sends on.
     */
    private ParkingLotView mExtraParkingLotView;
    private ParkingLotView mCurrentParkingLotView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_searchresult);
        // Extras must be read before initViewState, which uses the passed-in lot, and initView
        // must bind the views that initViewState touches.
        getEtrasData();
        initView();
        initViewState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Location is started on every resume with the current keyword and stopped again in
        // onPause.
        mPresenter.startLocate(mKeyWord);
    }

    private void initViewState() {
        initMapLoc();
        mLlyResult.setVisibility(View.VISIBLE);
        mLlyDetail.setVisibility(View.GONE);

        mListResult.setOnItemClickListener(this);

        // With a lot passed in, the detail panel replaces the result list at once, and that lot
        // gets the first marker.
        if(mExtraParkingLotView != null) {
            showDetail(mExtraParkingLotView);
            addMarker(mExtraParkingLotView);
            LatLng point = new LatLng(Double.parseDouble(mExtraParkingLotView.getLat())
                    , Double.parseDouble(mExtraParkingLotView.getLng()));
            // Centring on the lot here uses up the first-location flag, so later location fixes
            // update the blue dot but do not move the map away.
            initMapStatus(point);
        }
    }

    private void initView() {
        mapView = $(R.id.BDMap_search);
        mBaiduMap = mapView.getMap();
        mLlyDetail = $(R.id.float_layer_detail);
        mLlyResult = $(R.id.float_layer_result);
        mTxtResultCount = $(R.id.txt_fl_result_list_result);
        mListResult = $(R.id.list_floating_layer_result);


        mTxtPLName = $(R.id.txt_fl_result_name);
        mTxtAddr = $(R.id.txt_fl_result_addr);
        mTxtTel = $(R.id.txt_fl_result_tel);
        mTxtRemain = $(R.id.txt_fl_result_summary_surplus);
        mTxtTotal = $(R.id.txt_fl_result_summary_total);
        mBtnBooking=$(R.id.btn_fl_result_summary_booking);


    }

    private void initMapLoc() {
        // NORMAL mode, with direction off and a null icon, so the map draws its default location
        // marker.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration
                (MyLocationConfiguration.LocationMode.NORMAL, false, null));
        mBaiduMap.setMyLocationEnabled(true);
    }


    public void getEtrasData() {
        mKeyWord = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        mExtraParkingLotView = getIntent().getParcelableExtra(EXTRA_KEY_PL);
    }

    @Override
    protected CPSearchResultActivityPresent createPresenter() {
        return new CPSearchResultActivityPresent(this);
    }

    @Override
    public void updateLocation(MyLocationData locationData, BDLocation bdLocation) {
        // mapView is set to null in onDestroy, so a location callback arriving after that is
        // ignored.
        if(mapView != null) {
            mBaiduMap.setMyLocationData(locationData);
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            initMapStatus(ll);
        }
    }

    private void initMapStatus(LatLng ll) {
        if(isFirstLoc) {
            isFirstLoc = false;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(17.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    public void updateParkingLot(ArrayList<ParkingLotView> list) {

        // Adapter is created on the first result and reused after that.
        if(mAdapter == null) {
            mAdapter = new CPNearbyPlListAdapter(this);
            mListResult.setAdapter(mAdapter);
        }

        int count = 0;
        // A null list clears every marker and row. An empty list shows a count of 0 and empties
        // the rows but leaves existing markers. Markers for lots missing from a non-empty list
        // also stay on the map.
        if(list != null) {
            count = list.size();
            // 地图标记
            if(count > 0) {
                showMark(list);
            }

            mAdapter.setItems(list);
        } else {
            // 清除地图标识
            for(Map.Entry<String, Marker> markerSet : markers.entrySet()) {
                markerSet.getValue().remove();
            }
            markers.clear();
            mAdapter.clearItems();
        }

        setResultcount(count);
    }

    public void setResultcount(int count) {
        // mKeyWord is null when the screen was opened from a lot; the keyword is then left out.
        String string = getString(R.string.find_result, mKeyWord == null ? "" : mKeyWord, count);
        mTxtResultCount.setText(string);
    }

    public void showMark(List<ParkingLotView> list){
        for( ParkingLotView parkingLotView : list){
            addMarker(parkingLotView);
        }
    }

    private void addMarker(ParkingLotView parkingLotView) {
        // Latitude and longitude come as strings, and Double.parseDouble throws
        // NumberFormatException if either is not numeric.
        LatLng point = new LatLng(Double.parseDouble( parkingLotView.getLat() ), Double.parseDouble( parkingLotView.getLng()));

        BitmapDescriptor bitmap = bdMore;//剩余车位情况，用来确定标识图标
        // Free spaces are temporary plus fixed; for example 3 + 1 = 4 picks bdLess, 0 + 0 picks
        // bdNo, and 5 or more keeps bdMore.
        int remain =  parkingLotView.getNowTotalTemp() + parkingLotView.getNowTotalFixed();
        if(remain == 0) {
            bitmap = bdNo;
        }else if(remain < 5){
            bitmap = bdLess;
        }
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .zIndex(16).draggable(true)
                .icon(bitmap);
        // An ID that already has a marker keeps that marker, and a later call with new counts
        // updates its icon.
        if(markers.get(parkingLotView.getID()) == null){
            Marker marker = (Marker)mBaiduMap.addOverlay(option);
            markers.put(parkingLotView.getID(), marker);
        } else {
            markers.get(parkingLotView.getID()).setIcon(bitmap);
        }
    }

    // 停车场列表点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item is cast straight to ParkingLotView, so the adapter must hold only those.
        ParkingLotView parkingLotView = (ParkingLotView) parent.getItemAtPosition(position);
        showDetail(parkingLotView);
    }

    private void showDetail(ParkingLotView parkingLotView) {
        mCurrentParkingLotView = parkingLotView;

        showDetailLayout();
        mTxtPLName.setText(parkingLotView.getName());

        String address = getString(R.string.parkingLot_address, parkingLotView.getAddress());
        mTxtAddr.setText(address);

        String tel = getString(R.string.parkingLot_tel, parkingLotView.getTel());
        mTxtTel.setText(tel);

        int remain = parkingLotView.getNowTotalFixed() + parkingLotView.getNowTotalTemp();
        // Booking is enabled only when the lot has at least one free space of either kind.
        if (remain <= 0)
        {
            mBtnBooking.setEnabled(false);
        }
        else
        {
            mBtnBooking.setEnabled(true);
        }
        String remainS = getString(R.string.parkingLot_detail_remain, remain);
        mTxtRemain.setText(remainS);

        // Capacity is fixed plus temporary, shown next to the free count.
        int total = parkingLotView.getTotalFixed() + parkingLotView.getTotalTemp();
        String totalS = getString(R.string.parkingLot_detail_total, total);
        mTxtTotal.setText(totalS);

        // 设置气泡
        showInfoWindow(parkingLotView);
    }

    private void showInfoWindow(ParkingLotView parkingLotView) {
        LatLng point = new LatLng(Double.parseDouble(parkingLotView.getLat())
                , Double.parseDouble(parkingLotView.getLng()));
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        // setMapStatus moves the map to the lot at once, with no animation, and does not change
        // the zoom.
        mBaiduMap.setMapStatus(u);



        // One bubble TextView is built lazily and reused, so each call only changes its text.
        if(mTxtBubble == null) {
            mTxtBubble = new TextView(this);
            mTxtBubble.setPadding(10, 2, 10, 28);
            mTxtBubble.setTextColor(Color.WHITE);
            mTxtBubble.setBackgroundResource(R.drawable.bubble);
        }

        mTxtBubble.setText(parkingLotView.getName());

        // A new InfoWindow with a y offset of -47 replaces any bubble already shown.
        mInfoWindow = new InfoWindow(mTxtBubble, point, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void showMsg(int strId) {

    }

    @Override
    public String getStrById(int strId) {
        return null;
    }

    @Override
    public void onXmlClick(View v) {
        int i=v.getId();
        if(i==R.id.imgBtn_topBar_back){
            finish();

        }else if(i==R.id.imgBtn_topBar_search){
            startActivity(new Intent(this,CPSearchActivity.class));

        }else if(i==R.id.imgBtn_topBar_my){
            startActivity(new Intent(this,CPMyActivity.class));

        }else if(i==R.id.btn_fl_result_summary_close){//将地图底下的信息窗口关闭
            hideDetailLayout();

        }else if(i==R.id.btn_fl_result_summary_booking){//进入预订页面
            Intent intent = new Intent(this, CPBookingListActivity.class);
            // The booking button sits in the detail panel, which is shown only by showDetail after
            // it sets mCurrentParkingLotView.
            intent.putExtra("extra_data", mCurrentParkingLotView);
            startActivity(intent);

        }
    }

    private void showDetailLayout() {
        mLlyResult.setVisibility(View.GONE);
        mLlyDetail.setVisibility(View.VISIBLE);
    }

    private void hideDetailLayout() {
        mLlyResult.setVisibility(View.VISIBLE);
        mLlyDetail.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopLocate();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location display is turned off and the MapView destroyed before super.onDestroy. The
        // shared icon bitmaps are recycled last, once no marker can draw them.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
        bdLess.recycle();
        bdMore.recycle();
        bdNo.recycle();
    }
}
