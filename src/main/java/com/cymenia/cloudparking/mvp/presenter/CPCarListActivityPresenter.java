/*
 * Loads the user's cars for the list screen and lets the user delete a car or toggle its lock.
 * After either change succeeds, the list is reloaded with the loading indicator shown. Requests
 * carry the stored token and run asynchronously, and callbacks skip the view once it has detached.
 * The car list request takes no page arguments, so one call returns the whole list and load-more
 * is stopped after every successful load.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarListInterface;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarView;
import com.brirolor.http.CallUtils;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.callback.ResultCallBack;
import com.brirolor.http.callback.ResultListCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.List;

import retrofit2.Call;

public class CPCarListActivityPresenter extends MvpBasePresenter<CPCarListInterface> {
    /**
     * A static token shared by every instance; each constructor call overwrites it from
     * preferences.
     */
    private static String mToken;
    public static final int PAGE_SIZE = 20;
    /**
     * getCurMaxRaws gives mCurPage * PAGE_SIZE, so page 2 gives 40.
     */
    private int mCurPage = 1;

    public CPCarListActivityPresenter() {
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
    public void getCarList(boolean isVisible) {

        if (isVisible) getView().showLoading();
        Call<ResultList<HouseCarView>> call = CloudParkingAPi.getMyCarList(mToken);
        CallUtils.addCall(call);
        call.enqueue(new ResultListCallBack<HouseCarView>() {
            @Override
            public void onSuccess(List<HouseCarView> list) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().setData(list);
                    // setData runs before this check, so an empty or null result is still passed
                    // to the view and then followed by the no-car notice.
                    if (list == null || list.size() == 0) getView().showMsg(R.string.no_car_info);
                    // Called on every success because the whole list arrives in one response.
                    getView().stopLoadMore();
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

    public void delCar(String carId){
        getView().showLoading();
        Call<Result> call = CloudParkingAPi.delHouseCarById(mToken, carId);
        CallUtils.addCall(call);
        call.enqueue(new ResultCallBack() {
            @Override
            public void onSuccess() {
                if (getView() != null) {
                    getView().showMsg(R.string.del_successful);
                    getView().hideLoading();
                    // Reloads with the indicator shown so the deleted car leaves the list.
                    getCarList(true);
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

    public void updateCarLock(String carId, boolean isLock){
        getView().showLoading();
        // isLock is not sent with the request; it only picks which success message is shown.
        Call<Result> call = CloudParkingAPi.updateCarLock(mToken, carId);
        CallUtils.addCall(call);
        call.enqueue(new ResultCallBack() {
            @Override
            public void onSuccess() {
                if (getView() != null) {
                    getView().showMsg( isLock ? R.string.car_lock_successful : R.string.car_unlock_successful);
                    getView().hideLoading();
                    getCarList(true);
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
