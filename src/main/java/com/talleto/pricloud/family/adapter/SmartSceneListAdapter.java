package com.talleto.pricloud.family.adapter;

import android.content.Context;

import com.talleto.pricloud.family.entity.SmartSceneAreaInfo;

import java.util.List;

/** The scene grid: each area's icon and name. */
public class SmartSceneListAdapter extends SmartAreaAdapter {

    public SmartSceneListAdapter(Context context, List<SmartSceneAreaInfo> list) {
        super(context, list);
    }
}
