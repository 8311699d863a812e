/*
 * Adds nothing to RefreshableView except a listener interface extending the base one, so its
 * listeners also fit setOnRefreshListener.
 */
package com.talleto.smarthome.ui.until;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新 around a GridView; works as RefreshableView.
 */
public class RefreshableGridView extends RefreshableView {

	public interface PullToRefreshListener extends RefreshableView.PullToRefreshListener {
	}

	public RefreshableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
