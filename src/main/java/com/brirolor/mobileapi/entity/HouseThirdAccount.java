/*
 * Holds one record of the list returned by GetHouseThirdAccount, with plain getters and setters
 * and a toString for logging. Under Gson's default naming the capitalised field names must match
 * the JSON keys exactly.
 */
package com.brirolor.mobileapi.entity;

public class HouseThirdAccount {

    private String ID;
    private String CreateTime;
    private String H_ID;//房间号ID
    private String AccountID;//账号
    /**
     * Stored as an int, while GetHouseThirdAccount sends thirdType as a String, so a caller must
     * convert it, e.g. String.valueOf(2) gives "2". A missing key reads as 0.
     */
    private int ThirdType;
    /**
     * Kept as a raw JSON string and nothing here parses it, so callers must decode it themselves.
     */
    private String AccountJson;//用户信息JSON


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        H_ID = h_ID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public int getThirdType() {
        return ThirdType;
    }

    public void setThirdType(int thirdType) {
        ThirdType = thirdType;
    }

    public String getAccountJson() {
        return AccountJson;
    }

    public void setAccountJson(String accountJson) {
        AccountJson = accountJson;
    }

    @Override
    public String toString() {
        return "HouseThirdAccount{" +
                "ID='" + ID + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", AccountID='" + AccountID + '\'' +
                ", ThirdType=" + ThirdType +
                ", AccountJson='" + AccountJson + '\'' +
                '}';
    }
}
