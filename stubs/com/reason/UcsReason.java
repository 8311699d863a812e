package com.reason;

/** STAND-IN for the UCS VoIP SDK's reason of a failed connection, a failed dial or a hang-up. */
public class UcsReason {
    private final int reason;
    private final String msg;

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
