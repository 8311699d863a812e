/*
 * Holds a user's access levels for sub-devices, scenes and the camera, each level being one of the
 * three int constants. Per-ID levels are kept in two maps, and lookups fall back to a per-kind
 * default when an ID has no entry. The setters treat the ID "default" as that fallback rather than
 * as a map key. Every level starts at CANT_SEE.
 */
package cc.talletro.ihome.wan.sdk.user.entity;

import cc.talletro.ihome.wan.core.http.Result;

import java.util.HashMap;
import java.util.Map;

public class UserRights extends Result {
    public static final int ALL = 0;
    public static final int SEE_ONLY = 1;
    public static final int CANT_SEE = 2;
    /**
     * Reserved ID that setSubDeviceRight and setSceneRight route to the default field, so it never
     * becomes a map key.
     */
    private static final String KEY_DEFAULT = "default";

    private Map<String, Integer> subDevicesRight;

    private int defaultSubDevicesRight;

    private int defaultSceneRight;

    private Map<String, Integer> sceneRight;

    public int cameraRight;


    public UserRights() {
        subDevicesRight = new HashMap<String, Integer>();
        defaultSubDevicesRight = CANT_SEE;
        defaultSceneRight = CANT_SEE;
        sceneRight = new HashMap<String, Integer>();
        cameraRight = CANT_SEE;
    }

    public int getDefaultSubDevicesRight() {
        return defaultSubDevicesRight;
    }

    public void setDefaultSubDevicesRight(int defaultSubDevicesRight) {
        this.defaultSubDevicesRight = defaultSubDevicesRight;
    }

    public int getDefaultSceneRight() {
        return defaultSceneRight;
    }

    public int getSceneRight(String sceneID) {
        Integer r = sceneRight.get(sceneID);
        // Example: if "s1" was never set and the default is SEE_ONLY, this returns 1.
        return r == null ? defaultSceneRight : r;
    }

    public int getSubDeviceRight(String devID) {
        Integer r = subDevicesRight.get(devID);
        return r == null ? defaultSubDevicesRight : r;
    }


    public void setDefaultSceneRight(int defaultSceneRight) {
        this.defaultSceneRight = defaultSceneRight;
    }


    /**
     * Returns the map itself, so changes made through it alter later getSubDeviceRight results.
     */
    public Map<String, Integer> getSubDevicesRight() {
        return subDevicesRight;
    }


    public void setSubDeviceRight(String devID, int right) {
        if (KEY_DEFAULT.equals(devID)) {
            this.defaultSubDevicesRight = right;
        } else {
            subDevicesRight.put(devID, right);
        }
    }

    public void setSceneRight(String sceneID, int right) {
        if (KEY_DEFAULT.equals(sceneID)) {
            this.defaultSceneRight = right;
        } else {
            sceneRight.put(sceneID, right);
        }
    }

    public Map<String, Integer> getSceneRight() {
        return sceneRight;
    }

    public void setCameraRight(int cameraRight) {
        this.cameraRight = cameraRight;
    }

    public int getCameraRight() {
        return cameraRight;
    }
}
