package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a new status, or a new centre at the same zoom. */
public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    MapStatus applyTo(MapStatus current) {
        return status != null ? status : new MapStatus.Builder().target(target).zoom(current == null ? 12f : current.zoom).build();
    }
}
