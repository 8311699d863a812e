/*
 * Fetches bulletin summaries from the cloud API with the stored login token and hands a non-empty
 * list to the view. Otherwise it shows one of three messages: "no messages", the server's own text
 * when the state flag is false, or a retry prompt when no body arrived. The loading indicator is
 * shown before the request and hidden in both callbacks.
 */
package com.brirolor.smartentry.presenter;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.AfficheReleaseView;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.viewinterface.MsgCenterInterface;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.List;

public class MsgCenterPresenter extends MvpBasePresenter<MsgCenterInterface> {
    /**
     * The last list received, replaced on every successful response.
     */
    private List<AfficheReleaseView> mBulletinSummaries;

    public void getBulletinSummary() {
        try {
            getView().showLoading();
            CustomerCloudApi.GetAfficheList(SPUtils.getInstance().getPamars(GlobalUtils.TOKEN))
                    .enqueue(new Callback<ResultList<AfficheReleaseView>>() {
                @Override
                public void onResponse(RequestCall<ResultList<AfficheReleaseView>> call, Response<ResultList<AfficheReleaseView>> response) {
                    ResultList<AfficheReleaseView> result = response.body();
                    if (result != null && result.isState()) {

                        mBulletinSummaries = result.getData();
                        if (mBulletinSummaries != null && mBulletinSummaries.size() > 0) {
                            getView().setData(mBulletinSummaries);
                        } else {
                            getView().showMsg(R.string.msg_is_null);
                        }
                    } else if (result != null && !result.isState()) {
                        getView().showMsg(result.getMsg());
                    } else {
                        getView().showMsg(R.string.try_again);
                    }
                    // Runs after every branch above, so loading ends once any response arrives.
                    getView().hideLoading();
                }

                @Override
                public void onFailure(RequestCall<ResultList<AfficheReleaseView>> call, Throwable t) {
                    getView().hideLoading();
                    getView().showMsg(t.getMessage());
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Logs only exceptions raised before the request is queued.
            e.printStackTrace();
        }
    }
}
