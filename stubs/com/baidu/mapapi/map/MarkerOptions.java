package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions. */
public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * zIndex and draggable drop their values; Baidu's MarkerOptions keeps them.
     */
    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Overlay build(BaiduMap map) {
        return new Marker(map, position, icon);
    }
}
