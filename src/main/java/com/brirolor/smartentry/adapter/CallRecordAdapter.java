/*
 * Renders call records in a list, each row showing the door name and start time of one CallRecord.
 * A row view is inflated only when the list passes no recycled view. Its two text views are cached
 * in the tag and refilled from the item at that position on each call.
 */
package com.brirolor.smartentry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.mvp.TcBaseAdapter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.entity.CallRecord;

public class CallRecordAdapter extends TcBaseAdapter<CallRecord> {

    public CallRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            h = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_call_record, parent, false);
            h.name = (TextView) convertView.findViewById(R.id.txt_record_name);
            h.start = (TextView) convertView.findViewById(R.id.txt_record_start);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        h.name.setText(getItem(position).getDoor_name());
        h.start.setText(getItem(position).getStart_time());

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView start;
    }

}
