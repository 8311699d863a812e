/*
 * Holds one car bound to a user account together with that user's profile fields, as a flat set of
 * getters and setters. getHouseCar is the only method with logic: it builds a fresh HouseCar from
 * the car-related subset of fields, so code holding this combined view can pass on just the car
 * record. toString prints every field, with strings quoted and primitives bare.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

public class HouseCarView {
    private String ID;          //车辆ID
    private String CarNo;       //车牌  绑定的
    private boolean IsAudit;    //是否审核
    private String LastModifyTime;//最后修改时间
    /**
     * License is stored next to CarNo, and getHouseCar copies both, so the bound plate and the
     * camera-read plate travel together.
     */
    private String License;     //摄像头实时识别的车牌
    private String H_ID;        //用户ID
    private String Remark;      //备注
    private boolean LockState;  //是否在位
    private String Name;        //用户姓名
    private String Mobile;      //用户手机号
    private String Account;     //用户账号
    private String AccountSid;  //用户SId
    /**
     * Kept as a String here, while the audit and lock values are booleans; nothing in this class
     * parses it.
     */
    private String IsAutoLock;
    private String QQ;
    private String Mail;
    /**
     * Primitive int, so it reads 0 when never set; the same holds for IdentityType, and the
     * boolean fields read false.
     */
    private int Gender;
    private String IdentityNo;
    private int IdentityType;

    /**
     * Builds a new HouseCar on each call and copies ID, H_ID, CarNo, the audit flag, License, lock
     * state and Remark into it. LastModifyTime, IsAutoLock and all the user profile fields from
     * Name through IdentityType are not copied, so the returned object carries none of them.
     */
    public HouseCar getHouseCar() {
        HouseCar houseCar = new HouseCar();
        houseCar.setID(getID());
        houseCar.setH_ID(getH_ID());
        houseCar.setCarNo(getCarNo());
        houseCar.setAudit(isAudit());
        houseCar.setLicense(getLicense());
        houseCar.setLockState(isLockState());
        houseCar.setRemark(getRemark());
        return houseCar;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    public boolean isAudit() {
        return IsAudit;
    }

    public void setAudit(boolean audit) {
        IsAudit = audit;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public String getLicense() {
        return License;
    }

    public void setLicense(String license) {
        License = license;
    }

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        H_ID = h_ID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public boolean isLockState() {
        return LockState;
    }

    public void setLockState(boolean lockState) {
        LockState = lockState;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getAccountSid() {
        return AccountSid;
    }

    public void setAccountSid(String accountSid) {
        AccountSid = accountSid;
    }

    public String getIsAutoLock() {
        return IsAutoLock;
    }

    public void setIsAutoLock(String isAutoLock) {
        IsAutoLock = isAutoLock;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getMail() {
        return Mail;
    }

    public void setMail(String mail) {
        Mail = mail;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getIdentityNo() {
        return IdentityNo;
    }

    public void setIdentityNo(String identityNo) {
        IdentityNo = identityNo;
    }

    public int getIdentityType() {
        return IdentityType;
    }

    public void setIdentityType(int identityType) {
        IdentityType = identityType;
    }

    /**
     * A null String field prints as null inside the quotes, e.g. ID='null', so an unset value and
     * the literal text null look the same here.
     */
    @Override
    public String toString() {
        return "HouseCarView{" +
                "ID='" + ID + '\'' +
                ", CarNo='" + CarNo + '\'' +
                ", IsAudit=" + IsAudit +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", License='" + License + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", Remark='" + Remark + '\'' +
                ", LockState=" + LockState +
                ", Name='" + Name + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Account='" + Account + '\'' +
                ", AccountSid='" + AccountSid + '\'' +
                ", IsAutoLock='" + IsAutoLock + '\'' +
                ", QQ='" + QQ + '\'' +
                ", Mail='" + Mail + '\'' +
                ", Gender=" + Gender +
                ", IdentityNo='" + IdentityNo + '\'' +
                ", IdentityType=" + IdentityType +
                '}';
    }
}
