/*
 * Holds a subset of the house fields, with setters for all of them but a getter only for ID. The
 * other values are written for storage and read back only through Java serialization.
 */
package com.velravan.entity;

import java.io.Serializable;

/**
 * The part of House kept across starts: SPUtils serializes it under the saved house.
 */
public class GlobalHouse implements Serializable {
    /**
     * Fixed, so saved copies stay readable when fields are added; renaming or retyping a field
     * loses its stored value, because serialization matches fields by name and type.
     */
    private static final long serialVersionUID = 1L;

    private String ID;
    private String Name;
    private String Mobile;
    private String Account;
    private String Password;
    private String Address;
    private int RegMethod;
    private boolean IsAutoLock;
    private String DefaultRoomId;
    private String HeadImage;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public void setName(String name) { Name = name; }
    public void setMobile(String mobile) { Mobile = mobile; }
    public void setAccount(String account) { Account = account; }
    public void setPassword(String password) { Password = password; }
    public void setAddress(String address) { Address = address; }
    public void setRegMethod(int regMethod) { RegMethod = regMethod; }
    public void setAutoLock(boolean autoLock) { IsAutoLock = autoLock; }
    public void setDefaultRoomId(String defaultRoomId) { DefaultRoomId = defaultRoomId; }
    public void setHeadImage(String headImage) { HeadImage = headImage; }
}
