/*
 * Binds door rows from one of two device lists, chosen once by the is4040 flag: Equipment4040
 * entries or Equipment_Mobile entries. Each row shows the door name, an unlock icon and a video
 * icon. The icons are highlighted by comparing the row with the default door saved in SPUtils
 * under is4040, door_ID and isU9Door. Unlock taps go to the presenter's unlock2K3K or unlockU9 by
 * position. Video taps on non-4040 rows open CallVideoActivity once checkNetwork passes.
 */
package com.brirolor.smartentry.adapter;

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

import com.brirolor.mobileapi.entity.Equipment4040;
import com.brirolor.mobileapi.entity.Equipment_Mobile;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.brirolor.smartentry.presenter.AccessDoorPresenter;
import com.talleto.pricloud.ui.CommonViewHolder;
import com.velravan.utils.NetWorkTools;
import com.velravan.utils.SPUtils;

import java.util.List;

public class AccessDoorAdapter extends BaseAdapter {

    private Context mContext;
    private static final String TAG = "AccessDoorAdapter";
    private static final String EDGE_ERROR = "2G 网络下无法呼叫";
    private static final String NETSTATE_ERROR = "网络连接错误，请检查网络是否已连接";

    private AccessDoorPresenter mPresenter;
    private List<Equipment_Mobile> equipmentList;
    private List<Equipment4040> equipment4040List;

    /**
     * Decides which list every method reads; it must match the constructor used, because the other
     * list field stays null and getCount or getItem would reach it.
     */
    private Boolean is4040 = false;

    /**
     * Constructor for 4040 devices; leaves equipmentList null.
     */
    public AccessDoorAdapter(Context context, AccessDoorPresenter mPersenter, List<Equipment4040> mList, boolean is4040) {
        this.mContext = context;
        this.mPresenter = mPersenter;
        this.equipment4040List = mList;
        this.is4040 = is4040;
    }

    /**
     * Constructor for the other device list; leaves equipment4040List null.
     */
    public AccessDoorAdapter(Context context, List<Equipment_Mobile> equipmentList, AccessDoorPresenter mPersenter, boolean is4040) {
        this.mContext = context;
        this.equipmentList = equipmentList;
        this.mPresenter = mPersenter;
        this.is4040 = is4040;
    }

    @Override
    public int getCount() {
        Log.d(TAG, "getCount: " + (is4040 ? equipment4040List.size() : equipmentList.size()));
        // Only the active list is counted; the other list plays no part while is4040 keeps its
        // value.
        return is4040 ? equipment4040List.size() : equipmentList.size();
    }

    @Override
    public Object getItem(final int position) {
        Log.d(TAG, "getItem: " + (is4040 ? equipment4040List.get(position) : equipmentList.get(position)));
        return is4040 ? equipment4040List.get(position) : equipmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView: " + position);
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.access_door_item);
        TextView tv_name = holder.getTv(R.id.tv_u9_name);
        ImageView iv_video = holder.getIv(R.id.iv_u9_video);
        ImageView iv_unlock = holder.getIv(R.id.iv_u9_unlock);
        // The saved default door is read on every bind, so a change in preferences shows up the
        // next time rows are drawn.
        boolean isSave4040 = SPUtils.getInstance().getBoolean("is4040");
        String id1 = SPUtils.getInstance().getPamars("door_ID");

        if (is4040) {
            Equipment4040 equipment4040 = equipment4040List.get(position);
            String equipName = equipment4040.getName();
            if (!TextUtils.isEmpty(equipName)) {
                tv_name.setText(equipment4040.getName());
            } else {
                tv_name.setText("");
            }
            // 4040 rows get no video call: the icon is drawn as unclickable, and the video click
            // handler below skips them.
            iv_video.setImageResource(R.drawable.ic_u9vedio_unclickable);
            iv_video.setClickable(false);
            Log.d(TAG, "getView: " + equipment4040.getName() + "," + equipment4040.getID());
            // 如果当前用的 4040 返回数据，并且保存的默认门禁也为 4040 设备，则设置默认门禁
            if (isSave4040 && !TextUtils.isEmpty(id1) && id1.equals(equipment4040.getID())) {
                iv_unlock.setImageResource(R.drawable.ic_unlock_selected);
            } else {
                iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
            }
        } else {
            Equipment_Mobile equipment = equipmentList.get(position);
            String equipName = equipment.getEQ_Name();
            if (!TextUtils.isEmpty(equipName)) {
                tv_name.setText(equipName);
            } else {
                tv_name.setText("");
            }
            Log.d(TAG, "getView: " + equipment.getEQ_Name() + "," + equipment.getEQ_CommunityID());
            // 如果当前用的 U9 返回数据，并且保存的默认门禁不是 4040 设备，则设置默认门禁
            iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
            // Together with the unlock reset just above, this puts both icons in their plain
            // states, so a recycled row keeps no highlight from an earlier binding when no saved
            // default matches.
            iv_video.setImageResource(R.drawable.ic_u9vedio_clickable);
            // Highlighting only happens when the saved default is not a 4040 device and door_ID is
            // non-empty; isU9Door then picks the field compared. Example: door_ID "A" with
            // isU9Door false marks the row whose EQ_TalkName is "A" with the selected video icon.
            // With isU9Door true, EQ_Num is compared and the unlock icon is marked instead.
            if (!isSave4040) {
                if (!TextUtils.isEmpty(id1)) {
                    if (SPUtils.getInstance().getBoolean("isU9Door")) {
                        if (id1.equals(equipment.getEQ_Num())) {
                            iv_unlock.setImageResource(R.drawable.ic_unlock_selected);
                        } else {
                            iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
                        }
                        iv_video.setImageResource(R.drawable.ic_u9vedio_clickable);
                    } else {
                        if (id1.equals(equipment.getEQ_TalkName())) {
                            iv_video.setImageResource(R.drawable.ic_u9vedio_selected);
                        } else {
                            iv_video.setImageResource(R.drawable.ic_u9vedio_clickable);
                        }
                        iv_unlock.setImageResource(R.drawable.ic_unlock_nor);
                    }
                }
            }
        }

        // Listeners are set again on every bind, so a recycled row always acts on its current
        // position.
        iv_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is4040) {
                    mPresenter.unlock2K3K(position);
                } else {
                    mPresenter.unlockU9(position);
                }
            }
        });
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before the device-type test, so a failed check shows its
                // toast even on a 4040 row.
                if (checkNetwork()) {
                    if (!is4040) {
                        Log.d(TAG, "onClick: 视频");
                        Intent intent = new Intent(mContext, CallVideoActivity.class);
                        intent.putExtra("is_call_out", true);
                        intent.putExtra("call_client", equipmentList.get(position).getEQ_TalkName());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return holder.convertView;
    }

    /**
     * 网络连接监测
     *
     * @return true, network is connected and not 2G; false otherwise.
     */
    private boolean checkNetwork() {
        // NetWorkTools type 0 shows NETSTATE_ERROR and type 2 shows EDGE_ERROR, each leaving
        // result false; every other value passes.
        boolean result = false;
        int netstate = NetWorkTools.getCurrentNetWorkType(mContext);
        if (netstate == 0) {
            Toast.makeText(mContext, NETSTATE_ERROR, Toast.LENGTH_SHORT)
                    .show();
        } else if (netstate == 2) {
            Toast.makeText(mContext, EDGE_ERROR,
                    Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

}
