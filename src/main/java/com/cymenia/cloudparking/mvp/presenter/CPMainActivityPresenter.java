/*
 * Drives the main parking screen by turning location fixes into a parking lot search and filling
 * two status bubbles, one for a car already parked and one for a booking. startLocate registers
 * the listener and then starts the shared location client. Each usable fix sends the lot search
 * with 3000 as its last argument and passes the result list to the view. getInboundState and
 * getBookingState query records and bookings separately and store the chosen IDs in fields that
 * the screen reads back through the two getters. Every callback checks getView() first, because
 * answers can arrive after the view has detached.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.mvp.viewInterface.CPMainInterface;
import com.cymenia.cloudparking.utils.BDMaplocUtil;
import com.cymenia.cloudparking.utils.DateUtil;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ForespeakView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordView;
import com.brirolor.http.CallUtils;
import com.brirolor.http.DataPacket;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultListCallBack;
import com.brirolor.http.callback.ResultObjCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.List;

import retrofit2.Call;

/**
 * 云停车Presenter
 */
public class CPMainActivityPresenter extends MvpBasePresenter<CPMainInterface> {
    private static final String TAG = "CPMainAtyPst";
    /**
     * Read once from SPUtils in the constructor and sent with every request, so a token saved
     * later is not seen by this instance.
     */
    private String mToken;

    /**
     * Used for string resources and to reach the shared BDMaplocUtil instance.
     */
    private Context mContext = null;
    private MyLocationListener mListener;
    /**
     * Holds the first record in the last inbound response that has no end time, or null when that
     * response had none; exposed through getParkingRecordId.
     */
    private String mParkingRecordId;//当前停车记录ID
    private String mBookingId; //已预订记录Id

    /**
     * Handles each location fix. A usable fix triggers a parking lot search. A null or failed
     * fix clears the lot list instead.
     */
    private class MyLocationListener implements BDMaplocUtil.TCLocationListener{

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            TCLog.i(TAG, "获取定位信息");
            // Only a non-null GPS, network or offline fix is used. Anything else shows
            // the location error text and passes null to updateParkingLot.
            if(BDMaplocUtil.isPositionFix(bdLocation)){
                // The label is the district followed by the street, with no separator between
                // them.
                StringBuilder sb = new StringBuilder();
                sb.append(bdLocation.getDistrict());
                sb.append(bdLocation.getStreet());
                // The lot search starts only while a view is attached, so a fix that arrives after
                // detach sends no request.
                if(getView() != null){
                    getView().updateLocationTextView(sb.toString());
                    getParkingLot(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            }else{
                if(getView() != null){
                    getView().updateLocationTextView(mContext.getString(R.string.location_error));
                    getView().updateParkingLot(null);
                }
            }
        }

    }

