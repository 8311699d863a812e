package com.baidu.mapapi.map;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration. */
public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

    public final LocationMode mode;

    /**
     * Drops enableDirection and customMarker, which Baidu's keeps.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.mode = mode;
    }
}
