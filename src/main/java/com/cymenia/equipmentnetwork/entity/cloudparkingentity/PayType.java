/*
 * Holds one payment-method entry as mutable fields, with getters, setters and a toString that
 * lists all six fields. Unset strings stay null and PaymentType stays 0.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

/**
 *     付款方式
 *     PayType
 */

public class PayType {
    /**
     * These fields have no access modifier, so any class in the same package can read and write
     * them directly without going through the accessors.
     */
    String ID;
    String AnotherName;
    String Remarks;
    String LastModifyTime;

    String MerchantsID;
    /**
     * The only numeric field. It defaults to 0 when never set, and no range of values is checked.
     */
    int PaymentType;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAnotherName() {
        return AnotherName;
    }

    public void setAnotherName(String anotherName) {
        AnotherName = anotherName;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public String getMerchantsID() {
        return MerchantsID;
    }

    public void setMerchantsID(String merchantsID) {
        MerchantsID = merchantsID;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    @Override
    public String toString() {
        return "PayType{" +
                "ID='" + ID + '\'' +
                ", AnotherName='" + AnotherName + '\'' +
                ", Remarks='" + Remarks + '\'' +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", MerchantsID='" + MerchantsID + '\'' +
                ", PaymentType=" + PaymentType +
                '}';
    }
}
