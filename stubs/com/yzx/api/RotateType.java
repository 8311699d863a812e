package com.yzx.api;

/** STAND-IN for the UCS VoIP SDK's camera rotation (a type only here). */
public enum RotateType {
}
