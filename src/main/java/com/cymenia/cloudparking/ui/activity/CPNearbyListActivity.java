/*
 * Lists nearby parking lots under two tabs, all nearby and reservable, along with the current
 * location text. The starting intent may carry an entry type and a first list. That list is shown
 * at once, and the entry type picks the starting tab. Switching tabs refills the adapter from the
 * presenter's total or reservable list. Tapping a row opens CPPLDetailActivity for that lot.
 * Location runs from onResume to onPause, and the refresh button asks the presenter to locate
 * again.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPNearbyActivityListPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyListInterface;
import com.cymenia.cloudparking.ui.adapter.CPNearbyPlListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Title: CPNearbyListActivity.java</p>
 */
public class CPNearbyListActivity extends CPBaseActivity<CPNearbyListInterface, CPNearbyActivityListPresent>
        implements CPNearbyListInterface, AdapterView.OnItemClickListener {
    /**
     * Intent extra keys. CPNearbyActivity fills EXTRA_KEY_FIRSTDATA with its current list.
     */
    public static final String EXTRA_KEY_ENTRYTYPE = "extra_key_entrytype";
    public static final String EXTRA_KEY_FIRSTDATA = "extra_key_firstdata";
    /**
     * Values for EXTRA_KEY_ENTRYTYPE. ENTRY_TYPE_RESERVE opens on the reservable tab, and any
     * other value opens on the nearby tab.
     */
    public static final int ENTRY_TYPE_DEFAULT = 0;
    public static final int ENTRY_TYPE_RESERVE = 1;

    private TopBar mTopBar;

    private RadioGroup mRgList;
    private ListView mListPl;
    private TextView mTxtLocation;

    private CPNearbyPlListAdapter mAdapter;

    private int entryType = ENTRY_TYPE_DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_nearbylist);

        // The views must be bound before state and data are set. The tab listener is attached
        // last, so the check() calls in initViewState and initData select a tab without reloading
        // from the presenter.
        initView();
        initViewState();
        initData();
        intiListener();
    }

    // 接收传入的参数，设置入口类型和车位列表
    private void initData() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A missing key falls back to ENTRY_TYPE_DEFAULT.
            entryType = bundle.getInt(EXTRA_KEY_ENTRYTYPE, ENTRY_TYPE_DEFAULT);
            ArrayList<ParkingLotView> list = bundle.getParcelableArrayList(EXTRA_KEY_FIRSTDATA);
            if (list != null) {
                // isInit is true here, so the tab is chosen from entryType.
                updateParkingLot(list, true);
            }
        }
    }

    private void initView() {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();

        //radio group
        mRgList = $(R.id.rg_nearby_list);
        // list
        mListPl = $(R.id.list_nearby_list_pl);
        mTxtLocation = $(R.id.txt_location);
    }

    private void initViewState() {
        mRgList.check(R.id.rbtn_nearby);
        TopBar topBar = (TopBar) findViewById(R.id.topbar_cp);
        topBar.showTitle(this, R.string.nearby_list);
    }

    private void intiListener() {
        mListPl.setOnItemClickListener(this);
        mRgList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtn_nearby) {
                    // A null list from the presenter clears the adapter in updateParkingLot.
                    updateParkingLot(mPresenter.getTotalList(), false);
                } else if (checkedId == R.id.rbtn_can_reserve) {
                    updateParkingLot(mPresenter.getReservaleList(), false);
                }
            }
        });
    }

    @Override
    protected CPNearbyActivityListPresent createPresenter() {
        return new CPNearbyActivityListPresent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.startLocate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopLocate();
    }

    @Override
    public void updateLocationTextView(String location) {
        String locationText = getString(R.string.current_location_colon, location);
        mTxtLocation.setText(locationText);
    }

    @Override
    public void updateParkingLot(List<ParkingLotView> list, boolean isInit) {
        // The adapter is created on the first call, whether that call comes from initData or from
        // a tab switch.
        if (mAdapter == null) {
            mAdapter = new CPNearbyPlListAdapter(this);
            mListPl.setAdapter(mAdapter);
        }

        if (list != null) {
            mAdapter.setItems(list);
        } else {
            mAdapter.clearItems();
        }

        // Only the intent's first list sets the tab. Tab-listener calls pass false, so they never
        // change the selection themselves.
        if (isInit) {
            if (entryType == ENTRY_TYPE_RESERVE) {
                mRgList.check(R.id.rbtn_can_reserve);
            } else {
                mRgList.check(R.id.rbtn_nearby);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is sent under the "data" key, which is the key CPPLDetailActivity reads.
        ParkingLotView item = (ParkingLotView) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, CPPLDetailActivity.class); // 车位详情界面
        intent.putExtra("data", item);
        startActivity(intent);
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
        } else if (id == R.id.imgBtn_location_refresh) {
            // Only this screen's refresh button triggers a new location request. The new text
            // arrives through updateLocationTextView.
            mPresenter.reLocate();
        }
    }
}
