/*
 * Runs the nearby parking screen, where each location fix triggers a lot search around that point.
 * A successful result is also kept in mParkingLotViewList, so the view can later ask for the full
 * list or only the lots with free spaces. getReservaleList filters the kept list to lots whose
 * fixed plus temporary count is above zero and sorts them with the most spaces first. A failed
 * search or an unusable fix gives the view null but leaves the kept list in place.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyListInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;
import com.brirolor.http.CallUtils;
import com.brirolor.http.ResultList;
import com.brirolor.http.callback.ResultListCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class CPNearbyActivityListPresent extends MvpBasePresenter<CPNearbyListInterface> {

    private static final String TAG = CPNearbyActivityListPresent.class.getSimpleName();

    /**
     * Last successful search result; null until the first one arrives, and it holds whatever list
     * the server returned.
     */
    private List<ParkingLotView> mParkingLotViewList = null;

    private Context mContext = null;
    private MyLocationListener mListener;
    private String mToken;

    /**
     * Larger totals come first: for totals 5 and 12, Integer.compare(12, 5) is positive, so the
     * lot with 12 sorts ahead.
     */
    Comparator<ParkingLotView> mComparator = new Comparator<ParkingLotView>() {
        @Override
        public int compare(ParkingLotView lhs, ParkingLotView rhs) {
            int ltotal = lhs.getNowTotalFixed() + lhs.getNowTotalTemp();
            int rtotal = rhs.getNowTotalFixed() + rhs.getNowTotalTemp();
            return Integer.compare(rtotal, ltotal);
        }
    };

    private class MyLocationListener implements BDMaplocUtil.TCLocationListener{

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            TCLog.i(TAG, "获取定位信息");
            // Only a non-null GPS, network or offline fix is used. Otherwise the error
            // text is shown and the list is cleared with null.
            if(BDMaplocUtil.isPositionFix(bdLocation)){
                StringBuilder sb = new StringBuilder();
                sb.append(bdLocation.getDistrict());
                sb.append(bdLocation.getStreet());
                if(getView() != null){
                    getView().updateLocationTextView(sb.toString());
                    getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }else{
                if(getView() != null){
                    getView().updateLocationTextView(mContext.getString(R.string.location_error));
                    getView().updateParkingLot(null, true);
                }
            }
        }

    }

    public CPNearbyActivityListPresent(Context context){
        mContext = context;
        mListener = new MyLocationListener();
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    public void startLocate(){
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    /**
     * Only unregisters the listener; unlike the main presenter's stopLocate, it does not call stop
     * on the client.
     */
    public void stopLocate(){
        BDMaplocUtil.get(mContext).unregisterListener();
    }

    public void reLocate(){
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        BDMaplocUtil.get(mContext).requestLocation();
    }

    /**
     * 获取可订车位列表
     */
    public List<ParkingLotView> getReservaleList(){
        // Returns null rather than an empty list when nothing is kept; a kept list with no free
        // lots gives an empty list.
        List<ParkingLotView> list = null;
        if(mParkingLotViewList != null && !mParkingLotViewList.isEmpty()){
            list = new ArrayList<>();
            for(ParkingLotView p : mParkingLotViewList){
                //剩余车位
                int totalPl = p.getNowTotalFixed() + p.getNowTotalTemp();
                if(totalPl > 0){
                    list.add(p);
                }
            }

            //按剩余车位的多少降序排列
            Collections.sort(list, mComparator);
        }

        return list;
    }

    /**
     * 获取总车位列表
     */
    public List<ParkingLotView> getTotalList(){
        // Returns the kept list itself, so a caller that changes it also changes what
        // getReservaleList filters.
        return mParkingLotViewList;
    }

    private void getParkingLot(double latitude, double longitude){

        // Same search arguments as the main screen, including 3000 as the last one.
        Call<ResultList<ParkingLotView>> call = CloudParkingAPi.searchParkingLotByMap(mToken,
                null,
                String.valueOf(latitude), String.valueOf(longitude),
                3000);

        CallUtils.addCall(call);
        call.enqueue(new  ResultListCallBack<ParkingLotView>(){
            @Override
            public void onSuccess(List<ParkingLotView> list) {
                // Kept before the view check, so getReservaleList and getTotalList see the new
                // list even if the view has detached.
                mParkingLotViewList = list;
                if(getView() != null){
                    getView().updateParkingLot(list, true);
                }
            }

            @Override
            public void onFail(String err) {
                TCLog.i(TAG, err);
                if(getView() != null){
                    getView().updateParkingLot(null, true);
                }
            }
        });

    }


}
