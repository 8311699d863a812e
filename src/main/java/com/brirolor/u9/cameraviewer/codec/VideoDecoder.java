/*
 * Wraps a native video decoder from the video_decode library, which is loaded when the class
 * initialises; each method returns an int from native code.
 */
package com.brirolor.u9.cameraviewer.codec;

public class VideoDecoder {
    static {
        System.loadLibrary("video_decode");
    }

    public native int init(int width, int height, int strides, int rotate, int threads);

    public native int decode(byte[] srcbuf, int srclen, byte[] dstbuf);

    public native int release();
}
