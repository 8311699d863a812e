/*
 * Renders bulletin summaries in a list, one row per AfficheReleaseView with its type name,
 * caption, body text and update time. Rows follow the view-holder pattern: the layout is inflated
 * only when no recycled view is given, and its four text views are cached in the view's tag.
 */
package com.brirolor.smartentry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.mobileapi.entity.AfficheReleaseView;
import com.brirolor.mvp.TcBaseAdapter;
import com.brirolor.smartentry.R;

public class BulletinSummaryAdapter extends TcBaseAdapter<AfficheReleaseView> {

    public BulletinSummaryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            h = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_bulletin_summary, parent,
                    false);
            h.type = (TextView) convertView
                    .findViewById(R.id.txt_bulletin_summary_type);
            h.tilte = (TextView) convertView
                    .findViewById(R.id.txt_bulletin_summary_title);
            h.summary = (TextView) convertView
                    .findViewById(R.id.txt_bulletin_summary_summary);
            h.time = (TextView) convertView
                    .findViewById(R.id.txt_bulletin_summary_time);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // The type label is built by formatting str_with_colon with the item's name as the
        // argument.
        h.type.setText(String.format(mContext.getResources().getString(
                R.string.str_with_colon), getItem(position).getName()));
        h.tilte.setText(getItem(position).getCaption());
        // getContext here is the item's text field, not an Android Context.
        h.summary.setText(getItem(position).getContext());
        h.time.setText(getItem(position).getUpdateTime());

        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView type;
        TextView tilte;
        TextView summary;
        TextView time;
    }

}
