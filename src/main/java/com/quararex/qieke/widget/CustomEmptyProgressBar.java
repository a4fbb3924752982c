/*
 * A view that plays a frame animation set as its background. The animation starts when the view is
 * attached or becomes visible, and stops when it is detached, made INVISIBLE or made GONE. The
 * background is captured once at construction. If it is an AnimationDrawable, the first draw also
 * starts it.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CustomEmptyProgressBar extends View {

	private Drawable background;
	/**
	 * True from construction, so the attach, detach and visibility hooks always try to start or
	 * stop the animation. Those calls do nothing unless the captured background is an
	 * AnimationDrawable.
	 */
	private boolean animationEnabled;
	private boolean animationPending;

	public CustomEmptyProgressBar(Context context) {
		super(context);
		animationEnabled = true;
		initAnimation();
	}

	public CustomEmptyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		animationEnabled = true;
		initAnimation();
	}

	public CustomEmptyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		animationEnabled = true;
		initAnimation();
	}

	private void initAnimation() {
		// Captured only at construction; a background set later is not seen by the start and stop
		// methods.
		background = getBackground();
		if (background != null) {
			if (background instanceof AnimationDrawable) {
				animationEnabled = true;
				animationPending = true;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// animationPending is set only when the background is an AnimationDrawable, which the
		// casts below rely on. It is cleared after the first draw.
		if (animationPending) {
			if (((AnimationDrawable)background).isRunning() == false) {
				((AnimationDrawable)background).setVisible(true, true);
			}
			animationPending = false;
		}
	}

	void startAnimation() {
		// Starts only while VISIBLE. A view attached while hidden starts later, when setVisibility
		// makes it visible.
		if (getVisibility() == View.VISIBLE) {
			if (background instanceof AnimationDrawable) {
				((AnimationDrawable)background).setVisible(true, true);
			}
		}
	}

	void stopAnimation() {
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable)background).stop();
		}
	}

	@Override
	public void setVisibility(int v) {
		// Setting the value it already has skips both the super call and the animation toggle.
		if (getVisibility() != v) {
			super.setVisibility(v);
			if (animationEnabled) {
				if (v == View.GONE || v == View.INVISIBLE) {
					stopAnimation();
				} else {
					startAnimation();
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animationEnabled) {
			startAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animationEnabled) {
			stopAnimation();
		}
	}

}
