/*
 * Handles one door call. It looks up the door's name and number in the cached U9 door list by the
 * caller's talk name, posts a hang-up timeout on a Handler, sends unlock requests, and builds a
 * CallRecord that is stamped and stored when the call ends. The name, the number and the record
 * are kept in fields after first use, so reusing the presenter for a second call would return the
 * first call's values. Failed lookups and timeouts end the call through the view's hangup.
 */
package com.brirolor.smartentry.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.entity.CallRecord;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;
import com.velravan.utils.TimeUtil;

import java.lang.reflect.Type;
import java.util.List;

public class CallPresenter extends MvpBasePresenter<CallInterface> {

    /**
     * These are cached after the first successful lookup. From then on each getter returns the
     * cached value whatever argument it gets.
     */
    String mDoorNum, mDoorName;
    /**
     * Created lazily by getRecord. It stays null if nothing touched it, and then addRecord stores
     * nothing.
     */
    CallRecord mRecord;

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable can fire after the view has detached, so it hangs up only while a view
            // is attached.
            if (getView() != null) {
                Log.d(TAG, "setTimeOut: hangup");
                getView().hangup(null, null);
            }
        }
    };

    public CallRecord getRecord() {
        // Lazy creation lets the lookup, unlock and caller code all write into the same record.
        if (mRecord == null) {
            mRecord = new CallRecord();
        }
        return mRecord;
    }

    public void addRecord() {
        if (mRecord != null) {
            // Duration comes from start_time, which this class never sets, so the caller must set
            // it through getRecord before the call ends.
            mRecord.setEnd_time(TimeUtil.getCurrentTime());
            mRecord.setDuration(TimeUtil.getDurationTime(mRecord.getStart_time(), mRecord.getEnd_time()));
            SQLiteBasics.get().insert(mRecord);
        }
    }

    public void setTimeOut(Handler handler, int second) {
        // A Handler created here is not kept. removeTimeOut can cancel only a timeout that was
        // posted to a handler the caller passed in.
        if (handler == null) {
            handler = new Handler();
        }
        // Converts seconds to milliseconds, so 30 gives a 30000 ms delay.
        handler.postDelayed(mTimeOutRunnable, second * 1000);
    }

    public void removeTimeOut(Handler handler) {
        Log.d(TAG, "removeTimeOut: ");
        // Removes every pending post of this runnable from the given handler, which must not be
        // null.
        handler.removeCallbacks(mTimeOutRunnable);
    }

    /**
     * Returns the cached name if there is one. Otherwise it searches the U9 cache for a door whose
     * EQ_TalkName equals c, stores that door's EQ_Name in the field and on the record, and returns
     * it.
     */
    public String getDoorName(String c) {
        if (!TextUtils.isEmpty(mDoorName)) {
            return mDoorName;
        } else {
            // An empty client name ends the call with door_info_err and returns null.
            if (TextUtils.isEmpty(c)) {
                Log.d(TAG, "getDoorName: c null hangup");
                getView().hangup(R.string.door_info_err, null);
                return null;
            }
            String strDoors = SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT);
            Type type = new TypeToken<List<Equipment_Mobile>>() {
            }.getType();
            List<Equipment_Mobile> ds = new Gson().fromJson(strDoors, type);
            if (ds != null && ds.size() > 0) {
                for (Equipment_Mobile d : ds) {
                    if (c.equals(d.getEQ_TalkName())) {
                        mDoorName = d.getEQ_Name();
                        // An empty name ends the call but is still returned and written to the
                        // record. Because the field stays empty, the next call searches again.
                        if (TextUtils.isEmpty(mDoorName)) {
                            Log.d(TAG, "getDoorName: n null hangup");
                            getView().hangup(R.string.door_info_err, null);
                        }
                        Log.d(TAG, "getDoorInfo: name=" + mDoorName);
                        getRecord().setDoor_name(mDoorName);
                        return mDoorName;
                    }
                }
            }
            // no cached door matches the client
            Log.d(TAG, "getDoorName: ds null hangup");
            // When no door matches, the record gets an empty door name and "" is returned without
            // hanging up, unlike getDoorNum.
            getRecord().setDoor_name("");
            return "";
        }
    }

    /**
     * Does the same lookup as getDoorName but returns EQ_Num. It does not touch the record, and it
     * hangs up when no cached door matches.
     */
    public String getDoorNum(String c) {
        if (!TextUtils.isEmpty(mDoorNum)) {
            return mDoorNum;
        } else {
            if (TextUtils.isEmpty(c)) {
                Log.d(TAG, "getDoorNum: c null hangup");
                getView().hangup(R.string.door_info_err, null);
                return null;
            }
            String strDoors = SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT);
            Type type = new TypeToken<List<Equipment_Mobile>>() {
            }.getType();
            List<Equipment_Mobile> ds = new Gson().fromJson(strDoors, type);
            if (ds != null && ds.size() > 0) {
                for (Equipment_Mobile d : ds) {
                    if (c.equals(d.getEQ_TalkName())) {
                        mDoorNum = d.getEQ_Num();
                        if (TextUtils.isEmpty(mDoorNum)) {
                            Log.d(TAG, "getDoorNum: n null hangup");
                            getView().hangup(R.string.door_info_err, null);
                        }
                        Log.d(TAG, "getDoorInfo: num=" + mDoorNum);
                        return mDoorNum;
                    }
                }
            }
            // no cached door matches the client
            Log.d(TAG, "getDoorNum: ds null hangup");
            getView().hangup(R.string.door_info_err, null);
            return null;
        }
    }

    public void unlock(String doorNum) {
        // An empty number shows door_info_err and sends no request.
        if (TextUtils.isEmpty(doorNum)) {
            getView().showMsg(R.string.door_info_err);
        } else {
            try {
                CustomerCloudApi.toUnlock(doorNum, GlobalUtils.house.getID(),
                        SPUtils.getInstance().getPamars(GlobalUtils.TOKEN)).enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(RequestCall<Result> r, Response<Result> response) {
                        // The response can arrive after the view has detached, so the view is
                        // checked before use.
                        if (getView() != null) {
                            Result result = response.body();
                            if (result != null) {
                                if (result.isState()) {
                                    getView().showMsg(R.string.unlock_successful);
                                    // Marking the record here is what lets addRecord store
                                    // isUnlock as true.
                                    getRecord().setUnlock(true);
                                } else {
                                    getView().showMsg(result.getMsg());
                                }
                            } else {
                                getView().showMsg(R.string.try_again);
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestCall<Result> r, Throwable t) {
                        t.printStackTrace();
                        if (getView() != null) {
                            getView().showMsg(t.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
