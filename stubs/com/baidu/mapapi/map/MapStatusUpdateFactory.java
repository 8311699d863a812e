/*
 * Only two factories here; Baidu's also has newLatLngZoom and zoomTo.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory. */
public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, null);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(null, target);
    }
}
