/*
 * Binds each parking record to a row of item_cp_record and treats an empty end time as a car still
 * parked. Ongoing records show the duration up to now and a red pay button, with outbound time and
 * total hidden. Finished records show the duration, outbound time, total and a button to view the
 * order.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPRecordListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPRecordListInterface;
import com.cymenia.cloudparking.utils.DateUtil;
import com.cymenia.cloudparking.utils.TxtUtil;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordView;

import java.util.List;

/**
 * <p/>
 * describe:停车记录适配器
 */
public class CPRecordListAdapter extends BaseQuickAdapter<ParkingRecordView> {
    /**
     * Used only by the row button, whose click asks the presenter's view to show the orders for
     * the record ID.
     */
    private CPRecordListActivityPresenter mPresenter;

    public CPRecordListAdapter(CPRecordListActivityPresenter mPresenter, List<ParkingRecordView> data) {
        super(R.layout.item_cp_record, data);
        this.mPresenter = mPresenter;
    }

    @Override
    protected void convert(BaseViewHolder vh, final ParkingRecordView data) {
        // The button listener is set for both ongoing and finished records, so either label leads
        // to showRelatedOrder. The presenter's view must implement CPRecordListInterface.
        vh.setText(R.id.txt_record_reg_code, data.getCarNo().substring(0, 1))
                .setText(R.id.txt_record_number_plate, data.getCarNo().substring(1))
                .setText(R.id.txt_record_name, data.getPL_Name())
                .setText(R.id.txt_record_time, data.getStartTime())
                .setVisible(R.id.txt_record_price, false)
                .setOnClickListener(R.id.btn_record_pay_state, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CPRecordListInterface) mPresenter.getView()).showRelatedOrder(data.getID());
                    }
                });

        // TextUtils.isEmpty treats both null and "" as no exit yet. The duration then runs to the
        // current time read at bind time and stays fixed until the row is bound again.
        if (TextUtils.isEmpty(data.getEndTime())) {
            vh.setText(R.id.txt_record_parking_duration, strFormat(R.string.parking_duration_colon, DateUtil.getDuration(data.getStartTime(), DateUtil.getCurDateTime())))
                    .setVisible(R.id.txt_record_outbound_time, false)
                    .setVisible(R.id.txt_record_total, false)
                    .setText(R.id.btn_record_pay_state, R.string.to_pay)
                    .setBackgroundRes(R.id.btn_record_pay_state, R.drawable.btn_red_rounded_selector);
        } else {
            // Both visibility flags are set back to true because a recycled row may come from an
            // ongoing record that hid them.
            vh.setText(R.id.txt_record_parking_duration, strFormat(R.string.parking_duration_colon, DateUtil.getDuration(data.getStartTime(), data.getEndTime())))
                    .setText(R.id.txt_record_outbound_time, strFormat(R.string.outbound_colon, data.getEndTime()))
                    .setVisible(R.id.txt_record_outbound_time, true)
                    .setText(R.id.btn_record_pay_state, R.string.show_parking_order)
                    .setBackgroundRes(R.id.btn_record_pay_state, R.drawable.btn_orangeyellow_rounded_selector)
                    .setText(R.id.txt_record_total, strFormat(R.string.total_colon, TxtUtil.getTwoDecimalPlaces(data.getTotalFee(), 100)))
                    .setVisible(R.id.txt_record_total, true);
        }
    }

    public String strFormat(int strId, String value) {
        return String.format(mContext.getResources().getString(strId), value);
    }
}
