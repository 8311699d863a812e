/*
 * Holds one entry of the list returned by GetSubSystems: an integer code and a host string, with
 * getters, setters and a toString.
 */
package com.brirolor.mobileapi.entity;

public class SubSystemModel {

    /**
     * Four int codes, 1 to 4, for SubSystem; setSubSystem accepts any int, so values outside this
     * set are stored unchanged.
     */
    public final static int TYPE_SMART_ENTRY = 1;//智能门禁网关
    public final static int TYPE_SMART_HOME =2;//智能家居网关
    public final static int TYPE_CLOUD_PARKING =3;
    public final static int TYPE_O2O =4;//o2o

    private int SubSystem;
    private String SubSystemHost;

    public int getSubSystem() {
        return SubSystem;
    }

    public void setSubSystem(int SubSystem) {
        this.SubSystem = SubSystem;
    }

    public String getSubSystemHost() {
        return SubSystemHost;
    }

    public void setSubSystemHost(String SubSystemHost) {
        this.SubSystemHost = SubSystemHost;
    }

    @Override
    public String toString() {
        return "SubSystemModel{" +
                "SubSystem=" + SubSystem +
                ", SubSystemHost='" + SubSystemHost + '\'' +
                '}';
    }
}
