/*
 * Shows the orders of one parking record below a header that summarises the record, with
 * swipe-to-refresh and paged loading. A record id from the intent is required. Without one, the
 * screen shows a retry message and finishes with result -200. The presenter holds the record id
 * and the current page: refresh resets the page to 1, and load-more advances it. Results come back
 * through setData, stopLoadMore and showLoadMoreErr. toPay opens the pay channel screen for a
 * result, and a result of 200 reloads the list with true, as the first load does.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPOrderListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPOrderListInterface;
import com.cymenia.cloudparking.ui.adapter.CPOrderListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.cloudparking.utils.DateUtil;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordOrderView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordView;

import java.util.List;

/**
 * <p> Title: CPOrderListActivity.java</p>
 */
public class CPOrderListActivity extends CPBaseActivity<CPOrderListInterface, CPOrderListActivityPresenter>
        implements CPOrderListInterface {
    /**
     * Intent extra key for the record id. A null or empty value makes the screen finish.
     */
    public static final String KEY_RECORD_ID = "record_id";

    /**
     * Request code for the pay channel screen. onActivityResult matches it to decide whether to
     * reload.
     */
    private static final int REQ_CODE_REFRESH = 0x00;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TopBar mTopBar;
    private RecyclerView mRecyclerView;

    private View mViewHeader;
    private TextView mTxtRegCode;
    private TextView mTxtNumPlate;
    private TextView mTxtTime;
    private TextView mTxtParkingName;
    private TextView mTxtParkingDuration;
    private TextView mTxtOutboundTime;

    private View mViewLoadComplete;

    private CPOrderListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_order_list);

        // getExtra runs first so the presenter holds the record id before the first getOrderList
        // call.
        getExtra();
        init();
        mPresenter.getOrderList(true);
    }

    private void getExtra() {
        if (getIntent() != null) {
            mPresenter.setRecordId(getIntent().getStringExtra(KEY_RECORD_ID));
            // A missing intent, or a null or empty id, falls through to the failure path below.
            if (!TextUtils.isEmpty(mPresenter.getRecordId())) {
                return;
            }
        }

        showMsg(R.string.try_again);
        // -200 tells the caller that no record id was given.
        setResult(-200);
        finish();
    }

    private void init() {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showTitle(this, R.string.order_list);

        initHeader();

        mSwipeRefreshLayout = $(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initHeader() {
        // Inflated once without a parent. setData reattaches this same view as the adapter header
        // on each load.
        mViewHeader = getLayoutInflater().inflate(R.layout.item_cp_record, null);
        mTxtRegCode = (TextView) mViewHeader.findViewById(R.id.txt_record_reg_code);
        mTxtNumPlate = (TextView) mViewHeader.findViewById(R.id.txt_record_number_plate);
        mTxtParkingName = (TextView) mViewHeader.findViewById(R.id.txt_record_name);
        mTxtTime = (TextView) mViewHeader.findViewById(R.id.txt_record_time);
        mTxtParkingDuration = (TextView) mViewHeader.findViewById(R.id.txt_record_parking_duration);
        mTxtOutboundTime = (TextView) mViewHeader.findViewById(R.id.txt_record_outbound_time);
        // 隐藏价格
        mViewHeader.findViewById(R.id.txt_record_price).setVisibility(View.GONE);
        // 隐藏操作区域
        mViewHeader.findViewById(R.id.rly_record_action).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onAtyResult " + requestCode + " / " + resultCode);
        // Only a return from the pay screen with result 200 reloads. Any other result leaves the
        // list as it is.
        if (requestCode == REQ_CODE_REFRESH && resultCode == 200) {
            mPresenter.getOrderList(true);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh goes back to page 1 and passes false, unlike the first load.
            mPresenter.setCurPage(1);
            mPresenter.getOrderList(false);
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The page is advanced before fetching, so the request asks for the next page.
            mPresenter.addCurPage();
            mPresenter.getOrderList(false);
        }
    };

    @Override
    protected CPOrderListActivityPresenter createPresenter() {
        return new CPOrderListActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.imgBtn_topBar_search) {
        } else if (id == R.id.imgBtn_topBar_my) {
        }
    }

    @Override
    public void setData(ParkingRecordView record, List<ParkingRecordOrderView> list) {
        // The first character of carNo goes to the registration code field and the rest to the
        // plate field. For "AB12345", that gives "A" and "B12345". An empty carNo makes substring
        // throw.
        mTxtRegCode.setText(record.getCarNo().substring(0, 1));
        mTxtNumPlate.setText(record.getCarNo().substring(1));
        mTxtTime.setText(record.getStartTime());
        mTxtParkingName.setText(record.getPL_Name());

        // No end time means the car is still parked. The duration then runs from the start to now,
        // and the outbound line is hidden.
        if (TextUtils.isEmpty(record.getEndTime())) {
            mTxtParkingDuration.setText(strFormat(R.string.parking_duration_colon,
                    DateUtil.getDuration(record.getStartTime(), DateUtil.getCurDateTime())));
            mTxtOutboundTime.setVisibility(View.GONE);
        } else {
            mTxtParkingDuration.setText(strFormat(R.string.parking_duration_colon,
                    DateUtil.getDuration(record.getStartTime(), record.getEndTime())));
            mTxtOutboundTime.setText(strFormat(R.string.outbound_colon, record.getEndTime()));
            mTxtOutboundTime.setVisibility(View.VISIBLE);
        }

        // The adapter is built once with the presenter and wired for load-more. Later loads only
        // swap in the new list.
        if (mAdapter == null) {
            mAdapter = new CPOrderListAdapter(mPresenter, list);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mAdapter.openLoadAnimation();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(list);
        }

        // The header is removed before it is added, so repeated setData calls keep exactly one
        // header, at position 0.
        mAdapter.removeAllHeaderView();
        mAdapter.addHeaderView(mViewHeader, 0);

        mSwipeRefreshLayout.setRefreshing(false);
        // Load-more is re-enabled with a page size of 20 on every load. Removing the footers drops
        // the end-of-list footer that an earlier stopLoadMore added.
        mAdapter.openLoadMore(20);
        mAdapter.removeAllFooterView();
    }

    @Override
    public void stopLoadMore() {
        mAdapter.loadComplete();
        // The footer is inflated once, with the list's parent for layout params but not attached.
        // After that it is reused.
        if (mViewLoadComplete == null) {
            mViewLoadComplete = getLayoutInflater().inflate(R.layout.footer_recycler_end,
                    (ViewGroup) mRecyclerView.getParent(), false);
        }
        // Load-more ends first, then the end-of-list footer is shown.
        mAdapter.addFooterView(mViewLoadComplete);
    }

    @Override
    public void showLoadMoreErr() {
        mAdapter.showLoadMoreFailedView();
    }

    @Override
    public void toPay(PLOrder order) {
        Intent intent = new Intent(this, CPPayChannelActivity.class);
        intent.putExtra("order", order);
        // Started for a result so that a successful payment (result 200) refreshes the list.
        startActivityForResult(intent, REQ_CODE_REFRESH);
    }

    @Override
    public void toFinish(int resultCode) {
        // The presenter chooses the result code handed back to the caller.
        setResult(resultCode);
        finish();
    }
}
