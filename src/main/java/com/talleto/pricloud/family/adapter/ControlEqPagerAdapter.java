/*
 * Pages through a list of Equipment, one tile per entry, each showing its terminal name; tapping a
 * tile opens an activity chosen from that entry. The entry with ID add001 opens
 * EqAddModifyActivity with a null equipment. Every other entry opens CtrlRoomActivity or
 * CtrlDevForWebActivity, depending on the shared Configs.isPressRoom flag, and passes its
 * Equipment under the key equipment. Each page's view is inflated when needed and removed on
 * destroy. The list is held by reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.talleto.pricloud.family.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.ui.activity.CtrlDevForWebActivity;
import com.talleto.smarthome.ui.activity.CtrlRoomActivity;
import com.talleto.smarthome.ui.activity.EqAddModifyActivity;
import com.talleto.smarthome.ui.until.Configs;

import java.util.List;

public class ControlEqPagerAdapter extends PagerAdapter {

    Context mContext;
    List<Equipment> mEquipments;

    public ControlEqPagerAdapter(Context context, List<Equipment> equipments) {
        mContext = context;
        mEquipments = equipments;
    }


    @Override
    public int getCount() {
        // Reads the list at call time, so the page count follows its current size.
        return mEquipments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh view is inflated for every page; nothing is recycled between pages.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_family_controleq, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_family_vp = (TextView) convertView.findViewById(R.id.tv_family_vp);
        viewHolder.tv_family_vp.setText(mEquipments.get(position).getEquipmentTerminal());

        viewHolder.rl_family_red = (RelativeLayout) convertView.findViewById(R.id.rl_family_red);
        viewHolder.rl_family_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the literal accepts a null ID, which simply falls through to
                // the control branches.
                if ("add001".equals(mEquipments.get(position).getEquipmentID())){
                    Equipment equipment = null;
                    Bundle data = new Bundle();
                    data.putSerializable("equipment",equipment);
                    ActivityUtils.to(mContext, EqAddModifyActivity.class,data);
                } else {
                    // Configs.isPressRoom is read at click time rather than when the page is
                    // built, so changing it alters where existing tiles lead.
                    if (Configs.isPressRoom){
                        Equipment equipment =  mEquipments.get(position);
                        Bundle data = new Bundle();
                        data.putSerializable("equipment",equipment);
                        ActivityUtils.to(mContext, CtrlRoomActivity.class,data);
                    } else {
                        Equipment equipment =  mEquipments.get(position);
                        Bundle data = new Bundle();
                        data.putSerializable("equipment",equipment);
                        ActivityUtils.to(mContext, CtrlDevForWebActivity.class,data);
                    }
                }
            }
        });
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    class ViewHolder {

        public ImageView img;
        public TextView tv_family_vp;
        public RelativeLayout rl_family_red;
    }
}
