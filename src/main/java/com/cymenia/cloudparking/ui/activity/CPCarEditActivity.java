/*
 * Form for adding or editing a car's plate, with one field for the leading registration code and
 * one for the rest of the plate. The mode and the car to edit come from intent extras and are read
 * before the views are set up. Saving goes through CPCarEditActivityPresenter, and a successful
 * save returns result 200 to the caller.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPCarEditActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarEditInterface;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.cloudparking.ui.viewutli.EdtAllCapitalInput;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCar;

public class CPCarEditActivity extends
        CPBaseActivity<CPCarEditInterface, CPCarEditActivityPresenter>
        implements CPCarEditInterface {
    public final static String KEY_IS_ADD = "add";
    public final static String KEY_CAR_INFO = "car";

    private TopBar mTopBar;
    private EditText mEdtRegCode;
    private EditText mEdtNumPlate;

    /**
     * Add mode is the default when no intent or no KEY_IS_ADD extra is present.
     */
    private boolean isAdd = true;
    private HouseCar mCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cp_car_edit);

        getExtras();

        init();
    }

    //region init
    private void getExtras() {
        if (getIntent()!=null) {
            isAdd = getIntent().getBooleanExtra(KEY_IS_ADD, true);
            if (!isAdd) {
                mCar = (HouseCar) getIntent().getSerializableExtra(KEY_CAR_INFO);
                // An edit request without a car ID, house ID or plate is rejected with a message
                // and result -200. isAdd is reset to true because finish does not stop onCreate:
                // init still runs, and in add mode it skips reading the missing car.
                if (mCar==null || TextUtils.isEmpty(mCar.getID())
                        || TextUtils.isEmpty(mCar.getH_ID())
                        || TextUtils.isEmpty(mCar.getCarNo())) {
                    showMsg(R.string.car_num_invalid);
                    isAdd = true;
                    setResult(-200);
                    finish();
                }
            }
        }
    }

    private void init() {
        mTopBar = (TopBar) $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showRightBtn(R.string.save);
        mTopBar.showTitle(this, isAdd ? R.string.car_add : R.string.car_edit);

        mEdtRegCode = (EditText) $(R.id.edt_car_reg_code);
        mEdtNumPlate = (EditText) $(R.id.edt_car_number_plate);
        // The transformation only changes how the plate is displayed, so the saved text is
        // upper-cased separately in onXmlClick.
        mEdtNumPlate.setTransformationMethod(new EdtAllCapitalInput());
        if (!isAdd) {
            // The stored plate is split after its first character, e.g. "A12345" fills "A" and
            // "12345".
            mEdtRegCode.setText(mCar.getCarNo().substring(0, 1));
            mEdtNumPlate.setText(mCar.getCarNo().substring(1));
        }
    }
    //endregion

    //region overide
    @Override
    protected CPCarEditActivityPresenter createPresenter() {
        return new CPCarEditActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.btn_topBar_right) {
            String regCode = mEdtRegCode.getText().toString().trim();
            String numPlate = mEdtNumPlate.getText().toString().trim().toUpperCase();
            if (isAdd) {
                mPresenter.add(regCode, numPlate);
            } else {
                mPresenter.edit(mCar, regCode, numPlate);
            }
        }
    }

    @Override
    public void saveSuccessful() {
        // A result of 200 tells CPCarListActivity to reload its list.
        setResult(200);
        finish();
    }
    //endregion
}
