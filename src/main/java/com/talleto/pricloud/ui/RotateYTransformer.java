/*
 * Tilts each ViewPager page about its vertical axis by an angle proportional to its position, so a
 * page one slot away reaches the full maximum and pages farther out stay at it. pageTransform
 * pivots at mid-height and picks the horizontal pivot by side, while the constructors set the
 * maximum angle (45 by default) and the transformer kept in the inherited field.
 */
package com.talleto.pricloud.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateYTransformer extends BasePageTransformer{

	private static final float DEFAULT_MAX_ROTATE = 45.0f;

	private float mMaxRotate = DEFAULT_MAX_ROTATE;

	public RotateYTransformer(float maxRotate, ViewPager.PageTransformer transformer) {
		this.mMaxRotate = maxRotate;
		this.mPageTransformer = transformer;
	}

	public RotateYTransformer(float maxRotate) {
		this(maxRotate, NonPageTransformer.INSTANCE);
	}

	public RotateYTransformer(ViewPager.PageTransformer transformer) {
		this(DEFAULT_MAX_ROTATE, transformer);
	}

	public RotateYTransformer() {
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void pageTransform(View p_page, float p_position) {

		p_page.setPivotY(p_page.getHeight() / 2);

		if (p_position < -1) {

			p_page.setRotationY(-1 * mMaxRotate);
			p_page.setPivotX(p_page.getWidth());

		} else if (p_position <= 1) {

			// Linear inside [-1, 1]: with the default 45, position -0.5 gives -22.5 degrees and
			// position 1 gives 45.
			p_page.setRotationY(mMaxRotate * p_position);

			if (p_position < 0) { //from 0 to -1

				p_page.setPivotX(p_page.getWidth() * (0.5f + (-p_position * 0.5f)));
				p_page.setPivotX(p_page.getWidth());

			} else { //from 0 to 1

				p_page.setPivotX(p_page.getWidth() * 0.5f * (1 - p_position));
				p_page.setPivotX(0);
			}

		} else {

			p_page.setRotationY(1 * mMaxRotate);
			p_page.setPivotX(0);
		}
	}
}
