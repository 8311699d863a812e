/*
 * Carries one room row together with its community, building and rental-relation fields as plain
 * strings, plus an audit flag, with getters, setters and a toString that prints every field.
 * Setters store values as given without checks, and only the audit flag's getter adds logic,
 * turning null into false.
 */
package com.velravan.entity;

/**
 该类包括：房间和租户的信息
 */
public class PriRoomView {
    private String ID; // 房屋ID(主键)
    private String CO_ID; // 小区ID
    private String CS_ID; // 楼栋号ID
    private String Name; // 房号
    private String LastModifyTime; // 最后修改时间
    private String Creator; // 创建人的房屋ID
    private String AccountSidRoom;
    private String COName; // 小区名称
    private String CSName; // 楼栋号名称
    private String FullName; // 房屋全名
    private String AreaName; // 小区类型名称，如“商品房”
    private String AddressR; // 小区地址
    private String ORID; // 出租关系ID(主键)
    /**
     * A boxed Boolean, so it can hold null. It starts as false and setAudited takes only a
     * primitive, but isAudited still guards against null.
     */
    private Boolean RHIsAudited = false; // 是否已审核(M)(默认false)

    @Override
    public String toString() {
        // Prints the 14 fields in declaration order, using the field names as keys. String values
        // sit in single quotes and print as 'null' when unset, while RHIsAudited prints its raw
        // value, so a null flag shows null here even though isAudited reports false.
        return "PriRoomView{" +
                "ID='" + ID + '\'' +
                ", CO_ID='" + CO_ID + '\'' +
                ", CS_ID='" + CS_ID + '\'' +
                ", Name='" + Name + '\'' +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", Creator='" + Creator + '\'' +
                ", AccountSidRoom='" + AccountSidRoom + '\'' +
                ", COName='" + COName + '\'' +
                ", CSName='" + CSName + '\'' +
                ", FullName='" + FullName + '\'' +
                ", AreaName='" + AreaName + '\'' +
                ", AddressR='" + AddressR + '\'' +
                ", ORID='" + ORID + '\'' +
                ", RHIsAudited=" + RHIsAudited +
                '}';
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCO_ID() {
        return CO_ID;
    }

    public void setCO_ID(String CO_ID) {
        this.CO_ID = CO_ID;
    }

    public String getCS_ID() {
        return CS_ID;
    }

    public void setCS_ID(String CS_ID) {
        this.CS_ID = CS_ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getAccountSidRoom() {
        return AccountSidRoom;
    }

    public void setAccountSidRoom(String accountSidRoom) {
        AccountSidRoom = accountSidRoom;
    }

    public String getCOName() {
        return COName;
    }

    public void setCOName(String COName) {
        this.COName = COName;
    }

    public String getCSName() {
        return CSName;
    }

    public void setCSName(String CSName) {
        this.CSName = CSName;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getAddressR() {
        return AddressR;
    }

    public void setAddressR(String addressR) {
        AddressR = addressR;
    }

    public String getORID() {
        return ORID;
    }

    public void setORID(String ORID) {
        this.ORID = ORID;
    }

    /**
     * Maps null to false, so callers get a primitive without an unboxing NullPointerException; for
     * example, a null RHIsAudited returns false and Boolean.TRUE returns true.
     */
    public boolean isAudited() {
        return RHIsAudited == null ? false : RHIsAudited;
    }

    /**
     * The accessor names drop the RH prefix, so under JavaBeans naming this pair appears as the
     * property audited rather than RHIsAudited.
     */
    public void setAudited(boolean RHIsAudited) {
        this.RHIsAudited = RHIsAudited;
    }
}
