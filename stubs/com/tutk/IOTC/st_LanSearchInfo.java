/*
 * STAND-IN for com.tutk.IOTC.st_LanSearchInfo of the TUTK P2P camera SDK: one camera a LAN search found.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;
}
