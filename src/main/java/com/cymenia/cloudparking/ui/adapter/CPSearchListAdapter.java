/*
 * Lists parking-lot search results with name and address, reusing row views through a Holder kept
 * in each view's tag.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.TcBaseAdapter;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

/**
 * <p/>
 * describe:搜索停车场结果适配器
 */
public class CPSearchListAdapter extends TcBaseAdapter<ParkingLotView> {

    public CPSearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation and findViewById happen only for a new row; a recycled convertView supplies
        // its Holder through getTag.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_cp_search, parent, false);
            holder.mTxtPlName = (TextView) convertView.findViewById(R.id.txt_item_seasrch_name);
            holder.mTxtAddress = (TextView) convertView.findViewById(R.id.txt_item_seasrch_addr);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // position indexes the mData list held by the base adapter, so it must be within that
        // list's size.
        ParkingLotView parkingLotView = mData.get(position);
        holder.mTxtPlName.setText(parkingLotView.getName());
        holder.mTxtAddress.setText(parkingLotView.getAddress());

        return convertView;
    }

    class Holder {
        TextView mTxtPlName;
        TextView mTxtAddress;
    }
}
