/*
 * Lists nearby parking lots with name and distance, reusing row views through a Holder stored in
 * each view's tag.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.TcBaseAdapter;
import com.cymenia.cloudparking.utils.TxtUtil;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

/**
 * <p/>
 * describe:附近的停车场适配器
 */
public class CPNearbyPlListAdapter extends TcBaseAdapter<ParkingLotView> {

    public CPNearbyPlListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // A new row is inflated and its text views are looked up only once; a recycled row gets
        // its Holder back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_cp_search_result, parent, false);
            holder.mTxtPlName = (TextView) convertView.findViewById(R.id.txt_search_result_name);
            holder.mTxtPLDistance = (TextView) convertView.findViewById(R.id.txt_seatch_result_distance);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ParkingLotView parkingLotView = mData.get(position);
        holder.mTxtPlName.setText(parkingLotView.getName());

        // The distance is cast to int, which truncates it (1534.8 becomes 1534). TxtUtil then
        // formats it with 1000 as the second argument, and the result fills the km string.
        String distance = TxtUtil.getOneDecimalPlaces((int) parkingLotView.getDistance(), 1000);
        holder.mTxtPLDistance.setText(strFormat(R.string.km, distance));
        return convertView;
    }

    class Holder {
        TextView mTxtPlName;
        TextView mTxtPLDistance;
    }
}
