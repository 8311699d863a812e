/*
 * Wraps one weather report from a SOAP response by copying four text properties through
 * TcStrUtil.validateValue into fields exposed by getters and setters; all values stay strings,
 * temperatures included.
 */
package com.talleto.pricloud.uhomeusers.entity;

import com.talleto.pricloud.uhomeusers.util.TcStrUtil;

import org.ksoap2.serialization.SoapObject;

public class Weather {

    private String CityName;
    private String Status;
    private String MaxTemperatur;
    private String MinTemperatur;


    /**
     * The only constructor, so every instance comes from service data; a null SoapObject is
     * rejected with an unchecked exception.
     */
    public Weather(SoapObject soapObj) throws Exception {
        if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }

        this.CityName = TcStrUtil.validateValue(soapObj.getPropertyAsString("CityName"));
        this.Status = TcStrUtil.validateValue(soapObj.getPropertyAsString("Status"));
        // The service property is spelled MaxTemperature while the field drops the final e, so
        // renaming either side must keep this mapping intact, and likewise for MinTemperature.
        this.MaxTemperatur = TcStrUtil.validateValue(soapObj.getPropertyAsString("MaxTemperature"));
        this.MinTemperatur = TcStrUtil.validateValue(soapObj.getPropertyAsString("MinTemperature"));    }



    public String getCityName() {
        return this.CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getStatus() {
        return this.Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getMaxTemperatur() {
        return this.MaxTemperatur;
    }

    public void setMaxTemperatur(String MaxTemperatur) {
        this.MaxTemperatur = MaxTemperatur;
    }

    public String getMinTemperatur() {
        return this.MinTemperatur;
    }

    public void setMinTemperatur(String MinTemperatur) {
        this.MinTemperatur = MinTemperatur;
    }
}
