package com.yzx.api;

/** STAND-IN for the UCS VoIP SDK's camera selector. */
public enum UCSCameraType {
    ALL
}
