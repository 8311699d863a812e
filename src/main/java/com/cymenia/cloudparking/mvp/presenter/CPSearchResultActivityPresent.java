/*
 * Drives a parking-lot search screen around the user's location. startLocate stores the keyword
 * and starts Baidu location updates through BDMaplocUtil with the inner listener. Each usable fix
 * goes to the attached view as map location data, then starts a server search for lots around that
 * point with the stored keyword. Results go back through updateParkingLot, or null if the request
 * fails. The token is read once in the constructor, so this instance keeps using that value even
 * if the stored token changes later.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchResultInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;
import com.brirolor.http.CallUtils;
import com.brirolor.http.ResultList;
import com.brirolor.http.callback.ResultListCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CPSearchResultActivityPresent extends MvpBasePresenter<CPSearchResultInterface> {
    private static final String TAG = CPNearbyActivityPresent.class.getSimpleName();
    private String mToken;
    private MyLocationListener mListener;//用于定位监听
    /**
     * Null until startLocate runs; every later fix searches with the most recent keyword.
     */
    private String keyWord = null;
    private Context mContext = null;

    public CPSearchResultActivityPresent(Context context){
        mContext = context;
        mListener = new CPSearchResultActivityPresent.MyLocationListener();
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    /**
     * The keyword has to be set before locating starts, because every fix the listener receives
     * starts a search with it.
     */
    public void startLocate(String kWord){
        keyWord = kWord;
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    public void stopLocate(){
        BDMaplocUtil.get(mContext).unregisterListener();
    }


    /**
     * The latitude and longitude come from the location callback. Both are sent as decimal strings.
     */
    private void getParkingLot(double latitude, double longitude){
        // Each fix builds and enqueues a new request, so a run of fixes can produce several
        // searches with results arriving in any order.
        Call<ResultList<ParkingLotView>> call = CloudParkingAPi.searchParkingLotByMap(
                mToken, keyWord, String.valueOf(latitude), String.valueOf(longitude), 10000);
        CallUtils.addCall(call);
        call.enqueue(new ResultListCallBack<ParkingLotView>() {
            @Override
            public void onSuccess(List<ParkingLotView> obj) {
                // The response can arrive after the view has detached, so getView() is checked
                // before the list is handed over.
                if(getView() != null) getView().updateParkingLot((ArrayList<ParkingLotView>) obj);
            }

            @Override
            public void onFail(String err) {
                TCLog.i(TAG, err);
                // On failure the error is logged and the view receives null instead of a list, so
                // updateParkingLot has to handle a null argument.
                if(getView() != null) getView().updateParkingLot(null);
            }
        });
    }

    private class MyLocationListener implements BDMaplocUtil.TCLocationListener{

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            TCLog.i(TAG, "获取定位信息");
            // A null fix, or one that is not a GPS, network or offline fix, is dropped, and the
            // view and lot list stay unchanged.
            if(!BDMaplocUtil.isPositionFix(bdLocation)) return;
            // Accuracy comes from the fix's radius and the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            // The search starts only while a view is attached, so a fix that arrives after detach
            // sends no request.
            if(getView() != null) {
                getView().updateLocation(locData, bdLocation);
                getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
            }
        }
    }
}
