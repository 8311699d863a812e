/*
 * Shows the device list of EquipmentVideoOneKeyActivity with one row per door. A row is either an
 * Equipment4040 device, unlocked with a community ID, or an Equipment_Mobile device, which can be
 * unlocked or video-called. Both constructors store their list and call getExtra, which caches the
 * token, the private host and the user ID from SPUtils, or broadcasts restartapp when no house can
 * be deserialized. getView reuses row views through ViewHolder and attaches click handlers to each
 * row. A 4040 unlock runs a blocking call inside UnLock2K3KTask, a mobile unlock enqueues a
 * callback request in unlock, and both report their result through the activity's euipToast.
 */
package com.talleto.pricloud.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymenia.equipmentnetwork.util.LogUtils;
import com.talleto.pricloud.R;
import com.talleto.pricloud.main.EquipmentVideoOneKeyActivity;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.velravan.entity.GlobalHouse;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.NetWorkTools;
import com.velravan.utils.SPUtils;

import java.util.List;

public class TEquipmentOneAdapter extends BaseAdapter {

    private static final String NETSTATE_ERROR = "网络连接错误，请检查网络是否已连接";
    private static final String EDGE_ERROR = "2G 网络下无法呼叫";
    /**
     * The concrete activity type is needed because euipToast is called on it.
     */
    private EquipmentVideoOneKeyActivity mContext;
    private List<Equipment_Mobile> mList;
    private List<Equipment4040> equipment4040List;

    /**
     * These are filled once by getExtra at construction, so later changes to the stored values are
     * not seen by this adapter.
     */
    private String token;
    private String privateURL;
    private String userID;
    /**
     * The 4040 constructor stores its Boolean argument here, so passing null would make getCount
     * throw when the value is unboxed.
     */
    private Boolean is4040 = false;
    /**
     * Passed as the first parameter to UnLock2K3KTask, ahead of the device ID.
     */
    private String mcoId;

    private LayoutInflater mInflater;

