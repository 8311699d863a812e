/*
 * Flat record of one reservation joined with its car owner, the car and the parking lot. Nothing
 * in it computes a value: it has a no-argument constructor, and each getter or setter reads or
 * writes exactly one field. The first nine fields repeat Forespeak, and the rest come from the
 * owner, car and lot records marked by the group comments below.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

/**
 * 预约信息
 */
public class ForespeakView {

    private String ID;//预约表ID
    private String HC_ID;//车主车ID
    private String H_ID;//租户ID
    private String PL_ID;//停车位ID
    private String StartTime;//开始时间 - 预约时间
    private String EndTime;//结束时间
    /**
     * Same codes as EnumCollection.ForespeakState; compare against getType() of its constants
     * rather than ordinal().
     */
    private int IsState;//预约表状态,0-取消  1-预约中;2-超时 3-已开锁
    private String OR_ID;//订单表ID
    private int TotalFee;//总计费用

    //【车主表】
    private String Name;//车主姓名
    private String Mobile;//车主手机
    private String Account;//车主注册手机号
    /**
     * An int code. EnumCollection.Gender defines 0 for unknown, 1 for female and 2 for male, and 0
     * is also what an unset field holds.
     */
    private int Gender;//车主性别
    private String Mail;//车主邮箱
    private String QQ;//车主QQ
    private String IdentityNo;//证件号
    private String NickName;//车主昵称
    /**
     * An int code in the EnumCollection.IdentityType scheme (10, 14, 20, 38, 99); the default 0
     * matches none of those codes.
     */
    private int IdentityType;//证件类型
    /**
     * IsAudited belongs to the owner, while IsAudit further down belongs to the car; the two flags
     * are separate.
     */
    private boolean IsAudited;//是否经过审核
    /**
     * Kept apart from H_ID above and from the lot's AccountSid further down, even though all three
     * are account-like identifiers.
     */
    private String H_AccountSid;//注册accountSID，租户ID
    private boolean IsAutoLock;//是否自动落锁

    //车辆信息
    private String CarNo;//车牌
    private boolean IsAudit;//车辆审核状态
    private String HC_Remark;//备注
    /**
     * This is the car's disabled flag, not the parking lock; the lock position of the space is
     * State below.
     */
    private boolean LockState;//车辆禁用/启用状态 true-禁用， false-目前可用

    //停车场信息
    private boolean State;//锁状态（true-开锁，false-落锁）
    private String PL_Remark;//停车位编号
    //位置信息等
    private String Lat;//纬度
    private String Lng;//经度
    private String Address;//地址
    private String Tel;//电话
    private String Creator;//创建人
    private String PL_Name;//停车场名称
    /**
     * Belongs to the lot's owner, as opposed to H_AccountSid, which sits in the car-owner group.
     */
    private String AccountSid;//停车场所有者ID

    /**
     * Leaves strings null, ints 0 and booleans false.
     */
    public ForespeakView() {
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

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        H_ID = h_ID;
    }

    public String getPL_ID() {
        return PL_ID;
    }

    public void setPL_ID(String PL_ID) {
        this.PL_ID = PL_ID;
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

    public int getIsState() {
        return IsState;
    }

    public void setIsState(int isState) {
        IsState = isState;
    }

    public String getOR_ID() {
        return OR_ID;
    }

    public void setOR_ID(String OR_ID) {
        this.OR_ID = OR_ID;
    }

    public int getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(int totalFee) {
        TotalFee = totalFee;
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

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getIdentityType() {
        return IdentityType;
    }

    public void setIdentityType(int identityType) {
        IdentityType = identityType;
    }

    /**
     * Boolean accessors follow the JavaBeans form and drop the Is prefix, so isAudited and
     * setAudited describe a property named audited while the field itself is IsAudited. A mapping
     * that works by property names and one that works by field names therefore see different keys.
     */
    public boolean isAudited() {
        return IsAudited;
    }

    public void setAudited(boolean audited) {
        IsAudited = audited;
    }

    public String getH_AccountSid() {
        return H_AccountSid;
    }

    public void setH_AccountSid(String h_AccountSid) {
        H_AccountSid = h_AccountSid;
    }

    public boolean isAutoLock() {
        return IsAutoLock;
    }

    public void setAutoLock(boolean autoLock) {
        IsAutoLock = autoLock;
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

    public String getHC_Remark() {
        return HC_Remark;
    }

    public void setHC_Remark(String HC_Remark) {
        this.HC_Remark = HC_Remark;
    }

    public boolean isLockState() {
        return LockState;
    }

    public void setLockState(boolean lockState) {
        LockState = lockState;
    }

    /**
     * Returns the space's lock position, true when open. It is unrelated to isLockState, which
     * reads the car's disabled flag.
     */
    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public String getPL_Remark() {
        return PL_Remark;
    }

    public void setPL_Remark(String PL_Remark) {
        this.PL_Remark = PL_Remark;
    }

    /**
     * Latitude and longitude are held and returned as unparsed strings, so they must be converted
     * before any numeric use.
     */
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

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getPL_Name() {
        return PL_Name;
    }

    public void setPL_Name(String PL_Name) {
        this.PL_Name = PL_Name;
    }

    public String getAccountSid() {
        return AccountSid;
    }

    public void setAccountSid(String accountSid) {
        AccountSid = accountSid;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including the owner's contact details and
        // identity number. Strings are quoted; ints and booleans are printed bare.
        return "ForespeakView{" +
                "ID='" + ID + '\'' +
                ", HC_ID='" + HC_ID + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", PL_ID='" + PL_ID + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", IsState=" + IsState +
                ", OR_ID='" + OR_ID + '\'' +
                ", TotalFee=" + TotalFee +
                ", Name='" + Name + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Account='" + Account + '\'' +
                ", Gender=" + Gender +
                ", Mail='" + Mail + '\'' +
                ", QQ='" + QQ + '\'' +
                ", IdentityNo='" + IdentityNo + '\'' +
                ", NickName='" + NickName + '\'' +
                ", IdentityType=" + IdentityType +
                ", IsAudited=" + IsAudited +
                ", H_AccountSid='" + H_AccountSid + '\'' +
                ", IsAutoLock=" + IsAutoLock +
                ", CarNo='" + CarNo + '\'' +
                ", IsAudit=" + IsAudit +
                ", HC_Remark='" + HC_Remark + '\'' +
                ", LockState=" + LockState +
                ", State=" + State +
                ", PL_Remark='" + PL_Remark + '\'' +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                ", Address='" + Address + '\'' +
                ", Tel='" + Tel + '\'' +
                ", Creator='" + Creator + '\'' +
                ", PL_Name='" + PL_Name + '\'' +
                ", AccountSid='" + AccountSid + '\'' +
                '}';
    }
}
