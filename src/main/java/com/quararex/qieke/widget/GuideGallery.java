/*
 * Gallery set up as a flat, gap-free strip with no fading edges, no child transformations and no
 * dimming of unselected items.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GuideGallery extends Gallery {

	public GuideGallery(Context context) {
		super(context);
		setupGallery();
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupGallery();
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupGallery();
	}

	public void setupGallery() {
		setStaticTransformationsEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setSpacing(0);
		setUnselectedAlpha(1.0f);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning true without calling super consumes every fling, so the Gallery runs no
		// momentum scroll.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (e1.getX() - e2.getX() > 10 || e1.getX() - e2.getX() < 10) {
			// The drag distance is passed on 1.5 times larger, so items move faster than the
			// finger.
			distanceX *= 1.5f;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		return false;
	}
}
