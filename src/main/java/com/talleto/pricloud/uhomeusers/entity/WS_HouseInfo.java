/*
 * Holds one user's account and residence profile as delivered by a SOAP web service, turning the
 * named properties of a ksoap2 SoapObject into typed Java fields. Each value is read by property
 * name and passed through TcStrUtil.validateValue or validateValueNotNull. It is then stored as
 * text, or parsed into an int, float, boolean or Date. The one-argument constructor fills every
 * field, while the two-argument constructor fills only the block from HouseID to
 * HouseIdentityCard. setWS_HouseInfo copies that same shorter block from another instance onto
 * this one, and plain accessors expose each field.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

/**
 * Serializable so an instance can be written whole to an object stream; every field is a String, a
 * primitive or a Date, all of which serialize directly.
 */
public class WS_HouseInfo implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled; change it
	 * only when the field layout changes in an incompatible way.
	 */
	private static final long serialVersionUID = -1717174202973086147L;
	private String houseID; // 编号
    private String houseName; // 用户名称
    private String housePhone; // 用户座机号码
    private String houseMobile; // 用户移动号码
    private String houseMail; // 用户邮箱
    private String houseQQ; // 用户QQ
    private String houseAddress; // 房间地址
    private String houseLoginName; // 用户登录名
    private String houseLoginPwd; // 用户登录密码
    private String houseCommunityID; // 用户所在小区的ID
    /**
     * Filled by parsing the service text with the yyyy-MM-dd'T'HH:mm:ss pattern in the default
     * time zone; null after the no-argument constructor, as is houseUpdateTime.
     */
    private Date houseConfigTime; // 用户资料录入时间
    private Date houseUpdateTime; // 资料最近更新时间
    private String housePicPath; // 用户头像的路径
    private String houseKey; // 用户的KEY
    /**
     * Becomes true only when the HouseEnable text equals true, ignoring case; any other text, or
     * null, gives false.
     */
    private boolean houseEnable; // 用户是否被启用
    private String houseCommunityName; // 用户所在小区的名称

    /**
     * The int fields from here to houseIsVip hold codes as the service sends them, for example the
     * text 1 becomes 1; their meaning is not checked anywhere in this class.
     */
    private int houseSex;      //用户的性别
    private int houseBirth_year;        //用户的生日：  年
    private int houseBirth_month;       //用户的生日：  月
    private int houseBirth_date;        //用户的生日：  日
    private int houseIsVip;         //用户是否是VIP
    private String houseIdentityCard;           //用户的身份证号

    /**
     * This block down to houseUStationTel is filled only by the one-argument constructor and by
     * setters; the two-argument constructor leaves it at 0, 0.0f or null, and setWS_HouseInfo does
     * not copy it.
     */
    private int houseCheckMobile;      //电话号码是否已经被验证
    private int houseCheckEmail;       //电子邮箱是否已经被验证
    /**
     * Parsed with Float.parseFloat, so text such as 12.5 becomes 12.5f; text that is not a number
     * throws NumberFormatException out of the constructor.
     */
    private float houseLoginIntegral;    //用户可以获得的登录积分
    private float houseNextLoginIntegral;     //用户下一次登录将获得的积分
    private int houseLoginDay;         //用户连续登录的天数
    private String houseCommunityTel;            //小区联系电话

    private String housePropertyId;               //用户所在小区的物管公司的ID
    private String housePropertyName;             //         物管公司的Name
    private String housePropertyTel;              //         物管公司的Tel
    private String houseUStationId;               //用户所在服务站ID
    private String houseUStationName;             //               Name
    private String houseUStationTel;              //               Tel
    
    /**
     * Leaves every reference field null, every number 0 and houseEnable false, for callers that
     * fill the object through setters or setWS_HouseInfo.
     */
    public WS_HouseInfo(){
    	
    }
    
    /**
     * Builds the full profile; any value that fails to parse throws out of the constructor, so the
     * caller gets no instance at all rather than a partly filled one.
     */
    public WS_HouseInfo(SoapObject soapObj) throws Exception {
        // A null SoapObject is rejected up front with an unchecked exception instead of failing on
        // the first property read.
        if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }
        // Every text property is stored as whatever TcStrUtil.validateValue returns for the raw
        // property text, not the raw text itself.
        this.houseID = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseID"));
        this.houseName = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseName"));
        this.housePhone = TcStrUtil.validateValue(soapObj.getPropertyAsString("HousePhone"));
        this.houseMobile = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseMobile"));
        this.houseMail = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseMail"));
        this.houseQQ = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseQQ"));
        this.houseAddress = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseAddress"));
        this.houseLoginName = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseLoginName"));
        this.houseLoginPwd = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseLoginPwd"));
        this.houseCommunityID = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseCommunityID"));
        // The two timestamps are read with getProperty(...).toString() instead of
        // getPropertyAsString, then validated like the other text before parsing.
        String dataStr_houseConfigTime = TcStrUtil.validateValue(soapObj.getProperty("HouseConfigTime").toString());
        String dataStr_houseUpdateTime = TcStrUtil.validateValue(soapObj.getProperty("HouseUpdateTime").toString());
        // The SimpleDateFormat is local to this call; that class keeps mutable parse state, so a
        // single instance must not be shared across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // DateFormat.parse reads from the start and ignores any text after the seconds, so
        // fractional seconds or a zone suffix are dropped and the time is read as local; text that
        // does not match the pattern throws ParseException.
        this.houseConfigTime = format.parse(dataStr_houseConfigTime);
        this.houseUpdateTime = format.parse(dataStr_houseUpdateTime);

        this.housePicPath = TcStrUtil.validateValue(soapObj.getPropertyAsString("HousePicPath"));
        this.houseKey = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseKey"));
        this.houseEnable = Boolean.valueOf(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseEnable")));
        this.houseCommunityName = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseCommunityName"));

        // Each Integer.parseInt here throws NumberFormatException when the service sends empty,
        // null or non-numeric text, which aborts the whole constructor.
        this.houseSex = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseSex")));
        this.houseBirth_year = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseBirth_year")));
        this.houseBirth_month = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseBirth_month")));
        this.houseBirth_date = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseBirth_date")));
        this.houseIsVip = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseIsVip")));
        this.houseIdentityCard = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseIdentityCard"));

        this.houseCheckMobile = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseCheckMobile")));
        this.houseCheckEmail = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseCheckEmail")));
        this.houseLoginIntegral = Float.parseFloat(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseLoginIntegral")));
        this.houseNextLoginIntegral = Float.parseFloat(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseNextLoginIntegral")));
        this.houseLoginDay = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseLoginDay")));
        // Unlike the fields above, the community phone and the property company and service
        // station values go through validateValueNotNull instead of validateValue.
        this.houseCommunityTel = TcStrUtil.validateValueNotNull(soapObj.getPropertyAsString("HouseCommunityTel"));

        this.housePropertyId = TcStrUtil.validateValueNotNull(soapObj.getPropertyAsString("HousePropertyId"));
        this.housePropertyName = TcStrUtil.validateValueNotNull(soapObj.getPropertyAsString("HousePropertyName"));
        this.housePropertyTel = TcStrUtil.validateValueNotNull(soapObj.getPropertyAsString("HousePropertyTel"));
        this.houseUStationId = TcStrUtil.validateValueNotNull(soapObj.getPropertyAsString("HouseUStationId"));
        this.houseUStationName = TcStrUtil.validateValueNotNull(soapObj.getPropertyAsString("HouseUStationName"));
        this.houseUStationTel = TcStrUtil.validateValueNotNull(soapObj.getPropertyAsString("HouseUStationTel"));

    }

    /**
     * Builds the shorter profile: it reads the same properties as the one-argument constructor,
     * stopping after HouseIdentityCard, so the later properties are never read and need not be
     * present. The fields after houseIdentityCard keep their Java defaults.
     */
    public WS_HouseInfo(SoapObject soapObj,int type) throws Exception {
    	
        if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }
        this.houseID = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseID"));
        this.houseName = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseName"));
        this.housePhone = TcStrUtil.validateValue(soapObj.getPropertyAsString("HousePhone"));
        this.houseMobile = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseMobile"));
        this.houseMail = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseMail"));
        this.houseQQ = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseQQ"));
        this.houseAddress = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseAddress"));
        this.houseLoginName = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseLoginName"));
        this.houseLoginPwd = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseLoginPwd"));
        this.houseCommunityID = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseCommunityID"));
        // Same timestamp and number parsing as the one-argument constructor, with the same
        // ParseException or NumberFormatException when the text does not match.
        String dataStr_houseConfigTime = TcStrUtil.validateValue(soapObj.getProperty("HouseConfigTime").toString());
        String dataStr_houseUpdateTime = TcStrUtil.validateValue(soapObj.getProperty("HouseUpdateTime").toString());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        this.houseConfigTime = format.parse(dataStr_houseConfigTime);
        this.houseUpdateTime = format.parse(dataStr_houseUpdateTime);

        this.housePicPath = TcStrUtil.validateValue(soapObj.getPropertyAsString("HousePicPath"));
        this.houseKey = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseKey"));
        this.houseEnable = Boolean.valueOf(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseEnable")));
        this.houseCommunityName = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseCommunityName"));

        this.houseSex = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseSex")));
        this.houseBirth_year = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseBirth_year")));
        this.houseBirth_month = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseBirth_month")));
        this.houseBirth_date = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseBirth_date")));
        this.houseIsVip = Integer.parseInt(TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseIsVip")));
        this.houseIdentityCard = TcStrUtil.validateValue(soapObj.getPropertyAsString("HouseIdentityCard"));

    }

    
    /**
     * Copies fields one by one from houseInfo onto this object, sharing its String and Date
     * references rather than cloning them. Only the fields up to houseIdentityCard are copied, so
     * this object keeps its own verification, points, login-day, community phone, property company
     * and service station values. A null houseInfo throws NullPointerException on the first read.
     */
    public void setWS_HouseInfo(WS_HouseInfo houseInfo) {
    
    	this.houseID =houseInfo.houseID;
    	this.houseName=houseInfo.houseName;
    	this.housePhone=houseInfo.housePhone;
    	this.houseMobile=houseInfo.houseMobile;
    	this.houseMail=houseInfo.houseMail;
    	this.houseQQ=houseInfo.houseQQ;
    	this.houseAddress=houseInfo.houseAddress;
    	this.houseLoginName=houseInfo.houseLoginName;
    	this.houseLoginPwd=houseInfo.houseLoginPwd;
    	this.houseCommunityID=houseInfo.houseCommunityID;
    	// Both objects now share the same Date, so changing it through either object's getter
    	// changes the value seen by both.
    	this.houseConfigTime=houseInfo.houseConfigTime;
    	this.houseUpdateTime=houseInfo.houseUpdateTime;
    	
    	this.housePicPath=houseInfo.housePicPath;
    	this.houseKey=houseInfo.houseKey;
    	this.houseEnable=houseInfo.houseEnable;
    	this.houseCommunityName=houseInfo.houseCommunityName;
        this.houseSex=houseInfo.houseSex;
        this.houseBirth_year=houseInfo.houseBirth_year;
        this.houseBirth_month=houseInfo.houseBirth_month;
        this.houseBirth_date=houseInfo.houseBirth_date;
        this.houseIsVip=houseInfo.houseIsVip;
        this.houseIdentityCard=houseInfo.houseIdentityCard;

    }

    public String getHouseID() {
        return this.houseID;
    }

    public void setHouseID(String HouseID) {
        this.houseID = HouseID;
    }

    public String getHouseName() {
        return this.houseName;
    }

    public void setHouseName(String HouseName) {
        this.houseName = HouseName;
    }

    public String getHousePhone() {
        return this.housePhone;
    }

    public void setHousePhone(String HousePhone) {
        this.housePhone = HousePhone;
    }

    public String getHouseMobile() {
        return this.houseMobile;
    }

    public void setHouseMobile(String HouseMobile) {
        this.houseMobile = HouseMobile;
    }

    public String getHouseMail() {
        return this.houseMail;
    }

    public void setHouseMail(String HouseMail) {
        this.houseMail = HouseMail;
    }

    public String getHouseQQ() {
        return this.houseQQ;
    }

    public void setHouseQQ(String HouseQQ) {
        this.houseQQ = HouseQQ;
    }

    public String getHouseAddress() {
        return this.houseAddress;
    }

    public void setHouseAddress(String HouseAddress) {
        this.houseAddress = HouseAddress;
    }

    public String getHouseLoginName() {
        return this.houseLoginName;
    }

    public void setHouseLoginName(String HouseLoginName) {
        this.houseLoginName = HouseLoginName;
    }

    public String getHouseLoginPwd() {
        return this.houseLoginPwd;
    }

    public void setHouseLoginPwd(String HouseLoginPwd) {
        this.houseLoginPwd = HouseLoginPwd;
    }

    public String getHouseCommunityID() {
        return this.houseCommunityID;
    }

    public void setHouseCommunityID(String HouseCommunityID) {
        this.houseCommunityID = HouseCommunityID;
    }

    /**
     * Returns the stored Date itself, so a caller that modifies it changes this object's value
     * too; the same holds for getHouseUpdateTime.
     */
    public Date getHouseConfigTime() {
        return this.houseConfigTime;
    }

    public void setHouseConfigTime(Date HouseConfigTime) {
        this.houseConfigTime = HouseConfigTime;
    }

    public Date getHouseUpdateTime() {
        return this.houseUpdateTime;
    }

    public void setHouseUpdateTime(Date HouseUpdateTime) {
        this.houseUpdateTime = HouseUpdateTime;
    }

    /**
     * Returns false both when the service sent anything other than true and when the object was
     * built without service data.
     */
    public boolean getHouseEnable() {
        return this.houseEnable;
    }

    public void setHouseEnable(boolean HouseEnable) {
        this.houseEnable = HouseEnable;
    }

    public String getHousePicPath() {
        return this.housePicPath;
    }

    public void setHousePicPath(String HousePicPath) {
        this.housePicPath = HousePicPath;
    }

    public String getHouseKey() {
        return this.houseKey;
    }

    public void setHouseKey(String HouseKey) {
        this.houseKey = HouseKey;
    }

    public String getHouseCommunityName() {
        return this.houseCommunityName;
    }

    public void setHouseCommunityName(String HouseCommunityName) {
        this.houseCommunityName = HouseCommunityName;
    }

    public int getHouseSex() {
        return this.houseSex;
    }

    public void setHouseSex(int HouseSex) {
        this.houseSex = HouseSex;
    }

    public int getHouseBirth_year() {
        return this.houseBirth_year;
    }

    public void setHouseBirth_year(int HouseBirth_year) {
        this.houseBirth_year = HouseBirth_year;
    }

    public int getHouseBirth_month() {
        return this.houseBirth_month;
    }

    public void setHouseBirth_month(int HouseBirth_month) {
        this.houseBirth_month = HouseBirth_month;
    }

    public int getHouseBirth_date() {
        return this.houseBirth_date;
    }

    public void setHouseBirth_date(int HouseBirth_date) {
        this.houseBirth_date = HouseBirth_date;
    }

    public int getHouseIsVip() {
        return this.houseIsVip;
    }

    public void setHouseIsVip(int HouseIsVip) {
        this.houseIsVip = HouseIsVip;
    }

    public String getHouseIdentityCard() {
        return this.houseIdentityCard;
    }

    public void setHouseIdentityCard(String HouseIdentityCard) {
        this.houseIdentityCard = HouseIdentityCard;
    }

    /**
     * Getters from here on return 0, 0.0f or null for instances built with the two-argument
     * constructor, unless a setter ran first.
     */
    public int getHouseCheckMobile() {
        return this.houseCheckMobile;
    }

    public void setHouseCheckMobile(int HouseCheckMobile) {
        this.houseCheckMobile = HouseCheckMobile;
    }

    public int getHouseCheckEmail() {
        return this.houseCheckEmail;
    }

    public void setHouseCheckEmail(int HouseCheckEmail) {
        this.houseCheckEmail = HouseCheckEmail;
    }

    public float getHouseLoginIntegral() {
        return this.houseLoginIntegral;
    }

    public void setHouseLoginIntegral(float HouseLoginIntegral) {
        this.houseLoginIntegral = HouseLoginIntegral;
    }

    public float getHouseNextLoginIntegral() {
        return this.houseNextLoginIntegral;
    }

    public void setHouseNextLoginIntegral(float HouseNextLoginIntegral) {
        this.houseNextLoginIntegral = HouseNextLoginIntegral;
    }

    public int getHouseLoginDay() {
        return this.houseLoginDay;
    }

    public void setHouseLoginDay(int HouseLoginDay) {
        this.houseLoginDay = HouseLoginDay;
    }

    /**
     * Holds the value validateValueNotNull produced in the one-argument constructor, or null after
     * the other constructors unless set.
     */
    public String getHouseCommunityTel() {
        return this.houseCommunityTel;
    }

    public void setHouseCommunityTel(String HouseCommunityTel) {
        this.houseCommunityTel = HouseCommunityTel;
    }

    public String getHousePropertyId() {
        return this.housePropertyId;
    }

    public void setHousePropertyId(String HousePropertyId) {
        this.housePropertyId = HousePropertyId;
    }

    public String getHousePropertyName() {
        return this.housePropertyName;
    }

    public void setHousePropertyName(String HousePropertyName) {
        this.housePropertyName = HousePropertyName;
    }

    public String getHousePropertyTel() {
        return this.housePropertyTel;
    }

    public void setHousePropertyTel(String HousePropertyTel) {
        this.housePropertyTel = HousePropertyTel;
    }

    public String getHouseUStationId() {
        return this.houseUStationId;
    }

    public void setHouseUStationId(String HouseUStationId) {
        this.houseUStationId = HouseUStationId;
    }

    public String getHouseUStationName() {
        return this.houseUStationName;
    }

    public void setHouseUStationName(String HouseUStationName) {
        this.houseUStationName = HouseUStationName;
    }

    public String getHouseUStationTel() {
        return this.houseUStationTel;
    }

    /**
     * Like every setter here, stores the value exactly as given, with none of the validation the
     * constructors apply to service data.
     */
    public void setHouseUStationTel(String HouseUStationTel) {
        this.houseUStationTel = HouseUStationTel;
    }
}
