/*
 * Holds one owner's car record and turns it into a key-value map for submission. It is
 * Serializable, so whole instances can be written and read back. Callers build it from a tenant ID
 * and a plate, or through setters, and then call getMap, whose keys reuse the field names.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 车主车辆表
 */
public class HouseCar implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after compatible field changes. Changing it
     * makes earlier serialized forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 7490224596885244192L;
    private String ID;//车主车ID
    private String CarNo;//车牌
    private boolean IsAudit;//车辆审核状态
    private String LastModifyTime;//最终修改时间
    private String License;//车辆图片
    private String H_ID;//租户ID
    private String Remark;//备注
    private boolean LockState;//车辆禁用/启用状态 true-禁用， false-目前可用

    public HouseCar() {
    }

    /**
     * 构造方法
     */
    public HouseCar(String h_ID, String carNo) {
        CarNo = carNo;
        H_ID = h_ID;
    }

    /**
     * 将属性拼装为HashMap
     */
    public Map<String, Object> getMap() {
        // ID, LastModifyTime, License and Remark are left out when null or empty. H_ID and CarNo
        // are always sent, even as null, and the two booleans always go as true or false. Example:
        // new HouseCar("h1", "A123").getMap() gives four keys: H_ID, CarNo, IsAudit=false and
        // LockState=false.
        Map<String, Object> map = new HashMap<>();
        //ID为空时不提交
        if (!TextUtils.isEmpty(ID)) {
            map.put("ID", ID);
        }
        map.put("H_ID", H_ID);
        map.put("CarNo", CarNo);
        map.put("IsAudit", IsAudit);
        if (!TextUtils.isEmpty(LastModifyTime)) {
            map.put("LastModifyTime", LastModifyTime);
        }
        if (!TextUtils.isEmpty(License)) {
            map.put("License", License);
        }
        if (!TextUtils.isEmpty(Remark)) {
            map.put("Remark", Remark);
        }
        // True means the car is disabled. Since the field is a primitive, an unset value goes out
        // as false, which means enabled.
        map.put("LockState", LockState);
        return map;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCarNo() {
        return CarNo;
    }

    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    public boolean isAudit() {
        return IsAudit;
    }

    public void setAudit(boolean audit) {
        IsAudit = audit;
    }

    public String getLastModifyTime() {
        return LastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        LastModifyTime = lastModifyTime;
    }

    public String getLicense() {
        return License;
    }

    public void setLicense(String license) {
        License = license;
    }

    public String getH_ID() {
        return H_ID;
    }

    public void setH_ID(String h_ID) {
        H_ID = h_ID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public boolean isLockState() {
        return LockState;
    }

    public void setLockState(boolean lockState) {
        LockState = lockState;
    }

    @Override
    public String toString() {
        return "HouseCar{" +
                "ID='" + ID + '\'' +
                ", CarNo='" + CarNo + '\'' +
                ", IsAudit=" + IsAudit +
                ", LastModifyTime='" + LastModifyTime + '\'' +
                ", License='" + License + '\'' +
                ", H_ID='" + H_ID + '\'' +
                ", Remark='" + Remark + '\'' +
                ", LockState=" + LockState +
                '}';
    }
}
