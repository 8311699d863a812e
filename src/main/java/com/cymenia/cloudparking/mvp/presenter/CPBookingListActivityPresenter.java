/*
 * Drives the booking list screen: it loads the user's reservations, cancels one, turns one into a
 * payable order, and creates a new one for a chosen car. Requests are sent asynchronously with the
 * stored token. Each callback checks getView() for null because the view may have detached before
 * the reply arrives. getCarList must run before addBooking, because it fills the car list that
 * addBooking indexes by the position picked in the dialog. After a cancel or a new booking, the
 * list is reloaded without the loading indicator.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPBookingListInterface;
import com.cymenia.cloudparking.utils.DateUtil;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.Forespeak;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ForespeakView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.brirolor.http.CallUtils;
import com.brirolor.http.DataPacket;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultCallBack;
import com.brirolor.http.callback.ResultListCallBack;
import com.brirolor.http.callback.ResultObjCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CPBookingListActivityPresenter extends MvpBasePresenter<CPBookingListInterface> {
    /**
     * These fields are static, so every instance shares the car list and the token. Each
     * constructor call rereads the token from preferences and overwrites it for all instances.
     */
    private static List<HouseCarView> mCarList = new ArrayList<>();
    private static String mToken;
    /**
     * A one-based page count that getCurMaxRaws turns into a row total of mCurPage * PAGE_SIZE, so
     * page 3 gives 60.
     */
    private int mCurPage = 1;
    public static final int PAGE_SIZE = 20;

    public CPBookingListActivityPresenter() {
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    public void addCurPage() {
        mCurPage++;
    }
    public int getCurMaxRaws() {
        return mCurPage*PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    public void getBookingList(boolean isVisible) {
        if (isVisible) getView().showLoading();
        // Passes 0 and getCurMaxRaws(), so the requested count grows with each page: page 2 asks
        // for 40 rows.
        Call<ResultObj<DataPacket<ForespeakView>>> call = CloudParkingAPi.searchForespeak(
                mToken, "", 0, getCurMaxRaws());
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<DataPacket<ForespeakView>>() {
            @Override
            public void onSuccess(DataPacket<ForespeakView> obj) {
                if (getView() != null) {
                    getView().hideLoading();
                    // A null packet counts as a failure: the user is asked to retry and the screen
                    // closes.
                    if (obj == null) {
                        getView().showMsg(R.string.try_again);
                        getView().hideLoading();
                        getView().toFinish();
                    }
                    else {
                        getView().setData(obj.getList());
                        // The list goes to the view before this check, so an empty result still
                        // reaches setData and then shows the no-booking notice.
                        if ((obj.getList() == null || obj.getList().size() == 0)) getView().showMsg(R.string.no_booking);
                        // Fewer rows than requested means the end has been reached: asking for 40
                        // and getting 35 stops any further load-more.
                        if (obj.getList() == null || obj.getList().size() < getCurMaxRaws())
                            getView().stopLoadMore();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (getView() != null){
                    getView().showMsg(msg);
                    getView().hideLoading();
                    getView().toFinish();
                }
            }
        });
    }

    public void toCancel(String id) {
        getView().showLoading();
        Call<Result> call = CloudParkingAPi.cancelForespeak(mToken, id);
        CallUtils.addCall(call);
        call.enqueue(new ResultCallBack() {
            @Override
            public void onSuccess() {
                if (getView() != null) {
                    getView().showMsg(R.string.cancelled);
                    getView().hideLoading();
                    // Reloads quietly so the cancelled booking's new state shows in the list.
                    getBookingList(false);
                }
            }
            @Override
            public void onFail(String msg) {
                if (getView() != null){
                    getView().showMsg(msg);
                    getView().hideLoading();
                }
            }
        });
    }

    public void getBookingOrder(String id) {
        // Turns the chosen booking into an order; on success the order goes to the view for
        // payment, and on failure the screen closes.
        Call<ResultObj<PLOrder>> call = CloudParkingAPi.addOrderByForespeak(mToken, id);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<PLOrder>() {
            @Override
            public void onSuccess(PLOrder obj) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toPay(obj);
                }
            }
            @Override
            public void onFail(String msg) {
                if (getView() != null){
                    getView().hideLoading();
                    getView().showMsg(msg);
                    getView().toFinish();
                }
            }
        });
    }

    /** 获取车辆列表 **/
    public void getCarList() {
        getView().showLoading();
        Call<ResultList<HouseCarView>> call = CloudParkingAPi.getMyCarList(mToken);
        CallUtils.addCall(call);
        call.enqueue(new ResultListCallBack<HouseCarView>() {
            @Override
            public void onSuccess(List<HouseCarView> list) {
                if (getView() != null) {
                    getView().hideLoading();
                    // An empty list means the user has no car yet, so a hint is shown instead of
                    // the dialog.
                    if (list.isEmpty()) {
                        getView().showMsg(R.string.add_car_before_booking);
                    }
                    else {
                        // mCarList and carStrList keep the server's order. The dialog position the
                        // user picks is therefore the same index that addBooking reads from
                        // mCarList.
                        mCarList.clear();
                        mCarList.addAll(list);
                        String[] carStrList = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            carStrList[i] = list.get(i).getCarNo();
                        }
                        getView().showAddDialog(carStrList);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (getView() != null) {
                    getView().showMsg(msg);
                    getView().hideLoading();
                }
            }
        });
    }

    /** 添加预订单 **/
    public void addBooking(int carIndex, String pId, String startTime, String endTime) {
        // A missing house or house ID is reported as a lost login, and no request is sent.
        if (GlobalUtils.house == null || TextUtils.isEmpty(GlobalUtils.house.getID())) getView().showMsg(R.string.app_err_please_login_again);
        else {
            getView().showLoading();
            // Times come in as time of day only, and today's date from DateUtil is put in front,
            // so the booking falls on the current day.
            startTime = DateUtil.getCurDate() + " " + startTime;
            endTime = DateUtil.getCurDate() + " " + endTime;
            // carIndex must be a valid position in mCarList as filled by the latest getCarList;
            // otherwise get() throws.
            Call<ResultObj<Forespeak>> call = CloudParkingAPi.addForespeak(
                    mToken,
                    new Forespeak(
                            GlobalUtils.house.getID(),
                            mCarList.get(carIndex).getID(),
                            pId,
                            startTime,
                            endTime
                    ));
            CallUtils.addCall(call);
            call.enqueue(new ResultObjCallBack<Forespeak>() {
                @Override
                public void onSuccess(Forespeak obj) {
                    if (getView() != null) {
                        // The add dialog closes only on success, so after a failure the user can
                        // correct the input and try again.
                        getView().hideAddDialog();
                        getView().showMsg(R.string.booking_successful);
                        getView().hideLoading();
                        getBookingList(false);
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (getView() != null) {
                        getView().showMsg(msg);
                        getView().hideLoading();
                    }
                }
            });
        }
    }
}
