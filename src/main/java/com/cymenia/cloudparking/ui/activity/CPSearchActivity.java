/*
 * Search screen for parking lots that queries the presenter as the user types in the top-bar box.
 * Each edit calls search with the full text, pageIndex and pageSize, and updateListView shows the
 * results or clears them on null. Tapping a result opens CPSearchResultActivity with that lot. The
 * top-bar button opens the same screen with the typed keyword, or asks for a keyword when the box
 * is empty. Only showMsg(int) gives feedback, as a short toast.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.mvp.presenter.CPSearchActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchInterface;
import com.cymenia.cloudparking.ui.adapter.CPSearchListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

/**
 * 搜索
 */
public class CPSearchActivity extends MvpBaseActivity4Mobile<CPSearchInterface,CPSearchActivityPresent>
        implements CPSearchInterface, AdapterView.OnItemClickListener {

    /**
     * Passed unchanged on every search; nothing in this class changes it, so each query asks for
     * page 0 with pageSize 10.
     */
    private int pageIndex = 0;// 当前页号
    private final int pageSize = 10;// 页面大小

    private TopBar topBar;
    @Override
    protected CPSearchActivityPresent createPresenter() {
        return new CPSearchActivityPresent();
    }

    private EditText mEdtSearch;
    private ListView mListPl;
    private ArrayList<ParkingLotView> mParkingLotViewArrayList;
    private CPSearchListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_searchpl);
        initView();
        initViewState();
    }

    private void initView() {
        topBar = (TopBar)  $(R.id.topbar_cp);
        // The search field belongs to the top bar's layout, so it is looked up through topBar.
        mEdtSearch = (EditText) topBar.findViewById(R.id.edt_topBar);
        mListPl = (ListView) $(R.id.list_search_result);
    }

    private void initViewState(){
        // The search box is shown before the watcher is attached, so typing starts queries at
        // once.
        topBar.showSearchBox();
        mEdtSearch.addTextChangedListener(mTextWatcher);
        mListPl.setOnItemClickListener(this);
    }

    @Override
    public void onXmlClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imgBtn_topBar_back) {
            finish();
        } else if (viewId == R.id.btn_topBar_right) {
            // A non-empty keyword is sent under "extra_key_keyword"; an empty one shows the
            // entry_keyword toast and stays here.
            if (!TextUtils.isEmpty(mEdtSearch.getText().toString())) {
                Intent intent = new Intent(this, CPSearchResultActivity.class);
                intent.putExtra("extra_key_keyword",
                        mEdtSearch.getText().toString());
                startActivity(intent);
            } else {
                showMsg(R.string.entry_keyword);
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMsg(int strId) {
        Toast.makeText(CPSearchActivity.this, strId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public String getStrById(int strId) {
        return null;
    }

    /**
     * 更新数据
     *
     * @param list 数组列表
     */
    @Override
    public void updateListView(ArrayList<ParkingLotView> list) {
        this.mParkingLotViewArrayList = list;
        // The adapter is created lazily on the first result. A null list clears the rows instead
        // of keeping stale ones.
        if (null == mAdapter) {
            mAdapter = new CPSearchListAdapter(this);
            mListPl.setAdapter(mAdapter);
        }
        if (null != list) {
            mAdapter.setItems(list);
        } else {
            mAdapter.clearItems();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped lot comes from the list's adapter and is sent under "extra_key_pl".
        ParkingLotView parkingLotView = (ParkingLotView) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, CPSearchResultActivity.class);
        intent.putExtra("extra_key_pl", parkingLotView);
        startActivity(intent);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            TCLog.i("", "s=  beforeTextChanged " + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TCLog.i("", "s= onTextChanged " + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyWord = s.toString();
            TCLog.i("", "s= afterTextChanged " + s.toString());

            // Runs on every edit, including the empty text left after clearing the box; each call
            // sends the whole current text as the keyword.
            mPresenter.search(keyWord, pageIndex, pageSize);
        }
    };
}
