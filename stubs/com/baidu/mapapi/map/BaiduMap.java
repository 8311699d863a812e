package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** STAND-IN for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: what the map shows, kept as plain state. */
public class BaiduMap {
    public final List<Overlay> overlays = new ArrayList<>();
    public MapStatus status;
    public MyLocationConfiguration locationConfiguration;
    public boolean myLocationEnabled;
    public MyLocationData locationData;
    public InfoWindow infoWindow;

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    /**
     * Sets the status at once, unlike Baidu's BaiduMap, which moves the map there over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    /** A MarkerOptions gives a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build(this);
        overlays.add(overlay);
        return overlay;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }
}
