/*
 * Shows the parking home screen. On every resume it registers a receiver and starts a background
 * lookup of the sub-systems list. Once it finds a cloud-parking entry with a non-empty host, it
 * points the CloudParking service at that host and asks the presenter to locate the user and load
 * the inbound and booking states. The presenter answers through the CPMainInterface callbacks,
 * which write the location, nearby lot count and state text into the views bound in init.
 * Payment-result and refresh broadcasts reload the states while the screen is in front, and taps
 * on the top bar and tiles open the related screens.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.brirolor.mobileapi.entity.SubSystemModel;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPMainActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMainInterface;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.cloudparking.utils.TxtUtil;
import com.cymenia.equipmentnetwork.api.CloudParking;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

/**
 * @ClassName CPMainActivity
 * @Description: 云停车 主页
 */
public class CPMainActivity extends CPBaseActivity<CPMainInterface, CPMainActivityPresenter> implements CPMainInterface {
    private TopBar mTopBar;

    private TextView mTxtLocation;

    private TextView mTxtParkingNum;

    private LinearLayout mLlyInboundCarNum;
    private TextView    mTxtInboundCarNum;
    private TextView    mTxtInboundRegCode;
    private TextView    mTxtInboundState;

    private LinearLayout mLlyBookingCarNum;
    private TextView     mTxtBookingCarNum;
    private TextView     mTxtBookingRegCode;
    private TextView     mTxtBookingState;

