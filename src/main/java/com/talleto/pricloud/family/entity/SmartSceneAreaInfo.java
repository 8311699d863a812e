package com.talleto.pricloud.family.entity;

import com.talleto.pricloud.constant.SmartConstants;

/** A cell of the scene grid: an area with its name and its icon's index in SmartConstants. */
public class SmartSceneAreaInfo extends SmartAreaInfo {
    private String id;
    private int position;
    private String gwID;

    public SmartSceneAreaInfo() {
    }

    public SmartSceneAreaInfo(String id, String name, int position, String gwID) {
        this.id = id;
        setName(name);
        this.position = position;
        this.gwID = gwID;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getIconRes() {
        return SmartConstants.AREA_ICON_NORMAL[position];
    }
}
