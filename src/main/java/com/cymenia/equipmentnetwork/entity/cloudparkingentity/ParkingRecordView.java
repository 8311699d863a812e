/*
 * Carries one flat record that combines record, member and location fields as mutable properties
 * with getters, setters and a debug toString. Nothing here validates or converts values. Times,
 * coordinates and identifiers stay exactly as the strings they were set to. Fields never set keep
 * Java defaults: null for strings, 0 for ints and false for booleans.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

/**
 *        ParkingRecord
 *          ___________________________
 *          |
 *          | 停车会员信息
 */

public class ParkingRecordView {
    // 停车会员id
    private String ID;
    // 停车会员信息
    private String StartTime;
    /**
     * Kept as text, like StartTime. No parsing or ordering check against StartTime happens here,
     * so any string, including null, is accepted.
     */
    private String EndTime;
    private String HC_ID;
    private String PL_ID;
    /**
     * Plain int that defaults to 0, so a fee that was never set and a fee set to zero look the
     * same to callers.
     */
    private int TotalFee;
    private String LastModifyTime;
    private String H_ID;
    private String CarNo;
    /**
     * Read through isLockState. Like every boolean field in this class, it is false until a setter
     * changes it.
     */
    private boolean LockState;
    /**
     * Separate from IsAudited further down. isAudit and setAudit touch only this field, while
     * isAudited and setAudited touch only IsAudited.
     */
    private boolean IsAudit;
    // 会员信息
    private String Name;
    private String Mobile;
    private String Account;
    private String Mail;
    private String QQ;
    private String IdentityNo;
    /**
     * Int that defaults to 0. No set of allowed values is checked on write.
     */
    private int IdentityType;
    private boolean IsAudited;

    private String AccountSid;
    /**
     * Its accessors drop the "Is" prefix and are named isAutoLock and setAutoLock.
     */
    private boolean IsAutoLock;

    private String PL_Name;
    private boolean State;

    /**
     * Lat and Lng are stored as text with no numeric conversion, so callers must parse them before
     * doing any arithmetic.
     */
    private String Lat;
    private String Lng;

    private String Remark;
    private String Address;
    private String Tel;
    private String ORG_ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getStartTime() {
        return StartTime;
    }

    /**
     * The parameter differs from the field only in case, so the bare StartTime here is the field.
     * Renaming the parameter to StartTime would turn this line into a self-assignment that leaves
     * the field unchanged.
     */
    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getHC_ID() {
        return HC_ID;
    }

    public void setHC_ID(String HC_ID) {
        this.HC_ID = HC_ID;
    }

    public String getPL_ID() {
        return PL_ID;
    }

    public void setPL_ID(String PL_ID) {
        this.PL_ID = PL_ID;
    }

    public int getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(int totalFee) {
        TotalFee = totalFee;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        H_ID = h_ID;
    }

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    public boolean isLockState() {
        return LockState;
    }

    public void setLockState(boolean lockState) {
        LockState = lockState;
    }

    /**
     * Returns IsAudit, not IsAudited. The two getter names differ only by a trailing "d".
     */
    public boolean isAudit() {
        return IsAudit;
    }

    public void setAudit(boolean audit) {
        IsAudit = audit;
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

    public String getMail() {
        return Mail;
    }

    public void setMail(String mail) {
        Mail = mail;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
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

    public boolean isAudited() {
        return IsAudited;
    }

    public void setAudited(boolean audited) {
        IsAudited = audited;
    }

    public String getAccountSid() {
        return AccountSid;
    }

    public void setAccountSid(String accountSid) {
        AccountSid = accountSid;
    }

    public boolean isAutoLock() {
        return IsAutoLock;
    }

    public void setAutoLock(boolean autoLock) {
        IsAutoLock = autoLock;
    }

    public String getPL_Name() {
        return PL_Name;
    }

    public void setPL_Name(String PL_Name) {
        this.PL_Name = PL_Name;
    }

    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getORG_ID() {
        return ORG_ID;
    }

    public void setORG_ID(String ORG_ID) {
        this.ORG_ID = ORG_ID;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order. String fields are wrapped in single
        // quotes, so a null one prints as 'null', while int and boolean fields print bare, e.g.
        // TotalFee=0. Mobile, IdentityNo and the other member fields are included, so any log that
        // receives this output receives those values too.
        return "ParkingRecordView{" +
                "ID='" + ID + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", HC_ID='" + HC_ID + '\'' +
                ", PL_ID='" + PL_ID + '\'' +
                ", TotalFee=" + TotalFee +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", CarNo='" + CarNo + '\'' +
                ", LockState=" + LockState +
                ", IsAudit=" + IsAudit +
                ", Name='" + Name + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Account='" + Account + '\'' +
                ", Mail='" + Mail + '\'' +
                ", QQ='" + QQ + '\'' +
                ", IdentityNo='" + IdentityNo + '\'' +
                ", IdentityType=" + IdentityType +
                ", IsAudited=" + IsAudited +
                ", AccountSid='" + AccountSid + '\'' +
                ", IsAutoLock=" + IsAutoLock +
                ", PL_Name='" + PL_Name + '\'' +
                ", State=" + State +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                ", Remark='" + Remark + '\'' +
                ", Address='" + Address + '\'' +
                ", Tel='" + Tel + '\'' +
                ", ORG_ID='" + ORG_ID + '\'' +
                '}';
    }
}
