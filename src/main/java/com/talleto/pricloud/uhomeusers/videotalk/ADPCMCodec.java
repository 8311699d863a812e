/*
 * Wraps the native audio encode and decode routines of the video_decode library, which is loaded
 * when the class is first initialised.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

public class ADPCMCodec {

	static{
		System.loadLibrary("video_decode");
	}

	public int codecInit(){

		// The native return codes are ignored, and 0 is always reported.
		decodeInit();
		encodeInit();

		return 0;
	}

	public native int encodeInit();		//音频编码初始化

	public native int decodeInit();		//音频解码初始化

	public native int audioencode(short[] pcm, int rawlen, byte[] encodeData);	//音频编码

	public native int audiodecode(byte[] encodeData, int rawlen, short[] pcm);  //音频解码
}
