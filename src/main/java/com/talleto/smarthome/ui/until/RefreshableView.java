package com.talleto.smarthome.ui.until;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新: wraps a list (its child in the layout). Pulling the list down from its top shows
 * "刷新中" and calls the listener on a worker thread; finishRefreshing (main thread) hides it.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private final TextView mHeader;
	private final int mPullDistance;
	private PullToRefreshListener mListener;
	private float mDownY = -1;
	private boolean mRefreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setText(com.cymenia.smarthome.R.string.sh_refreshing);
		mHeader.setVisibility(GONE);
		addView(mHeader, 0);
		mPullDistance = AndBaseUtil.dip2px(context, 60);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnTouchListener(this);
		}
	}

	/** id: which list of the screen this is (not used to tell them apart here). */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	public void finishRefreshing() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || mDownY < 0) {
			mDownY = atTop(v) ? event.getRawY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && mListener != null
				&& event.getRawY() - mDownY > mPullDistance) {
			mRefreshing = true;
			mHeader.setVisibility(VISIBLE);
			new Thread() {
				@Override
				public void run() {
					mListener.onRefresh();
				}
			}.start();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mDownY = -1;
		}
		return false;
	}

	private static boolean atTop(View v) {
		if (!(v instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) v;
		return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}
}
