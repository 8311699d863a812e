/*
 * Mutable bean of ten String fields describing one advertising row with image data. Each field has
 * a plain getter and setter, and a toString prints them all.
 */
package com.cymenia.equipmentnetwork.entity;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until it is
 * set.
 */
public class Rows {
    private String advertisingTime;
    private String completeImgUrl;
    /**
     * Both flags are kept as raw text rather than booleans, so callers compare strings. None of
     * the setters check or convert input, and null is accepted.
     */
    private String isdeleteFlag;
    private String isupdown;
    private String imagePath;
    private String inputTime;
    private String advertisingPkno;
    private String longDesc;
    private String img;
    private String url;

    public void setAdvertisingTime(String advertisingTime) {
        this.advertisingTime = advertisingTime;
    }

    public String getAdvertisingTime() {
        return advertisingTime;
    }

    public void setCompleteImgUrl(String completeImgUrl) {
        this.completeImgUrl = completeImgUrl;
    }

    public String getCompleteImgUrl() {
        return completeImgUrl;
    }

    public void setIsdeleteFlag(String isdeleteFlag) {
        this.isdeleteFlag = isdeleteFlag;
    }

    public String getIsdeleteFlag() {
        return isdeleteFlag;
    }

    public void setIsupdown(String isupdown) {
        this.isupdown = isupdown;
    }

    public String getIsupdown() {
        return isupdown;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setAdvertisingPkno(String advertisingPkno) {
        this.advertisingPkno = advertisingPkno;
    }

    public String getAdvertisingPkno() {
        return advertisingPkno;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Every value is printed inside single quotes, so a null field shows as img='null', the same
     * as a field that holds the text "null". For example, with only url set to "a", the output
     * ends ", img='null', url='a'}".
     */
    @Override
    public String toString() {
        return "Rows{" +
                "advertisingTime='" + advertisingTime + '\'' +
                ", completeImgUrl='" + completeImgUrl + '\'' +
                ", isdeleteFlag='" + isdeleteFlag + '\'' +
                ", isupdown='" + isupdown + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", inputTime='" + inputTime + '\'' +
                ", advertisingPkno='" + advertisingPkno + '\'' +
                ", longDesc='" + longDesc + '\'' +
                ", img='" + img + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
