/*
 * UCSCall here raises only onDialFailed, onIncomingCall, onAlerting, onAnswer and onHangUp; the
 * other callbacks never fire.
 */
package com.yzx.listenerInterface;

import com.reason.UcsReason;
import com.yzx.api.UCSCameraType;

import java.util.ArrayList;

/** STAND-IN for the UCS VoIP SDK's call listener. */
public interface CallStateListener {
    void onDialFailed(String callId, UcsReason reason);

    /** type "0" audio, "1" video; from is the caller's client. */
    void onIncomingCall(String callId, String type, String from, String nickName, String userData);

    void onHangUp(String callId, UcsReason reason);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onNetWorkState(int state);

    void onDTMF(int dtmf);

    void onCameraCapture(String path);

    void onRemoteCameraMode(UCSCameraType type);

    void onUserState(ArrayList states);

    void initPlayout(int sampleRate, int bytesPerSample, int channels);

    void initRecording(int sampleRate, int bytesPerSample, int channels);

    int writePlayoutData(byte[] data, int len);

    int readRecordingData(byte[] data, int len);
}
