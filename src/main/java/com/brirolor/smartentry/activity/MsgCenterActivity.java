/*
 * Shows the message center: a toolbar titled message_center over a list of bulletin summaries. The
 * list adapter is attached empty, the presenter is asked for the summaries, and setData hands the
 * result to the adapter.
 */
package com.brirolor.smartentry.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brirolor.global.base.BaseActivity;
import com.brirolor.mobileapi.entity.AfficheReleaseView;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.adapter.BulletinSummaryAdapter;
import com.brirolor.smartentry.presenter.MsgCenterPresenter;
import com.brirolor.smartentry.viewinterface.MsgCenterInterface;

import java.util.List;

public class MsgCenterActivity extends BaseActivity<MsgCenterInterface, MsgCenterPresenter>
        implements MsgCenterInterface {

    private ListView mListView;
    private BulletinSummaryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        initViews();
    }

    @Override
    public void initViews() {
        initToolBar(true, R.string.message_center);
        mListView = (ListView) $(R.id.list_msg_center);

        // The adapter is attached before the fetch so setData always has an adapter to fill, even
        // if the presenter answers at once.
        mAdapter = new BulletinSummaryAdapter(this);
        mListView.setAdapter(mAdapter);

        mPresenter.getBulletinSummary();
    }

    @Override
    protected MsgCenterPresenter createPresenter() {
        return new MsgCenterPresenter();
    }

    @Override
    public void setData(List<AfficheReleaseView> data) {
        mAdapter.setItems(data);
    }
}
