// STAND-IN for the TUTK P2P camera SDK (com.tutk.IOTC): the view that shows a camera's pictures.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows each picture of the attached camera's channel as it comes. */
public class Monitor extends ImageView implements IRegisterIOTCListener {
    private Camera mCamera;
    private int mChannel;

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixXY(boolean fixXY) {
        setScaleType(fixXY ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
    }

    public void attachCamera(Camera camera, int avChannel) {
        mCamera = camera;
        mChannel = avChannel;
        camera.registerIOTCListener(this);
    }

    public void deattachCamera() {
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
            mCamera = null;
        }
    }

    /**
     * In this stub each frame is posted to the UI thread and shown with setImageBitmap, whereas
     * the SDK's Monitor is a SurfaceView that draws frames onto its surface.
     */
    @Override
    public void receiveFrameData(Camera camera, int avChannel, final Bitmap bmp) {
        if (avChannel == mChannel) {
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(bmp);
                }
            });
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
            int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }
}
