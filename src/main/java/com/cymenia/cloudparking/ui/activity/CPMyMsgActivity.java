/*
 * Shows the message overview, with one row for pay messages and one for notifications; the
 * presenter fills each row's text and whether it can be tapped. Tapping a row opens
 * CPMsgListActivity for type 1 or 2 with a request code. Returning from that list, or a message
 * refresh broadcast received while the screen is visible, makes the presenter reload both rows
 * through refreshAll.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPMyMsgActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyMsgInterface;
import com.cymenia.cloudparking.ui.view.TopBar;

/**
 * @ClassName CPMyMsgActivity
 * @Description: 云停车 我的消息
 */
public class CPMyMsgActivity extends CPBaseActivity<CPMyMsgInterface, CPMyMsgActivityPresenter> implements CPMyMsgInterface {

    /**
     * Request code shared by both message list launches; any result under it triggers a reload.
     */
    private static final int REQ_CODE_REFRESH = 0;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {
            if (intent.getAction().equals("com.brirolor.cp.msg.refresh")) {
                // A refresh broadcast reloads both rows, since it does not say which message type
                // changed.
                mPresenter.refreshAll();
            }
        }
    };

    private TopBar mTopBar;
    private LinearLayout mLlyPayMsg;
    private LinearLayout mLlyNotifyMsg;
    private TextView     mTxtPayContent;
    private TextView     mTxtNotifyContent;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_my_msg);
        init();
        // Loads both rows once the views are bound in init.
        mPresenter.refreshAll();
    }

    @Override
    protected void onResume () {
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // screen is visible.
        regReceiver();
        super.onResume();
    }

    @Override
    protected void onPause () {
        super.onPause();
        unregisterReceiver(mReceiver);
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
        mTopBar.showTitle(this, R.string.my_msg);

        mLlyPayMsg = $(R.id.lly_my_msg_order);
        mLlyNotifyMsg = $(R.id.lly_my_msg_notify);
        mTxtPayContent = $(R.id.txt_my_msg_order_content);
        mTxtNotifyContent = $(R.id.txt_my_msg_notify_content);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onAtyResult " + requestCode + " / " + resultCode);
        // The result code is only logged, so any return from the list reloads the rows, including
        // back navigation with no result set. This covers deletions or clears made in the list.
        if (requestCode == REQ_CODE_REFRESH) {
            mPresenter.refreshAll();
        }
    }

    @Override
    protected CPMyMsgActivityPresenter createPresenter () {
        return new CPMyMsgActivityPresenter();
    }

    @Override
    public void onXmlClick (View view) {
        int viewId = view.getId();
        if (viewId == R.id.imgBtn_topBar_back) {
            finish();
        } else if (viewId == R.id.lly_my_msg_order) {
            // Type 1 opens the pay message list and type 2 the notification list, matching the
            // titles CPMsgListActivity picks.
            startActivityForResult(new Intent(this, CPMsgListActivity.class).putExtra(CPMsgListActivity.MSG_TYPE, 1), REQ_CODE_REFRESH);
        } else if (viewId == R.id.lly_my_msg_notify) {
            startActivityForResult(new Intent(this, CPMsgListActivity.class).putExtra(CPMsgListActivity.MSG_TYPE, 2), REQ_CODE_REFRESH);

        }
    }

    @Override
    public void setPayContent (String msg) {
        mTxtPayContent.setText(msg);
    }

    @Override
    public void setNotifyContent (String msg) {
        mTxtNotifyContent.setText(msg);
    }

    @Override
    public void setPayMsgEnable (boolean clickable) {
        // A row that is not clickable does not react to taps, so its list cannot be opened.
        mLlyPayMsg.setClickable(clickable);
    }

    @Override
    public void setNotifyMsgEnable (boolean clickable) {
        mLlyNotifyMsg.setClickable(clickable);
    }
}
