/*
 * Carries an integer action code with either a device ID or a DeviceInfo; each constructor sets
 * the action and at most one payload, leaving the other null.
 */
package com.talleto.pricloud.family.event;

import cc.talletro.ihome.wan.entity.DeviceInfo;

/**
 * 设备事件
 */
public class DeviceEvent {

    public int action;
    public DeviceInfo deviceInfo;
    public String devID;

    public DeviceEvent(int action) {
        super();
        this.action = action;
    }

    public DeviceEvent(int action, String devID) {
        super();
        this.action = action;
        this.devID = devID;
    }

    public DeviceEvent(int action, DeviceInfo deviceInfo) {
        super();
        this.action = action;
        this.deviceInfo = deviceInfo;
    }
}
