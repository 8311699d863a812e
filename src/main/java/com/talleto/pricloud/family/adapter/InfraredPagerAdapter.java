/*
 * Pages through gateway Equipment entries for infrared control, one tile per entry, each showing
 * its terminal name. The add001 tile starts InfraredAddActivity through the owning
 * InfraredFragment with request code REQUSETREFRESH, so that fragment receives the result. Other
 * tiles first set the shared Configs.password, then pass an Infrared to CtrlInfraredActivity. When
 * Configs.mIRHostManager has the gateway in its local list, the Infrared it finds is used and
 * marked LAN; otherwise a new one is built from the equipment and marked as not LAN.
 */
package com.talleto.pricloud.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.family.fragment.InfraredFragment;
import com.talleto.pricloud.utils.ActivityUtils;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.activity.CtrlInfraredActivity;
import com.talleto.smarthome.ui.activity.InfraredAddActivity;
import com.talleto.smarthome.ui.until.Configs;

import java.util.List;

public class InfraredPagerAdapter extends PagerAdapter {

    Context mContext;
    List<Equipment> mEquipments;
    /**
     * Request code for the add screen; this value comes back to the fragment's onActivityResult.
     */
    private final int REQUSETREFRESH = 1;
    InfraredFragment mInfraredFragment;

    /**
     * The fragment is used only by the add tile, so that the launch happens from the fragment
     * itself.
     */
    public InfraredPagerAdapter(Context context, InfraredFragment infraredFragment, List<Equipment> equipments) {
        mContext = context;
        mEquipments = equipments;
        this.mInfraredFragment = infraredFragment;
    }


    @Override
    public int getCount() {
        return mEquipments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.view_family_infrared, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_family_vp = (TextView) convertView.findViewById(R.id.tv_family_vp);
        viewHolder.tv_family_vp.setText(mEquipments.get(position).getEquipmentTerminal());

        viewHolder.rl_family_red = (RelativeLayout) convertView.findViewById(R.id.rl_family_red);
        viewHolder.rl_family_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("add001".equals(mEquipments.get(position).getEquipmentID())) {
                    Intent intent = new Intent(mContext, InfraredAddActivity.class);
                    // Launching from the fragment rather than mContext sends the result to
                    // InfraredFragment instead of its host activity.
                    mInfraredFragment.startActivityForResult(intent, REQUSETREFRESH);
                } else {
                    Bundle data = new Bundle();
                    // Global value, overwritten on every tap, so it holds the password of the
                    // gateway opened most recently.
                    Configs.password = mEquipments.get(position).getEquipmentPWD();
                    // The equipment name serves as the gateway ID: it is the lookup key here and
                    // the value given to setGatewayID below.
                    if (Configs.mIRHostManager.isInLocList(mEquipments.get(position).getEquipmentName())) {
                        Infrared infrared = Configs.mIRHostManager.findInfrared(mEquipments.get(position).getEquipmentName());
                        infrared.setLan(true);
                        data.putSerializable("infrared", infrared);
                    } else {
                        Infrared infrared = new Infrared();
                        infrared.setGatewayID(mEquipments.get(position).getEquipmentName());
                        infrared.setGatewayIP(mEquipments.get(position).getEquipmentIP());
                        infrared.setGatewayName(mEquipments.get(position).getEquipmentTerminal());
                        infrared.setLan(false);
                        data.putSerializable("infrared", infrared);
                    }
                    ActivityUtils.to(mContext, CtrlInfraredActivity.class, data);
                }
            }
        });
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem created for this page.
        container.removeView((View) object);
    }

    class ViewHolder {

        public ImageView img;
        public TextView tv_family_vp;
        public RelativeLayout rl_family_red;
    }
}
