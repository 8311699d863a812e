/*
 * Native bindings, loaded with the ffmpeg and ext2_uuid libraries when the class is first used,
 * for setup and release, login details, a callback activity, directional moves and stop, and
 * preset positions, each returning an int status.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

import android.app.Activity;

public class OnvifClient {
	 static {//加载所需要的动态库
		 System.loadLibrary("ffmpeg");
		 System.loadLibrary("ext2_uuid");
		 System.loadLibrary("onvif");
	 }
	 public native int init();
	 public native int release();
	 
	 public native int setUser(String username,String password,String addr);
	 
	 public native int setCallback(Activity self);
	 
	 public native int turnDown();
	 public native int turnUp();
	 public native int turnLeft();
	 public native int turnRight();
	 public native int stopPTZ();
	 public native int addPresetPos(int presetId);
	 public native int removePresetPos(int presetId);
	 public native int gotoPresetPos(int presetId);
}
