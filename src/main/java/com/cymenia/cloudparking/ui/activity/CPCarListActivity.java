/*
 * Lists the user's cars in a paged, pull-to-refresh RecyclerView fed by CPCarListActivityPresenter
 * through setData, stopLoadMore and showLoadMoreErr. The add button and the presenter's jump2Edit
 * both open CPCarEditActivity for a result, in add or edit mode. A result of 200 from that screen
 * reloads the list from the first request.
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
import com.cymenia.cloudparking.mvp.presenter.CPCarListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPCarListInterface;
import com.cymenia.cloudparking.ui.adapter.CPCarListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarView;

import java.util.List;

public class CPCarListActivity extends
        CPBaseActivity<CPCarListInterface, CPCarListActivityPresenter>
        implements CPCarListInterface {
    /**
     * Shared by the add and edit launches; onActivityResult reloads only when the result is 200.
     */
    private static final int REQ_CODE_REFRESH = 0;

    private TopBar mTopBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CPCarListAdapter mAdapter;
    private View mViewLoadComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cp_car_list);

        init();

        // The first load passes true, while swipe refresh and load-more pass false.
        mPresenter.getCarList(true);
    }

    private void init() {
        mTopBar = (TopBar) $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showRightBtn(R.string.add);
        mTopBar.showTitle(this, R.string.car_info);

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
            mPresenter.getCarList(true);
        }
    }

    @Override
    protected CPCarListActivityPresenter createPresenter() {
        return new CPCarListActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.btn_topBar_right) {
            Intent intent = new Intent(this, CPCarEditActivity.class);
            // Add mode: no car extra is sent, so the edit screen starts with empty fields.
            intent.putExtra(CPCarEditActivity.KEY_IS_ADD, true);
            startActivityForResult(intent, REQ_CODE_REFRESH);
        }
    }

    @Override
    public void setData(List<HouseCarView> dataList) {
        if (mAdapter == null) {
            // The adapter is created on the first data, and later results only replace its data.
            mAdapter = new CPCarListAdapter(mPresenter, dataList);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mAdapter.openLoadAnimation();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(dataList);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Re-enables load-more with a page size of 20 and removes any end footer, so a fresh list
        // can reach its end again.
        mAdapter.openLoadMore(20);
        mAdapter.removeAllFooterView();
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh resets the presenter to page 1 before fetching.
            mPresenter.setCurPage(1);
            mPresenter.getCarList(false);
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Advances the presenter's page before fetching, so load-more fetches the following
            // page.
            mPresenter.addCurPage();
            mPresenter.getCarList(false);
        }
    };

    @Override
    public void stopLoadMore() {
        mAdapter.loadComplete();
        // The end-of-list footer is inflated once and reused on later calls.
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
    public void toFinish() {
        finish();
    }

    @Override
    public void jump2Edit(HouseCar car) {
        Intent intent = new Intent(this, CPCarEditActivity.class);
        // Edit mode with the chosen car; the edit screen rejects a car missing its ID, house ID or
        // plate.
        intent.putExtra(CPCarEditActivity.KEY_IS_ADD, false);
        intent.putExtra(CPCarEditActivity.KEY_CAR_INFO, car);
        startActivityForResult(intent, REQ_CODE_REFRESH);
    }
}
