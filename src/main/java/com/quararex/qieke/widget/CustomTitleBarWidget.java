/*
 * Inflates a sub title bar with a back button, a title, two optional right-hand action slots and a
 * progress bar, and offers setters for each part. attach stores an activity and an optional
 * callback. When the activity is non-null, it gives the back button a listener that holds this
 * widget. The static getters hand that activity and callback to outside code. Each right slot has
 * an outer view whose visibility is toggled, plus a separate button and icon.
 */
package com.quararex.qieke.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import unnamed.ActionCallback;
import unnamed.CustomTitleBarBackListener;

public class CustomTitleBarWidget extends LinearLayout {

  private LayoutInflater inflater;
  private Activity activity;
  private ActionCallback callback;

  private View root;
  private View titleArea;
  private Button backButton;
  private View rightView;
  private View rightButton;
  private ImageView rightIcon;
  private View rightSecondView;
  private View rightSecondButton;
  private ImageView rightSecondIcon;
  private ProgressBar progressBar;
  private TextView titleText;

  public CustomTitleBarWidget(Context context) {
    super(context);
    initView(context);
  }

  public CustomTitleBarWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    this.inflater = LayoutInflater.from(context);

    // Inflated without a parent; the MATCH_PARENT by WRAP_CONTENT params are applied when it is
    // added below.
    root = inflater.inflate(R.layout.widget_custom_sub_titlebar, null);
    titleArea = root.findViewById(R.id.widget_custom_sub_titlebar_view);
    backButton = (Button) root.findViewById(R.id.widget_custom_sub_titlebar_back);
    rightView = root.findViewById(R.id.widget_custom_sub_titlebar_right_view);
    rightButton = root.findViewById(R.id.widget_custom_sub_titlebar_right_btn);
    rightIcon = (ImageView) root.findViewById(R.id.widget_custom_sub_titlebar_right_icon);
    rightSecondView = root.findViewById(R.id.widget_custom_sub_titlebar_right_second_view);
    rightSecondButton = root.findViewById(R.id.widget_custom_sub_titlebar_right_second_btn);
    rightSecondIcon = (ImageView) root.findViewById(R.id.widget_custom_sub_titlebar_right_second_icon);
    progressBar = (ProgressBar) root.findViewById(R.id.widget_custom_sub_titlebar_progressbar);
    titleText = (TextView) root.findViewById(R.id.widget_custom_sub_titlebar_title);
    
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.addView(root, params);
  }

  public void attach(Activity activity, ActionCallback callback) {
    this.activity = activity;
    this.callback = callback;
    // A null activity leaves the back button without a listener from this call.
    if (this.activity != null) {
      // attach back button listener
      backButton.setOnClickListener(new CustomTitleBarBackListener(this));
    }
  }

  public void attach(Activity activity) {
    this.attach(activity, null);
  }

  public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    // INVISIBLE, not GONE, so the bar's layout does not shift when the progress bar is hidden.
    progressBar.setVisibility(View.INVISIBLE);
  }

  public void setRightViewVisible(boolean visibility) {
    if (visibility) {
      rightView.setVisibility(View.VISIBLE);
    } else {
      // GONE removes the slot from layout, unlike hideProgress, which keeps the space.
      rightView.setVisibility(View.GONE);
    }
  }

  public void setRightIcon(int resId) {
    rightIcon.setImageResource(resId);
  }

  /**
   * The listener goes on the inner button, not on the outer view that setRightViewVisible toggles.
   */
  public void setRightButtonListener(OnClickListener listener) {
    rightButton.setOnClickListener(listener);
  }

  public void setRightSecondViewVisible(boolean visibility) {
    if (visibility) {
      rightSecondView.setVisibility(View.VISIBLE);
    } else {
      // Works like setRightViewVisible, but for the second slot.
      rightSecondView.setVisibility(View.GONE);
    }
  }

  public void setRightSecondIcon(int resId) {
    rightSecondIcon.setImageResource(resId);
  }

  public void setRightSecondButtonListener(OnClickListener listener) {
    rightSecondButton.setOnClickListener(listener);
  }

  public void setTitle(String title) {
    // A null or empty title hides the text view instead of showing blank text. The old text stays
    // in the view until a new non-empty title arrives.
    if (!TextUtils.isEmpty(title)) {
      titleText.setText(title);
      titleText.setVisibility(View.VISIBLE);
    } else {
      titleText.setVisibility(View.GONE);
    }
  }

  public void setTitleClickable(boolean clickable) {
    // Changes only whether the title area is clickable; no click listener is set on it here.
    titleArea.setClickable(clickable);
  }

  public static Activity getActivity(CustomTitleBarWidget widget) {
    return widget.activity;
  }

  public static ActionCallback getCallback(CustomTitleBarWidget widget) {
    return widget.callback;
  }
}
