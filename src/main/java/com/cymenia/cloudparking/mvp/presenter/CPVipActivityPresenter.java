/*
 * Loads the current user's car cards for a list that grows page by page. The page number is kept
 * in mCurPage, and every load asks for the first getCurMaxRaws() rows from offset 0, so each
 * request covers all pages so far. On success it counts type-0 and type-1 cards and hands the list
 * to the view. It then shows a message if the list is empty, stops load-more when fewer rows came
 * back than were asked for, and reports the counts. A null packet or a failed request shows a
 * message and closes the view.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPVipInterface;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarCardView;
import com.brirolor.http.CallUtils;
import com.brirolor.http.DataPacket;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultObjCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import retrofit2.Call;

public class CPVipActivityPresenter extends MvpBasePresenter<CPVipInterface>{
    /**
     * Static, so all instances share one token, and each constructor overwrites it with the stored
     * value.
     */
    private static String mToken;
    public static final int PAGE_SIZE = 20;
    private int mCurPage = 1;

    public int getCurPage() {
        return mCurPage;
    }

    public void addCurPage(){ this.mCurPage += 1;}

    public void setCurPage(int curPage) {  this.mCurPage = curPage; }

    /**
     * Total rows requested so far, for example page 3 gives 3 * 20 = 60.
     */
    public int getCurMaxRaws(){
        return mCurPage * PAGE_SIZE;
    }
    public CPVipActivityPresenter(){
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    public void getCardList(boolean isShowLoading){
        // getView() is called here without a null check, so a view must be attached when
        // isShowLoading is true.
        if(isShowLoading) getView().showLoading();
        Call<ResultObj<DataPacket<HouseCarCardView>>> call =
                CloudParkingAPi.searchHouseCarCard(mToken, "", 0, getCurMaxRaws());
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<DataPacket<HouseCarCardView>>() {
            @Override
            public void onSuccess(DataPacket<HouseCarCardView> obj) {
                if(getView() == null) return;
                getView().hideLoading();
                // Type 0 counts as a time card and type 1 as a month card; any other type is left
                // out of both counts.
                int timeCount = 0;
                int monthCount = 0;
                if(obj == null){
                    getView().showMsg(R.string.try_again);
                    getView().hideLoading();
                    getView().toFinish();
                }else{
                    if(obj.getList() != null){
                        for(HouseCarCardView v : obj.getList()){
                            switch (v.getType()){
                                case 0:
                                    timeCount++;
                                    break;
                                case 1:
                                    monthCount++;
                                    break;
                            }
                        }
                    }
                    ((CPVipInterface)getView()).setData(obj.getList());
                    if(obj.getList() == null || obj.getList().size() == 0){
                        getView().showMsg(R.string.no_car_card);
                    }
                    // Fewer rows than requested means the server has no more, for example page 2
                    // asks for 40, gets 35, and load-more stops.
                    if(obj.getList() == null || obj.getList().size() < getCurMaxRaws()){
                        getView().stopLoadMore();
                    }
                }
                // This also runs after a null packet, and then reports "0" and "0".
                getView().setCardCount(""+monthCount, ""+timeCount);
            }

            @Override
            public void onFail(String err) {
                if(getView() != null) {
                    getView().showMsg(err);
                    getView().hideLoading();
                    getView().toFinish();
                }
            }
        });
    }

    public void getUserName(){
        // Reads the name from GlobalUtils.house, which must already be set.
        getView().setUserName(GlobalUtils.house.getName());
    }
}
