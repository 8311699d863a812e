/*
 * Validates and saves a vehicle's plate for the logged-in house, either creating a new car or
 * updating an existing one. Both paths run checkParams first; if the house session is missing or
 * either plate part is blank, it shows a message and nothing is sent. The plate is stored as the
 * region code and the number joined with no separator. On success the view shows a message and
 * saveSuccessful is called.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarEditInterface;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCar;
import com.brirolor.http.CallUtils;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultObjCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import retrofit2.Call;

public class CPCarEditActivityPresenter extends MvpBasePresenter<CPCarEditInterface> {
    /**
     * A static token shared by every instance and reread from preferences each time a presenter is
     * built.
     */
    private static String mToken;

    public CPCarEditActivityPresenter() {
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    public void add(String regCode, String numPlate) {
        if (checkParams(regCode, numPlate)) {
            getView().showLoading();
            // The car number is the two parts joined directly: regCode "A" and numPlate "12345"
            // become "A12345".
            HouseCar houseCar = new HouseCar(
                    GlobalUtils.house.getID(),
                    regCode + numPlate
            );
            Call<ResultObj<HouseCar>> call = CloudParkingAPi.addHouseCar(mToken, houseCar);
            CallUtils.addCall(call);
            call.enqueue(new ResultObjCallBack<HouseCar>() {
                @Override
                public void onSuccess(HouseCar obj) {
                    if (getView() != null) {
                        getView().showMsg(R.string.add_successful);
                        getView().hideLoading();
                        getView().saveSuccessful();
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

    public void edit(HouseCar houseCar, String regCode, String numPlate) {
        if (checkParams(regCode, numPlate)) {
            getView().showLoading();
            // The caller's HouseCar is changed before sending, so its car number stays changed
            // even if the update fails.
            houseCar.setCarNo(regCode + numPlate);
            Call<ResultObj<HouseCar>> call = CloudParkingAPi.updateHouseCar(mToken, houseCar);
            CallUtils.addCall(call);
            call.enqueue(new ResultObjCallBack<HouseCar>() {
                @Override
                public void onSuccess(HouseCar obj) {
                    if (getView() != null) {
                        getView().showMsg(R.string.save_successful);
                        getView().hideLoading();
                        getView().saveSuccessful();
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

    /** 检查表单信息完整度 **/
    boolean checkParams(String regCode, String numPlate) {
        // The house check comes first, so a lost session is reported even when the plate fields
        // are empty too.
        if (GlobalUtils.house == null || TextUtils.isEmpty(GlobalUtils.house.getID())) {
            getView().showMsg(R.string.app_err_please_login_again);
            return false;
        }
        else {
            // Both parts are required, and a null counts as empty for TextUtils.isEmpty.
            if (TextUtils.isEmpty(regCode) || TextUtils.isEmpty(numPlate)) {
                getView().showMsg(R.string.please_enter_full_car_num);
                return false;
            }
        }
        return true;
    }
}