    /**
     * Creates the one listener instance that startLocate registers each time.
     */
    public CPMainActivityPresenter(Context context){
        mContext = context;
        mListener = new MyLocationListener();
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    public String getParkingRecordId(){
        return mParkingRecordId;
    }

    public String getmBookingId(){ return mBookingId; }

    /**
     * Shows the locating text, then registers the listener and starts the client; getView() is not
     * checked here, so a view must be attached when this is called.
     */
    public void startLocate(){
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        BDMaplocUtil.get(mContext).registerListener(mListener);
        BDMaplocUtil.get(mContext).start();
    }

    public void stopLocate(){
        BDMaplocUtil.get(mContext).unregisterListener();
        BDMaplocUtil.get(mContext).stop();
    }

    /**
     * Asks the client for a new fix; the answer reaches MyLocationListener only if startLocate
     * registered it earlier.
     */
    public void reLocate(){
        getView().updateLocationTextView(mContext.getString(R.string.tv_current_location_running));
        BDMaplocUtil.get(mContext).requestLocation();
    }

    /**
     * Coordinates are sent as strings. On success the list goes to the view as is; on failure the
     * view gets null, the same value as a failed fix.
     */
    private void getParkingLot(double latitude, double longitude){

        Log.i(TAG, "latitude="+latitude+" longitude="+longitude);

        Call<ResultList<ParkingLotView>> call = CloudParkingAPi.searchParkingLotByMap(mToken,
                null,
                String.valueOf(latitude), String.valueOf(longitude),
                3000);

        call.enqueue(new  ResultListCallBack<ParkingLotView>(){
            @Override
            public void onSuccess(List<ParkingLotView> list) {
                if(getView() != null){
                    getView().updateParkingLot(list);
                }
            }

            @Override
            public void onFail(String err) {
                TCLog.i(TAG, err);
                if(getView() != null){
                    getView().updateParkingLot(null);
                }
            }
        });

    }


    /**
     * 获取已入场气泡信息
     */
    public void getInboundState() {
        // Only the records in this single response are examined when looking for one still parked.
        Call<ResultObj<DataPacket<ParkingRecordView>>> call = CloudParkingAPi.searchParkingRecord(mToken, "", 0, 20);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<DataPacket<ParkingRecordView>>() {

            @Override
            public void onSuccess(DataPacket<ParkingRecordView> obj) {
                if (getView() != null) {
                    try {
                        // An empty result and a result with no open record both clear
                        // mParkingRecordId and show the tips, so an ID from an earlier call does
                        // not survive.
                        if (obj.getCount() > 0) {
                            boolean flag = false;
                            for (ParkingRecordView record : obj.getList()) {
                                // The break makes the first open record win; any later open
                                // records are ignored.
                                if (TextUtils.isEmpty(record.getEndTime())) {//未出场
                                    flag = true;
                                    mParkingRecordId = record.getID();
                                    // The elapsed time runs from the record's start to the current
                                    // time and is placed into the already-inbound format string.
                                    String duration = DateUtil.getDuration(record.getStartTime(), DateUtil.getCurDateTime());
                                    duration = String.format(getView().getStrById(R.string.already_inbound_colon), duration);
                                    // The plate is split into its first character and the rest,
                                    // e.g. seven characters become one plus six. An empty plate
                                    // makes substring throw, and the catch below leaves the bubble
                                    // unchanged although mParkingRecordId was already set.
                                    getView().setInboundState(record.getCarNo().substring(0, 1), record.getCarNo().substring(1), duration);
                                    break;
                                }
                            }
                            if (!flag) {
                                mParkingRecordId = null;
                                getView().setInboundStateTips();
                            }
                        } else {
                            mParkingRecordId = null;
                            getView().setInboundStateTips();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(String err) {
                // A failure is only logged; the bubble and mParkingRecordId keep their previous
                // values.
                Log.w(TAG, err);
            }
        });
    }

    /**
     * 获取已预订气泡信息
     */
    public void getBookingState() {
        Call<ResultObj<DataPacket<ForespeakView>>> call = CloudParkingAPi.searchForespeak(mToken, "", 0, 20);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<DataPacket<ForespeakView>>() {
            @Override
            public void onSuccess(DataPacket<ForespeakView> obj) {
                if (getView() != null) {
                    if (obj.getCount() > 0) {
                        boolean flag = false;
                        for (ForespeakView booking : obj.getList()) {
                            // Within each booking, state 4 is tested before state 1, but the loop
                            // stops at the first booking with either state, so list order decides
                            // which booking is shown.
                            if (booking.getIsState() == 4) {
                                flag = true;
                                mBookingId = booking.getID();
                                // Time left runs from now to the booking start; when
                                // DateUtil.getDuration gives "00:00" the start is treated as
                                // reached and a fixed text replaces the countdown.
                                String time = DateUtil.getDuration(DateUtil.getCurDateTime(), booking.getStartTime());
                                if ("00:00".equals(time)) {
                                    time = getView().getStrById(R.string.the_time_has_come_to_booking_inbound);
                                } else {
                                    time = String.format(getView().getStrById(R.string.from_the_time_of_booking_colon), time);
                                }
                                getView().setBookingState(booking.getCarNo().substring(0, 1), booking.getCarNo().substring(1), time);
                                break;
                            } else if (booking.getIsState() == 1) {//待付款，其余状态不显示
                                flag = true;
                                mBookingId = booking.getID();
                                // An unpaid booking shows the unpaid text in place of a time.
                                getView().setBookingState(booking.getCarNo().substring(0, 1), booking.getCarNo().substring(1), getView().getStrById(R.string.unpaid));
                                break;
                            }
                        }
                        // As in getInboundState, finding no matching booking clears mBookingId;
                        // this method has no try/catch, so an exception here leaves onSuccess.
                        if (!flag) {
                            mBookingId = null;
                            getView().setBookingStateTips();
                        }
                    } else {
                        mBookingId = null;
                        getView().setBookingStateTips();
                        return;
                    }
                }
            }

            @Override
            public void onFail(String err) {
                Log.w(TAG, err);
            }
        });
    }
}
