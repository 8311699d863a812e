/*
 * Shows one row per door device, taken either from Equipment4040 items or from Equipment_Mobile
 * items, as chosen by the is4040 flag given to the constructor. getView binds the device name and
 * highlights the door whose ID is saved in SPUtils under door_ID. It also wires the unlock and
 * video icons of that row. An unlock tap goes to unlock2K3K or unlockU9, and each of these
 * enqueues an asynchronous CustomerCloudApi request and reports the outcome in a toast. A video
 * tap must first pass checkNetwork, and then starts CallVideoActivity as an outgoing call to the
 * device's talk name.
 */
package com.talleto.pricloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talleto.pricloud.R;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.talleto.pricloud.ui.CommonViewHolder;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.NetWorkTools;
import com.velravan.utils.SPUtils;

import java.util.List;

public class OneKeyAdapter extends BaseAdapter {
    private static final String TAG = "AccessDoorAdapter";
    private static final String NETSTATE_ERROR = "网络连接错误，请检查网络是否已连接";
    private static final String EDGE_ERROR = "2G 网络下无法呼叫";

    private Context mContext;
    /**
     * Each instance sets only one of the two lists. is4040 decides which list every method reads,
     * so the other list stays null and must not be used.
     */
    private List<Equipment4040> mDoor4040List;
    private List<Equipment_Mobile> mDoorU9List;

    /**
     * Both constructors assign a primitive boolean, so this boxed field is never null here.
     */
    private Boolean is4040 = false;


    /**
     * is4040 must be true with this constructor, because mDoorU9List stays null and getCount would
     * dereference it otherwise.
     */
    public OneKeyAdapter(Context context, List<Equipment4040> mList, boolean is4040) {
        mContext = context;
        this.mDoor4040List = mList;
        this.is4040 = is4040;
    }

    /**
     * This constructor is told apart from the other one only by its argument order. is4040 must be
     * false here, for the same reason that the unused list stays null.
     */
    public OneKeyAdapter(Context context, boolean is4040, List<Equipment_Mobile> equipmentList) {
        this.mContext = context;
        this.mDoorU9List = equipmentList;
        this.is4040 = is4040;
    }


    @Override
    public int getCount() {
        Log.d(TAG, "getCount: " + (is4040 ? mDoor4040List.size() : mDoorU9List.size()));
        return is4040 ? mDoor4040List.size() : mDoorU9List.size();
    }

    @Override
    public Object getItem(int position) {
        Log.d(TAG, "getItem: " + (is4040 ? mDoor4040List.get(position) : mDoorU9List.get(position)));

        return is4040 ? mDoor4040List.get(position) : mDoorU9List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView: " + position);
        // The returned holder.convertView is what getView hands back, so the row view may be a
        // recycled one whose icons and text still show an earlier row.
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.access_door_item);

        TextView tv_name = holder.getTv(R.id.tv_u9_name);
        ImageView iv_video = holder.getIv(R.id.iv_u9_video);
        ImageView iv_unlock = holder.getIv(R.id.iv_u9_unlock);


        // Both saved values are read again on every bind, so a change to the saved door shows the
        // next time the rows are rebound.
        boolean isSave4040 = SPUtils.getInstance().getBoolean("is4040");
        String id = SPUtils.getInstance().getPamars("door_ID");

