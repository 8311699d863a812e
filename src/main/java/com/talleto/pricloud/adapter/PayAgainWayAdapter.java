package com.talleto.pricloud.adapter;

import android.content.Context;

import com.talleto.pricloud.entity.PayWayInfo;

import java.util.List;

/**
 * The pay ways of the pay-again screen, shown as on the pay screen.
 */
public class PayAgainWayAdapter extends PayWayAdapter {

    public PayAgainWayAdapter(Context context, List<PayWayInfo> list) {
        super(context, list);
    }
}
