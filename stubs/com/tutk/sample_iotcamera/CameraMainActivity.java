/*
 * STAND-IN for com.tutk.sample_iotcamera.CameraMainActivity of the TUTK sample app: only its list of
 * the cameras opened.
 */
package com.tutk.sample_iotcamera;

import java.util.ArrayList;
import java.util.List;

public class CameraMainActivity {
    public static List<MyCamera> cameraList = new ArrayList<MyCamera>();
}
