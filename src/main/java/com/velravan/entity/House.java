/*
 * Holds one account record as plain fields, with a getter and setter for each field and a toString
 * that prints them all. Other code fills it one field at a time; for example, LoginS.getLoginHouse
 * copies a HouseS into a new House, and Login keeps one next to a host string.
 */
package com.velravan.entity;

public class House {
    private String ID;// 主键
    private String Name; // 姓名
    private String Mobile; // 手机号
    private String Account; // 别名
    private String Password; // 密码
    private String Address;// 住址

    /**
     * Stored as a bare int, and nothing in this class limits or checks its range.
     */
    private int RegMethod; // 注册方式
    /**
     * Kept as a String rather than a date type, so nothing here parses or checks its format; the
     * same holds for BirthDay.
     */
    private String LastModifyTime;

    /**
     * Starts at 0 until setGender is called. By Java defaults the other int fields also start at
     * 0, the booleans at false and the String fields at null.
     */
    private int Gender = 0;// 性别
    private String Mail;// 电邮
    private String QQ;// QQ
    private String HeadImage;// 头像
    private String IdentityNo;// 身份证号
    private String BirthDay;// 生日
    private String NickName;//昵称
    private String Creator;// 创建人
    private String UHomePassword;// 登录密码
    private int IdentityType;// 身份类型
    /**
     * The boolean fields are exposed as isAudited/setAudited and isAutoLock/setAutoLock, without
     * the Is prefix. Under JavaBeans naming, tools that work from accessors therefore see them as
     * the properties audited and autoLock.
     */
    private boolean IsAudited;// 是否已审核(M)
    private String AccountSid;
    private String DefaultRoomId;// 默认房间
    private boolean IsAutoLock;// 是否自动锁
    
    public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getID() {
		return ID;
	}

	/**
	 * Setters assign the argument straight to the field with no null, empty or format checks, so
	 * any value is stored exactly as given.
	 */
	public void setID(String iD) {
		ID = iD;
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

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getRegMethod() {
		return RegMethod;
	}

	public void setRegMethod(int regMethod) {
		RegMethod = regMethod;
	}

	public String getLastModifyTime() {
		return LastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		LastModifyTime = lastModifyTime;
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

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getHeadImage() {
		return HeadImage;
	}

	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	public String getIdentityNo() {
		return IdentityNo;
	}

	public void setIdentityNo(String identityNo) {
		IdentityNo = identityNo;
	}

	public String getBirthDay() {
		return BirthDay;
	}

	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getCreator() {
		return Creator;
	}

	public void setCreator(String creator) {
		Creator = creator;
	}

	public String getUHomePassword() {
		return UHomePassword;
	}

	public void setUHomePassword(String uHomePassword) {
		UHomePassword = uHomePassword;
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

	public void setAudited(boolean isAudited) {
		IsAudited = isAudited;
	}

	public String getAccountSid() {
		return AccountSid;
	}

	public void setAccountSid(String accountSid) {
		AccountSid = accountSid;
	}

	public String getDefaultRoomId() {
		return DefaultRoomId;
	}

	public void setDefaultRoomId(String defaultRoomId) {
		DefaultRoomId = defaultRoomId;
	}

	public boolean isAutoLock() {
		return IsAutoLock;
	}

	public void setAutoLock(boolean isAutoLock) {
		IsAutoLock = isAutoLock;
	}

	@Override
	public String toString() {
		// Lists all 22 fields in declaration order. String values are wrapped in single quotes and
		// print as 'null' when unset, while int and boolean values print unquoted; a fresh object
		// shows Gender=0 and IsAudited=false.
		return "House{" +
				"ID='" + ID + '\'' +
				", Name='" + Name + '\'' +
				", Mobile='" + Mobile + '\'' +
				", Account='" + Account + '\'' +
				", Password='" + Password + '\'' +
				", Address='" + Address + '\'' +
				", RegMethod=" + RegMethod +
				", LastModifyTime='" + LastModifyTime + '\'' +
				", Gender=" + Gender +
				", Mail='" + Mail + '\'' +
				", QQ='" + QQ + '\'' +
				", HeadImage='" + HeadImage + '\'' +
				", IdentityNo='" + IdentityNo + '\'' +
				", BirthDay='" + BirthDay + '\'' +
				", NickName='" + NickName + '\'' +
				", Creator='" + Creator + '\'' +
				", UHomePassword='" + UHomePassword + '\'' +
				", IdentityType=" + IdentityType +
				", IsAudited=" + IsAudited +
				", AccountSid='" + AccountSid + '\'' +
				", DefaultRoomId='" + DefaultRoomId + '\'' +
				", IsAutoLock=" + IsAutoLock +
				'}';
	}
}
