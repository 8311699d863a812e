// STAND-IN for the TUTK P2P camera SDK (com.tutk.IOTC), which no registry serves: the camera session.
package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A session with one P2P camera. The cameras that can be reached are those in {@link #devices}
 * (UID and password), the ones on the LAN those in {@link #lan} (UID and IP). connect opens the
 * session to a known UID; start logs in to a channel with the camera's password; startShow then
 * hands a picture of the camera (640x480) to the listeners ten times a second until stopShow, stop
 * or disconnect. The IO control requests sent are kept in {@link #ioCtrls} (type, then content).
 */
public class Camera {
    public static final Map<String, String> devices = new ConcurrentHashMap<>();
    public static final Map<String, String> lan = new ConcurrentHashMap<>();

    public boolean mEnableDither;
    public final List<Object[]> ioCtrls = new CopyOnWriteArrayList<>();
    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String mUID;
    private volatile boolean mLoggedIn;
    private volatile Thread mShow;
    private volatile Bitmap mFrame;

    public static int init() {
        return 0;
    }

    public static int uninit() {
        return 0;
    }

    public static st_LanSearchInfo[] SearchLAN() {
        st_LanSearchInfo[] found = new st_LanSearchInfo[lan.size()];
        int i = 0;
        for (Map.Entry<String, String> camera : lan.entrySet()) {
            found[i++] = new st_LanSearchInfo(camera.getKey().getBytes(), camera.getValue().getBytes());
        }
        return found;
    }

    public void registerIOTCListener(IRegisterIOTCListener listener) {
        listeners.add(listener);
    }

    public void unregisterIOTCListener(IRegisterIOTCListener listener) {
        listeners.remove(listener);
    }

    public void connect(String uid) {
        mUID = devices.containsKey(uid) ? uid : null;
    }

    public boolean isSessionConnected() {
        return mUID != null;
    }

    public void start(int avChannel, String viewAccount, String viewPassword) {
        mLoggedIn = mUID != null && devices.get(mUID).equals(viewPassword);
    }

    public void startShow(final int avChannel, boolean avNoClearBuf) {
        mShow = new Thread("camera " + mUID) {
            @Override
            public void run() {
                while (mShow == this && mLoggedIn) {
                    mFrame = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                    for (IRegisterIOTCListener listener : listeners) {
                        listener.receiveFrameData(Camera.this, avChannel, mFrame);
                    }
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        mShow.setDaemon(true);
        mShow.start();
    }

    public void stopShow(int avChannel) {
        mShow = null;
    }

    public void stop(int avChannel) {
        mLoggedIn = false;
    }

    public void disconnect() {
        mUID = null;
    }

    public void sendIOCtrl(int avChannel, int type, byte[] data) {
        ioCtrls.add(new Object[] {type, data});
    }

    /** The last picture shown, or null. */
    public Bitmap Snapshot(int avChannel) {
        return mFrame;
    }

    public void startListening(int avChannel) {
    }

    public void stopListening(int avChannel) {
    }

    public void startSpeaking(int avChannel) {
    }

    public void stopSpeaking(int avChannel) {
    }
}
