/*
 * STAND-IN for com.tutk.IOTC.Monitor of the TUTK P2P camera SDK: the view a Camera's channel is shown on.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View {
    private Camera camera;
    private boolean fixXY;

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixXY(boolean fixXY) {
        this.fixXY = fixXY;
    }

    public void attachCamera(Camera camera, int channel) {
        this.camera = camera;
    }

    public void deattachCamera() {
        camera = null;
    }
}
