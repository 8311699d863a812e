package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.Marker. */
public class Marker extends Overlay {
    public final LatLng position;
    public BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        super(map);
        this.position = position;
        this.icon = icon;
    }

    /**
     * Only stores the icon; Baidu's Marker redraws itself.
     */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
