/*
 * Holds one parking order with its parking times, fee, state and the car and user it belongs to.
 * Apart from accessors, its one piece of logic is setOrderInfo, which copies the order into an
 * OrderInfo as a single item, after which OrderInfo.getMap turns it into the payment map.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

import java.io.Serializable;

public class PLOrder implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible edits to the class; changing
     * this number makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6543400789534711595L;

    //    订单
    //    字段	        名称	            说明
    //    string	ID	            订单ID
    //    string	No	            订单号
    //    string	StartTime	    停车开始时间
    //    string	EndTime	        停车结束时间
    //    int	    TotalFee	    总缴费额
    //    int	    PaymentType	    缴费方式
    //    string	CreateTime	    创建时间
    //    string	HC_ID	        车辆ID
    //    string	H_ID	        用户ID
    //    string	Title	        订单标题
    //    string	PaymentTime	    交易支付时间	（该订单完成支付的时间，不能完成则为空）
    //    string	SerialNumber	订单交易号
    //    int	    OrderState	    订单状态     （0:未完成, 1:完成）
    //    string	ExceedTime	    超时时间

    private String ID;              //订单ID
    private String No;              //订单号
    private String StartTime;       //停车开始时间
    private String EndTime;         //停车结束时间
    /**
     * Int amount, copied unchanged into OrderInfo's Fee and SingleFee; no unit conversion happens
     * in this class.
     */
    private int TotalFee;           //总缴费额
    private int PaymentType;        //缴费方式
    private String CreateTime;      //创建时间
    private String HC_ID;           //车辆ID
    private String H_ID;            //用户ID
    private String Title;           //订单标题
    private String PaymentTime;     //交易支付时间 （该订单完成支付的时间，不能完成则为空）
    private String SerialNumber;    //订单交易号
    private int OrderState;         //订单状态     （0:未完成, 1:完成）
    private String ExceedTime;      //超时时间

    public PLOrder() {
    }

    // 将停车订单作为单件商品填入支付订单
    public void setOrderInfo(OrderInfo orderInfo) {
        // Writes into the caller's object rather than returning a new one, so a null argument
        // throws NullPointerException here. Fields not set below, such as Type, PaymentID, UserID
        // and MerchantsID, keep whatever the caller put there.
        orderInfo.setID(getID());
        orderInfo.setNo(getNo());
        // Title fills both Name and Describe, so both map entries carry the same text.
        orderInfo.setName(getTitle());
        orderInfo.setDescribe(getTitle());
        // TotalFee is used for both Fee and SingleFee with GoodsNum fixed at 1, e.g. TotalFee 500
        // gives Fee 500, SingleFee 500 and GoodsNum 1, so the one-item total stays consistent.
        orderInfo.setFee(getTotalFee());
        // CreateTime becomes OrderTime; StartTime, EndTime, HC_ID, H_ID, PaymentTime,
        // SerialNumber, OrderState and ExceedTime are not copied, even though OrderInfo has fields
        // of the same name for the last four.
        orderInfo.setOrderTime(getCreateTime());
        orderInfo.setGoodsNum(1);
        orderInfo.setSingleFee(getTotalFee());
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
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

    public int getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(int totalFee) {
        TotalFee = totalFee;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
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

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int orderState) {
        OrderState = orderState;
    }

    public String getExceedTime() {
        return ExceedTime;
    }

    public void setExceedTime(String exceedTime) {
        ExceedTime = exceedTime;
    }

    @Override
    public String toString() {
        return "PLOrder{" +
                "ID='" + ID + '\'' +
                ", No='" + No + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", TotalFee=" + TotalFee +
                ", PaymentType=" + PaymentType +
                ", CreateTime='" + CreateTime + '\'' +
                ", HC_ID='" + HC_ID + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", Title='" + Title + '\'' +
                ", PaymentTime='" + PaymentTime + '\'' +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", OrderState=" + OrderState +
                ", ExceedTime='" + ExceedTime + '\'' +
                '}';
    }
}
