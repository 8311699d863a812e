/*
 * Shows the user's position and nearby parking lots on a map screen. startLocate registers one
 * listener with the shared location helper and starts it. Each usable fix is pushed to the view as
 * map location data. Each fix then starts a lot search around that point, and the resulting list,
 * or null on failure, also goes to the view. The token is read once at construction and is sent
 * with every search.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyInterface;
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

public class CPNearbyActivityPresent extends MvpBasePresenter<CPNearbyInterface> {
    private final static String TAG = CPNearbyActivityPresent.class.getSimpleName();

    /**
     * Created once in the constructor, so repeated startLocate calls register the same listener
     * object.
     */
    private MyLocationListener mListener;
    private Context mContext = null;
    private String mToken;

    public CPNearbyActivityPresent(Context context)
    {
        mContext = context;
        mListener = new MyLocationListener();
        // Read only here, so a token stored later is not picked up by this presenter.
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    public void startLocate()
    {
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    public void stopLocate()
    {
        // Only the listener is removed here; the helper itself is not told to stop.
        BDMaplocUtil.get(mContext).unregisterListener();
    }

    private class MyLocationListener implements BDMaplocUtil.TCLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            TCLog.i(TAG, "获取定位信息");

            // A null fix, or one that is not a GPS, network or offline fix, is dropped, with no
            // view update and no search.
            if (!BDMaplocUtil.isPositionFix(bdLocation)) {
                return;
            }

            // Accuracy and position come from the fix, but the direction is the fixed value 100,
            // not a bearing from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();

            // With no view attached, the fix is dropped entirely. With a view attached, each
            // accepted fix sends a new search request, so frequent fixes mean frequent requests.
            if (getView() != null) {
                getView().updateLocation(locData, bdLocation);
                getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
            }
        }
    }

    private void getParkingLot(double latitude, double longitude) {

        // The second argument is null and the last is the fixed value 3000; latitude and longitude
        // are sent as decimal strings.
        Call<ResultList<ParkingLotView>> call = CloudParkingAPi.searchParkingLotByMap(
                mToken,
                null,
                String.valueOf(latitude),
                String.valueOf(longitude),
                3000
        );
        CallUtils.addCall(call);
        call.enqueue(new ResultListCallBack<ParkingLotView>() {
            @Override
            public void onSuccess(List<ParkingLotView> list) {
                if (getView() != null) {
                    // The cast requires the callback to deliver an ArrayList.
                    getView().updateParkingLot((ArrayList<ParkingLotView>) list);
                }
            }

            @Override
            public void onFail(String err) {
                TCLog.i(TAG, err);
                if (getView() != null) {
                    // Failure is reported as null rather than an empty list, so the view's
                    // updateParkingLot must handle null.
                    getView().updateParkingLot(null);
                }
            }
        });
    }
}
