/*
 * Lists parking records page by page and lets the user open the orders tied to a record. The first
 * load runs in onCreate, pull-to-refresh resets the presenter page to 1, and load-more advances it
 * before each request. setData creates the adapter on the first result and replaces its data after
 * that, and it re-arms load-more each time. stopLoadMore adds an end footer, and setData removes
 * it again. showRelatedOrder opens the order list for a result, and a 200 reply reloads the
 * records.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPRecordListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPRecordListInterface;
import com.cymenia.cloudparking.ui.adapter.CPRecordListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingRecordView;

import java.util.List;

/**
 * 记录列表
 */
public class CPRecordListActivity
        extends CPBaseActivity<CPRecordListInterface, CPRecordListActivityPresenter>
        implements CPRecordListInterface {

    /**
     * Request code for the order list opened by showRelatedOrder; onActivityResult checks it.
     */
    private static final int REQ_CODE_REFRESH = 0;

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resets to page 1 so the reply replaces the list rather than extending it.
            mPresenter.setCurPage(1);
            mPresenter.getRecordList(false);
        }
    };
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Advances the page before requesting, so the presenter fetches the next page.
            mPresenter.addCurPage();
            mPresenter.getRecordList(false);
        }
    };
    private TopBar mTopBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CPRecordListAdapter mAdapter;
    private View mViewLoadComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_record_list);
        init();
        // The first load passes true, while refresh and load-more pass false.
        mPresenter.getRecordList(true);
    }

    private void init() {
        mTopBar = (TopBar) $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showTitle(this, R.string.parking_record);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onAtyResult " + requestCode + " / " + resultCode);
        if (requestCode == REQ_CODE_REFRESH) {
            // 200 from the order list means an order changed, so the records are fetched again
            // with true as on first load.
            if (resultCode == 200)// 订单数据发生变化，刷新列表
                mPresenter.getRecordList(true);
        }
    }

    @Override
    protected CPRecordListActivityPresenter createPresenter() {
        return new CPRecordListActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imgBtn_topBar_back) {
            finish();
        }
    }

    @Override
    public void setData(List<ParkingRecordView> list) {
        // The adapter and its load-more listener are created only once, on the first data.
        // stopLoadMore and showLoadMoreErr use mAdapter, so they need setData to have run first.
        if (mAdapter == null) {
            mAdapter = new CPRecordListAdapter(mPresenter, list);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mAdapter.openLoadAnimation();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(list);
        }

        mSwipeRefreshLayout.setRefreshing(false);
        // Load-more is re-armed with 20 after every data set, and the end footer from an earlier
        // stopLoadMore is removed so the new list can page again.
        mAdapter.openLoadMore(20);
        mAdapter.removeAllFooterView();
    }

    @Override
    public void stopLoadMore() {
        mAdapter.loadComplete();
        // The end footer is inflated once and reused. Passing the parent with attach false gives
        // it layout params without adding it to the parent.
        if (mViewLoadComplete == null)
            mViewLoadComplete = getLayoutInflater().inflate(R.layout.footer_recycler_end,
                    (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addFooterView(mViewLoadComplete);
    }

    @Override
    public void showLoadMoreErr() {
        mAdapter.showLoadMoreFailedView();
    }

    @Override
    public void toFinish() {
        finish();
    }

    @Override
    public void showRelatedOrder(String recordId) {
        Log.d(TAG, "recordId = " + recordId);
        Intent intent = new Intent(this, CPOrderListActivity.class);
        // The order list receives the record id under "record_id".
        intent.putExtra("record_id", recordId);
        startActivityForResult(intent, REQ_CODE_REFRESH);
    }
}
