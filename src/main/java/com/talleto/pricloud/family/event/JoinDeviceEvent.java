/*
 * Holds a gateway ID and a device ID, both set by the constructor.
 */
package com.talleto.pricloud.family.event;

public class JoinDeviceEvent {

    public String mGwID;
    public String mDevID;

    public JoinDeviceEvent(String gwID, String devID) {
        super();
        this.mGwID = gwID;
        this.mDevID = devID;
    }
}
