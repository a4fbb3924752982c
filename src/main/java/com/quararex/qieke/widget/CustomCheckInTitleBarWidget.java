/*
 * A title bar that inflates a layout holding a back button, a check-in area, a progress bar and a
 * title, and adds it as its one child at full width. After construction the caller runs
 * attachActivity. It stores the activity and an optional callback, and only when the activity is
 * non-null it gives the back button a listener built from this widget. That listener can read both
 * values back through the static getters. The remaining setters switch parts on or off or set
 * their content.
 */
package com.quararex.qieke.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import unnamed.ActionCallback;
import unnamed.CustomCheckInTitleBarBackListener;

public class CustomCheckInTitleBarWidget extends LinearLayout {

	private LayoutInflater inflater;
	private View rootView;

	private Button backButton;//返回

	private View checkInView;
	private View checkInButton;
	private ProgressBar progressBar;
	private  TextView titleView;

	private Activity activity;
	private ActionCallback callback;

	/**
	 * Static accessors let a listener that holds this widget read what attachActivity stored. Both
	 * values are null until attachActivity runs.
	 */
	public static ActionCallback getCallback(CustomCheckInTitleBarWidget widget) {
		return widget.callback;
	}
	public static Activity getActivity(CustomCheckInTitleBarWidget widget) {
		return widget.activity;
	}

	public CustomCheckInTitleBarWidget(Context context) {
		super(context);
		initViews(context);
	}

	public CustomCheckInTitleBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		inflater = LayoutInflater.from(context);
		// The layout is inflated with no parent, so its root layout params are not used. addView
		// below gives it full width and wrapped height instead.
		rootView = inflater.inflate(R.layout.widget_custom_checkin_titlebar, null);
		backButton = (Button)rootView.findViewById(R.id.widget_custom_checkin_titlebar_back);
		checkInView = rootView.findViewById(R.id.widget_custom_checkin_titlebar_checkin_view);
		checkInButton = rootView.findViewById(R.id.widget_custom_checkin_titlebar_checkin);
		progressBar = (ProgressBar)rootView.findViewById(R.id.widget_custom_checkin_titlebar_progressbar);
		titleView = (TextView)rootView.findViewById(R.id.widget_custom_checkin_titlebar_title);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(rootView, layoutParams);
	}

	public void attachActivity(Activity activity, ActionCallback callback) {
		this.activity = activity;
		this.callback = callback;
		// With a null activity no back listener is set, and any listener from an earlier call
		// stays on the button.
		if (this.activity != null) {
			backButton.setOnClickListener(new CustomCheckInTitleBarBackListener(this));
		}
	}

	/**
	 * Same as the two-argument form with a null callback.
	 */
	public void attachActivity(Activity activity) {
		this.attachActivity(activity, null);
	}

	/**
	 * Hiding uses GONE, so the check-in area frees its space, unlike the progress bar in
	 * setRunning.
	 */
	public void setCheckInVisible(boolean visible) {
		if (visible) {
			checkInView.setVisibility(View.VISIBLE);
		} else {
			checkInView.setVisibility(View.GONE);
		}
	}

	public void setCheckInClickListener(OnClickListener l) {
		checkInButton.setOnClickListener(l);
	}

	/**
	 * Shows the progress bar while running; INVISIBLE keeps its space, so the title does not shift.
	 */
	public void setRunning(boolean running) {
		progressBar.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * A null or empty title hides the view with GONE instead of showing blank text. The previous
	 * text stays in the hidden view.
	 */
	public void setTitle(String title){
		if (!TextUtils.isEmpty(title)){
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}else{
			titleView.setVisibility(View.GONE);
		}
	}

}
