/*
 * Inflates a title bar that holds a back button, a right-hand view, a progress bar and an embedded
 * CustomTabWidget. attach stores an activity and an optional callback. Only when the activity is
 * non-null does it give the back button a listener that holds this widget. The static getters let
 * outside code read that activity and callback.
 */
package com.quararex.qieke.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quararex.uvanmobile.R;

import unnamed.CustomTabTitleBarBackListener;
import unnamed.ActionCallback;

public class CustomTabTitleBarWidget extends LinearLayout {

  private LayoutInflater inflater;
  private Activity activity;
  private ActionCallback callback;

  private View root;
  private Button backButton;
  private View rightView;
  private View rightButton;
  private ImageView rightIcon;
  private ProgressBar progressBar;
  private CustomTabWidget tabWidget;

  public CustomTabTitleBarWidget(Context context) {
    super(context);
    initView(context);
  }

  public CustomTabTitleBarWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    this.inflater = LayoutInflater.from(context);

    // Inflated without a parent, then added below with MATCH_PARENT width and WRAP_CONTENT height.
    root = inflater.inflate(R.layout.widget_custom_tab_titlebar, null);
    backButton = (Button) root.findViewById(R.id.widget_custom_tab_titlebar_back);
    rightView = root.findViewById(R.id.widget_custom_tab_titlebar_right_view);
    rightButton = root.findViewById(R.id.widget_custom_tab_titlebar_right_btn);
    rightIcon = (ImageView) root.findViewById(R.id.widget_custom_tab_titlebar_right_icon);
    progressBar = (ProgressBar) root.findViewById(R.id.widget_custom_tab_titlebar_progressbar);
    tabWidget = (CustomTabWidget) root.findViewById(R.id.widget_custom_tab_titlebar_tab);
    
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.addView(root, params);
  }

  public void attach(Activity activity, ActionCallback callback) {
    this.activity = activity;
    this.callback = callback;
    // With a null activity, no back-button listener is set here, and any listener set earlier
    // stays in place.
    if (this.activity != null) {
      // attach back button listener
      backButton.setOnClickListener(new CustomTabTitleBarBackListener(this));
    }
  }

  public void attach(Activity activity) {
    this.attach(activity, null);
  }

  public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    // INVISIBLE keeps the progress bar's space in the layout, so hiding it does not shift the
    // other views.
    progressBar.setVisibility(View.INVISIBLE);
  }

  public CustomTabWidget getTabWidget() {
    return tabWidget;
  }
  
  public static Activity getActivity(CustomTabTitleBarWidget widget) {
    return widget.activity;
  }

  public static ActionCallback getCallback(CustomTabTitleBarWidget widget) {
    return widget.callback;
  }
}
