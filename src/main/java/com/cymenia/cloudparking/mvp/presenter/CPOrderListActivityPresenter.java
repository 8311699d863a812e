/*
 * Shows one parking record with its orders and starts payment for it. setRecordId must be called
 * first, because both requests send mRecordId. getOrderList fetches the record and its orders in a
 * single response. It passes them to the view and finishes the screen with -200 when there are no
 * orders or the request fails. getOrderInfo asks the server for a payable order for the same
 * record and hands it to the view's toPay. The page counter is kept for the view but is not sent
 * by either request.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPOrderListInterface;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordOrderView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ResultObjList;
import com.brirolor.http.CallUtils;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultObjCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.List;

import retrofit2.Call;

public class CPOrderListActivityPresenter extends MvpBasePresenter<CPOrderListInterface> {
    private final static String TAG = "CPOrderListAtyPst";
    /**
     * The token is static, so every instance shares it. A new instance overwrites the token
     * for all instances.
     */
    private static String mToken;
    /**
     * Null until setRecordId; both requests send whatever value is here at call time.
     */
    private String mRecordId;
    /**
     * Pages count from 1; addCurPage only raises this value and never fetches.
     */
    private int mCurPage = 1;

    public static final int PAGE_SIZE = 20;

    public CPOrderListActivityPresenter()
    {
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    public void addCurPage()
    {
        mCurPage += 1;
    }

    public int getCurMaxRaws()
    {
        // Rows covered by all pages so far, e.g. page 3 with PAGE_SIZE 20 gives 60.
        return mCurPage * PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public void setRecordId(String recordId) {
        mRecordId = recordId;
    }

    /**
     * When showLoading is true, the view is used without a null check, so it must be attached.
     * Passing false skips the spinner.
     */
    public void getOrderList(boolean showLoading)
    {
        if (showLoading) {
            getView().showLoading();
        }

        Call<ResultObj<ResultObjList<ParkingRecordView, ParkingRecordOrderView>>> call =
                CloudParkingAPi.getParkingRecordById(
                        mToken,
                        mRecordId
                );
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<ResultObjList<ParkingRecordView, ParkingRecordOrderView>>() {

            @Override
            public void onSuccess(ResultObjList<ParkingRecordView, ParkingRecordOrderView> obj) {
                if (getView() != null) {
                    getView().hideLoading();
                    ParkingRecordView record = obj.getParkingRecord();
                    // A response without a record updates nothing beyond hiding the loading state.
                    if (record != null) {
                        List<ParkingRecordOrderView> list = obj.getOrderList();
                        getView().setData(record, list);
                        // A missing or empty order list shows a message and closes the screen with
                        // -200. Otherwise the whole list arrived in one response, so load-more is
                        // stopped.
                        if (list == null || list.size() == 0) {
                            getView().showMsg(R.string.get_order_null);
                            getView().toFinish(-200);
                        } else {
                            getView().stopLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    getView().showMsg(err);
                    getView().hideLoading();
                    // Any request failure also closes the screen with the same -200 code.
                    getView().toFinish(-200);
                }
            }
        });
    }

    public void getOrderInfo()
    {
        // Needs a logged-in house with a non-empty id; otherwise only a message is shown and no
        // request is sent.
        if (GlobalUtils.house == null || TextUtils.isEmpty(GlobalUtils.house.getID())) {
            getView().showMsg(R.string.app_err_please_login_again);
            return;
        }

        getView().showLoading();
        Call<ResultObj<PLOrder>> call = CloudParkingAPi.checkPayOrder(mToken, mRecordId);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<PLOrder>() {
            @Override
            public void onSuccess(PLOrder obj) {
                if (getView() != null) {
                    getView().hideLoading();
                    // The loading state is hidden before the order is passed on for payment.
                    getView().toPay(obj);
                }
            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    getView().showMsg(err);
                    getView().hideLoading();
                }
            }
        });
    }
}
