/*
 * Holds one parking-space reservation and turns it into a key-value map for submission. Callers
 * build it with the five-argument constructor or with setters, fill ID and OR_ID once they are
 * known, and then call getMap, whose keys reuse the field names exactly.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约表
 */
public class Forespeak {

    private String ID;//预约表ID
    private String HC_ID;//车主车ID
    private String H_ID;// 租户ID
    private String PL_ID;// 停车位ID
    private String StartTime;//开始时间 - 预约时间
    private String EndTime;//结束时间
    /**
     * Takes the codes of EnumCollection.ForespeakState. Left unset it stays 0, which is the CANCEL
     * code, and getMap sends it as is.
     */
    private int IsState;//0-取消  1-预约中 2-超时 3-已开锁

    private String OR_ID;//订单表ID
    private int TotalFee;//总计费用

    public Forespeak() {
    }

    /**
     * 构造方法
     */
    public Forespeak(String h_ID, String HC_ID, String PL_ID, String startTime, String endTime) {
        this.HC_ID = HC_ID;
        H_ID = h_ID;
        this.PL_ID = PL_ID;
        StartTime = startTime;
        EndTime = endTime;
    }

    /**
     * 将属性拼装为HashMap
     */
    public Map<String, Object> getMap(){
        // ID and OR_ID are left out when null or empty, since TextUtils.isEmpty covers both. Every
        // other key is always present: unset strings go in as null values, and unset IsState and
        // TotalFee go in as 0. Example: a freshly constructed object yields seven keys, HC_ID,
        // H_ID, PL_ID, StartTime, EndTime, IsState and TotalFee, with no ID or OR_ID.
        Map<String, Object> map = new HashMap<>();
        //ID为空时不提交
        if (!TextUtils.isEmpty(ID)){
            map.put("ID",ID);
        }
        map.put("HC_ID",HC_ID);
        map.put("H_ID",H_ID);
        map.put("PL_ID",PL_ID);
        map.put("StartTime",StartTime);
        map.put("EndTime",EndTime);
        map.put("IsState",IsState);
        map.put("TotalFee",TotalFee);
        //订单表ID为空时不提交
        if (!TextUtils.isEmpty(OR_ID)){
            map.put("OR_ID",OR_ID);
        }
        return map;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getPL_ID() {
        return PL_ID;
    }

    public void setPL_ID(String PL_ID) {
        this.PL_ID = PL_ID;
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

    public int getIsState() {
        return IsState;
    }

    public void setIsState(int isState) {
        IsState = isState;
    }

    public String getOR_ID() {
        return OR_ID;
    }

    public void setOR_ID(String OR_ID) {
        this.OR_ID = OR_ID;
    }

    public int getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(int totalFee) {
        TotalFee = totalFee;
    }

    @Override
    public String toString() {
        // Quotes string fields and prints ints bare; null strings appear as 'null' inside the
        // quotes.
        return "Forespeak{" +
                "ID='" + ID + '\'' +
                ", HC_ID='" + HC_ID + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", PL_ID='" + PL_ID + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", IsState=" + IsState +
                ", OR_ID='" + OR_ID + '\'' +
                ", TotalFee=" + TotalFee +
                '}';
    }
}
