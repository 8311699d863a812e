/*
 * Shows the user's account page. On creation it asks the presenter for the user info and the
 * auto-lock state, and the presenter fills the name, account and switch through the CPMyInterface
 * setters. User changes to the auto-lock switch go to the presenter, guarded by the
 * mLoadingAutoLock flag. Row taps open the record, car, member, message, feedback and contact
 * screens.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.mvp.presenter.CPMyActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyInterface;
import com.cymenia.cloudparking.ui.view.TopBar;

/**
 * @ClassName CPMyActivity
 * @Description: 云停车 我的账户
 */
public class CPMyActivity extends CPBaseActivity<CPMyInterface, CPMyActivityPresenter> implements CPMyInterface {

    private TopBar mTopBar;

    private ImageView mImgLogo;
    private TextView    mTxtName;
    private TextView    mTxtAccount;
    private Switch      mSwitchAutoLock;
    private LinearLayout mLlyAutoLock;
    /**
     * True only while setAutoLockState calls setChecked. The switch listener reads it to tell a
     * loaded state from a user change.
     */
    private boolean     mLoadingAutoLock;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_my);
        init();
        // Both requests start after init, so the views their callbacks write to are already bound.
        mPresenter.getUserInfo();
        mPresenter.getAutoLockState();
    }


    private void init () {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showTitle(this, R.string.cloud_parking);

        mImgLogo = $(R.id.img_my_logo);
        mTxtName = $(R.id.txt_my_name);
        mTxtAccount = $(R.id.txt_my_account);

        mSwitchAutoLock = $(R.id.switch_my_auto_lock);
        // setChecked in setAutoLockState also fires this listener. Loading the state is skipped
        // here, so only a change by the user calls setAutoLock.
        mSwitchAutoLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                if (!mLoadingAutoLock) {
                    mPresenter.setAutoLock(isChecked);
                }
            }
        });

        mLlyAutoLock = $(R.id.lly_my_auto_lock_car);
        // The row itself is not clickable; the auto-lock state is changed through the switch.
        mLlyAutoLock.setClickable(false);
    }

    @Override
    protected CPMyActivityPresenter createPresenter () {
        return new CPMyActivityPresenter();
    }

    @Override
    public void onXmlClick (View view) {
        // Dispatches on the tapped view id; each branch that acts either closes this screen or
        // opens another one.
        final int viewId = view.getId();
        if (viewId == R.id.imgBtn_topBar_back) {
            finish();
        } else if (viewId == R.id.lly_my_record) {
            startActivity(new Intent(this, CPRecordListActivity.class));
        } else if (viewId == R.id.lly_my_info) {
        } else if (viewId == R.id.lly_my_car) {
            startActivity(new Intent(this, CPCarListActivity.class));
        } else if (viewId == R.id.lly_my_vip) {
            startActivity(new Intent(this,CPVipActivity.class));
        } else if (viewId == R.id.lly_my_msg) {
            startActivity(new Intent(this, CPMyMsgActivity.class));
        } else if (viewId == R.id.lly_my_auto_lock_car) {

        } else if (viewId == R.id.lly_my_feedback) {
            startActivity(new Intent(this, CPSuggestActivity.class));
        } else if (viewId == R.id.lly_my_contact_us) {
            startActivity(new Intent(this, CPAboutActivity.class));
        }
    }

    @Override
    public void setUserLogo (String logoUrl) {

    }

    @Override
    public void setUserName (String name) {
        mTxtName.setText(name);
    }

    @Override
    public void setUserAccount (String account) {
        mTxtAccount.setText(account);
    }

    @Override
    public void setAutoLockState (boolean isAuto) {
        // For example, a loaded state of true checks the switch while the flag is set, so the
        // listener fired inside setChecked does not send true back to the presenter. The flag is
        // cleared straight after.
        mLoadingAutoLock = true;
        mSwitchAutoLock.setChecked(isAuto);
        mLoadingAutoLock = false;
    }
}
