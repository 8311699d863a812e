package com.yzx.listenerInterface;

import com.reason.UcsReason;

/** STAND-IN for the UCS VoIP SDK's connection listener. */
public interface ConnectionListener {
    void onConnectionSuccessful();

    void onConnectionFailed(UcsReason reason);
}
