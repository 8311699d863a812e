package com.yzx.api;

/** STAND-IN for the UCS VoIP SDK's call type. */
public enum CallType {
    VOIP, VIDEO
}
