/*
 * Activity base that remembers the root of whatever content view is set. When destroyed, it walks
 * that tree to detach background and image drawables before dropping the reference. Every
 * setContentView variant records the root as a ViewGroup, so a non-group root makes the cast
 * throw.
 */
package com.quararex.qieke.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class QKCommonActivity extends QKActivity {
	private ViewGroup contentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearViews(contentView);
		contentView = null;

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates with no parent, so the layout root's own layout params are ignored. The result
		// is then recorded by the View overload.
		setContentView((ViewGroup) LayoutInflater.from(this).inflate(
				layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		contentView = (ViewGroup) view;

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		contentView = (ViewGroup) view;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Recursively drops the drawables of the view tree so they can be freed
	private void clearViews(View view) {
		if (view != null) {
			try {
				// Leaf views are not ViewGroups, so this cast throws for them. The empty catch
				// then moves on to clearing the view itself.
				ViewGroup viewGroup = (ViewGroup) view;
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					clearViews(viewGroup.getChildAt(i));
				}
			} catch (Exception e) {
			}
			try {
				view.setBackgroundDrawable(null);
			} catch (Exception e) {
			}
			try {
				if (view instanceof ImageView) {
					((ImageView) view).setImageDrawable(null);
					((ImageView) view).setBackgroundDrawable(null);
				}
			} catch (Exception e) {
			}
		}
	}

}
