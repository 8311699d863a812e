/*
 * Models a smart-home login reply: an outer envelope with a result code, a message and one Data
 * payload of thirty-one String fields. Every value is stored exactly as set, with no parsing,
 * checking or defaulting, so an unset field reads as null. This includes fields named like
 * numbers, such as the login integral fields and the birth year, month and day. Each field has one
 * setter and one getter and nothing else touches it, so the types carry data only.
 */
package com.talleto.pricloud.uhomeusers.entity;

/**
 * Neither this class nor Data implements Serializable, so passing an instance to
 * ObjectOutputStream throws NotSerializableException, unlike EquipmentControlInfo.
 */
public class SmartHomeLoginInfo {

    /**
     * Null until setData runs. getData returns the same Data reference, so changes made through it
     * alter this reply.
     */
    private Data data;
    private String msg;
    /**
     * Kept as text; this class attaches no meaning to any value and does not tie it to msg or
     * data.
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
     * An inner, non-static class: a Data can only be created from an existing SmartHomeLoginInfo,
     * as outer.new Data(), and it keeps a hidden reference to that instance.
     */
    public class Data {

        private String houseAddress;
        private String houseAreaName;
        /**
         * The birth date is split over three independent strings. Nothing combines them or checks
         * that the year, month and day form a real date.
         */
        private String houseBirth_date;
        private String houseBirth_month;
        private String houseBirth_year;
        private String houseCheckEmail;
        /**
         * Stored as text, and the code defines no set of allowed values, so any check of these
         * must be done by the caller.
         */
        private String houseCheckMobile;
        private String houseCommunityID;
        private String houseCommunityName;
        private String houseCommunityTel;
        /**
         * Time values here and in houseUpdateTime stay raw strings, so comparing or sorting them
         * needs the caller to parse them first.
         */
        private String houseConfigTime;
        private String houseID;
        private String houseIdentityCard;
        private String houseIsVip;
        private String houseKey;
        private String houseLoginDay;
        /**
         * Integral counts are text here, while ManagementCount parses its IntegralCount to float,
         * so convert these before doing arithmetic.
         */
        private String houseLoginIntegral;
        private String houseLoginName;
        /**
         * Holds whatever string the setter receives; the class does not transform or clear it.
         */
        private String houseLoginPwd;
        private String houseMail;
        /**
         * Contact fields are unformatted text, and nothing here checks the shape of a phone number
         * or mail address.
         */
        private String houseMobile;
        private String houseName;
        private String houseNextLoginIntegral;
        private String housePhone;
        /**
         * Stored as given; nothing here checks that it points anywhere.
         */
        private String housePicPath;
        private String housePropertyId;
        private String housePropertyName;
        private String housePropertyTel;
        private String houseQQ;
        private String houseSex;
        /**
         * Adding a field means adding its own setter and getter, since nothing else reads the
         * fields.
         */
        private String houseUpdateTime;

        /**
         * Setters accept null and empty strings alike and overwrite without checks; each getter
         * returns the last value set.
         */
        public void setHouseAddress(String houseAddress) {
            this.houseAddress = houseAddress;
        }

        public String getHouseAddress() {
            return houseAddress;
        }

        public void setHouseAreaName(String houseAreaName) {
            this.houseAreaName = houseAreaName;
        }

        public String getHouseAreaName() {
            return houseAreaName;
        }

        public void setHouseBirth_date(String houseBirth_date) {
            this.houseBirth_date = houseBirth_date;
        }

        public String getHouseBirth_date() {
            return houseBirth_date;
        }

        public void setHouseBirth_month(String houseBirth_month) {
            this.houseBirth_month = houseBirth_month;
        }

        public String getHouseBirth_month() {
            return houseBirth_month;
        }

        public void setHouseBirth_year(String houseBirth_year) {
            this.houseBirth_year = houseBirth_year;
        }

        public String getHouseBirth_year() {
            return houseBirth_year;
        }

        public void setHouseCheckEmail(String houseCheckEmail) {
            this.houseCheckEmail = houseCheckEmail;
        }

        public String getHouseCheckEmail() {
            return houseCheckEmail;
        }

        public void setHouseCheckMobile(String houseCheckMobile) {
            this.houseCheckMobile = houseCheckMobile;
        }

        public String getHouseCheckMobile() {
            return houseCheckMobile;
        }

        public void setHouseCommunityID(String houseCommunityID) {
            this.houseCommunityID = houseCommunityID;
        }

