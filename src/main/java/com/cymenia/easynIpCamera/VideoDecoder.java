/*
 * Declares native init, decode and release methods, loading the ffmpeg and video_decode libraries
 * when the class initializes.
 */
package com.cymenia.easynIpCamera;

public class VideoDecoder {

	public VideoDecoder() {
	}

	public native int init(int width, int height, int pixelformat,
			int interface_type, int Skip_Top);

	public native int decode(byte[] dateBuf, int dataSize, byte[] frameBuf);

	public native int release();

	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("video_decode");
	}
}
