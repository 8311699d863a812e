/*
 * Binds each parking order to a row of item_cp_order, showing its number, total and creation time,
 * and sets up the pay button from the order state. An unpaid order gets a red, clickable button
 * that calls the presenter. A paid or completed order gets a non-clickable gray button, and
 * setPayState fills in the payment time and type.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPOrderListActivityPresenter;
import com.cymenia.cloudparking.utils.TxtUtil;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordOrderView;

import java.util.List;

/**
 * <p/>
 * describe:停车订单适配器
 */
public class CPOrderListAdapter extends BaseQuickAdapter<ParkingRecordOrderView> {
    /**
     * Receives the pay click, which calls getOrderInfo without passing anything from the clicked
     * row.
     */
    private CPOrderListActivityPresenter mPresenter;

    public CPOrderListAdapter(CPOrderListActivityPresenter mPresenter, List<ParkingRecordOrderView> data) {
        super(R.layout.item_cp_order, data);
        this.mPresenter = mPresenter;
    }

    @Override
    protected void convert(BaseViewHolder vh, ParkingRecordOrderView data) {
        vh.setText(R.id.txt_order_id, strFormat(R.string.order_id_colon, data.getNo()))
                .setText(R.id.txt_order_total, strFormat(R.string.total_colon, TxtUtil.getTwoDecimalPlaces(data.getTotal_Fee(), 100)))
                .setText(R.id.txt_order_create_time, strFormat(R.string.create_time_colon, data.getCreateTime()));

        //1:未支付 / 2：已支付 / 3：已完成
        final Button payState = (Button) vh.getView(R.id.btn_order_pay);
        // payState is the same view as btn_order_pay, so the view-holder calls and the direct
        // Button calls act on one button.
        switch (data.getState()) {
            case 1:
                vh.setVisible(R.id.txt_order_pay_time, false)
                        .setVisible(R.id.txt_order_pay_type, false)
                        .setBackgroundRes(R.id.btn_order_pay, R.drawable.btn_red_rounded_selector)
                        .setText(R.id.btn_order_pay, R.string.to_pay)
                        .setOnClickListener(R.id.btn_order_pay, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.getOrderInfo();
                            }
                        });
                // Clickability is restored because a row previously bound as paid leaves the
                // button non-clickable.
                payState.setClickable(true);
                break;
            case 2:
                // Making the button non-clickable stops a listener left from an earlier unpaid
                // binding from firing on this recycled row.
                payState.setClickable(false);
                setPayState(vh, data);
                payState.setText(R.string.already_pay);
                break;
            case 3:
                payState.setClickable(false);
                setPayState(vh, data);
                payState.setText(R.string.complete);
                break;
            default:
                break;
        }

    }

    /**
     * Sets the payment-type label from the code, then shows the time and type views that the
     * unpaid case hides and grays the button. An unlisted code leaves whatever type text the
     * recycled row had.
     */
    void setPayState(BaseViewHolder vh, ParkingRecordOrderView data) {
        //0:现金 1:支付宝 2:微信支付
        switch (data.getPaymentType()) {
            case 0:
                vh.setText(R.id.txt_order_pay_type, R.string.cash_pay);
                break;
            case 1:
                vh.setText(R.id.txt_order_pay_type, R.string.ali_pay);
                break;
            case 2:
                vh.setText(R.id.txt_order_pay_type, R.string.wx_pay);
                break;
            default:
                break;
        }
        vh.setVisible(R.id.txt_order_pay_time, true)
                .setText(R.id.txt_order_pay_time, strFormat(R.string.pay_time_colon, data.getTime()))
                .setVisible(R.id.txt_order_pay_type, true)
                .setBackgroundRes(R.id.btn_order_pay, R.drawable.btn_gray_rounded_selector);
    }

    /**
     * Fills a string resource's format pattern with one value; a pattern such as "Total: %s" with
     * "8.00" gives "Total: 8.00".
     */
    public String strFormat(int strId, String value) {
        return String.format(mContext.getResources().getString(strId), value);
    }
}
