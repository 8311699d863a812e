/*
 * Carries one payment order and turns it into a string-keyed map for a payment request. Callers
 * fill it through setters, or through PLOrder.setOrderInfo, which copies a parking order in as a
 * single item, and then call getMap. Only part of the fields reach the map: PaymentTime,
 * SerialNumber, OrderState and ExceedTime are stored and printed by toString but are never put
 * into it.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrderInfo implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible edits to the class; changing
     * this number makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1228953392821179176L;

    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly without going through the setters.
     */
    String ID;
    String Name;
    int Fee;	    //总额
    String Describe;
    String No; //商户订单号
    String MerchantsID;
    int Type;			    //订单类型，支付类型
    String PaymentID;
    String OrderTime;	    //订单创建时间
    String PaymentTime;	    //第三方流水时间
    String SerialNumber;	//订单号
    String UserID;		    //订单用户

    int OrderState;         //订单状态
	/**
	 * With one item, as PLOrder.setOrderInfo fills it, Fee equals SingleFee; nothing here checks
	 * that Fee equals GoodsNum times SingleFee.
	 */
	int GoodsNum;	        //货物数量
	int SingleFee;	        //货物金额
	String ExceedTime;      //超时时间

    public OrderInfo() {
    }

    /**
     * Builds a new HashMap on each call with fourteen entries: the twelve order fields under their
     * own names plus payType and PayID, which repeat Type and PaymentID under a second key. Int
     * fields are boxed to Integer, and a null String field is stored as a null value rather than
     * left out, so every key is present in every returned map.
     */
    public Map<String, Object> getMap(){
        Map<String, Object> map = new HashMap<>();
        map.put("UserID", getUserID());
        map.put("MerchantsID", getMerchantsID());
        map.put("ID", getID());
        map.put("No", getNo());
        map.put("Name", getName());
        map.put("Fee", getFee());
        map.put("OrderTime", getOrderTime());
        map.put("GoodsNum", getGoodsNum());
        map.put("SingleFee", getSingleFee());
        map.put("Type", getType());
        map.put("PaymentID", getPaymentID());
        map.put("Describe", getDescribe());

        // Same value as Type above; e.g. Type 2 gives both Type=2 and payType=2, and PayID
        // likewise mirrors PaymentID.
        map.put("payType", getType());	//1代表支付宝、2代表微信、3代表银联支付暂未开通
        map.put("PayID", getPaymentID());
        return map;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getFee() {
        return Fee;
    }

    public void setFee(int fee) {
        Fee = fee;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getMerchantsID() {
        return MerchantsID;
    }

    public void setMerchantsID(String merchantsID) {
        MerchantsID = merchantsID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getPaymentID() {
        return PaymentID;
    }

    public void setPaymentID(String paymentID) {
        PaymentID = paymentID;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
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

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int orderState) {
        OrderState = orderState;
    }

    public int getGoodsNum() {
        return GoodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        GoodsNum = goodsNum;
    }

    public int getSingleFee() {
        return SingleFee;
    }

    public void setSingleFee(int singleFee) {
        SingleFee = singleFee;
    }

    public String getExceedTime() {
        return ExceedTime;
    }

    public void setExceedTime(String exceedTime) {
        ExceedTime = exceedTime;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Fee=" + Fee +
                ", Describe='" + Describe + '\'' +
                ", No='" + No + '\'' +
                ", MerchantsID='" + MerchantsID + '\'' +
                ", Type=" + Type +
                ", PaymentID='" + PaymentID + '\'' +
                ", OrderTime='" + OrderTime + '\'' +
                ", PaymentTime='" + PaymentTime + '\'' +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", UserID='" + UserID + '\'' +
                ", OrderState=" + OrderState +
                ", GoodsNum=" + GoodsNum +
                ", SingleFee=" + SingleFee +
                ", ExceedTime='" + ExceedTime + '\'' +
                '}';
    }
}
