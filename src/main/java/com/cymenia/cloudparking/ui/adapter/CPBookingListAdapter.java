/*
 * Binds each parking-space booking to a row of item_cp_booking, showing plate, lot, expected times
 * and total fee. The booking state sets up a state button and an optional pay button. Clicks on
 * those buttons go to the presenter given at construction, which receives the booking ID to cancel
 * the booking or fetch its order.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPBookingListActivityPresenter;
import com.cymenia.cloudparking.utils.TxtUtil;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ForespeakView;

import java.util.List;

/**
 * <p/>
 * describe:车位预约记录适配器
 */
public class CPBookingListAdapter extends BaseQuickAdapter<ForespeakView> {
    private final String TAG = getClass().getSimpleName();

    /**
     * Receives the cancel and pay clicks; it must be set before any row with those buttons is
     * clicked.
     */
    private CPBookingListActivityPresenter mPresenter;

    public CPBookingListAdapter(CPBookingListActivityPresenter mPresenter, List<ForespeakView> data) {
        super(R.layout.item_cp_booking, data);
        this.mPresenter = mPresenter;
    }

    @Override
    protected void convert(BaseViewHolder vh, final ForespeakView data) {
        // The car number is split into its first character and the rest, so "A12345" shows "A" and
        // "12345"; a null or empty number throws here. The pay button and remark are hidden first
        // because rows are recycled and only state 1 shows the pay button again.
        vh.setText(R.id.txt_booking_reg_code, data.getCarNo().substring(0, 1))
                .setText(R.id.txt_booking_number_plate, data.getCarNo().substring(1))
                .setText(R.id.txt_booking_parking_name, data.getPL_Name())
                .setText(R.id.txt_booking_start_time, strFormat(R.string.expects_inbound_colon, data.getStartTime()))
                .setText(R.id.txt_booking_end_time, strFormat(R.string.expects_outbound_colon, data.getEndTime()))
                .setText(R.id.txt_booking_total, strFormat(R.string.total_colon, TxtUtil.getTwoDecimalPlaces(data.getTotalFee(), 100)))
                .setVisible(R.id.btn_booking_to_pay, false)
                .setVisible(R.id.txt_booking_remark, false);
        //0:已取消,1:预约中,2:超时取消,3:入场中,4:已支付
        final Button state = (Button) vh.getView(R.id.btn_booking_state);
        switch (data.getIsState()) {
            case 0:
                setStateDisable(state, R.string.cancelled);
                break;
            case 1:
                // A recycled row may have been disabled by setStateDisable, so clickability and
                // the red background are restored here.
                state.setClickable(true);
                state.setBackgroundResource(R.drawable.btn_red_rounded_selector);
                state.setText(R.string.cancel);
                state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.toCancel(data.getID());
                    }
                });

                vh.setVisible(R.id.btn_booking_to_pay, true)
                        .setOnClickListener(R.id.btn_booking_to_pay, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.getBookingOrder(data.getID());
                            }
                        });
                break;
            case 2:
                setStateDisable(state, R.string.time_out);
                break;
            case 3:
                setStateDisable(state, R.string.inbounding);
                break;
            case 4:
                setStateDisable(state, R.string.already_pay);
                break;
            default:
                break;
        }

    }

    /**
     * Clearing clickability stops a cancel listener that a recycled row may still carry from
     * firing; the background becomes the plain gray color.
     */
    public void setStateDisable(Button state, int strId) {
        state.setClickable(false);
        state.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        state.setText(strId);
    }

    /**
     * Fills the string resource's format pattern with the one value through String.format, using
     * the adapter's context.
     */
    public String strFormat(int strId, String value) {
        return String.format(mContext.getResources().getString(strId), value);
    }
}
