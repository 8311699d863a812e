/*
 * Shows the user's position on a Baidu map, with one coloured pin for each nearby parking lot, and
 * a count label that opens the list screen. Location runs from onResume to onPause. The presenter
 * gets this activity as its CPNearbyInterface view, and its two callbacks drive the screen:
 * updateLocation moves the location dot, and updateParkingLot replaces the pins and the count.
 * Only the first fix recentres and zooms the map. The latest lot list is kept so that a tap on the
 * count label can hand it to CPNearbyListActivity.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPNearbyActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyInterface;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Title: CPNearbyActivity.java</p>
 */
public class CPNearbyActivity extends CPBaseActivity<CPNearbyInterface, CPNearbyActivityPresent>
        implements CPNearbyInterface {
    private TopBar mTopBar;

    private MapView mMapView = null;
    private BaiduMap mBaiDuMap = null;
    private TextView mTxtNearPlCount = null;
    /**
     * Pin colours by free spaces: red for none, yellow for fewer than five, green
     * otherwise. All markers share them, and onDestroy recycles them.
     */
    private boolean isFirstLoc = true; // 是否首次定位，第一次定位后将地图中心移至至定位处

    /**
     * The last list given to updateParkingLot, which may be null. A tap on the count label
     * forwards it to the list screen only when it is non-empty.
     */
    private ArrayList<ParkingLotView> list = null;

    BitmapDescriptor bdLess = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_location_yellow);
    BitmapDescriptor bdMore = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_location_green);
    BitmapDescriptor bdNo = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_location_red);

    /**
     * Every marker added to the map, kept so that each new result can remove them all.
     */
    private List<Marker> markers = new ArrayList<>();

    @Override
    protected CPNearbyActivityPresent createPresenter() {
        return new CPNearbyActivityPresent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_nearby);

        initView();
        initMapLoc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location is started here and stopped in onPause, so fixes arrive only while the screen
        // is in the foreground.
        mPresenter.startLocate();
    }

    private void initView() {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();


        mMapView = $(R.id.BDMap_nearby);
        mBaiDuMap = mMapView.getMap();
        mTxtNearPlCount = $(R.id.txt_nearby_plCount);
        // The label reads as a count of 0 until the first result arrives.
        setPLcount(0);

        TopBar topBar = (TopBar) findViewById(R.id.topbar_cp);
        topBar.showTitle(this, R.string.nearby);
    }

    private void initMapLoc() {
        //开启定位图层
        mBaiDuMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null));
        mBaiDuMap.setMyLocationEnabled(true);
    }

    @Override
    public void updateLocation(MyLocationData locData, BDLocation location) {
        // onDestroy sets mMapView to null, so a fix that arrives after destruction is ignored
        // here.
        if (mMapView != null) {
            // 设置定位数据
            mBaiDuMap.setMyLocationData(locData);

            // 第一次定位时，将地图位置移动到当前位置
            if (isFirstLoc) {
                // The flag is cleared before animating, so later fixes only update the dot and
                // leave the user's own pan and zoom alone.
                isFirstLoc = false;
                //设置地图中心点以及缩放级别
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // The map centres on the fix at zoom level 18.
                builder.target(ll).zoom(18.0f);
                mBaiDuMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

    }

    /**
     * Every result removes the previous markers, and a non-null list adds its markers. The label
     * shows the list size, or 0 for null.
     */
    @Override
    public void updateParkingLot(ArrayList<ParkingLotView> list) {
        // The list is stored even when it is null, so that a tap on the label after an empty
        // result sends no stale data.
        this.list = list;
        int count = 0;
        // Every old pin is taken off the map before the list is cleared, so no pin from an earlier
        // result remains.
        for (Marker m : markers) {
            m.remove();
        }

        markers.clear();
        if (list != null) {
            count = list.size();
            // A null or empty list leaves count at 0 and adds no markers.
            if (count > 0) {
                showMark(list);
            }
        }

        setPLcount(count);
    }

    public void setPLcount(int count) {
        // The count is formatted into the tv_nearby_parking_count string resource.
        String text = getString(R.string.tv_nearby_parking_count, count);
        mTxtNearPlCount.setText(text);
    }

    public void showMark(List<ParkingLotView> list) {

        for (ParkingLotView plv : list) {
            // 添加覆盖物
            LatLng point = new LatLng(Double.parseDouble(plv.getLat()), Double.parseDouble(plv.getLng()));
            // Chosen from the free spaces: 0 gives red, 3 gives yellow, and 5 or more gives green.
            int remain = plv.getNowTotalTemp() + plv.getNowTotalFixed();
            // Free spaces are the temporary plus the fixed free counts. For example, 2 + 1 = 3 is
            // under 5, so the pin is yellow.
            BitmapDescriptor bitmap = bdMore;
            if (remain == 0) {
                bitmap = bdNo;
            } else if (remain < 5) {
                bitmap = bdLess;
            }

            // Every pin gets z-index 16 and is draggable.
            MarkerOptions option = new MarkerOptions().position(point)
                    .zIndex(16)
                    .draggable(true)
                    .icon(bitmap);
            // addOverlay returns an Overlay, and MarkerOptions produce a Marker, so the cast
            // holds. The marker is kept so the next result can remove it.
            Marker marker = (Marker) (mBaiDuMap.addOverlay(option));
            markers.add(marker);
        }
    }

    @Override
    protected void onDestroy() {
        // The location layer is turned off and the map view destroyed before super, and mMapView
        // is set to null so updateLocation ignores late fixes. The shared icons are recycled only
        // after the map that used them is gone.
        mBaiDuMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        // 释放掉创建的图标
        bdLess.recycle();
        bdMore.recycle();
        bdNo.recycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopLocate();
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.imgBtn_topBar_search) {
            startActivity(new Intent(this, CPSearchActivity.class));
        } else if (id == R.id.imgBtn_topBar_my) {
            startActivity(new Intent(this, CPMyActivity.class));
        } else if (id == R.id.txt_nearby_plCount) {
            Intent intent = new Intent(this, CPNearbyListActivity.class);

            // Without a non-empty list, the list screen opens with no EXTRA_KEY_FIRSTDATA extra.
            if (list != null && !list.isEmpty()) {
                intent.putParcelableArrayListExtra(CPNearbyListActivity.EXTRA_KEY_FIRSTDATA, list);
            }
            startActivity(intent);
        }
    }
}
