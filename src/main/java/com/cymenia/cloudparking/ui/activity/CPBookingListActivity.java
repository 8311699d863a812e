/*
 * Lists the user's bookings in a paged, pull-to-refresh RecyclerView backed by
 * CPBookingListActivityPresenter. The presenter pushes results back through setData, stopLoadMore
 * and showLoadMoreErr. When a parking lot arrives in the intent extra, the screen also asks the
 * presenter for the user's cars, which leads to showAddDialog. Confirming that dialog books the
 * chosen car at that lot. A payment screen opened from toPay reports back through
 * onActivityResult, and a result of 200 reloads the list.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPBookingListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPBookingListInterface;
import com.cymenia.cloudparking.ui.adapter.CPBookingListAdapter;
import com.cymenia.cloudparking.ui.view.CPBookingDialog;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ForespeakView;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

public class CPBookingListActivity extends
        CPBaseActivity<CPBookingListInterface, CPBookingListActivityPresenter>
        implements CPBookingListInterface  {
    /**
     * Request code for the payment screen; only a result of 200 under this code triggers a reload.
     */
    private static final int REQ_CODE_REFRESH =0;

    private TopBar mTopBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ListView mListView;
    private CPBookingListAdapter mAdapter;
    private View mViewLoadComplete;
    private CPBookingDialog mBookingDialog;

    private ParkingLotView mParkingLotView;

    public final static String EXTRA_DATA = "extra_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cp_booking_list);

        init();

        initData();

        // The first load passes true, while swipe refresh and load-more pass false.
        mPresenter.getBookingList(true);

        // Cars are only fetched when a parking lot was passed in, because booking needs that lot's
        // ID.
        if (mParkingLotView!=null) {
            mPresenter.getCarList();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored lot, even with null; the car list is fetched again
        // only when a lot is present.
        mParkingLotView = intent.getParcelableExtra(EXTRA_DATA);
        if (mParkingLotView!=null) {
            mPresenter.getCarList();
        }
    }

    private void initData() {
        mParkingLotView = getIntent().getParcelableExtra(EXTRA_DATA);
    }

    private void init() {
        mTopBar = (TopBar) $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showRightBtn(R.string.add);
        mTopBar.showTitle(this, R.string.my_booking);

        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onAtyResult " + requestCode + " / " + resultCode);
        if (requestCode == REQ_CODE_REFRESH && resultCode == 200) {
            mPresenter.getBookingList(true);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh starts again from page 1.
            mPresenter.setCurPage(1);
            mPresenter.getBookingList(false);
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Moves the presenter to the next page before fetching, so each load-more request asks
            // for the following page.
            mPresenter.addCurPage();
            mPresenter.getBookingList(false);
        }
    };

    @Override
    protected CPBookingListActivityPresenter createPresenter() {
        return new CPBookingListActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.btn_topBar_right) {
            // Opens the nearby lot list with entry type 1 so the user can pick a lot to book.
            Intent intent = new Intent(this, CPNearbyListActivity.class);
            intent.putExtra("extra_key_entrytype", 1);
            startActivity(intent);
        }
    }

    @Override
    public void showAddDialog(String[] plates) {
        mBookingDialog = new CPBookingDialog(this, plates);
        mBookingDialog.setComfirmListener(new CPBookingDialog.BookingComfirmListener() {
            @Override
            public void onClick(int index, String bTime, String eTime) {
                // Relies on mParkingLotView having been set by onCreate or onNewIntent; this
                // dialog is only requested after a car-list fetch, which happens when a lot is
                // present.
                mPresenter.addBooking(index, mParkingLotView.getID(), bTime, eTime);
            }
        });
        mBookingDialog.show();
    }

    @Override
    public void hideAddDialog() {
        if (mBookingDialog != null && mBookingDialog.isShowing()) {
            // Clears the field after cancelling, so a later showAddDialog builds a fresh dialog.
            mBookingDialog.cancel();
            mBookingDialog = null;
        }
    }

    @Override
    public void setData(List<ForespeakView> dataList) {
        // The adapter and its load-more listener are created on the first data; later pages and
        // refreshes only replace the adapter's data.
        if (mAdapter == null) {
            mAdapter = new CPBookingListAdapter(mPresenter, dataList);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mAdapter.openLoadAnimation();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(dataList);
        }
        Log.i(TAG, "setData: " + dataList.toString());

        mSwipeRefreshLayout.setRefreshing(false);
        // Re-enables load-more with a page size of 20. The end footer is then removed so that a
        // new list can show it again once its last page is reached.
        mAdapter.openLoadMore(20);
        mAdapter.removeAllFooterView();
    }

    @Override
    public void stopLoadMore() {
        mAdapter.loadComplete();
        // The end-of-list footer is inflated once and reused on later stopLoadMore calls.
        if (mViewLoadComplete == null) {
            mViewLoadComplete = getLayoutInflater().
                    inflate(R.layout.footer_recycler_end, (ViewGroup) mRecyclerView.getParent(), false);
        }
        mAdapter.addFooterView(mViewLoadComplete);
    }

    @Override
    public void showLoadMoreErr() {
        mAdapter.showLoadMoreFailedView();
    }

    @Override
    public void toPay(PLOrder order) {
        Log.w(TAG, "topay " + order.toString());
        Intent intent = new Intent(this, CPPayChannelActivity.class);
        intent.putExtra("order", order);
        // Started for a result under REQ_CODE_REFRESH, so a successful payment reporting 200
        // reloads the bookings.
        startActivityForResult(intent, REQ_CODE_REFRESH);
    }

    @Override
    public void toFinish() {
        finish();
    }
}
