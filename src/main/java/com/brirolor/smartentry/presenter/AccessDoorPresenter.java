/*
 * Loads the list of door units for the user's current community, then unlocks or calls a door
 * chosen by its position in that list. getMyCommunity finds the community whose ID equals the
 * private room's community ID, and its EqSerial picks one of two device families: U9 or 2K/3K.
 * Each family's list is read first from a JSON cache in SPUtils, and the API is asked only when
 * the cache is empty. A successful non-empty API result is written back to the cache. Both lists
 * stay in fields, so unlockU9, unlock2K3K and getCallVideoIntent need the matching list to be
 * loaded and a position valid for it.
 */
package com.brirolor.smartentry.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mobileapi.entity.MyCommunity;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.viewinterface.AccessDoorInterface;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccessDoorPresenter extends MvpBasePresenter<AccessDoorInterface> {

    /**
     * The 2K/3K door list, set from the cache or the API. unlock2K3K indexes it by position.
     */
    private List<Equipment4040> mDoor4040List;
    /**
     * The U9 door list, set from the cache or the API. unlockU9 and getCallVideoIntent index it by
     * position.
     */
    private List<Equipment_Mobile> mDoorU9List;

    public void getMyCommunity() {
        try {
            // The stored token authorizes the request. The catch below covers only building and
            // enqueuing it, not the callbacks.
            RequestCall<ResultList<MyCommunity>> myCommunity = CustomerCloudApi.GetEnqueueMyCommunity(SPUtils.getInstance().getPamars(GlobalUtils.TOKEN));
            myCommunity.enqueue(new Callback<ResultList<MyCommunity>>() {
                @Override
                public void onResponse(RequestCall<ResultList<MyCommunity>> r, Response<ResultList<MyCommunity>> response) {
                    ResultList<MyCommunity> result = response.body();
                    if (result != null && result.isState()) {
                        ArrayList<MyCommunity> communityArrayList = result.getData();
                        // Every community whose ID matches the room starts a load. When none
                        // matches, the view gets no callback at all.
                        for (MyCommunity myCommunity : communityArrayList) {
                            // The emptiness check keeps a null ID from reaching equals.
                            if (!TextUtils.isEmpty(myCommunity.getID())
                                    && myCommunity.getID().equals(GlobalUtils.getPriRoomView().getCO_ID())) {
                                // Serials 0 and 3 go to the U9 list and 1 and 2 to the 2K/3K list.
                                // For example, a serial of 2 loads the 2K/3K list.
                                switch (myCommunity.getEqSerial()) {
                                    case 0:
                                    case 3:
                                        // U9 门口机列表
                                        getDoorU9List();
                                        break;
                                    case 1:
                                    case 2:
                                        // 2K 3K 门口机列表
                                        getDoor2K3KList();
                                        break;
                                    default:
                                        // Any other serial is reported as not_community.
                                        getView().getDoorFailure(getView().getStrById(R.string.not_community));
                                        break;
                                }
                            }
                        }
                    } else if (result != null) {
                        // When the server answers with a false state, its own message is shown. A
                        // missing body falls through to the generic try_again text.
                        getView().getDoorFailure(result.getMsg());
                    } else {
                        getView().getDoorFailure(getView().getStrById(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<MyCommunity>> r, Throwable t) {
                    // A transport failure goes to showMsg with the exception text rather than to
                    // getDoorFailure.
                    t.printStackTrace();
                    getView().showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取U9门口机机列表
    public void getDoorU9List() {
        // Reads the cached JSON. Gson turns a null or empty string into null, which sends control
        // on to the API fallback.
        String strDoors = SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT);
        // The anonymous TypeToken subclass captures the generic List type so Gson can build the
        // elements as Equipment_Mobile.
        Type type = new TypeToken<List<Equipment_Mobile>>() {
        }.getType();
        mDoorU9List = new Gson().fromJson(strDoors, type);
        // An empty cached list counts as missing, so the API is asked again.
        if (mDoorU9List != null && mDoorU9List.size() > 0) {
            getView().setU9Data(mDoorU9List);
            getView().showDoorView();
        } else {
            getDoorU9ListFromApi();
        }
    }

    public void getDoor2K3KList() {
        // Uses a separate cache key from the U9 list, so the two families never overwrite each
        // other.
        String strDoors = SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT2K3K);
        Type type = new TypeToken<List<Equipment4040>>() {
        }.getType();
        mDoor4040List = new Gson().fromJson(strDoors, type);
        if (mDoor4040List != null && mDoor4040List.size() > 0) {
            getView().set2K3KData(mDoor4040List);
            getView().showDoorView();
        } else {
            getDoor2K3KListFromApi();
        }
    }

    public void getDoorU9ListFromApi() {
        try {
            // Only the token is sent here, while the 2K/3K request also passes the community ID.
            RequestCall<ResultList<Equipment_Mobile>> call = CustomerCloudApi.SearchEnqueueEquipment(
                    SPUtils.getInstance().getPamars(GlobalUtils.TOKEN));
            call.enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment_Mobile>> requestCall, Response<ResultList<Equipment_Mobile>> response) {
                    Log.d(TAG, "onResponse: 获取U9门口机列表");
                    ResultList<Equipment_Mobile> result = response.body();
                    if (result != null && result.isState()) {
                        // The field is replaced even when the server returns an empty or null
                        // list.
                        mDoorU9List = result.getData();
                        if (mDoorU9List != null && mDoorU9List.size() > 0) {
                            // The cache is saved only for a non-empty list, so the next
                            // getDoorU9List is served from it without a network call.
                            SPUtils.getInstance().savePamars(GlobalUtils.EQUIPMENT, new Gson().toJson(mDoorU9List));
                            getView().setU9Data(mDoorU9List);
                            getView().showDoorView();
                        } else {
                            // A successful reply with no doors is reported as door_list_is_null,
                            // and nothing is cached.
                            getView().getDoorFailure(getView().getStrById(R.string.door_list_is_null));
                        }
                    } else if (result != null) {
                        getView().getDoorFailure(result.getMsg());
                    } else {
                        getView().getDoorFailure(getView().getStrById(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment_Mobile>> requestCall, Throwable t) {
                    t.printStackTrace();
                    getView().showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDoor2K3KListFromApi() {
        try {
            // Sends the token plus the room's community ID, so the list is scoped to that
            // community.
            RequestCall<ResultList<Equipment4040>> call = CustomerCloudApi.GetEnqueueEquipments(
                    SPUtils.getInstance().getPamars(GlobalUtils.TOKEN),
                    GlobalUtils.getPriRoomView().getCO_ID());
            call.enqueue(new Callback<ResultList<Equipment4040>>() {
                @Override
                public void onResponse(RequestCall<ResultList<Equipment4040>> r, Response<ResultList<Equipment4040>> response) {
                    ResultList<Equipment4040> result = response.body();
                    if (result != null && result.isState()) {
                        mDoor4040List = result.getData();
                        if (mDoor4040List != null && mDoor4040List.size() > 0) {
                            // As with U9, the list is saved only when non-empty, under the 2K/3K
                            // key that getDoor2K3KList reads.
                            SPUtils.getInstance().savePamars(GlobalUtils.EQUIPMENT2K3K, new Gson().toJson(mDoor4040List));
                            getView().set2K3KData(mDoor4040List);
                            getView().showDoorView();
                        } else {
                            getView().getDoorFailure(getView().getStrById(R.string.door_list_is_null));
                        }
                    } else if (result != null) {
                        getView().getDoorFailure(result.getMsg());
                    } else {
                        getView().getDoorFailure(getView().getStrById(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultList<Equipment4040>> call, Throwable t) {
                    t.printStackTrace();
                    getView().showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unlockU9(int position) {
        try {
            // Sends the chosen door's EQ_Num, the house ID and the token. A bad position or an
            // unloaded list throws before the request is sent, and the catch below only prints the
            // trace.
            CustomerCloudApi.toUnlock(mDoorU9List.get(position).getEQ_Num(), GlobalUtils.house.getID(),
                    SPUtils.getInstance().getPamars(GlobalUtils.TOKEN)).enqueue(new Callback<Result>() {
                @Override
                public void onResponse(RequestCall<Result> r, Response<Result> response) {
                    Result result = response.body();
                    if (result != null) {
                        // A true state shows unlock_successful, a false one the server message,
                        // and a missing body try_again.
                        if (result.isState()) {
                            Log.d(TAG, "onResponse: U9开锁成功");
                            getView().showMsg(R.string.unlock_successful);
                        } else {
                            getView().showMsg(result.getMsg());
                        }
                    } else {
                        getView().showMsg(R.string.try_again);
                    }
                }

                @Override
                public void onFailure(RequestCall<Result> r, Throwable t) {
                    t.printStackTrace();
                    getView().showMsg(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unlock2K3K(int position) {
        try {
            // Identifies the 2K/3K door by its ID within the room's community, rather than by an
            // equipment number as U9 does.
            CustomerCloudApi.UnLockEnqueueEquipment(
                    SPUtils.getInstance().getPamars(GlobalUtils.TOKEN),
                    GlobalUtils.getPriRoomView().getCO_ID(),
                    mDoor4040List.get(position).getID())
                    .enqueue(new Callback<ResultObj<String>>() {
                        @Override
                        public void onResponse(RequestCall<ResultObj<String>> r, Response<ResultObj<String>> response) {
                            ResultObj<String> result = response.body();
                            if (result != null) {
                                if (result.isState()) {
                                    getView().showMsg(R.string.unlock_successful);
                                } else {
                                    getView().showMsg(result.getMsg());
                                }
                            } else {
                                getView().showMsg(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultObj<String>> r, Throwable t) {
                            // Unlike the other failure handlers, this one shows the message
                            // without printing the stack trace.
                            getView().showMsg(t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param position 门口机的位置
     */
    public void getCallVideoIntent(int position, Intent intent) {
        // Marks the call as outgoing and passes the U9 door's EQ_TalkName, the same value
        // CallPresenter matches when it looks up a door's name and number.
        intent.putExtra("is_call_out", true);
        intent.putExtra("call_client", mDoorU9List.get(position).getEQ_TalkName());
    }
}
