/*
 * Loads the user's parking records as a list that grows page by page. Each request starts at index
 * 0 and asks for every row up to the current page, so a load-more raises the page with addCurPage
 * and then reloads the whole list. The result replaces the view's data. When fewer rows come back
 * than were asked for, load-more is stopped. A missing result or a failure closes the screen.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPRecordListInterface;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordView;
import com.brirolor.http.CallUtils;
import com.brirolor.http.DataPacket;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultObjCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import retrofit2.Call;

public class CPRecordListActivityPresenter extends MvpBasePresenter<CPRecordListInterface> {
    /**
     * Static, so each new instance overwrites the token used by all instances.
     */
    private static String mToken;

    private int mCurPage = 1;

    public static final int PAGE_SIZE = 20;

    public CPRecordListActivityPresenter()
    {
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    public void addCurPage()
    {
        mCurPage += 1;
    }

    public int getCurMaxRaws()
    {
        return mCurPage * PAGE_SIZE;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    /**
     * When showLoading is true, the view is used without a null check.
     */
    public void getRecordList(boolean showLoading)
    {
        if (showLoading) {
            getView().showLoading();
        }

        Call<ResultObj<DataPacket<ParkingRecordView>>> call =
                CloudParkingAPi.searchParkingRecord(mToken, "", 0, getCurMaxRaws());
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<DataPacket<ParkingRecordView>>() {

            @Override
            public void onSuccess(DataPacket<ParkingRecordView> obj) {
                if (getView() != null) {
                    getView().hideLoading();
                    // A missing data packet is treated like a failure: a message is shown and the
                    // screen closes.
                    if (obj == null) {
                        getView().showMsg(R.string.try_again);
                        getView().hideLoading();
                        getView().toFinish();
                    } else {
                        getView().setData(obj.getList());
                        if (obj.getList() == null || obj.getList().size() == 0) {
                            getView().showMsg(R.string.no_parking_record);
                        }
                        // For example, page 2 asks for 40 rows: 35 returned stops load-more, while
                        // exactly 40 leaves it on.
                        if (obj.getList() == null || obj.getList().size() < getCurMaxRaws()) {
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
                    getView().toFinish();
                }
            }
        });
    }
}
