package com.baidu.location;

/** STAND-IN for the Baidu location SDK's com.baidu.location.BDLocationListener. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
