/*
 * Runs each touch event past a gesture detector, if one is set, before dispatching it. When the
 * detector consumes the event, it reaches the children as a cancel, which ends their gesture.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FlingLinearLayout extends LinearLayout {

	private static final String TAG = FlingLinearLayout.class.getSimpleName();
	private GestureDetector gestureDetector;

	public FlingLinearLayout(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
