/*
 * Holds one parking order history record as a flat, mutable bean. It has thirty private fields,
 * each with a plain getter and setter, and a toString that prints them all. Nothing is validated,
 * converted or derived: times stay the strings they were set with, and fee, payment type, order
 * state, gender and identity type stay raw ints. An unset field reads as null, 0 or false.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

/**
 * 用户的停车历史订单视图类
 *
 */
public class PLOrderView {
    /**
     * No constructor is declared, so the implicit no-argument one leaves every field at its Java
     * default until a setter runs.
     */
    private String ID;
    private String No;
    private String StartTime;
    private String EndTime;
    /**
     * TotalFee is stored exactly as set, with no unit or scale applied; any int is accepted,
     * including zero or a negative value.
     */
    private int TotalFee;
    private int PaymentType;
    private String CreateTime;
    private String HC_ID;
    private String H_ID;
    private String Title;
    private String PaymentTime;
    private String SerialNumber;
    /**
     * OrderState is a raw int with no range check, and nothing in this class maps it to a named
     * state.
     */
    private int OrderState;
    private String CarNo;
    /**
     * IsAudit is a String kept apart from the boolean IsAudited below. setIsAudit writes only
     * IsAudit and setAudited writes only IsAudited, so the two can disagree.
     */
    private String IsAudit;
    private String License;
    private String Remark;
    private boolean LockState;
    private String Name;
    private String Mobile;
    private String Account;
    private int Gender;
    private String Mail;
    private String QQ;
    private String IdentityNo;
    private int IdentityType;
    private boolean IsAudited;
    private boolean IsAutoLock;
    private String AccountSid;
    /**
     * ExceedTime is a plain string and is never compared with StartTime, EndTime or PaymentTime
     * here.
     */
    private String ExceedTime;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(int totalFee) {
        TotalFee = totalFee;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getHC_ID() {
        return HC_ID;
    }

    public void setHC_ID(String HC_ID) {
        this.HC_ID = HC_ID;
    }

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        H_ID = h_ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPaymentTime() {
        return PaymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        PaymentTime = paymentTime;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int orderState) {
        OrderState = orderState;
    }

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    public String getIsAudit() {
        return IsAudit;
    }

    public void setIsAudit(String isAudit) {
        IsAudit = isAudit;
    }

    public String getLicense() {
        return License;
    }

    public void setLicense(String license) {
        License = license;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Under JavaBeans naming, this getter and its setter expose a property called lockState, not
     * the capitalised field name.
     */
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

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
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

    /**
     * isAudited and setAudited read and write IsAudited, so the bean property is named audited.
     * Tools that match by accessor name will not find a property called IsAudited.
     */
    public boolean isAudited() {
        return IsAudited;
    }

    public void setAudited(boolean audited) {
        IsAudited = audited;
    }

    /**
     * Likewise, isAutoLock and setAutoLock back the field IsAutoLock under the property name
     * autoLock.
     */
    public boolean isAutoLock() {
        return IsAutoLock;
    }

    public void setAutoLock(boolean autoLock) {
        IsAutoLock = autoLock;
    }

    public String getAccountSid() {
        return AccountSid;
    }

    public void setAccountSid(String accountSid) {
        AccountSid = accountSid;
    }

    public String getExceedTime() {
        return ExceedTime;
    }

    public void setExceedTime(String exceedTime) {
        ExceedTime = exceedTime;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order on one line, with String values wrapped in single
        // quotes and numbers and booleans left bare. A null String shows as the text null inside
        // the quotes, so an unset Mobile prints Mobile='null', the same as the string "null".
        // Name, Mobile, Mail, IdentityNo and the other personal fields appear verbatim, so logging
        // this output logs them too.
        return "PLOrderView{" +
                "ID='" + ID + '\'' +
                ", No='" + No + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", TotalFee=" + TotalFee +
                ", PaymentType=" + PaymentType +
                ", CreateTime='" + CreateTime + '\'' +
                ", HC_ID='" + HC_ID + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", Title='" + Title + '\'' +
                ", PaymentTime='" + PaymentTime + '\'' +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", OrderState=" + OrderState +
                ", CarNo='" + CarNo + '\'' +
                ", IsAudit='" + IsAudit + '\'' +
                ", License='" + License + '\'' +
                ", Remark='" + Remark + '\'' +
                ", LockState=" + LockState +
                ", Name='" + Name + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Account='" + Account + '\'' +
                ", Gender=" + Gender +
                ", Mail='" + Mail + '\'' +
                ", QQ='" + QQ + '\'' +
                ", IdentityNo='" + IdentityNo + '\'' +
                ", IdentityType=" + IdentityType +
                ", IsAudited=" + IsAudited +
                ", IsAutoLock=" + IsAutoLock +
                ", AccountSid='" + AccountSid + '\'' +
                ", ExceedTime='" + ExceedTime + '\'' +
                '}';
    }
}
