/*
 * Fills the profile screen from the shared GlobalUtils.house object and keeps its auto-lock flag
 * in step with the server. getAutoLockState shows the cached flag at once and then replaces it
 * with the value the server returns. setAutoLock sends the user's choice; on success the cache
 * takes the server's reply, and on failure the switch is set back to the unchanged cache.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyInterface;
import com.cymenia.equipmentnetwork.api.CloudParkingAPi;
import com.brirolor.http.CallUtils;
import com.brirolor.http.ResultObj;
import com.brirolor.http.callback.ResultObjCallBack;
import com.velravan.entity.GlobalUtils;
import com.velravan.entity.House;
import com.velravan.utils.SPUtils;

import retrofit2.Call;

/**
 * 云停车我的页面Presenter
 */
public class CPMyActivityPresenter extends MvpBasePresenter<CPMyInterface> {

    /**
     * Static, so every construction overwrites the token shared by all instances.
     */
    private static String mToken;

    public CPMyActivityPresenter() {
        mToken = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
    }

    /**
     * 更新用户Logo、户主名字、户主账号
     */
    public void getUserInfo() {
        // Nothing is shown when no house is loaded. A missing name falls back to the unknown text,
        // while a missing head image or account leaves the view's current value.
        if (GlobalUtils.house != null) {
            if (!TextUtils.isEmpty(GlobalUtils.house.getHeadImage())) {
                getView().setUserLogo(GlobalUtils.house.getHeadImage());
            }
            if (TextUtils.isEmpty(GlobalUtils.house.getName())) {
                getView().setUserName(getView().getStrById(R.string.unknown));
            } else {
                getView().setUserName(GlobalUtils.house.getName());
            }
            if (!TextUtils.isEmpty(GlobalUtils.house.getAccount())) {
                getView().setUserAccount(GlobalUtils.house.getAccount());
            }
        }
    }

    /**
     * 获取自动开锁状态
     */
    public void getAutoLockState() {
        // Needs GlobalUtils.house to be non-null and a view to be attached, since both are used
        // before any check.
        getView().setAutoLockState(GlobalUtils.house.isAutoLock());
        Call<ResultObj<House>> call = CloudParkingAPi.getHouseByToken(mToken);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<House>() {
            @Override
            public void onSuccess(House house) {
                // The cached flag is updated only while a view is attached.
                if (getView() != null) {
                    getView().setAutoLockState(house.isAutoLock());
                    GlobalUtils.house.setAutoLock(house.isAutoLock());
                }
            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    getView().showMsg(err);
                }
            }
        });
    }

    /**
     * 设置自动开锁状态
     */
    public void setAutoLock(boolean isAuto) {
        Call<ResultObj<House>> call = CloudParkingAPi.setCarAutoLock(mToken, isAuto);
        CallUtils.addCall(call);
        call.enqueue(new ResultObjCallBack<House>() {
            @Override
            public void onSuccess(House house) {
                // The cache is updated even with no view, and the switch is left as the user set
                // it.
                GlobalUtils.house.setAutoLock(house.isAutoLock());
            }

            @Override
            public void onFail(String err) {
                if (getView() != null) {
                    getView().showMsg(err);
                    // Sets the switch back to the cached flag, which this failed call never
                    // changed.
                    getView().setAutoLockState(GlobalUtils.house.isAutoLock());
                }
            }
        });
    }



}
