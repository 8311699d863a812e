/*
 * Binds each registered car to a row of item_cp_car and routes its delete, edit and lock buttons
 * to the presenter by car ID. The lock icon mirrors the car's lock state, and a lock click asks
 * for the opposite state.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPCarListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarListInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarView;

import java.util.List;

/***
 * <p>
 * describe:车辆列表适配器
 */
public class CPCarListAdapter extends BaseQuickAdapter<HouseCarView> {
    private final String TAG = getClass().getSimpleName();

    private CPCarListActivityPresenter mPresenter;

    public CPCarListAdapter(CPCarListActivityPresenter mPresenter, List<HouseCarView> data) {
        super(R.layout.item_cp_car, data);
        this.mPresenter = mPresenter;
    }

    @Override
    protected void convert(BaseViewHolder vh, final HouseCarView data) {
        // The plate is split into its first character and the remainder; a null or empty car
        // number throws.
        vh.setText(R.id.txt_car_reg_code, data.getCarNo().substring(0, 1))
                .setText(R.id.txt_car_number_plate, data.getCarNo().substring(1))
                .setOnClickListener(R.id.btn_car_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.delCar(data.getID());
                    }
                })
                .setOnClickListener(R.id.btn_car_edit, new View.OnClickListener() {
                    // The presenter's view is cast to CPCarListInterface, so the activity behind
                    // it must implement that interface or this click throws ClassCastException.
                    @Override
                    public void onClick(View v) {
                        ((CPCarListInterface) mPresenter.getView()).jump2Edit(data.getHouseCar());
                    }
                })
                .setOnClickListener(R.id.btn_car_lock, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the negation of the state captured at bind time, so a locked car
                        // (true) requests false; the icon changes only when the row is bound
                        // again.
                        mPresenter.updateCarLock(data.getID(), !data.isLockState());
                    }
                });
        vh.setBackgroundRes(R.id.btn_car_lock, data.isLockState() ? R.drawable.ic_lock : R.drawable.ic_unlock);
    }
}
