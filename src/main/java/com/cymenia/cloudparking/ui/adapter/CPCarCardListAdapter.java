/*
 * Binds each monthly-card record to a row of item_cp_vip_card with lot name, car number, date
 * range, day count and card type.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPVipActivityPresenter;
import com.cymenia.cloudparking.utils.DateUtil;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarCardView;

import java.util.List;

/**
 * <p/>
 * describe:我的月卡Recyclerview适配器
 */
public class CPCarCardListAdapter extends BaseQuickAdapter<HouseCarCardView> {
    private CPVipActivityPresenter mPresenter;

    public CPCarCardListAdapter(CPVipActivityPresenter mPresenter, List<HouseCarCardView> data) {
        super(R.layout.item_cp_vip_card, data);
        this.mPresenter = mPresenter;
    }

    @Override
    protected void convert(BaseViewHolder vh, HouseCarCardView data) {
        // Only the first ten characters of the start and end strings are shown, joined by "~"; a
        // string shorter than ten characters throws.
        vh.setText(R.id.txt_vip_card_name, data.getPL_Name())
                .setText(R.id.txt_vip_card_num, data.getCarNo())
                .setText(R.id.txt_vip_card_date, data.getStartDate().substring(0, 10) + "~" + data.getEndDate().substring(0, 10));
        // Days are counted from the card's start when isSmallerDate places today's start before
        // it, and otherwise from today's start. A card that is already running therefore shows the
        // days left rather than its full length.
        if (DateUtil.isSmallerDate(DateUtil.getTodayStart(), data.getStartDate())) {
            vh.setText(R.id.txt_vip_card_day, DateUtil.getDayDuration(data.getStartDate(), data.getEndDate()));
        } else {
            vh.setText(R.id.txt_vip_card_day, DateUtil.getDayDuration(DateUtil.getTodayStart(), data.getEndDate()));
        }

        //0:临时 / 1：包月
        switch (data.getType()) {
            case 0:
                vh.setText(R.id.txt_vip_card_type, R.string.car_card_type_temp);
                break;
            case 1:
                vh.setText(R.id.txt_vip_card_type, R.string.month);
                break;
            default:
                break;

        }
    }
}
