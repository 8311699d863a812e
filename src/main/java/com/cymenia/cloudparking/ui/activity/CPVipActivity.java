/*
 * Shows the user's parking cards as a paged RecyclerView list. A header holds the user name and
 * the card counts. The presenter keeps the current page, and the activity moves it:
 * pull-to-refresh resets it to 1, and scrolling to the end advances it before asking for the card
 * list again. The presenter answers through setData, setUserName, setCardCount, stopLoadMore and
 * showLoadMoreErr.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPVipActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPVipInterface;
import com.cymenia.cloudparking.ui.adapter.CPCarCardListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.HouseCarCardView;

import java.util.List;

public class CPVipActivity extends CPBaseActivity<CPVipInterface, CPVipActivityPresenter>
        implements CPVipInterface {

    private TopBar mTopBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CPCarCardListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private View    mViewHeader;
    private TextView mTxtName;
    private TextView mTxtCardCount;
    private View mViewLoadComplete;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Page is reset before the request, so the reply to a refresh is page 1.
            mPresenter.setCurPage(1);
            mPresenter.getCardList(false);
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener =
            new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Page goes up before the request, so each load-more asks for the next page.
            mPresenter.addCurPage();
            mPresenter.getCardList(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_vip);
        init();

        // Name and first page are requested together; the adapter exists only after the first
        // setData reply.
        mPresenter.getUserName();
        mPresenter.getCardList(true);
    }

    private void init() {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showTitle(this, R.string.my_vip);

        initHeader();

        mSwipeRefreshLayout = $(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initHeader() {

        // Inflated with no parent; setData adds it to the adapter as a header.
        mViewHeader = getLayoutInflater().inflate(R.layout.header_cp_vip, null);
        mTxtName = (TextView) mViewHeader.findViewById(R.id.txt_vip_name);

        mTxtCardCount = (TextView) mViewHeader.findViewById(R.id.txt_vip_tips);
    }

    @Override
    public void setData(List<HouseCarCardView> list) {
        // The first reply builds the adapter and attaches load-more; later replies only swap in
        // the new list.
        if (mAdapter == null) {
            mAdapter = new CPCarCardListAdapter(mPresenter, list);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mAdapter.openLoadAnimation();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNewData(list);
        }
        // Removing headers before adding keeps exactly one header at position 0 however many times
        // setData runs.
        mAdapter.removeAllHeaderView();
        mAdapter.addHeaderView(mViewHeader, 0);
        mSwipeRefreshLayout.setRefreshing(false);
        // Load-more is enabled again with 20 as the page size on every refresh, and the end footer
        // from stopLoadMore is removed so more pages can load.
        mAdapter.openLoadMore(20);
        mAdapter.removeAllFooterView();
    }

    @Override
    public void stopLoadMore() {
        // Calls mAdapter directly, so setData must have run first; showLoadMoreErr has the same
        // precondition.
        mAdapter.loadComplete();
        if (mViewLoadComplete == null) {
            // The end-of-list footer is inflated once using the list's parent for layout params,
            // then reused each time paging stops.
            mViewLoadComplete = getLayoutInflater()
                    .inflate(R.layout.footer_recycler_end, (ViewGroup) mRecyclerView.getParent(), false);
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
    public void setUserName(String name) {
        mTxtName.setText(name);
    }

    @Override
    public void setCardCount(String month, String temp) {
        // The monthly and temporary card counts fill the string's two placeholders in that order.
        mTxtCardCount.setText(strFormat(R.string.parking_pay_card_count, month, temp));
    }

    @Override
    protected CPVipActivityPresenter createPresenter() {
        return new CPVipActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        int i = v.getId();
        // Search and my buttons do nothing here; init hides both of them on the top bar.
        if(i == R.id.imgBtn_topBar_back){
            finish();
        } else if(i==R.id.imgBtn_topBar_search){
        } else if(i==R.id.imgBtn_topBar_my){
        }
    }
}
