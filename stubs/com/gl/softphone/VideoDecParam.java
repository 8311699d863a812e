package com.gl.softphone;

/** STAND-IN for the UCS VoIP SDK's video decoder settings (a type only here). */
public class VideoDecParam {
}
