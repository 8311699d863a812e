package com.baidu.mapapi.map;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: the drawable a marker shows. */
public class BitmapDescriptor {
    public final int resId;
    public boolean recycled;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public void recycle() {
        recycled = true;
    }
}
