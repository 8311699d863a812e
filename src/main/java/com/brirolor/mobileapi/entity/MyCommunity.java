package com.brirolor.mobileapi.entity;

/**
 * A community of the owner; EqSerial tells its door family (0/3 U9, 1/2 2K/3K). Field names are the
 * JSON keys.
 */
public class MyCommunity {
    private String ID;
    private int EqSerial;

    public String getID() {
        return ID;
    }

    public int getEqSerial() {
        return EqSerial;
    }

    @Override
    public String toString() {
        return "MyCommunity{ID='" + ID + "', EqSerial=" + EqSerial + "}";
    }
}