        public String getHouseCommunityID() {
            return houseCommunityID;
        }

        public void setHouseCommunityName(String houseCommunityName) {
            this.houseCommunityName = houseCommunityName;
        }

        public String getHouseCommunityName() {
            return houseCommunityName;
        }

        public void setHouseCommunityTel(String houseCommunityTel) {
            this.houseCommunityTel = houseCommunityTel;
        }

        public String getHouseCommunityTel() {
            return houseCommunityTel;
        }

        public void setHouseConfigTime(String houseConfigTime) {
            this.houseConfigTime = houseConfigTime;
        }

        public String getHouseConfigTime() {
            return houseConfigTime;
        }

        public void setHouseID(String houseID) {
            this.houseID = houseID;
        }

        public String getHouseID() {
            return houseID;
        }

        public void setHouseIdentityCard(String houseIdentityCard) {
            this.houseIdentityCard = houseIdentityCard;
        }

        public String getHouseIdentityCard() {
            return houseIdentityCard;
        }

        /**
         * houseIsVip is a String, not a boolean, so callers decide how to interpret it.
         */
        public void setHouseIsVip(String houseIsVip) {
            this.houseIsVip = houseIsVip;
        }

        public String getHouseIsVip() {
            return houseIsVip;
        }

        public void setHouseKey(String houseKey) {
            this.houseKey = houseKey;
        }

        public String getHouseKey() {
            return houseKey;
        }

        public void setHouseLoginDay(String houseLoginDay) {
            this.houseLoginDay = houseLoginDay;
        }

        public String getHouseLoginDay() {
            return houseLoginDay;
        }

        public void setHouseLoginIntegral(String houseLoginIntegral) {
            this.houseLoginIntegral = houseLoginIntegral;
        }

        public String getHouseLoginIntegral() {
            return houseLoginIntegral;
        }

        public void setHouseLoginName(String houseLoginName) {
            this.houseLoginName = houseLoginName;
        }

        public String getHouseLoginName() {
            return houseLoginName;
        }

        public void setHouseLoginPwd(String houseLoginPwd) {
            this.houseLoginPwd = houseLoginPwd;
        }

        public String getHouseLoginPwd() {
            return houseLoginPwd;
        }

        public void setHouseMail(String houseMail) {
            this.houseMail = houseMail;
        }

        public String getHouseMail() {
            return houseMail;
        }

        public void setHouseMobile(String houseMobile) {
            this.houseMobile = houseMobile;
        }

        public String getHouseMobile() {
            return houseMobile;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getHouseName() {
            return houseName;
        }

        /**
         * No relation between this value and houseLoginIntegral is computed or enforced here.
         */
        public void setHouseNextLoginIntegral(String houseNextLoginIntegral) {
            this.houseNextLoginIntegral = houseNextLoginIntegral;
        }

        public String getHouseNextLoginIntegral() {
            return houseNextLoginIntegral;
        }

        public void setHousePhone(String housePhone) {
            this.housePhone = housePhone;
        }

        public String getHousePhone() {
            return housePhone;
        }

        public void setHousePicPath(String housePicPath) {
            this.housePicPath = housePicPath;
        }

        public String getHousePicPath() {
            return housePicPath;
        }

        public void setHousePropertyId(String housePropertyId) {
            this.housePropertyId = housePropertyId;
        }

        public String getHousePropertyId() {
            return housePropertyId;
        }

        public void setHousePropertyName(String housePropertyName) {
            this.housePropertyName = housePropertyName;
        }

        public String getHousePropertyName() {
            return housePropertyName;
        }

        public void setHousePropertyTel(String housePropertyTel) {
            this.housePropertyTel = housePropertyTel;
        }

        public String getHousePropertyTel() {
            return housePropertyTel;
        }

        public void setHouseQQ(String houseQQ) {
            this.houseQQ = houseQQ;
        }

        public String getHouseQQ() {
            return houseQQ;
        }

        /**
         * houseSex is free text with no mapping to an enum or a code list.
         */
        public void setHouseSex(String houseSex) {
            this.houseSex = houseSex;
        }

        public String getHouseSex() {
            return houseSex;
        }

        public void setHouseUpdateTime(String houseUpdateTime) {
            this.houseUpdateTime = houseUpdateTime;
        }

        /**
         * Returns null if setHouseUpdateTime was never called.
         */
        public String getHouseUpdateTime() {
            return houseUpdateTime;
        }
    }
}
