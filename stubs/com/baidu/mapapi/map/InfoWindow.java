package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow: a view shown over a point. */
public class InfoWindow {
    public final View view;
    public final LatLng position;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
    }
}
