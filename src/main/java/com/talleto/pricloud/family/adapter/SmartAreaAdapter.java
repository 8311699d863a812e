/*
 * List adapter that draws each area as an icon and a name. It takes a list of SmartAreaInfo or of
 * a subclass, which lets the scene grid reuse it. The icon follows each item's selected flag at
 * the moment the row is drawn.
 */
package com.talleto.pricloud.family.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talleto.pricloud.R;
import com.talleto.pricloud.family.entity.SmartAreaInfo;
import com.talleto.pricloud.ui.CommonViewHolder;

import java.util.List;

/** Areas as icon and name (an area picked in the dialog with its selected icon). */
public class SmartAreaAdapter extends BaseAdapter {
    /**
     * The wildcard type lets a list of scene areas be passed in as it is; the adapter only reads
     * from it.
     */
    private final List<? extends SmartAreaInfo> list;

    public SmartAreaAdapter(Context context, List<? extends SmartAreaInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The holder for an item_smart_area row; its convertView is the view that is returned.
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_area);
        // getIconRes picks the selected or the plain icon, so flipping selected and redrawing
        // swaps the icon.
        holder.getIv(R.id.iv_smart_area).setImageResource(list.get(i).getIconRes());
        holder.getTv(R.id.tv_smart_area).setText(list.get(i).getName());
        return holder.convertView;
    }
}
