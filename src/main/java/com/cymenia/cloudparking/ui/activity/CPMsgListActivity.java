/*
 * Lists one type of cloud-parking message, pay (type 1) or notification (type 2), chosen by the
 * "type" extra. The presenter loads pages and calls back setData or stopLoadMore. Pull-to-refresh
 * resets the presenter to page 1, reaching the end of the list advances the page, and swiping a
 * row away asks the presenter to delete it by id. A refresh broadcast received while the screen is
 * visible reloads the data. The right top-bar button asks the presenter to clear the list, and the
 * presenter can close the screen through toFinish.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPMsgListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgListInterface;
import com.cymenia.cloudparking.ui.adapter.CPMsgAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.equipmentnetwork.entity.push.Extras;

import java.util.List;

/**
 * @ClassName CPMsgListActivity
 * @Description: 云停车消息列表
 */
public class CPMsgListActivity extends CPBaseActivity<CPMsgListInterface, CPMsgListActivityPresenter> implements CPMsgListInterface {

    /**
     * Intent extra key read by getExtras; CPMyMsgActivity puts 1 or 2 under it.
     */
    public static final String MSG_TYPE = "type";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {
            if (intent.getAction().equals("com.brirolor.cp.msg.refresh")) {
                // Reloads through the presenter without resetting the page, unlike
                // pull-to-refresh.
                mPresenter.getData();
            }
        }
    };


    private TopBar               mTopBar;
    private SwipeRefreshLayout   mSwipeRefreshLayout;
    private RecyclerView         mRecyclerView;
    private CPMsgAdapter         mAdapter;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper      mItemTouchHelper;
    private View                 mViewLoadComplete;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_msg_list);
        // The type must reach the presenter before init, which picks the title from it, and before
        // the first getData.
        getExtras();
        init();
        mPresenter.getData();
    }

    @Override
    protected void onResume () {
        regReceiver();
        super.onResume();
    }

    @Override
    protected void onPause () {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    private void getExtras() {
        if (getIntent() != null) {
            // A missing extra defaults to 1, the pay message list.
            mPresenter.setType(getIntent().getIntExtra(MSG_TYPE, 1));
        }
    }

    private void regReceiver () {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirolor.cp.msg.refresh");
        registerAppReceiver(mReceiver, filter);
    }

    private void init () {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showRightBtn(R.string.clear);
        // Types other than 1 and 2 leave the title unset.
        switch (mPresenter.getType()) {
            case 1:
                mTopBar.showTitle(this, R.string.pay_msg);
                break;
            case 2:
                mTopBar.showTitle(this, R.string.notify_msg);
                break;
            default:
                break;
        }

        mSwipeRefreshLayout = $(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CPMsgAdapter();
        // The callback drives swipes for the adapter, and the ItemTouchHelper attaches it to the
        // list. START | END lets a row be swiped away in either horizontal direction.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START |
                                                            ItemTouchHelper.END);
        mAdapter.enableSwipeItem();
        mAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart (RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void clearView (RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwiped (RecyclerView.ViewHolder viewHolder, int pos) {
                // Looks up the item at the swiped position to get the id the presenter deletes.
                mPresenter.del(mAdapter.getItem(pos).getId());
            }

            @Override
            public void onItemSwipeMoving (Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

            }
        });

        mAdapter.setOnLoadMoreListener(mLoadMoreListener);
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected CPMsgListActivityPresenter createPresenter () {
        return new CPMsgListActivityPresenter();
    }

    @Override
    public void onXmlClick (View view) {
        int viewId = view.getId();
        if (viewId == R.id.imgBtn_topBar_back) {
            finish();
        } else if (viewId == R.id.btn_topBar_right) {
            mPresenter.clear();
        }
    }


    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh () {
            // Pull-to-refresh restarts from the first page before reloading.
            mPresenter.setCurPage(1);
            mPresenter.getData();
        }
    };

    // 上拉加载更多
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested () {
            // The page is advanced before the request, so getData fetches the next page.
            mPresenter.addCurPage();
            mPresenter.getData();
        }
    };

    @Override
    public void setData (List<Extras> list) {
        // Replaces the shown items and stops the refresh spinner. It re-enables load-more with 20
        // as the page size and removes any end-of-list footer left by an earlier stopLoadMore.
        mAdapter.setNewData(list);
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.openLoadMore(20);
        mAdapter.removeAllFooterView();
    }

    @Override
    public void stopLoadMore () {
        mAdapter.loadComplete();
        // The end-of-list footer is inflated once and reused across calls. Inflating against the
        // list's parent with attach set to false gives it layout params without adding it
        // anywhere.
        if (mViewLoadComplete == null) {
            mViewLoadComplete = getLayoutInflater().inflate(R.layout.footer_recycler_end, (ViewGroup) mRecyclerView.getParent(), false);
        }
        mAdapter.addFooterView(mViewLoadComplete);
    }

    @Override
    public void toFinish () {
        finish();
    }
}
