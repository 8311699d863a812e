package com.talleto.pricloud.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A page transformer that runs a wrapped transformer first, then its own pageTransform.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
	protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

	@Override
	public void transformPage(View page, float position) {
		if (mPageTransformer != null) {
			mPageTransformer.transformPage(page, position);
		}
		pageTransform(page, position);
	}

	protected abstract void pageTransform(View page, float position);
}
