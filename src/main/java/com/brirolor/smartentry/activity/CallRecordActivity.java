/*
 * Lists call records in two tabs, all calls and missed calls. Selecting a tab asks the presenter
 * for the matching list, which comes back through setData into the adapter. The back button
 * finishes the screen.
 */
package com.brirolor.smartentry.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.global.base.BaseActivity;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.adapter.CallRecordAdapter;
import com.brirolor.smartentry.entity.CallRecord;
import com.brirolor.smartentry.presenter.CallRecordPresenter;
import com.brirolor.smartentry.viewinterface.CallRecordInterface;

import java.util.List;

/**
 * 历史通话记录界面
 */

public class CallRecordActivity extends BaseActivity<CallRecordInterface,CallRecordPresenter> implements CallRecordInterface{

    private ListView mListView;

    private CallRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        initViews();
    }

    @Override
    public void initViews() {
        // The title uses a font loaded from the app's assets; createFromAsset throws if the file
        // is missing.
        TextView tv_title = $(R.id.tv_title);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);

        // tab1 is final so the listener can tell the tabs apart by identity; any selected tab
        // other than tab1 loads missed calls.
        final TabLayout tab = $(R.id.tab);
        final TabLayout.Tab tab1 = tab.newTab();
        TabLayout.Tab tab2 = tab.newTab();
        tab.addTab(tab1.setText("全部通话"));
        tab.addTab(tab2.setText("未接来电"));
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                if (selectedTab == tab1) {//全部通话
                    mPresenter.getAllRecords();
                } else {//未接来电
                    mPresenter.getMissedRecords();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab selectedTab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab selectedTab) {

            }
        });
        tab1.select();

        mListView = $(R.id.list_call_record);
        mAdapter = new CallRecordAdapter(this);
        mListView.setAdapter(mAdapter);
        // The first load for the all-calls tab is made after mAdapter exists, because setData
        // writes into it.
        mPresenter.getAllRecords();
    }

    @Override
    protected CallRecordPresenter createPresenter() {
        return new CallRecordPresenter();
    }

    @Override
    public void setData(List<CallRecord> data) {
        // Replaces the list contents with each presenter result; the tab choice only decides which
        // presenter call produced the data.
        mAdapter.setItems(data);
    }

    @Override
    public void onXmlClick(View v) {
        if (v.getId() == R.id.ll_back){//返回
            finish();
        }
    }
}
