/*
 * STAND-IN for com.tutk.IOTC.IRegisterIOTCListener of the TUTK P2P camera SDK: what a Camera reports.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp);

    void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNum,
                          int frameCount, int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data);
}
