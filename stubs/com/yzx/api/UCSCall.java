/*
 * Keeps the single call in static fields, an empty callId meaning no call, and plays the far end
 * itself through VoipStandIn and delayed main-thread posts. No sound or picture flows: ringing,
 * DTMF, recording and camera methods do nothing, speaker and mute only keep a flag, and
 * getCameraNum and getCurrentCameraIndex give a fixed 1 and 0, whereas the UCS SDK drives the
 * device's audio and cameras.
 */
package com.yzx.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gl.softphone.VideoDecParam;
import com.gl.softphone.VideoEncParam;
import com.reason.UcsReason;
import com.yzx.listenerInterface.CallStateListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.VoipStandIn;

/**
 * STAND-IN for the UCS VoIP SDK's call API: one call at a time with a peer of the VoIP cloud
 * stand-in (standin.VoipStandIn). A dial rings the door (onAlerting), which a second later answers
 * (onAnswer) or hangs up with its reason; a peer can call the phone (onIncomingCall) and hang up. Each event
 * reaches the call listeners on the main thread. Speaker, mic and camera settings are kept as set.
 */
public class UCSCall {
    private static final List<CallStateListener> listeners = new CopyOnWriteArrayList<>();
    private static String callId = "";
    private static boolean answered, speaker, micMute, preview = true, flash;

    public static void dial(Context context, CallType type, String target, String userData) {
        if (!UCSService.isConnected()) {
            final String id = UUID.randomUUID().toString();
            UCSService.post(() -> {
                for (CallStateListener l : listeners) {
                    l.onDialFailed(id, new UcsReason(300223, "not connected"));
                }
            });
            return;
        }
        final String id = start();
        final int refuse = VoipStandIn.shared().dial(target, type == CallType.VIDEO, userData);
        if (refuse == 300214) {
            end(300214);
            return;
        }
        UCSService.post(() -> {
            for (CallStateListener l : listeners) {
                l.onAlerting(id);
            }
        });
        // the door rings a second, then answers or hangs up with its reason
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (id.equals(callId)) {
                if (refuse != 0) {
                    end(refuse);
                } else {
                    answer(id);
                }
            }
        }, 1000);
    }

    /** A peer calls the phone; false when the phone is off line or in a call. */
    public static boolean incoming(final String from, final boolean video, final String userData) {
        if (!UCSService.isConnected() || !callId.isEmpty()) {
            return false;
        }
        final String id = start();
        UCSService.post(() -> {
            for (CallStateListener l : listeners) {
                l.onIncomingCall(id, video ? "1" : "0", from, from, userData);
            }
        });
        return true;
    }

    /** The peer hung up. */
    public static void peerHangUp() {
        if (!callId.isEmpty()) {
            end(300226);
        }
    }

    public static boolean isAnswered() {
        return !callId.isEmpty() && answered;
    }

    public static void hangUp(String id) {
        if (!callId.isEmpty()) {
            end(300225);
        }
    }

    public static void answer(String id) {
        if (!callId.isEmpty() && !answered) {
            answered = true;
            final String current = callId;
            UCSService.post(() -> {
                for (CallStateListener l : listeners) {
                    l.onAnswer(current);
                }
            });
        }
    }

    private static String start() {
        callId = UUID.randomUUID().toString();
        answered = false;
        return callId;
    }

    private static void end(final int reason) {
        final String id = callId;
        callId = "";
        answered = false;
        UCSService.post(() -> {
            for (CallStateListener l : listeners) {
                l.onHangUp(id, new UcsReason(reason, "hang up"));
            }
        });
    }

    public static String getCurrentCallId() {
        return callId;
    }

    public static void sendDTMF(Context context, int code, EditText editText) {
    }

    public static void setSpeakerphone(boolean on) {
        speaker = on;
    }

    public static boolean isSpeakerphoneOn() {
        return speaker;
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static boolean isMicMute() {
        return micMute;
    }

    public static void startRinging(boolean vibrate) {
    }

    public static void stopRinging() {
    }

    public static void startCallRinging(String path) {
    }

    public static void stopCallRinging() {
    }

    public static int StartRecord(String path) {
        return callId.isEmpty() ? -1 : 0;
    }

    public static int StopRecord() {
        return 0;
    }

    public static void initCameraConfig(Activity activity, LinearLayout remote, LinearLayout local) {
    }

    public static void setVideoAttr(VideoDecParam dec, VideoEncParam enc) {
    }

    public static void refreshCamera(UCSCameraType type, UCSFrameType frame) {
    }

    public static int getCameraNum() {
        return 1;
    }

    public static int getCurrentCameraIndex() {
        return 0;
    }

    public static void switchCameraDevice(int index, RotateType type) {
    }

    public static void openCamera(UCSCameraType type) {
    }

    public static void closeCamera(UCSCameraType type) {
    }

    public static void switchVideoMode(UCSCameraType type) {
    }

    public static void setCameraPreViewStatu(Context context, boolean on) {
        preview = on;
    }

    public static boolean isCameraPreviewStatu(Context context) {
        return preview;
    }

    public static void videoCapture(UCSCameraType type, String name, String dir) {
    }

    public static void videoSetSendReciveRotation(int send, int receive) {
    }

    public static void setFlashCode(boolean on) {
        flash = on;
    }

    public static boolean getFlashCode() {
        return flash;
    }

    public static void addCallStateListener(CallStateListener l) {
        listeners.add(l);
    }

    public static void removeCallStateListener(CallStateListener l) {
        listeners.remove(l);
    }

    public static void setExtAudioTransEnable(Context context, boolean on) {
    }
}
