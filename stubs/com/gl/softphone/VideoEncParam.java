package com.gl.softphone;

/** STAND-IN for the UCS VoIP SDK's video encoder settings (a type only here). */
public class VideoEncParam {
}