        if (is4040) {
            Equipment4040 equipment4040 = mDoor4040List.get(position);
            String equipName = equipment4040.getName();
            if (!TextUtils.isEmpty(equipName))
                tv_name.setText(equipment4040.getName());

            // Video calls are not offered for 4040 devices. setOnClickListener below makes the
            // icon clickable again, so the !is4040 test inside that handler is what stops these
            // rows from starting a call.
            iv_video.setImageResource(R.drawable.ic_u9vedio_unclickable);
            iv_video.setClickable(false);
            Log.d(TAG, "getView: " + equipment4040.getName() + "," + equipment4040.getID());
            // Example: with the saved is4040 set to true and door_ID set to "7", only the row
            // whose getID() is "7" gets ic_unlock_selected. Every other row gets ic_unlock_nor,
            // and so does every row when the saved flag is false.
            if (isSave4040) {
                if (!TextUtils.isEmpty(id) && id.equals(equipment4040.getID())) {
                    iv_unlock.setImageResource(R.drawable.ic_unlock_selected);
                } else {
                    iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
                }
            } else {
                iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
            }
        } else {
            Equipment_Mobile equipment = mDoorU9List.get(position);
            String equipName = equipment.getEQ_Name();
            // The text is cleared explicitly so that a recycled row does not keep the previous
            // device's name.
            if (!TextUtils.isEmpty(equipName))
                tv_name.setText(equipName);
            else
                tv_name.setText("");

            Log.d(TAG, "getView: " + equipment.getEQ_Name() + "," + equipment.getEQ_CommunityID());

            // A saved door_ID is matched against EQ_Num when isU9Door is set, which highlights
            // unlock. Otherwise it is matched against EQ_TalkName, which highlights video. Both
            // icons stay unselected when the saved door is flagged as 4040 or no door_ID is stored.
            iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
            // Both icons are reset to their defaults before matching, because a recycled view may
            // still show a selected icon from another row.
            iv_video.setImageResource(R.drawable.ic_u9vedio_clickable);
            if (!isSave4040) {
                if (!TextUtils.isEmpty(id)) {
                    boolean isU9Door = SPUtils.getInstance().getBoolean("isU9Door");
                    if (isU9Door) {
                        if (id.equals(equipment.getEQ_Num())) {
                            iv_unlock.setImageResource(R.drawable.ic_unlock_selected);
                        } else {
                            iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
                        }
                        iv_video.setImageResource(R.drawable.ic_u9vedio_clickable);
                    } else {
                        if (id.equals(equipment.getEQ_TalkName())) {
                            iv_video.setImageResource(R.drawable.ic_u9vedio_selected);
                        } else {
                            iv_video.setImageResource(R.drawable.ic_u9vedio_clickable);
                        }
                        iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
                    }
                }
            }
        }

        // The listeners are replaced on every bind so that they capture this row's position. The
        // unlock path is chosen by the adapter's flag, not by the row.
        iv_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is4040) {
                    unlock2K3K(position);
                } else {
                    unlockU9(position);
                }
            }
        });

        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkNetwork runs first and shows its own toast when it refuses the call.
                if (checkNetwork() && !is4040) {
                    Log.d(TAG, "onClick: 视频");
                    Intent intent = new Intent(mContext, CallVideoActivity.class);
                    intent.putExtra("is_call_out", true);
                    intent.putExtra("call_client", mDoorU9List.get(position).getEQ_TalkName());
                    mContext.startActivity(intent);
                }
            }
        });

        return holder.convertView;
    }


    /**
     * Sends the row's EQ_Num together with the ID from GlobalUtils.house and the saved token. A
     * null body shows try_again, a false state shows the server's message, and a transport failure
     * shows the throwable's message.
     */
    public void unlockU9(int position) {
        try {
            CustomerCloudApi.toUnlock(mDoorU9List.get(position).getEQ_Num(), GlobalUtils.house.getID(), SPUtils.getInstance().getPamars(GlobalUtils.TOKEN))
                    .enqueue(new Callback<Result>() {
                @Override
                public void onResponse(RequestCall<Result> requestCall, Response<Result> response) {
                    Result result = response.body();
                    if (result != null) {
                        if (result.isState()) {
                            Log.d(TAG, "onResponse: U9开锁成功");

                            Toast.makeText(mContext, R.string.unlock_successful, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(RequestCall<Result> requestCall, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the saved token, the CO_ID of GlobalUtils.getPriRoomView() and the device's getID().
     * It uses the same toast scheme as unlockU9, showing the server's message when the unlock is
     * rejected.
     */
    public void unlock2K3K(int position) {
        try {
            CustomerCloudApi.UnLockEnqueueEquipment(SPUtils.getInstance().getPamars(GlobalUtils.TOKEN), GlobalUtils.getPriRoomView().getCO_ID(), mDoor4040List.get(position).getID())
                    .enqueue(new Callback<ResultObj<String>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<String>> requestCall, Response<ResultObj<String>> response) {
                    ResultObj<String> result = response.body();
                    if (result != null) {
                        if (result.isState()) {
                            Toast.makeText(mContext, R.string.unlock_successful, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.try_again, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<String>> requestCall, Throwable t) {
                    Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A network type of 0 shows NETSTATE_ERROR and a type of 2 shows EDGE_ERROR, and both return
     * false. Any other value, such as 1 or 3, returns true without a toast.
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
