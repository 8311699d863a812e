package com.yzx.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.reason.UcsReason;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.VoipStandIn;

/**
 * STAND-IN for the UCS VoIP SDK's service: connects the account given to the VoIP cloud stand-in
 * (standin.VoipStandIn) and reports the result, and a later loss of the connection, to the
 * connection listeners on the main thread.
 */
public class UCSService {
    private static final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public static void init(Context context, boolean logcat) {
    }

    public static void uninit() {
        VoipStandIn.shared().logout();
    }

    public static void openSdkLog(Context context, boolean open) {
    }

    /** A one-time token stands for the account; it holds no password. */
    public static void connect(String token) {
        connect(null, null, token, null);
    }

    public static void connect(String openName, String openPwd, String account, String pwd) {
        final int reason = VoipStandIn.shared().login(openName, openPwd, account, pwd);
        post(() -> {
            for (ConnectionListener l : listeners) {
                if (reason == 0) {
                    l.onConnectionSuccessful();
                } else {
                    l.onConnectionFailed(new UcsReason(reason, "login refused"));
                }
            }
        });
    }

    public static boolean isConnected() {
        return VoipStandIn.shared().online != null;
    }

    /** The cloud dropped the connection (the account logged in elsewhere: 300207). */
    public static void lost(final int reason) {
        post(() -> {
            for (ConnectionListener l : listeners) {
                l.onConnectionFailed(new UcsReason(reason, "connection lost"));
            }
        });
    }

    public static void addConnectionListener(ConnectionListener l) {
        listeners.add(l);
    }

    public static void removeConnectionListener(ConnectionListener l) {
        listeners.remove(l);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
