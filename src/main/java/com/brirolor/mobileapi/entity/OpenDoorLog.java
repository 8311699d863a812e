/*
 * Holds one log entry as package-private fields with getters, setters and a toString. Any class in
 * this package can also read or write the fields directly, bypassing the accessors.
 */
package com.brirolor.mobileapi.entity;

public class OpenDoorLog {

    String Id;
    String LoginName;
    String HouseName;
    String Address;
    /**
     * A missing value reads as 0, which toString prints unquoted as OType=0.
     */
    int OType;
    String ImageSrc;
    /**
     * Boxed Boolean, so it stays null when the value is absent, and unboxing getOut() into a
     * boolean then throws NullPointerException.
     */
    Boolean IsOut;
    String CreateTime;

    @Override
    public String toString() {
        return "OpenDoorLog{" +
                "Id='" + Id + '\'' +
                ", LoginName='" + LoginName + '\'' +
                ", HouseName='" + HouseName + '\'' +
                ", Address='" + Address + '\'' +
                ", OType=" + OType +
                ", ImageSrc='" + ImageSrc + '\'' +
                ", IsOut=" + IsOut +
                ", CreateTime='" + CreateTime + '\'' +
                '}';
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getHouseName() {
        return HouseName;
    }

    public void setHouseName(String houseName) {
        HouseName = houseName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getOType() {
        return OType;
    }

    public void setOType(int OType) {
        this.OType = OType;
    }

    public String getImageSrc() {
        return ImageSrc;
    }

    public void setImageSrc(String imageSrc) {
        ImageSrc = imageSrc;
    }

    /**
     * The accessor names drop the Is prefix of the field, but Gson binds by the field name IsOut,
     * not through these methods.
     */
    public Boolean getOut() {
        return IsOut;
    }

    public void setOut(Boolean out) {
        IsOut = out;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