    /**
     * With this constructor is4040 stays false and equipment4040List stays null.
     */
    public TEquipmentOneAdapter(EquipmentVideoOneKeyActivity context, List<Equipment_Mobile> lists) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = lists;
        getExtra();
    }

    /**
     * The saved house string is deserialized into a GlobalHouse. If the result is null, a
     * restartapp broadcast is sent through the activity. Any exception is printed, and the fields
     * keep whatever values were set before it was thrown.
     */
    private void getExtra() {
        token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        privateURL = SPUtils.getInstance().getPamars("privateHost");
        String str = SPUtils.getInstance().getHouse();
        GlobalHouse globalHouse;
        try {
            globalHouse = SPUtils.getInstance().deSerialization(str);
            if (globalHouse != null) {
                userID = globalHouse.getID();
                if (LogUtils.stringIsNull(userID)) {
                    LogUtils.i("userID" + userID);
                } else {
                    LogUtils.i("userID is null");
                }
            } else {
                LogUtils.i("house is null");
                Intent intent = new Intent();
                intent.setAction("restartapp");
                mContext.sendBroadcast(intent);
            }

            if (globalHouse != null && LogUtils.stringIsNull(userID)) {
                userID = globalHouse.getID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mList becomes equipment4040List and mList itself stays null, so is2k must be true for
     * getCount and getView to work.
     */
    public TEquipmentOneAdapter(EquipmentVideoOneKeyActivity context, List<Equipment4040> mList, Boolean is2k, String coId) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.equipment4040List = mList;
        this.is4040 = is2k;
        this.mcoId = coId;
        getExtra();
    }

    @Override
    public int getCount() {
        return is4040 ? equipment4040List.size() : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return is4040 ? equipment4040List.get(position) : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The ViewHolder is created only when a view is inflated and is then stored as the view's
        // tag, so findViewById runs once per row view and not once per bind.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.access_door_item, null);
            holder = new ViewHolder();

            holder.mTextName = (TextView) convertView.findViewById(R.id.item_guarddd_name);


            holder.iv_u9_video = (ImageView) convertView.findViewById(R.id.iv_u9_video);

            holder.ll_u9_video = (LinearLayout) convertView.findViewById(R.id.ll_u9_video);

            holder.ll_u9_unlock = (LinearLayout) convertView.findViewById(R.id.ll_u9_unlock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An exception thrown while binding is printed, and the row is returned with whatever had
        // been bound up to that point.
        try {

            if (is4040) {
                Equipment4040 equipment4040 = equipment4040List.get(position);
                String equipName = equipment4040.getName();
                if (equipName != null && !equipName.equals(""))
                    holder.mTextName.setText(equipment4040.getName());
                else
                    holder.mTextName.setText("");

                holder.iv_u9_video.setImageResource(R.drawable.ic_smart_video);
                holder.iv_u9_video.setClickable(false);


                // The listener reads the list at click time, using the position captured when the
                // row was bound.
                holder.ll_u9_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String equId = equipment4040List.get(position).getID();

                        // A new task is created for every click, because an AsyncTask instance can
                        // be executed only once.
                        UnLock2K3KTask aysnc = new UnLock2K3KTask();
                        aysnc.execute(mcoId, equId);
                    }
                });

            } else {
                final Equipment_Mobile object = mList.get(position);
                holder.mTextName.setText(object.getEQ_Name());

                holder.ll_u9_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // unlock runs only when stringIsNull returns true for all four values: the
                        // token, privateURL, userID and the row's EQ_Num. Otherwise each value for
                        // which it returns true is logged and a long failure toast is shown.
                        // unlock itself reads the token again and uses GlobalUtils.house, so the
                        // cached fields only decide whether the call happens.
                        if (LogUtils.stringIsNull(token) && LogUtils.stringIsNull(privateURL) &&
                                LogUtils.stringIsNull(userID) &&
                                LogUtils.stringIsNull(mList.get(position).getEQ_Num())) {
                            unlock(mList.get(position).getEQ_Num());
                        } else {
                            if (LogUtils.stringIsNull(token)) {
                                LogUtils.i("token is set");
                            }
                            if (LogUtils.stringIsNull(privateURL)) {
                                LogUtils.i("privateURL:" + privateURL);
                            }
                            if (LogUtils.stringIsNull(userID)) {
                                LogUtils.i("userID:" + userID);
                            }
                            if (LogUtils.stringIsNull(mList.get(position).getEQ_Num())) {
                                LogUtils.i("transData:" + mList.get(position).getEQ_Num());
                            }
                            Toast.makeText(mContext, "未能成功开锁", Toast.LENGTH_LONG).show();
                        }


                    }
                });


                holder.ll_u9_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // checkNetwork shows its own toast when it refuses the call, and no
                        // activity is started in that case.
                        Equipment_Mobile devObject = mList.get(position);
                        if (checkNetwork()) {
                            Intent intent = new Intent(mContext, CallVideoActivity.class);
                            intent.putExtra("is_call_out", true);
                            intent.putExtra("call_client", devObject.getEQ_TalkName());

                            mContext.startActivity(intent);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row. iv_u9_video is changed only for 4040 rows.
     */
    class ViewHolder {
        private TextView mTextName;

        private LinearLayout ll_u9_video;

        private LinearLayout ll_u9_unlock;

        private ImageView iv_u9_video;
    }

    /**
     * params[0] is the community ID and params[1] is the device ID. The blocking UnLockEquipment
     * call runs in doInBackground. resultData is read back in onPostExecute on the UI thread,
     * which AsyncTask runs only after doInBackground has finished.
     */
    private class UnLock2K3KTask extends AsyncTask<String, Void, Boolean> {
        ResultObj<String> resultData = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            resultData = CustomerCloudApi.UnLockEquipment(token, params[0],
                    params[1]);
            // A null response counts as a failed unlock.
            return (resultData != null) ? resultData.isState() : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mContext.euipToast("开锁成功! ");

            } else {
                // The server's message is shown when a response exists and stringIsNull(getMsg())
                // returns true. Otherwise a fixed failure text is shown.
                if (resultData != null && LogUtils.stringIsNull(resultData.getMsg())) {
                    mContext.euipToast(resultData.getMsg());
                } else {
                    mContext.euipToast("开锁失败! ");
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Sends doorNum with the ID from GlobalUtils.house and the saved token. A null body shows
     * try_again, a false state shows the server's message, and a transport failure shows the
     * throwable's message. An exception while building or enqueueing the request also shows
     * try_again.
     */
    public void unlock(String doorNum) {
        try {
            CustomerCloudApi.toUnlock(doorNum, GlobalUtils.house.getID(), SPUtils.getInstance().getPamars(GlobalUtils.TOKEN))
                    .enqueue(new Callback<Result>() {
                @Override
                public void onResponse(RequestCall<Result> requestCall, Response<Result> response) {
                    Result result = response.body();
                    if (result != null) {
                        if (result.isState()) {
                            mContext.euipToast(mContext.getString(R.string.unlock_successful));
                        } else {
                            mContext.euipToast(result.getMsg());
                        }
                    } else {
                        mContext.euipToast(mContext.getString(R.string.try_again));
                    }
                }

                @Override
                public void onFailure(RequestCall<Result> requestCall, Throwable t) {
                    t.printStackTrace();
                    mContext.euipToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mContext.euipToast(mContext.getString(R.string.try_again));
        }
    }


    /**
     * A network type of 0 shows NETSTATE_ERROR and a type of 2 shows EDGE_ERROR, and both return
     * false. Every other value returns true.
     */
    private boolean checkNetwork() {
        int netstate = NetWorkTools.getCurrentNetWorkType(mContext);
        if (netstate == 0) {
            Toast.makeText(mContext, NETSTATE_ERROR, Toast.LENGTH_SHORT).show();
        } else if (netstate == 2) {
            Toast.makeText(mContext, EDGE_ERROR, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }

        return false;
    }

}
