/*
 * Serializes a freshly built Unlock to JSON with Gson.
 */
package com.brirolor.mobileapi.utils;

import com.google.gson.Gson;
import com.brirolor.mobileapi.entity.Unlock;

public class PublishMsgUtil {


    public static String  UNLOCK_MSG = "tc_20150330_unlock";
    public static int TYPE_UNLOCK_IM = 0;
    public static int TYPE_UNLOCK_JEDIS = 1;

    /**
     * For uid "u1" at 1700000000000 ms this yields formuid "u1", messageSenderType 1 and msg set
     * to UNLOCK_MSG followed by 1700000000000. A null uid drops the formuid key, because Gson
     * skips nulls by default.
     */
    public static String getUnlockMsg(String uid){

        Unlock mUnlock = new Unlock();
        mUnlock.setFormuid(uid);
        mUnlock.setMessageSenderType(TYPE_UNLOCK_JEDIS);
        mUnlock.setMsg(UNLOCK_MSG + System.currentTimeMillis());
        Gson gson = new Gson();
        return gson.toJson(mUnlock);
    }
}
