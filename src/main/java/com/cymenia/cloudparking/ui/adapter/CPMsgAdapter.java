/*
 * Shows each received push message's title, content and reception time in a row of item_cp_msg,
 * using a base adapter that supports dragging items. It is constructed with null as its initial
 * data.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.equipmentnetwork.entity.push.Extras;

/**
 * <p/>
 * describe:消息列表适配器
 */
public class CPMsgAdapter extends BaseItemDraggableAdapter<Extras> {
    public CPMsgAdapter() {
        super(R.layout.item_cp_msg, null);
    }

    @Override
    protected void convert(BaseViewHolder vh, Extras data) {
        vh.setText(R.id.txt_item_msg_title, data.getTitle())
                .setText(R.id.txt_item_msg_content, data.getContent())
                .setText(R.id.txt_item_msg_time, data.getReceptionTime());
    }
}
