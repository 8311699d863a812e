/*
 * STAND-IN for com.tutk.IOTC.Camera of the TUTK P2P camera SDK (no registry serves it), written from
 * its callers. With no P2P network behind it, no session ever connects: isSessionConnected() stays
 * false, no frame or IO control comes back, and a LAN search finds no camera.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {
    public boolean mEnableDither;
    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();

    public static int init() {
        return 0;
    }

    public static int uninit() {
        return 0;
    }

    public static st_LanSearchInfo[] SearchLAN() {
        return new st_LanSearchInfo[0];
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        return listeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return listeners.remove(listener);
    }

    public void connect(String uid) {
    }

    public void disconnect() {
    }

    public void start(int channel, String account, String password) {
    }

    public void stop(int channel) {
    }

    public boolean isSessionConnected() {
        return false;
    }

    public void startShow(int channel, boolean decode) {
    }

    public void stopShow(int channel) {
    }

    public void startListening(int channel) {
    }

    public void stopListening(int channel) {
    }

    public void startSpeaking(int channel) {
    }

    public void stopSpeaking(int channel) {
    }

    public void sendIOCtrl(int channel, int type, byte[] data) {
    }

    /** The last frame shown; none without a session. */
    public Bitmap Snapshot(int channel) {
        return null;
    }
}
