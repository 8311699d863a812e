package com.baidu.mapapi.map;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory. */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
