package com.cymenia.cloudparking.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirolor.db.SQLiteBasics;
import com.cymenia.cloudparking.ui.activity.CPPayChannelActivity;
import com.cymenia.cloudparking.utils.DateUtil;
import com.cymenia.equipmentnetwork.entity.push.Extras;
import com.google.gson.Gson;
import com.velravan.entity.GlobalUtils;

import java.util.UUID;

/**
 * Where a cloud-parking push lands (action com.brirolor.cp.push, extra "extras": the message as
 * JSON). It is kept in the PushMsg table for the house logged in, the message screens are told to
 * refresh, a pay result (103) reaches the pay screen and home, any other action refreshes home, and
 * an order to pay (101 booking, 102 outbound, 105 card) opens the pay screen.
 */
public class CPPushReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.brirolor.cp.push";

    @Override
    public void onReceive(Context context, Intent intent) {
        Extras extras = new Gson().fromJson(intent.getStringExtra("extras"), Extras.class);
        if (extras == null || GlobalUtils.house == null) {
            return;
        }
        extras.setUid(GlobalUtils.house.getID());
        extras.setId(UUID.randomUUID().toString());
        extras.setReceptionTime(DateUtil.getCurDateTime());
        SQLiteBasics.get().insert(extras);
        context.sendBroadcast(new Intent("com.brirolor.cp.msg.refresh"));
        context.sendBroadcast(new Intent(extras.getAction() == Extras.ACTION_CP_PAY_RESULT
                ? "com.brirolor.cp.pay.result" : "com.brirolor.cp.main.refresh"));
        switch (extras.getAction()) {
            case Extras.ACTION_CP_BOOKING_PAY:
            case Extras.ACTION_CP_OUTBOUND_PAY:
            case Extras.ACTION_CP_CARD_PAY:
                context.startActivity(new Intent(context, CPPayChannelActivity.class)
                        .putExtra("extras", extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                break;
        }
    }
}
