/*
 * A title bar that inflates a layout with a logo, a notification button, a progress bar and
 * optional left and right buttons. Each side button is an icon and a text inside a clickable
 * layout. When built from XML, three boolean attributes read by index from tabHostAttrs are read
 * before initViews, and initViews hides each part whose flag is false. The one-argument
 * constructor leaves all three flags false, so those parts start hidden. Setters can later show
 * the parts, change their content or set their listeners, but they never update the flags.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import unnamed.StyleableAttrIds;

public class CustomMainTitleBarWidget extends LinearLayout {

	private LayoutInflater inflater;
	private View rootView;

	private Button logoButton;
	private Button notificationButton;//通知
	private ProgressBar progressBar;

	private LinearLayout leftButtonLayout;
	private ImageView leftButtonIcon;
	private TextView leftButtonText;

	private LinearLayout rightButtonLayout;
	private ImageView rightButtonIcon;
	private TextView rightButtonText;

	/**
	 * These flags are read only in initViews, so after construction they no longer match what is
	 * on screen.
	 */
	private boolean hasNotification;
	private boolean hasRightButton;
	private boolean hasLeftButton;

	public CustomMainTitleBarWidget(Context context) {
		super(context);
		initViews(context);
	}

	public CustomMainTitleBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrIds.tabHostAttrs, 0, 0);

		// Attribute indexes 0 to 2 follow the order of tabHostAttrs. Each defaults to false when
		// absent.
		hasNotification = typedArray.getBoolean(0, false);
		hasRightButton = typedArray.getBoolean(1, false);
		hasLeftButton = typedArray.getBoolean(2, false);
		typedArray.recycle();

		initViews(context);
	}

	private void initViews(Context context) {
		inflater = LayoutInflater.from(context);
		// The layout is inflated with no parent; addView below gives it full width and wrapped
		// height.
		rootView = inflater.inflate(R.layout.widget_custom_main_titlebar, null);
		logoButton = (Button)rootView.findViewById(R.id.widget_custom_main_titlebar_logo);
		notificationButton = (Button)rootView.findViewById(R.id.widget_custom_main_titlebar_notification);
		progressBar = (ProgressBar)rootView.findViewById(R.id.widget_custom_main_titlebar_progressbar);

		leftButtonLayout = (LinearLayout) rootView.findViewById(R.id.widget_custom_main_titlebar_left_btn_ll);
		leftButtonIcon = (ImageView) rootView.findViewById(R.id.widget_custom_main_titlebar_left_btn_iv);
		leftButtonText = (TextView) rootView.findViewById(R.id.widget_custom_main_titlebar_left_btn_tv);

		rightButtonLayout = (LinearLayout) rootView.findViewById(R.id.widget_custom_main_titlebar_right_btn_ll);
		rightButtonIcon = (ImageView) rootView.findViewById(R.id.widget_custom_titlebar_right_btn_iv);
		rightButtonText = (TextView) rootView.findViewById(R.id.widget_custom_titlebar_right_btn_tv);

		// Each optional part hidden here uses GONE, so it takes no room until a setter shows it.
		if (!hasNotification) {
			notificationButton.setVisibility(View.GONE);
		}

		if (!hasLeftButton) {
			leftButtonLayout.setVisibility(View.GONE);
		}

		if (!hasRightButton) {
			rightButtonLayout.setVisibility(View.GONE);
		}

		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(rootView, layoutParams);
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		// INVISIBLE keeps the progress bar's space, so the bar's other contents do not shift when
		// it hides.
		progressBar.setVisibility(View.INVISIBLE);
	}

	public void setNotificationText(String text) {
		notificationButton.setText(text);
	}

	public void setNotificationBackground(int resId) {
		notificationButton.setBackgroundResource(resId);
	}

	public void setNotificationClickListener(OnClickListener listener) {
		notificationButton.setOnClickListener(listener);
	}

	public void setLeftButtonVisible(boolean visible) {
		if (visible) {
			leftButtonLayout.setVisibility(View.VISIBLE);
		} else {
			leftButtonLayout.setVisibility(View.GONE);
		}
	}

	public void setLeftButton(int resId, String text) {
		// Shows the left button even if it was hidden. The icon is set as the image view's
		// background, so it stretches to the view's bounds.
		leftButtonLayout.setVisibility(View.VISIBLE);
		leftButtonIcon.setBackgroundResource(resId);
		leftButtonText.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButtonText.setText(text);
	}

	public void setLeftButtonClickListener(OnClickListener listener) {
		// The listener goes on the container layout, not on the icon or text view.
		leftButtonLayout.setOnClickListener(listener);
	}

	public void setRightButtonVisible(boolean visible) {
		if (visible) {
			rightButtonLayout.setVisibility(View.VISIBLE);
		} else {
			rightButtonLayout.setVisibility(View.GONE);
		}
	}

	public void setRightButton(int resId, String text) {
		// Mirrors setLeftButton: shows the right button and sets its icon as the image view's
		// background.
		rightButtonLayout.setVisibility(View.VISIBLE);
		rightButtonIcon.setBackgroundResource(resId);
		rightButtonText.setText(text);
	}

	public void setRightButtonClickListener(OnClickListener listener) {
		// As on the left side, the listener goes on the container layout.
		rightButtonLayout.setOnClickListener(listener);
	}

}
