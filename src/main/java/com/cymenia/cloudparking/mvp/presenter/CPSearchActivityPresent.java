/*
 * Searches parking lots by keyword, one page per call, and passes the lot list to the view only
 * when the server reports success with at least one match.
 */
package com.cymenia.cloudparking.mvp.presenter;

import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchInterface;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;
import com.brirolor.http.CallUtils;
import com.brirolor.http.DataPacket;
import com.brirolor.http.ResultObj;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CPSearchActivityPresent extends MvpBasePresenter<CPSearchInterface> {
    /**
     * Set when the instance is created, so a token stored later is not used.
     */
    private String mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);

    public void search(String keyWord, int pageIndex, int pageSize) {

        Call<ResultObj<DataPacket<ParkingLotView>>> call =
                CloudParkingAPi.searchParkingLot(mToken, keyWord, pageIndex, pageSize);
        CallUtils.addCall(call);
        call.enqueue(new Callback<ResultObj<DataPacket<ParkingLotView>>>() {
                    @Override
                    public void onResponse(Call<ResultObj<DataPacket<ParkingLotView>>> call, Response<ResultObj<DataPacket<ParkingLotView>>> response) {
                        // A null body ends the callback with no view update.
                        if (getView() != null && response.body() != null) {
                            ResultObj<DataPacket<ParkingLotView>> result = response.body();
                            // A false state or a count of 0 leaves the view's current list
                            // unchanged. The cast requires the list to be an ArrayList.
                            if (result.isState() && result.getData().getCount() > 0) {
                                getView().updateListView((ArrayList<ParkingLotView>) result.getData().getList());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultObj<DataPacket<ParkingLotView>>> call, Throwable t) {
                    }
                });
    }
}
