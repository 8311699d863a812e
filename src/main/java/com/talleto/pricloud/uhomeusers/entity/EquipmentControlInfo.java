/*
 * Models a device-control reply: an outer envelope holds a result code and a message as plain
 * strings plus one Data payload. Data holds a device's attributes as strings, together with three
 * lists of Roomdev, Scene and Sondev objects. Every member is a bare getter or setter, so nothing
 * is checked, parsed or defaulted, and a field that was never set stays null. Both types implement
 * Serializable, and because Data is an inner class, each Data is tied to the EquipmentControlInfo
 * it was created from.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.smarthome.entity.Roomdev;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.entity.Sondev;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also serializes its Data, and with it the three lists. Writing therefore
 * fails with NotSerializableException if any list element's class isn't Serializable.
 */
public class EquipmentControlInfo implements Serializable {

    /**
     * Null until setData is called, so readers of getData must handle that case.
     */
    private Data data;
    private String msg;
    /**
     * Kept as text; this class gives it no meaning and doesn't check it against msg or data.
     */
    private String resultCode;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }


    /**
     * Not static, so creating one needs an enclosing instance (outer.new Data()). Serializing a
     * Data also writes the EquipmentControlInfo that holds it, through the implicit outer
     * reference.
     */
    public class Data implements Serializable {

        private String EQ_AutoID;//EQ_AutoID : 设备id
        private String EQ_DDNS;
        private String EQ_DevPlugID;
        private String EQ_HouseID;
        private String EQ_Name;
        private String EQ_Num;
        private String EQ_PWD;
        /**
         * Both port values are kept as text, with no numeric parsing or range check.
         */
        private String EQ_Port1;
        private String EQ_Port2;
        private String EQ_RoomID;
        private String EQ_Sort;
        private String EQ_Start;
        private String EQ_State;
        private String EQ_Type;//EQ_Type : 设备类型
        private String EQ_UpdateTime;
        /**
         * The three list setters store the reference they are given, and the getters hand it back
         * as is. Changes a caller makes to such a list show up in this object, and the other way
         * round.
         */
        private List<Roomdev> rooms;
        private List<Scene> scens;
        private List<Sondev> sons;

        public String getEQ_AutoID() {
            return EQ_AutoID;
        }

        public void setEQ_AutoID(String EQ_AutoID) {
            this.EQ_AutoID = EQ_AutoID;
        }

        public String getEQ_DDNS() {
            return EQ_DDNS;
        }

        public void setEQ_DDNS(String EQ_DDNS) {
            this.EQ_DDNS = EQ_DDNS;
        }

        public String getEQ_DevPlugID() {
            return EQ_DevPlugID;
        }

        public void setEQ_DevPlugID(String EQ_DevPlugID) {
            this.EQ_DevPlugID = EQ_DevPlugID;
        }

        public String getEQ_HouseID() {
            return EQ_HouseID;
        }

        public void setEQ_HouseID(String EQ_HouseID) {
            this.EQ_HouseID = EQ_HouseID;
        }

        public String getEQ_Name() {
            return EQ_Name;
        }

        public void setEQ_Name(String EQ_Name) {
            this.EQ_Name = EQ_Name;
        }

        public String getEQ_Num() {
            return EQ_Num;
        }

        public void setEQ_Num(String EQ_Num) {
            this.EQ_Num = EQ_Num;
        }

        public String getEQ_PWD() {
            return EQ_PWD;
        }

        public void setEQ_PWD(String EQ_PWD) {
            this.EQ_PWD = EQ_PWD;
        }

        public String getEQ_Port1() {
            return EQ_Port1;
        }

        public void setEQ_Port1(String EQ_Port1) {
            this.EQ_Port1 = EQ_Port1;
        }

        public String getEQ_Port2() {
            return EQ_Port2;
        }

        public void setEQ_Port2(String EQ_Port2) {
            this.EQ_Port2 = EQ_Port2;
        }

        public String getEQ_RoomID() {
            return EQ_RoomID;
        }

        public void setEQ_RoomID(String EQ_RoomID) {
            this.EQ_RoomID = EQ_RoomID;
        }

        public String getEQ_Sort() {
            return EQ_Sort;
        }

        public void setEQ_Sort(String EQ_Sort) {
            this.EQ_Sort = EQ_Sort;
        }

        public String getEQ_Start() {
            return EQ_Start;
        }

        public void setEQ_Start(String EQ_Start) {
            this.EQ_Start = EQ_Start;
        }

        public String getEQ_State() {
            return EQ_State;
        }

        public void setEQ_State(String EQ_State) {
            this.EQ_State = EQ_State;
        }

        public String getEQ_Type() {
            return EQ_Type;
        }

        public void setEQ_Type(String EQ_Type) {
            this.EQ_Type = EQ_Type;
        }

        public String getEQ_UpdateTime() {
            return EQ_UpdateTime;
        }

        public void setEQ_UpdateTime(String EQ_UpdateTime) {
            this.EQ_UpdateTime = EQ_UpdateTime;
        }

        public void setRooms(List<Roomdev> rooms) {
            this.rooms = rooms;
        }

        public List<Roomdev> getRooms() {
            return rooms;
        }

        public void setScens(List<Scene> scens) {
            this.scens = scens;
        }

        public List<Scene> getScens() {
            return scens;
        }

        public void setSons(List<Sondev> sons) {
            this.sons = sons;
        }

        /**
         * Returns null, not an empty list, when setSons was never called.
         */
        public List<Sondev> getSons() {
            return sons;
        }

    }
}
