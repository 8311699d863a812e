/*
 * Pages through a list of Equipment as tiles showing each terminal name, with one target per
 * entry. add001 opens EqAddModifyActivity with a null equipment, and every other entry opens
 * CtrlSceneActivity with its Equipment under the key equipment. Each page inflates its own view
 * when needed, and destroyItem removes it. The caller's list is kept by reference and read again
 * on each call.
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
import com.talleto.smarthome.ui.activity.CtrlSceneActivity;
import com.talleto.smarthome.ui.activity.EqAddModifyActivity;

import java.util.List;

public class ControlSecurityPagerAdapter extends PagerAdapter {

    Context mContext;
    List<Equipment> mEquipments;

    public ControlSecurityPagerAdapter(Context context, List<Equipment> equipments) {
        mContext = context;
        mEquipments = equipments;
    }


    @Override
    public int getCount() {
        // The page count follows the list's current size.
        return mEquipments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Page keys are the views themselves, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_family_controleq, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_family_vp = (TextView) convertView.findViewById(R.id.tv_family_vp);
        // position is fixed when the page is built; the click handler reads the list at that index
        // again when tapped.
        viewHolder.tv_family_vp.setText(mEquipments.get(position).getEquipmentTerminal());

        viewHolder.rl_family_red = (RelativeLayout) convertView.findViewById(R.id.rl_family_red);
        viewHolder.rl_family_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the literal accepts a null ID, which then goes to the scene
                // branch.
                if ("add001".equals(mEquipments.get(position).getEquipmentID())){
                    Equipment equipment = null;
                    Bundle data = new Bundle();
                    data.putSerializable("equipment",equipment);
                    ActivityUtils.to(mContext, EqAddModifyActivity.class,data);
                } else {
                    Equipment equipment =  mEquipments.get(position);
                    Bundle data = new Bundle();
                    data.putSerializable("equipment",equipment);
                    ActivityUtils.to(mContext, CtrlSceneActivity.class,data);
                }
            }
        });
        // The view must be attached to the container before it is returned as this page's key.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    class ViewHolder {

        public ImageView img;
        public TextView tv_family_vp;
        public RelativeLayout rl_family_red;
    }
}
