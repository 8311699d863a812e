// STAND-IN for the TUTK P2P camera SDK (com.tutk.IOTC): a camera found on the LAN.
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;

    public st_LanSearchInfo(byte[] uid, byte[] ip) {
        UID = uid;
        IP = ip;
    }
}
