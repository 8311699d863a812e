/*
 * Holds one parking card that belongs to a car and turns it into a key-value map for submission.
 * It has only a no-argument constructor, so every field is set through setters before getMap is
 * called.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 车主拥有的停车卡
 */
public class HouseCarCard {

    private String ID;//车主拥有的停车卡ID
    private String HC_ID;//车主车ID
    private String StartDate;//开始时间
    private String EndDate;//结束时间
    private String PL_ID;//停车位ID
    /**
     * Codes from EnumCollection.CardType; unset it stays 0, the temporary-card code.
     */
    private  int Type;//0-临时卡， 1-长期卡

    public HouseCarCard() {
    }

    public Map<String, Object> getMap(){
        // Only ID is dropped when null or empty. HC_ID, the two dates and PL_ID are sent even when
        // null, and Type always goes as an Integer. Example: a card with only HC_ID set gives five
        // keys: HC_ID, StartDate, EndDate and PL_ID, with the last three null, plus Type 0.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(ID)){
            map.put("ID",ID);
        }
        map.put("HC_ID",HC_ID);
        map.put("StartDate",StartDate);
        map.put("EndDate",EndDate);
        map.put("PL_ID",PL_ID);
        map.put("Type",Type);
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

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getPL_ID() {
        return PL_ID;
    }

    public void setPL_ID(String PL_ID) {
        this.PL_ID = PL_ID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    @Override
    public String toString() {
        return "HouseCarCard{" +
                "ID='" + ID + '\'' +
                ", HC_ID='" + HC_ID + '\'' +
                ", StartDate='" + StartDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", PL_ID='" + PL_ID + '\'' +
                ", Type=" + Type +
                '}';
    }
}
