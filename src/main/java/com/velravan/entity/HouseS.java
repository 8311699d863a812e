/*
 * Read-only holder of a user's account and profile fields, with getters only and no setters or
 * constructor. Any field not filled stays at its Java default: null, 0 or false.
 */
package com.velravan.entity;

/**
 * Lower-case-key twin of House, as the public-cloud login answers it (the way PriRoomViewS twins
 * PriRoomView). LoginS and NewUserInfoS copy it into a House.
 */
public class HouseS {
    private String id;
    private String name;
    private String mobile;
    private String account;
    private String password;
    private String address;
    /**
     * An unset number reads as 0, which cannot be told apart from a real 0.
     */
    private int regMethod;
    private String lastModifyTime;
    private int gender;
    private String mail;
    private String qq;
    private String headImage;
    private String identityNo;
    private String birthDay;
    private String nickName;
    private String creator;
    private int identityType;
    /**
     * Left unset, this flag and isAutoLock read as false, the same as an explicit false.
     */
    private boolean isAudited;
    private String accountSid;
    private String defaultRoomId;
    private boolean isAutoLock;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public String getAccount() { return account; }
    public String getPassword() { return password; }
    public String getAddress() { return address; }
    public int getRegMethod() { return regMethod; }
    public String getLastModifyTime() { return lastModifyTime; }
    public int getGender() { return gender; }
    public String getMail() { return mail; }
    public String getQq() { return qq; }
    public String getHeadImage() { return headImage; }
    public String getIdentityNo() { return identityNo; }
    public String getBirthDay() { return birthDay; }
    public String getNickName() { return nickName; }
    public String getCreator() { return creator; }
    public int getIdentityType() { return identityType; }
    public boolean isAudited() { return isAudited; }
    public String getAccountSid() { return accountSid; }
    public String getDefaultRoomId() { return defaultRoomId; }
    public boolean isAutoLock() { return isAutoLock; }

    @Override
    public String toString() {
        // Prints only id, name, mobile and defaultRoomId; the password and all other fields are
        // left out of the text.
        return "HouseS{id='" + id + "', name='" + name + "', mobile='" + mobile + "', defaultRoomId='" + defaultRoomId + "'}";
    }
}
