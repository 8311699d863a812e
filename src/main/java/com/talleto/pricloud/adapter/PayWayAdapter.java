/*
 * List adapter for the pay ways: each row is one checkable text line showing the way's name,
 * ticked when its isChecked flag is set. The adapter reads the list it was given, so after the
 * flags change the list has to be redrawn for the rows to follow.
 */
package com.talleto.pricloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.entity.PayWayInfo;

import java.util.List;

/**
 * The pay ways of the pay screen: each row shows the name, checked when chosen.
 */
public class PayWayAdapter extends BaseAdapter {
    private final Context context;
    private final List<PayWayInfo> list;

    public PayWayAdapter(Context context, List<PayWayInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused; text and check are both set on every call, so a
        // reused row keeps none of its old state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payway, parent, false);
        }
        // The root of item_payway has to be a CheckedTextView, or this cast fails.
        CheckedTextView tv = (CheckedTextView) convertView;
        tv.setText(list.get(position).getZmc());
        tv.setChecked(list.get(position).isChecked());
        return convertView;
    }
}
