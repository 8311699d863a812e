package com.talleto.pricloud.family.util;

import android.content.Context;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.talleto.pricloud.constant.SmartConstants;

/**
 * Reads device states and sends the control commands. Endpoint "14" is a device's first (or only)
 * endpoint; switches report "1" on and "0" off and take "3" to toggle; the arm reports "02" open
 * and "03" closed and takes "2" to open, "3" to close.
 */
public class DeviceTool {
    private static Context context;

    public static void initProperties(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The multi-way light switches, which keep every endpoint. */
    public static boolean isMutiDeviceByType(String type) {
        return "61".equals(type) || "62".equals(type) || "63".equals(type) || "64".equals(type);
    }

    public static boolean getSwitchStatus(String epData) {
        return "1".equals(epData);
    }

    public static boolean getMachineHandStatus(Context context, String epData) {
        return "02".equals(epData);
    }

    /** epData is empty before the device reported; then defValue. */
    public static boolean getDeviceStatus(String epData, String epType, String epStatus, boolean defValue) {
        if (epData == null || epData.isEmpty()) {
            return defValue;
        }
        return "25".equals(epType) ? "02".equals(epData) : getSwitchStatus(epData);
    }

    /** The state as the user reads it: the lock's text, or on/off. */
    public static String getDevDataText(String epType, String epData, String epStatus) {
        if ("70".equals(epType)) {
            return SmartConstants.getPwdDoorData(context, epData);
        }
        return getDeviceStatus(epData, epType, epStatus, false) ? "开" : "关";
    }

    public static void controlSwitch(String gwID, String devID, String type) {
        controlSwitch(gwID, devID, "14", type);
    }

    public static void controlSwitch(String gwID, String devID, String ep, String type) {
        NetSDK.sendControlDevMsg(gwID, devID, ep, type, "3");
    }

    public static void controlDoor(String gwID, String devID, String data) {
        NetSDK.sendControlDevMsg(gwID, devID, "14", "70", data);
    }

    public static void controlMachineHand(String gwID, String devID, boolean open) {
        NetSDK.sendControlDevMsg(gwID, devID, "14", "25", open ? "2" : "3");
    }

    /** Turns the device's current endpoint off when it is on, else on. */
    public static void controlDevice(DeviceInfo deviceInfo) {
        DeviceEPInfo ep = deviceInfo.getDevEPInfo();
        boolean on = getDeviceStatus(ep.getEpData(), ep.getEpType(), ep.getEpStatus(), false);
        NetSDK.sendControlDevMsg(deviceInfo.getGwID(), deviceInfo.getDevID(), ep.getEp(), ep.getEpType(), on ? "0" : "1");
    }
}
