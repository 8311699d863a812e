/*
 * Carries the payload that PublishMsgUtil serializes with Gson, which uses the exact field names
 * formuid, msg and messageSenderType as JSON keys.
 */
package com.brirolor.mobileapi.entity;

public class Unlock {
    
    private String formuid;
    private String msg;
    /**
     * Primitive int, so it serializes as 0 if never set; getUnlockMsg sets it to
     * TYPE_UNLOCK_JEDIS, which is 1.
     */
    private int messageSenderType;

    public String getFormuid() {
        return formuid;
    }

    public void setFormuid(String formuid) {
        this.formuid = formuid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMessageSenderType() {
        return messageSenderType;
    }

    public void setMessageSenderType(int messageSenderType) {
        this.messageSenderType = messageSenderType;
    }

    @Override
    public String toString() {
        return "Unlock{" +
                "formuid='" + formuid + '\'' +
                ", msg='" + msg + '\'' +
                ", messageSenderType=" + messageSenderType +
                '}';
    }
}
