/*
 * Loads the list of door units for the door picker. It first tries a JSON copy cached through
 * SPUtils, and if that is not a usable list it fetches the units from the cloud API with the
 * stored login token and caches what comes back. The list is kept in mDoorList and turned into
 * image and label rows for the view. unlock and getCallVideoIntent look doors up by the same
 * index, so the list must be loaded first and the positions must come from the rows built here.
 */
package com.brirolor.smartentry.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.viewinterface.ChooseDoorInterface;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseDoorPresenter extends MvpBasePresenter<ChooseDoorInterface> {
    /**
     * Door units in server order. The indexes here match the row positions passed to setData,
     * which is why unlock and getCallVideoIntent can index straight into it.
     */
    private List<Equipment_Mobile> mDoorList;

    /**
     * Entry point for the screen. The network is used only when the cache does not parse to a
     * non-empty list.
     */
    public void getDoorList() {
        String list = SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT);
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic element type, so Gson builds Equipment_Mobile
        // objects rather than generic maps.
        mDoorList = gson.fromJson(list, new TypeToken<List<Equipment_Mobile>>() {
        }.getType());

        if (mDoorList != null && mDoorList.size() > 0) {
            getDoorMap();
        } else {
            getDoorListFromApi();
        }

    }

    /**
     * Asynchronous fetch, with loading hidden in both callbacks. Only a successful, non-empty
     * result is cached and shown. Empty data, a false state flag and a missing body each report a
     * different failure message.
     */
    public void getDoorListFromApi() {
        try {
            getView().showLoading();
            CustomerCloudApi.SearchEnqueueEquipment(SPUtils.getInstance().getPamars(GlobalUtils.TOKEN))
                    .enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                    getView().hideLoading();
                    ResultList<Equipment_Mobile> result = response.body();
                    if (result != null && result.isState()) {
                        // A true state flag alone is not enough: null or empty data below still
                        // goes to getDoorFailure.
                        mDoorList = result.getData();
                        if (mDoorList == null || mDoorList.size() <= 0) {
                            getView().getDoorFailure(getView().getStrById(R.string.door_list_is_null));
                        } else {
                            //缓存门口机列表
                            SPUtils.getInstance().savePamars(GlobalUtils.EQUIPMENT, new Gson().toJson(mDoorList));
                            // Because the list was just cached, the next getDoorList call skips
                            // the network.
                            getDoorMap();
                        }
                    } else if (result != null && !result.isState()) {
                        getView().getDoorFailure(result.getMsg());
                    } else {
                        getView().getDoorFailure(getView().getStrById(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                    t.printStackTrace();
                    getView().showMsg(t.getMessage());
                    getView().hideLoading();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the call land here. They are
            // logged and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * Builds one map per door with the keys item_img and item_txt. The icon cycles by index modulo
     * 3: for example, index 4 gives 4 % 3 = 1, the green door. It expects mDoorList to be
     * non-null, which both callers check first.
     */
    public void getDoorMap() {
        List<Map<String, Object>> doors = new ArrayList<>();
        for (int i = 0; i < mDoorList.size(); i++) {
            Map map = new HashMap<String, Object>();
            switch (i % 3) {
                case 0:
                    map.put("item_img", R.drawable.ic_blue_door);
                    break;
                case 1:
                    map.put("item_img", R.drawable.ic_green_door);
                    break;
                case 2:
                    map.put("item_img", R.drawable.ic_yellow_door);
                    break;
            }
            map.put("item_txt", mDoorList.get(i).getEQ_Name());
            doors.add(map);
        }
        getView().setData(doors);
    }

    /**
     * position must be a valid index into mDoorList. The call sends that door's EQ_Num with the
     * current house ID and the token. Success shows a message and closes the screen, a false state
     * shows the server's message, and no body asks the user to try again.
     */
    public void unlock(int position) {
        try {
            CustomerCloudApi.toUnlock(mDoorList.get(position).getEQ_Num(), GlobalUtils.house.getID(), SPUtils.getInstance().getPamars(GlobalUtils.TOKEN))
                    .enqueue(new Callback<Result>() {
                @Override
                public void onResponse(RequestCall<Result> call, Response<Result> response) {
                    Result result = response.body();
                    if (result != null) {
                        if (result.isState()) {
                            getView().showMsg(R.string.unlock_successful);
                            getView().toFinish();
                        } else {
                            getView().showMsg(result.getMsg());
                        }
                    } else {
                        getView().showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<Result> call, Throwable t) {
                    t.printStackTrace();
                    getView().showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the caller's intent for an outgoing video call to the door at position, using its
     * EQ_TalkName as the call target.
     */
    public void getCallVideoIntent(int position, Intent intent) {
        intent.putExtra("is_call_out", true);
        intent.putExtra("call_client", mDoorList.get(position).getEQ_TalkName());
    }
}
