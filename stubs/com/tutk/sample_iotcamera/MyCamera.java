/*
 * STAND-IN for com.tutk.sample_iotcamera.MyCamera of the TUTK sample app: a Camera with a name, UID,
 * account and password.
 */
package com.tutk.sample_iotcamera;

import com.tutk.IOTC.Camera;

public class MyCamera extends Camera {
    private final String uid;
    private final String password;

    public MyCamera(String name, String uid, String account, String password) {
        this.uid = uid;
        this.password = password;
    }

    public String getUID() {
        return uid;
    }

    public String getPassword() {
        return password;
    }
}
