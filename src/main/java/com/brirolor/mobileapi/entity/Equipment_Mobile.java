/*
 * Holds one equipment record as plain mutable fields with getter and setter pairs and a toString
 * for logging, and is the element type of the list returned by SearchEquipment. With Gson's
 * default naming each field name is the JSON key, so renaming a field such as EQ_AutoID leaves it
 * null after parsing, with no error.
 */
package com.brirolor.mobileapi.entity;

public class Equipment_Mobile {
    private String EQ_AutoID;//编号
    private String EQ_Name;//名称
    private String EQ_CommunityID;//所属小区
    private String EQ_CommunityName;//所属小区
    private String EQ_UserName;
    /**
     * Primitive int, so a record without this key reads as 0 rather than null.
     */
    private int EQ_Type;
    private String EQ_CSName;//内机
    private String EQ_TalkName;//对讲号
    /**
     * Stored as a String, so its value is passed through without numeric parsing.
     */
    private String EQ_Num;

    public void setEQ_AutoID(String EQ_AutoID) {
        this.EQ_AutoID = EQ_AutoID;
    }

    public String getEQ_AutoID() {
        return EQ_AutoID;
    }

    public void setEQ_Name(String EQ_Name) {
        this.EQ_Name = EQ_Name;
    }

    public String getEQ_Name() {
        return EQ_Name;
    }

    public void setEQ_CommunityID(String EQ_CommunityID) {
        this.EQ_CommunityID = EQ_CommunityID;
    }

    public String getEQ_CommunityID() {
        return EQ_CommunityID;
    }

    public void setEQ_CommunityName(String EQ_CommunityName) {
        this.EQ_CommunityName = EQ_CommunityName;
    }

    public String getEQ_CommunityName() {
        return EQ_CommunityName;
    }

    public void setEQ_UserName(String EQ_UserName) {
        this.EQ_UserName = EQ_UserName;
    }

    public String getEQ_UserName() {
        return EQ_UserName;
    }

    public void setEQ_Type(int EQ_Type) {
        this.EQ_Type = EQ_Type;
    }

    public int getEQ_Type() {
        return EQ_Type;
    }

    public void setEQ_CSName(String EQ_CSName) {
        this.EQ_CSName = EQ_CSName;
    }

    public String getEQ_CSName() {
        return EQ_CSName;
    }

    public void setEQ_TalkName(String EQ_TalkName) {
        this.EQ_TalkName = EQ_TalkName;
    }

    public String getEQ_TalkName() {
        return EQ_TalkName;
    }

    public String getEQ_Num() {
        return EQ_Num;
    }

    public void setEQ_Num(String EQ_Num) {
        this.EQ_Num = EQ_Num;
    }

    /**
     * Quotes each String field, so an unset one prints as EQ_Name='null', while EQ_Type prints
     * unquoted, e.g. EQ_Type=0.
     */
    @Override
    public String toString() {
        return "Equipment_Mobile{" +
                "EQ_AutoID='" + EQ_AutoID + '\'' +
                ", EQ_Name='" + EQ_Name + '\'' +
                ", EQ_CommunityID='" + EQ_CommunityID + '\'' +
                ", EQ_CommunityName='" + EQ_CommunityName + '\'' +
                ", EQ_UserName='" + EQ_UserName + '\'' +
                ", EQ_Type=" + EQ_Type +
                ", EQ_CSName='" + EQ_CSName + '\'' +
                ", EQ_TalkName='" + EQ_TalkName + '\'' +
                ", EQ_Num='" + EQ_Num + '\'' +
                '}';
    }
}
