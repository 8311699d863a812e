/*
 * Holds a user account's profile and turns the fields that were actually given into request
 * parameters, either as a plain object map or as a map of okhttp text/plain request bodies. A
 * String field counts as given when it is neither null nor empty; an int or boolean field counts
 * as given only after its setter has run, tracked by a matching flag, because a primitive cannot
 * show absence. Both builders test the same twenty keys with the same conditions, so for one
 * object state they produce the same key set.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PLHouse{      //SData	H_Info 的实例
    private String ID;
    private String Name;
    private String Mobile;
    private String Account;
    private String Password;
    private String Address;
    private int RegMethod;
    private String LastModifyTime;
    private int Gender;
    private String Mail;
    private String QQ;
    private String HeadImage;
    private String IdentityNo;
    private String BirthDay;    //String类型
    private String NickName;
    private String Creator;
    private int IdentityType;
    private boolean IsAudited;
    private String AccountSid;
    private boolean IsAutoLock; //是否自动落锁

    /**
     * Presence flags for the five primitive fields: each starts false, becomes true in its setter,
     * and is never reset, so once a value is set it appears in every later map even if it is set
     * back to 0 or false.
     */
    private boolean setIsAutoLock,setRegMethod, setGender, setIdentityType, setIsAudited;    //定义无传入值为false

    public PLHouse() {
    }

    /**
     * Returns a new map on each call; Strings go in as they are, ints as Integer and booleans as
     * Boolean. For example, on a fresh object after setName("A") and setGender(0) the map is
     * {Name=A, Gender=0}: Gender appears because its flag is set, while RegMethod, also 0, is
     * omitted because setRegMethod was never called.
     */
    public Map<String, Object> getMap(){
        Map<String, Object> map = new HashMap<String, Object>();
        // TextUtils.isEmpty is true for both null and a zero-length string, so either leaves the
        // key out; an empty string can therefore never be sent through this map.
        if(!TextUtils.isEmpty(ID))
            map.put("ID", ID);
        if(!TextUtils.isEmpty(Name))
            map.put("Name", Name);
        if(!TextUtils.isEmpty(Mobile))
            map.put("Mobile", Mobile);
        if(!TextUtils.isEmpty(Account))
            map.put("Account", Account);
        if(!TextUtils.isEmpty(Password))
            map.put("Password", Password);
        if(!TextUtils.isEmpty(Address))
            map.put("Address", Address);
        if(setRegMethod)
            map.put("RegMethod", RegMethod);
        if(!TextUtils.isEmpty(LastModifyTime))
            map.put("LastModifyTime", LastModifyTime);
        if(setGender)
            map.put("Gender", Gender);
        if(!TextUtils.isEmpty(Mail))
            map.put("Mail", Mail);
        if(!TextUtils.isEmpty(QQ))
            map.put("QQ", QQ);
        if(!TextUtils.isEmpty(HeadImage))
            map.put("HeadImage", HeadImage);
        if(!TextUtils.isEmpty(IdentityNo))
            map.put("IdentityNo", IdentityNo);
        if(!TextUtils.isEmpty(BirthDay))
            map.put("BirthDay", BirthDay);
        if(!TextUtils.isEmpty(NickName))
            map.put("NickName", NickName);
        if(!TextUtils.isEmpty(Creator))
            map.put("Creator", Creator);
        if(setIdentityType)
            map.put("IdentityType", IdentityType);
        if(setIsAudited)
            map.put("IsAudited", IsAudited);
        if(!TextUtils.isEmpty(AccountSid))
            map.put("AccountSid", AccountSid);
        if(setIsAutoLock)
            map.put("IsAutoLock", IsAutoLock);
        return map;
    }

    /**
     * Same keys and same conditions as getMap, but each value is wrapped with RequestBody.create
     * as text/plain content; with no charset in the media type okhttp encodes the text as UTF-8.
     * Numbers become decimal text and booleans the text true or false, e.g. Gender 1 becomes the
     * body "1" and IsAudited true becomes "true".
     */
    public Map<String, RequestBody> getRequestBodyMap(){
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        if(!TextUtils.isEmpty(ID))
            map.put("ID", RequestBody.create(MediaType.parse("text/plain"), ID));
        if(!TextUtils.isEmpty(Name))
            map.put("Name", RequestBody.create(MediaType.parse("text/plain"), Name));
        if(!TextUtils.isEmpty(Mobile))
            map.put("Mobile", RequestBody.create(MediaType.parse("text/plain"), Mobile));
        if(!TextUtils.isEmpty(Account))
            map.put("Account", RequestBody.create(MediaType.parse("text/plain"), Account));
        if(!TextUtils.isEmpty(Password))
            map.put("Password", RequestBody.create(MediaType.parse("text/plain"), Password));
        if(!TextUtils.isEmpty(Address))
            map.put("Address", RequestBody.create(MediaType.parse("text/plain"), Address));
        // Concatenating with "" and String.valueOf, used further down, give the same decimal text,
        // so either form yields identical bodies.
        if(setRegMethod)
            map.put("RegMethod", RequestBody.create(MediaType.parse("text/plain"), ""+RegMethod));
        if(!TextUtils.isEmpty(LastModifyTime))
            map.put("LastModifyTime", RequestBody.create(MediaType.parse("text/plain"), LastModifyTime));
        if(setGender)
            map.put("Gender", RequestBody.create(MediaType.parse("text/plain"), ""+Gender));
        if(!TextUtils.isEmpty(Mail))
            map.put("Mail", RequestBody.create(MediaType.parse("text/plain"), Mail));
        if(!TextUtils.isEmpty(QQ))
            map.put("QQ", RequestBody.create(MediaType.parse("text/plain"), QQ));
        if(!TextUtils.isEmpty(HeadImage))
            map.put("HeadImage", RequestBody.create(MediaType.parse("text/plain"), HeadImage));
        if(!TextUtils.isEmpty(IdentityNo))
            map.put("IdentityNo", RequestBody.create(MediaType.parse("text/plain"), IdentityNo));
        if(!TextUtils.isEmpty(BirthDay))
            map.put("BirthDay", RequestBody.create(MediaType.parse("text/plain"), BirthDay));
        if(!TextUtils.isEmpty(NickName))
            map.put("NickName", RequestBody.create(MediaType.parse("text/plain"), NickName));
        if(!TextUtils.isEmpty(Creator))
            map.put("Creator", RequestBody.create(MediaType.parse("text/plain"), Creator));
        if(setIdentityType)
            map.put("IdentityType", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(IdentityType)));
        if(setIsAudited)
            map.put("IsAudited", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(IsAudited)));
        if(!TextUtils.isEmpty(AccountSid))
            map.put("AccountSid", RequestBody.create(MediaType.parse("text/plain"), AccountSid));
        if(setIsAutoLock)
            map.put("IsAutoLock", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(IsAutoLock)));
        return map;
    }

    public String getID() {
        return ID;
    }

    /**
     * String setters touch no flag: whether these fields are sent is decided only when a map is
     * built, so setting a value and later setting null or "" drops the key again.
     */
    public void setID(String ID) {
        this.ID = ID;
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

    /**
     * Raising the flag is what lets RegMethod into both maps; setGender, setIdentityType,
     * setAudited and setIsAutoLock follow the same pattern for their fields.
     */
    public void setRegMethod(int regMethod) {
        this.setRegMethod = true;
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
        this.setGender = true;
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

    public int getIdentityType() {
        return IdentityType;
    }

    public void setIdentityType(int identityType) {
        this.setIdentityType = true;
        IdentityType = identityType;
    }

    public boolean isAudited() {
        return IsAudited;
    }

    /**
     * The flag and field behind this setter are sent under the key IsAudited, even though the
     * accessor pair is named isAudited and setAudited.
     */
    public void setAudited(boolean audited) {
        this.setIsAudited = true;
        IsAudited = audited;
    }

    public String getAccountSid() {
        return AccountSid;
    }

    public void setAccountSid(String accountSid) {
        AccountSid = accountSid;
    }

    /**
     * Named getIsAutoLock rather than isAutoLock, matching the setIsAutoLock setter that also
     * raises the presence flag.
     */
    public boolean getIsAutoLock() {
        return IsAutoLock;
    }

    public void setIsAutoLock(boolean isAutoLock) {
        setIsAutoLock = true;
        IsAutoLock = isAutoLock;
    }

    /**
     * Prints every field, including primitives that were never set (shown as 0 or false), so it
     * does not show which fields the maps would include; IsAutoLock is printed inside quotes
     * although it is a boolean.
     */
    @Override
    public String toString() {
        return "PLHouse{" +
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
                ", IdentityType=" + IdentityType +
                ", IsAudited=" + IsAudited +
                ", AccountSid='" + AccountSid + '\'' +
                ", IsAutoLock='" + IsAutoLock + '\'' +
                '}';
    }
}
