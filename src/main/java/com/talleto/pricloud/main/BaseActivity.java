/*
 * Base activity that logs lifecycle steps and sets up the shared title bar. It also owns one
 * progress indicator, which subclasses show and hide and which is closed before the activity is
 * destroyed.
 */
package com.talleto.pricloud.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.utils.Indicator;

public class BaseActivity extends FragmentActivity {
	
	protected TextView mHeaderTitle;
    private Indicator mIndicator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		MyApplication app=(MyApplication) getApplication();
		Log.d(getClass().getSimpleName(),"OnDestroy()");
		// The indicator is closed before super.onDestroy so that its window is not left attached
		// to a destroyed activity.
		dismissDialog();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		Log.d(getClass().getSimpleName(),"onPause()");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(getClass().getSimpleName(),"OnResume()");
		super.onResume();
	}
	
    /**
     * Only the left title area is handled; tapping it closes the activity, and other views are
     * ignored.
     */
    public void onXMLClickListener(View view) {
        switch (view.getId()) {
            case R.id.ll_title_left:
            	finish();
                break;
            default:
                break;
        }
    }
    
	/**
	 * The layout containing tv_title_mid must already be the content view; a resId of 0 leaves the
	 * title text unchanged.
	 */
	protected void initHeader(int resId) {
		mHeaderTitle = (TextView) findViewById(R.id.tv_title_mid);
		if(resId != 0)
			mHeaderTitle.setText(resId);
	}
	
    /**
     * 显示进度条
     */
    protected void showDialog()
    {
        if (mIndicator == null)
        {
            mIndicator = new Indicator(this);
        }
        // This check keeps repeated calls from showing an indicator that is already visible.
        if (!mIndicator.isShowing())
        {
            mIndicator.show();
        }
    }

    /**
     * 隐藏进度条
     */
    protected void dismissDialog()
    {
        if (mIndicator != null && mIndicator.isShowing())
        {
            mIndicator.dismiss();
        }
       
    }
}
