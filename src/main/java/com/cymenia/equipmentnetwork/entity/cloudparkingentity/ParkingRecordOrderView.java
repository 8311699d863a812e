/*
 * Holds reservation order fields and a second group of fields prefixed PR_, PRO_ or PL_, side by
 * side in one flat, mutable bean. It has twenty-two fields with plain getters and setters and a
 * toString. Values are stored exactly as given: times stay strings, and Total_Fee, PaymentType,
 * State and ORAction stay raw ints. Nothing keeps related fields consistent with each other.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

/**
 * 车位预约订单信息含完整停车记录的停车预约订单视图
 */
public class ParkingRecordOrderView {
    /**
     * OR_ID, ID and PR_ID are three separate identifiers. Setting one never fills in or checks the
     * others.
     */
    private String OR_ID;
    private String No;
    /**
     * Total_Fee is spelled with an underscore, unlike TotalFee in PLOrderView. Code that copies
     * between the two views must map the name by hand.
     */
    private int Total_Fee;
    private int PaymentType;
    private String CreateTime;
    /**
     * IsLastOrder is exposed as isLastOrder and setLastOrder, so under JavaBeans naming the
     * property is called lastOrder.
     */
    private boolean IsLastOrder;
    private String HC_ID;
    private String H_ID;
    /**
     * StartTime and EndTime are independent of PR_StartTime and PR_EndTime, and nothing checks
     * that any start comes before its end.
     */
    private String StartTime;
    private String EndTime;
    private String Title;
    private String Time;
    private String Number;
    private int State;
    private String PR_ID;
    private String ID;
    /**
     * PRO_CreateTime is stored apart from CreateTime; the two are never compared or synchronised.
     */
    private String PRO_CreateTime;
    private String PR_StartTime;
    private String PR_EndTime;
    private String PL_ID;
    private String ExceedTime;
    /**
     * ORAction is a raw int with no range check, and this class assigns no meaning to its values.
     */
    private int ORAction;

    public String getOR_ID() {
        return OR_ID;
    }

    public void setOR_ID(String OR_ID) {
        this.OR_ID = OR_ID;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public int getTotal_Fee() {
        return Total_Fee;
    }

    public void setTotal_Fee(int total_Fee) {
        Total_Fee = total_Fee;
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

    public boolean isLastOrder() {
        return IsLastOrder;
    }

    public void setLastOrder(boolean lastOrder) {
        IsLastOrder = lastOrder;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getPR_ID() {
        return PR_ID;
    }

    public void setPR_ID(String PR_ID) {
        this.PR_ID = PR_ID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPRO_CreateTime() {
        return PRO_CreateTime;
    }

    public void setPRO_CreateTime(String PRO_CreateTime) {
        this.PRO_CreateTime = PRO_CreateTime;
    }

    public String getPR_StartTime() {
        return PR_StartTime;
    }

    public void setPR_StartTime(String PR_StartTime) {
        this.PR_StartTime = PR_StartTime;
    }

    public String getPR_EndTime() {
        return PR_EndTime;
    }

    public void setPR_EndTime(String PR_EndTime) {
        this.PR_EndTime = PR_EndTime;
    }

    public String getPL_ID() {
        return PL_ID;
    }

    public void setPL_ID(String PL_ID) {
        this.PL_ID = PL_ID;
    }

    public String getExceedTime() {
        return ExceedTime;
    }

    public void setExceedTime(String exceedTime) {
        ExceedTime = exceedTime;
    }

    public int getORAction() {
        return ORAction;
    }

    public void setORAction(int ORAction) {
        this.ORAction = ORAction;
    }

    @Override
    public String toString() {
        // Prints all twenty-two fields in declaration order, with strings in single quotes, so an
        // unset PR_ID shows as PR_ID='null'. IsLastOrder prints as true or false.
        return "ParkingRecordOrderView{" +
                "OR_ID='" + OR_ID + '\'' +
                ", No='" + No + '\'' +
                ", Total_Fee=" + Total_Fee +
                ", PaymentType=" + PaymentType +
                ", CreateTime='" + CreateTime + '\'' +
                ", IsLastOrder=" + IsLastOrder +
                ", HC_ID='" + HC_ID + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Title='" + Title + '\'' +
                ", Time='" + Time + '\'' +
                ", Number='" + Number + '\'' +
                ", State=" + State +
                ", PR_ID='" + PR_ID + '\'' +
                ", ID='" + ID + '\'' +
                ", PRO_CreateTime='" + PRO_CreateTime + '\'' +
                ", PR_StartTime='" + PR_StartTime + '\'' +
                ", PR_EndTime='" + PR_EndTime + '\'' +
                ", PL_ID='" + PL_ID + '\'' +
                ", ExceedTime='" + ExceedTime + '\'' +
                ", ORAction=" + ORAction +
                '}';
    }
}