    /**
     * Registered only between onResume and onPause. A payment result reloads just the inbound
     * state, while a main refresh reloads both the booking and the inbound state.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.brirolor.cp.pay.result".equals(action)) {
                mPresenter.getInboundState();
            } else if ("com.brirolor.cp.main.refresh".equals(action)) {
                mPresenter.getBookingState();
                mPresenter.getInboundState();
            }
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views by id.
        setContentView(R.layout.activity_cp_main);
        init();
    }

    /**
     * Called from each onResume and paired with the unregister in onPause, so the receiver is
     * registered once for each period the screen is visible.
     */
    private void regReceiver () {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirolor.cp.pay.result");
        filter.addAction("com.brirolor.cp.main.refresh");
        registerAppReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume () {
        regReceiver();
        super.onResume();
        // A new task object is built on every resume, because an AsyncTask instance can be
        // executed only once.
        new GetCPURLTask().execute();
    }

    /**
     * The parking cloud is the private cloud's sub-system of type 3; its host is asked for before
     * the location and both states are reloaded on every resume, so returning from a list or
     * payment screen shows current data.
     */
    private class GetCPURLTask extends AsyncTask<Void, Void, ResultList<SubSystemModel>> {
        @Override
        protected ResultList<SubSystemModel> doInBackground(Void... voids) {
            return CustomerCloudApi.GetSubSystems();
        }

        @Override
        protected void onPostExecute(ResultList<SubSystemModel> result) {
            // The network call may return after the activity has begun closing. Returning here
            // keeps the presenter from starting location or requests for a screen that is going
            // away.
            if (isFinishing()) {
                return;
            }
            // The first matching sub-system wins and returns early. If the call failed, had no
            // data or held no cloud-parking entry with a host, control falls through to the retry
            // message.
            if (result != null && result.isState() && result.getData() != null) {
                for (SubSystemModel subSystem : result.getData()) {
                    if (subSystem.getSubSystem() == SubSystemModel.TYPE_CLOUD_PARKING
                            && !TextUtils.isEmpty(subSystem.getSubSystemHost())) {
                        // The service is initialised with the host first, then location and both
                        // state loads are started in that order.
                        CloudParking.get().initCloudParkingService(subSystem.getSubSystemHost());
                        mPresenter.startLocate();
                        mPresenter.getInboundState();
                        mPresenter.getBookingState();
                        return;
                    }
                }
            }
            showMsg(R.string.try_again);
        }
    }

    /**
     * Binds the top bar and the text views that the presenter callbacks write to, and hides the
     * search button.
     */
    private void init () {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.showTitle(this, R.string.cloud_parking);

        mTxtLocation = $(R.id.txt_location);

        mTxtParkingNum = $(R.id.txt_main_parking_num);

        mTxtInboundState = $(R.id.txt_main_inbound_state);

        mTxtBookingState = $(R.id.txt_main_booking_state);
    }

    @Override
    protected CPMainActivityPresenter createPresenter () {
        return new CPMainActivityPresenter(this);
    }

    @Override
    public void updateLocationTextView (String location) {
        String locationText = getString(R.string.current_location_colon, location);
        mTxtLocation.setText(locationText);
    }

    @Override
    public void updateParkingLot (List<ParkingLotView> list) {
        if (list != null) {
            // The English formatter is used only when the device locale language is "en". For
            // example, five lots become formatEnTextTotal("5"), and in any other language
            // formatTextTotal("5").
            if ("en".equals(getResources().getConfiguration().locale.getLanguage())) {
                mTxtParkingNum.setText(TxtUtil.formatEnTextTotal("" + list.size()));
            } else {
                mTxtParkingNum.setText(TxtUtil.formatTextTotal("" + list.size()));
            }
        } else {
            // A null list is shown as a total of "0" through the non-English formatter, whatever
            // the locale.
            mTxtParkingNum.setText(TxtUtil.formatTextTotal("0"));
        }
    }

    @Override
    public void setInboundState (String regCode, String carNum, String duration) {
        // Only the duration text is displayed in the inbound tile.
        mTxtInboundState.setText(duration);
    }

    @Override
    public void setInboundStateTips () {
        mTxtInboundState.setText(R.string.your_car_not_inbound);
    }

    @Override
    public void setBookingState (String regCode, String carNum, String state) {
        mTxtBookingState.setText(state);
    }

    @Override
    public void setBookingStateTips () {
        mTxtBookingState.setText(R.string.no_booking);
    }

    @Override
    public void onXmlClick (View view) {
        // Dispatches on the id of the tapped view; the top-bar ids and the tile ids share this one
        // handler.
        final int viewId = view.getId();
        if (viewId == R.id.imgBtn_topBar_back) {
            finish();
        } else if (viewId == R.id.imgBtn_topBar_search) {
            showMsg(R.string.not_open);
        } else if (viewId == R.id.imgBtn_topBar_my) {
            startActivity(new Intent(this, CPMyActivity.class));
        } else if (viewId == R.id.txt_location) {
        } else if (viewId == R.id.imgBtn_location_refresh) {
            mPresenter.reLocate();
        } else if (viewId == R.id.rly_main_parking) {
            startActivity(new Intent(this, CPNearbyActivity.class));
        } else if (viewId == R.id.rly_main_parking_time) {
            // The order list needs the parking record id held by the presenter. Without one, the
            // not-inbound message is shown instead of opening the list.
            if (TextUtils.isEmpty(mPresenter.getParkingRecordId())) {
                showMsg(R.string.your_car_not_inbound);
            } else {
                Intent intent = new Intent(this,CPOrderListActivity.class);
                intent.putExtra("record_id",mPresenter.getParkingRecordId());
                startActivity(intent);
            }
        } else if (viewId == R.id.rly_main_booking) {
            startActivity(new Intent(this, CPBookingListActivity.class));
        } else if (viewId == R.id.rly_main_outbound) {
            startActivity(new Intent(this, CPRecordListActivity.class));
        } else if (viewId == R.id.rly_main_scan_it) {
            showMsg(R.string.not_open);
        } else if (viewId == R.id.rly_main_parking_rent) {
            showMsg(R.string.not_open);
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Location is stopped only here, at the end of the activity's life, not in onPause.
        mPresenter.stopLocate();
    }

    @Override
    protected void onPause () {
        // Undoes the registration made in onResume, before the base class pauses.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

}
