/*
 * Mirrors PriRoomView with the same fields under lower-case names, but keeps the same accessor
 * names (getID, getCO_ID, getCOName and so on), so code can read and fill either class with
 * identical calls. toString uses the PriRoomView label and upper-case keys, so both classes print
 * in the same format.
 */
package com.velravan.entity;

/**
 该类包括：房间和租户的信息
 */
public class PriRoomViewS {
    /**
     * Field names differ from their accessors: id backs getID/setID, coname backs getCOName, orid
     * backs getORID, and rhisAudited backs isAudited/setAudited. Mapping by field name and mapping
     * by accessor therefore see different names.
     */
    private String id; // 房屋ID(主键)
    private String co_ID; // 小区ID
    private String cs_ID; // 楼栋号ID
    private String name; // 房号
    private String lastModifyTime; // 最后修改时间
    private String creator; // 创建人的房屋ID
    private String accountSidRoom;
    private String coname; // 小区名称
    private String csname; // 楼栋号名称
    private String fullName; // 房屋全名
    private String areaName; // 小区类型名称，如“商品房”
    private String addressR; // 小区地址
    private String orid; // 出租关系ID(主键)
    /**
     * A boxed Boolean, so it may be null; it starts as false.
     */
    private Boolean rhisAudited = false; // 是否已审核(M)(默认false)

    @Override
    public String toString() {
        // The output is labelled PriRoomView, not PriRoomViewS, and uses the keys ID, CO_ID,
        // COName and so on, so a printed PriRoomViewS reads the same as a PriRoomView holding the
        // same values.
        return "PriRoomView{" +
                "ID='" + id + '\'' +
                ", CO_ID='" + co_ID + '\'' +
                ", CS_ID='" + cs_ID + '\'' +
                ", Name='" + name + '\'' +
                ", LastModifyTime='" + lastModifyTime + '\'' +
                ", Creator='" + creator + '\'' +
                ", AccountSidRoom='" + accountSidRoom + '\'' +
                ", COName='" + coname + '\'' +
                ", CSName='" + csname + '\'' +
                ", FullName='" + fullName + '\'' +
                ", AreaName='" + areaName + '\'' +
                ", AddressR='" + addressR + '\'' +
                ", ORID='" + orid + '\'' +
                ", RHIsAudited=" + rhisAudited +
                '}';
    }

    public String getID() {
        return id;
    }

    public void setID(String ID) {
        this.id = ID;
    }

    public String getCO_ID() {
        return co_ID;
    }

    public void setCO_ID(String CO_ID) {
        this.co_ID = CO_ID;
    }

    public String getCS_ID() {
        return cs_ID;
    }

    public void setCS_ID(String CS_ID) {
        this.cs_ID = CS_ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAccountSidRoom() {
        return accountSidRoom;
    }

    public void setAccountSidRoom(String accountSidRoom) {
        this.accountSidRoom = accountSidRoom;
    }

    public String getCOName() {
        return coname;
    }

    public void setCOName(String COName) {
        this.coname = COName;
    }

    public String getCSName() {
        return csname;
    }

    public void setCSName(String CSName) {
        this.csname = CSName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddressR() {
        return addressR;
    }

    public void setAddressR(String addressR) {
        this.addressR = addressR;
    }

    public String getORID() {
        return orid;
    }

    public void setORID(String ORID) {
        this.orid = ORID;
    }

    public boolean isAudited() {
        // Returns false when rhisAudited is null and its own value otherwise, while toString still
        // prints the raw value, so null shows there as null.
        return rhisAudited == null ? false : rhisAudited;
    }

    public void setAudited(boolean RHIsAudited) {
        this.rhisAudited = RHIsAudited;
    }
}
