package com.baidu.mapapi.map;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.Overlay: a thing drawn on one map. */
public class Overlay {
    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.overlays.remove(this);
    }
}
