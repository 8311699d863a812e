package com.baidu.mapapi.map;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions. */
public abstract class OverlayOptions {
    abstract Overlay build(BaiduMap map);
}
