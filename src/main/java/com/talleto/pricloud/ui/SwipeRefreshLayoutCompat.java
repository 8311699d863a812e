/*
 * Pull-to-refresh container that stops claiming a gesture once it turns sideways, so horizontally
 * scrolling children keep the gesture.
 */
package com.talleto.pricloud.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull to refresh that leaves sideways drags to the pagers inside it.
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {
	private final int touchSlop;
	private float startX;
	private float startY;
	private boolean dragSideways;

	public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = ev.getX();
				startY = ev.getY();
				dragSideways = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - startX);
				// The drag counts as sideways once the horizontal travel passes the touch slop and
				// beats the vertical travel. For example, dx 20 and dy 5 with a slop of 8
				// qualifies. The flag keeps that decision until the next ACTION_DOWN.
				if (dragSideways || (dx > touchSlop && dx > Math.abs(ev.getY() - startY))) {
					dragSideways = true;
					return false;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
