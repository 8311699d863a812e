package com.yzx.api;

/** STAND-IN for the UCS VoIP SDK's frame type of a refreshed camera view. */
public enum UCSFrameType {
    FRAME, ORIGINAL
}
