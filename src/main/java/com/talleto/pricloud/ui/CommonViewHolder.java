/*
 * Caches one list row's child views. createCVH either inflates a new row and tags it with its
 * holder, or returns the holder already tagged on a recycled row. The getters then look up each id
 * only once.
 */
package com.talleto.pricloud.ui;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one list row, inflated once and kept in the row's tag. */
public class CommonViewHolder {
    public View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public static CommonViewHolder createCVH(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }
        // A recycled convertView must have come from createCVH; a tag of another type makes this
        // cast throw ClassCastException.
        return (CommonViewHolder) convertView.getTag();
    }

    public TextView getTv(int id) {
        return (TextView) getView(id);
    }

    public ImageView getIv(int id) {
        return (ImageView) getView(id);
    }

    private View getView(int id) {
        View view = views.get(id);
        // An id with no matching view stores null, so it is searched for again on every later
        // call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
