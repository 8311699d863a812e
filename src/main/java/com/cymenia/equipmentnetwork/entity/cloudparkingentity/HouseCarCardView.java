/*
 * Flat record of a parking card joined with its parking space, its car and the car's owner. It has
 * no map builder, and every accessor just reads or writes one field. The first six fields repeat
 * HouseCarCard, and the groups after them are marked by comments naming their source records. Some
 * fields shared with HouseCar and ForespeakView use other Java types here, so values cannot be
 * copied across without conversion.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

/**
 * 车主拥有的停车卡详细信息
 */
public class HouseCarCardView {

    private String ID;//车主拥有的停车卡ID
    private String HC_ID;//车主车ID
    private String StartDate;//开始时间
    private String EndDate;//结束时间
    private String PL_ID;//停车位ID
    /**
     * Codes from EnumCollection.CardType; the default is 0, the temporary-card code.
     */
    private int Type;//0-临时卡， 1-长期卡
    //停车位--PL_Park_Lot
    private String PL_Name;//停车位名称
    /**
     * Lock position of the space, true when open. It is separate from LockState further down,
     * which concerns the car.
     */
    private boolean State;//锁状态(true-开锁,false-落锁)
    private String Lat;//纬度
    private String Lng;//经度
    /**
     * Stored on its own next to Lat and Lng; nothing here derives it from them or keeps the three
     * in step.
     */
    private String LatLng;//纬度、经度
    private String Address;//地址
    private String Tel;//电话
    //车辆--HC_House_Car
    private String CarNo;//车牌
    /**
     * A String here, while HouseCar and ForespeakView hold LockState as a boolean. Its accessors
     * are getLockState and setLockState, so callers compare text, and null is a different value
     * from "false".
     */
    private String LockState;//车辆禁用/启用状态 true-禁用， false-目前可用
    /**
     * Also a String rather than a boolean, read through getIsAudit. It is the car's audit flag,
     * not the owner's IsAudited below.
     */
    private String IsAudit;//车辆审核状态
    private String H_ID;//租户ID
    //车主---DH_Mobile_Person
    private String Name;//车主姓名
    private String Account;//车主注册手机号
    private String Mobile;//车主手机
    /**
     * An int code in the EnumCollection.Gender scheme; 0 when unset.
     */
    private int Gender;//车主性别
    private String Mail;//车主邮箱
    private String QQ;//车主QQ
    private String IdentityNo;//证件号
    /**
     * An int code in the EnumCollection.IdentityType scheme; the default 0 matches none of its
     * codes.
     */
    private int IdentityType;//证件类型
    private boolean IsAudited;//是否经过审核
    private boolean IsAutoLock;//是否自动落锁
    /**
     * OR_ID and ORG_ID are both booleans read through isOR_ID and isORG_ID, not string IDs as
     * OR_ID is in Forespeak.
     */
    private boolean OR_ID;
    private boolean ORG_ID;

    /**
     * Leaves strings null, ints 0 and booleans false.
     */
    public HouseCarCardView() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getHC_ID() {
        return HC_ID;
    }

    public void setHC_ID(String HC_ID) {
        this.HC_ID = HC_ID;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getPL_ID() {
        return PL_ID;
    }

    public void setPL_ID(String PL_ID) {
        this.PL_ID = PL_ID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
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

    public String getLatLng() {
        return LatLng;
    }

    public void setLatLng(String latLng) {
        LatLng = latLng;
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

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    /**
     * Returns the raw text, possibly null. If a boolean is needed, Boolean.parseBoolean gives true
     * only for "true" in any letter case and false for null or any other text.
     */
    public String getLockState() {
        return LockState;
    }

    public void setLockState(String lockState) {
        LockState = lockState;
    }

    public String getIsAudit() {
        return IsAudit;
    }

    public void setIsAudit(String isAudit) {
        IsAudit = isAudit;
    }

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        H_ID = h_ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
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

    public boolean isAudited() {
        return IsAudited;
    }

    public void setAudited(boolean audited) {
        IsAudited = audited;
    }

    public boolean isAutoLock() {
        return IsAutoLock;
    }

    public void setAutoLock(boolean autoLock) {
        IsAutoLock = autoLock;
    }

    /**
     * The is-prefix comes from the boolean type; isORG_ID below follows the same form.
     */
    public boolean isOR_ID() {
        return OR_ID;
    }

    public void setOR_ID(boolean OR_ID) {
        this.OR_ID = OR_ID;
    }

    public boolean isORG_ID() {
        return ORG_ID;
    }

    public void setORG_ID(boolean ORG_ID) {
        this.ORG_ID = ORG_ID;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including the owner's contact details and
        // identity number. LockState and IsAudit appear quoted because they are strings here.
        return "HouseCarCardView{" +
                "ID='" + ID + '\'' +
                ", HC_ID='" + HC_ID + '\'' +
                ", StartDate='" + StartDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", PL_ID='" + PL_ID + '\'' +
                ", Type=" + Type +
                ", PL_Name='" + PL_Name + '\'' +
                ", State=" + State +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                ", LatLng='" + LatLng + '\'' +
                ", Address='" + Address + '\'' +
                ", Tel='" + Tel + '\'' +
                ", CarNo='" + CarNo + '\'' +
                ", LockState='" + LockState + '\'' +
                ", IsAudit='" + IsAudit + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Account='" + Account + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Gender=" + Gender +
                ", Mail='" + Mail + '\'' +
                ", QQ='" + QQ + '\'' +
                ", IdentityNo='" + IdentityNo + '\'' +
                ", IdentityType=" + IdentityType +
                ", IsAudited=" + IsAudited +
                ", IsAutoLock=" + IsAutoLock +
                ", OR_ID=" + OR_ID +
                ", ORG_ID=" + ORG_ID +
                '}';
    }
}
