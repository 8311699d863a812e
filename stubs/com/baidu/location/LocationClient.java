package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the Baidu location SDK's com.baidu.location.LocationClient: the phone's position.
 * While started, start() and requestLocation() hand {@link #fix} to the listeners a moment later,
 * on the main thread, as the SDK does.
 */
public class LocationClient {
    /** Where the phone is; the start and the tests set it. */
    public static BDLocation fix = new BDLocation(22.5431, 114.0579, "深圳市", "福田区", "深南大道");

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    private void report() {
        final BDLocation location = fix;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener listener : listeners) {
                if (started) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
