/*
 * Keeps one screen wake lock and one key-guard lock in static fields across calls, so asking twice
 * to wake, or twice to release, does nothing the second time.
 */
package com.velravan.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class PhoneUtil {
    private static PowerManager.WakeLock mWakeLock;
    private static KeyguardManager.KeyguardLock mKeyguardLock;

    /** true: lights the screen and lifts the key guard (a call is on); false: gives both back. */
    public static void wakeAndUnlock(Context context, boolean b) {
        // mWakeLock serves as the flag for both locks: the two are set together and cleared
        // together, so when it is non-null mKeyguardLock is set too.
        if (b && mWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "velravan:call");
            mWakeLock.acquire();
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            mKeyguardLock = km.newKeyguardLock("velravan:call");
            mKeyguardLock.disableKeyguard();
        } else if (!b && mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
    }
}
