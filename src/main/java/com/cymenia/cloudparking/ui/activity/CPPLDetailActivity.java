/*
 * Shows one parking lot, passed in under the "data" extra: its name, address, phone, distance,
 * free spaces and total spaces. The reserve button is enabled only when free spaces exceed zero.
 * It opens CPBookingListActivity with the same lot. getData must run before initViewState, which
 * reads the lot with no null check, and initView must bind the views before they are filled. The
 * loading and message callbacks do nothing, and getStrById returns null.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.mvp.presenter.CPPLDetailActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPPLDetailInterface;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.cloudparking.utils.TxtUtil;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

/**
 * <p> Title: CPPLDetailActivity.java</p>
 */
public class CPPLDetailActivity extends MvpBaseActivity4Mobile<CPPLDetailInterface, CPPLDetailActivityPresent>
        implements CPPLDetailInterface {
    private ImageView mImage;
    private TextView mTxtName;
    private TextView mTxtAddr;
    private TextView mTxtTel;
    private TextView mTxtDistance;
    private TextView mTxtRemain;
    private TextView mTxtTotal;

    private Button mBtnReserve;

    private ParkingLotView mParkingLotView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_pldetail);

        // This must come before initViewState. Without the "data" extra, mParkingLotView stays
        // null and initViewState throws.
        getData();

        initView();
        initViewState();
    }

    private void initViewState() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar_cp);
        topBar.showTitle(this, R.string.parkingLot_detail);

        mTxtName.setText(mParkingLotView.getName());

        String address = getString(R.string.parkingLot_address, mParkingLotView.getAddress());
        mTxtAddr.setText(address);
        String tel = getString(R.string.parkingLot_tel, mParkingLotView.getTel());
        mTxtTel.setText(tel);

        // The distance is cast to int, which drops any fraction, and passed with 1000 to
        // TxtUtil.getOneDecimalPlaces. The result fills the km string.
        String distance = TxtUtil.getOneDecimalPlaces((int) mParkingLotView.getDistance(), 1000);
        String distanceText = getString(R.string.km, distance);
        mTxtDistance.setText(distanceText);

        // Free spaces are the fixed plus the temporary free counts. For example, 0 + 0 = 0
        // disables the reserve button below.
        int remain = mParkingLotView.getNowTotalFixed() + mParkingLotView.getNowTotalTemp();
        String remainText = getString(R.string.parkingLot_detail_remain, remain);
        mTxtRemain.setText(remainText);

        mBtnReserve.setEnabled(remain > 0);
        
        // total
        int total = mParkingLotView.getTotalTemp() + mParkingLotView.getTotalFixed();
        // The total is all temporary plus all fixed spaces. For example, 40 + 10 gives 50.
        String totalText = getString(R.string.parkingLot_detail_total, total);
        mTxtTotal.setText(totalText);
    }

    private void initView() {
        mImage = $(R.id.img_pldetail);
        mTxtName = $(R.id.txt_pldetail_name);
        mTxtAddr = $(R.id.txt_pldetail_addr);
        mTxtTel = $(R.id.txt_pldetail_tel);
        mTxtDistance = $(R.id.txt_pldetail_distance);
        mTxtRemain = $(R.id.txt_pldetail_remain);
        mTxtTotal = $(R.id.txt_pldetail_total);

        mBtnReserve = $(R.id.btn_plDetail_reserve);
    }

    public void getData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // The lot is read under the "data" key that CPNearbyListActivity uses when it opens
            // this screen.
            mParkingLotView = (ParkingLotView) bundle.getParcelable("data");
        }
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();

        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.imgBtn_topBar_search) {
            startActivity(new Intent(this, CPSearchActivity.class));
        } else if (id == R.id.imgBtn_topBar_my) {
            startActivity(new Intent(this, CPMyActivity.class));
        } else if (id == R.id.btn_plDetail_reserve) {
            Intent intent = new Intent(this, CPBookingListActivity.class);
            // The booking screen receives the same lot under "extra_data".
            intent.putExtra("extra_data", mParkingLotView);
            startActivity(intent);
        }
    }

    @Override
    protected CPPLDetailActivityPresent createPresenter() {
        return new CPPLDetailActivityPresent();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void showMsg(int strId) {

    }

    @Override
    public String getStrById(int strId) {
        return null;
    }
}
