/*
 * Holds five String fields with matching getters and setters and a toString. Nothing is validated,
 * so every field may be null until set, and with Gson's default naming each field name must equal
 * its JSON key.
 */
package com.brirolor.mobileapi.entity;

public class RoomHouse {

    private String ID;
    private String R_ID;
    private String H_ID;
    private String LastModifyTime;
    private String AccountSid;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setR_ID(String R_ID) {
        this.R_ID = R_ID;
    }

    public String getR_ID() {
        return R_ID;
    }

    public void setH_ID(String H_ID) {
        this.H_ID = H_ID;
    }

    public String getH_ID() {
        return H_ID;
    }

    public void setLastModifyTime(String LastModifyTime) {
        this.LastModifyTime = LastModifyTime;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setAccountSid(String AccountSid) {
        this.AccountSid = AccountSid;
    }

    public String getAccountSid() {
        return AccountSid;
    }

    /**
     * Wraps every field in quotes, so an unset value prints as 'null', e.g. R_ID='null', which
     * looks different from an empty string ''.
     */
    @Override
    public String toString() {
        return "RoomHouse{" +
                "ID='" + ID + '\'' +
                ", R_ID='" + R_ID + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", AccountSid='" + AccountSid + '\'' +
                '}';
    }
}
