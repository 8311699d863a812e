package com.brirolor.mobileapi.entity;

/**
 * A 2K/3K door unit as the :4004 door server answers it; field names are the JSON keys.
 */
public class Equipment4040 {
    private String ID;
    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    @Override
    public String toString() {
        return "Equipment4040{ID='" + ID + "', Name='" + Name + "'}";
    }
}
