/*
 * Wraps an inflated slide-menu layout and animates its main panel up and down between a closed and
 * an open offset. initView inflates the layout once and gives the background and the handle each a
 * listener that holds this menu. The static open and close methods set the state field, show or
 * hide the background, and start a TranslateAnimation on main whose listener also gets the menu.
 * The static getters expose state, handle and main to code outside this class. Every offset comes
 * from a fixed dp size scaled by the screen density.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.uvanmobile.R;

import unnamed.CustomSlideMenuClickListener;
import unnamed.CustomSlideMenuCloseAnimListener;
import unnamed.CustomSlideMenuOpenAnimListener;
import unnamed.CustomSlideMenuToggleListener;

public class CustomSlideMenu extends LinearLayout {

  private Context context;
  /**
   * Screen density, which dpToPx uses to turn the fixed dp offsets into pixels.
   */
  private float density;

  private LayoutInflater inflater;
  private View menuView;
  private View background;
  private LinearLayout main;
  private LinearLayout contentView;
  private ImageView handle;

  // 0 open, 1 close
  private int state = 1;

  public CustomSlideMenu(Context context) {
    super(context);
    initView(context);
  }

  public CustomSlideMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    this.density = context.getResources().getDisplayMetrics().density;
    this.inflater = LayoutInflater.from(context);

    // Inflated with a null parent, so the layout's own root params are dropped; the MATCH_PARENT
    // params set below take their place when it is added.
    menuView = inflater.inflate(R.layout.widget_custom_slide_menu, null);
    background = menuView.findViewById(R.id.widget_custom_slide_menu_background);
    main = (LinearLayout) menuView.findViewById(R.id.widget_custom_slide_menu_main);
    contentView = (LinearLayout) menuView.findViewById(R.id.widget_custom_slide_menu_view);
    handle = (ImageView) menuView.findViewById(R.id.widget_custom_slide_menu_handle);

    // The background and the handle each get their own listener instance, and each instance holds
    // a reference to this menu.
    background.setOnClickListener(new CustomSlideMenuToggleListener(this));
    handle.setOnClickListener(new CustomSlideMenuClickListener(this));

    LayoutParams menuLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    this.addView(menuView, menuLayoutParams);
  }

  public static void open(CustomSlideMenu menu) {
    // The state is set before the animation starts, so getState already reports 0 while the slide
    // is still running.
    menu.state = 0;
    menu.background.setVisibility(View.VISIBLE);
    // TODO 这里的height固定死了
    int height = dpToPx(93, menu.density);
    // RELATIVE_TO_SELF takes a multiple of the view's own height, so each offset is a fraction of
    // a 93dp panel height. At density 2 the height is 186px and fromYDelta is 160/186, about 0.86.
    float fromYDelta = (float) dpToPx(80, menu.density) / height;
    float toYDelta = (float) dpToPx(2, menu.density) / height;
    // Moves main from 80dp above its place down to 2dp above it, with no horizontal movement.
    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -fromYDelta,
        Animation.RELATIVE_TO_SELF, -toYDelta);
    animation.setDuration(500);
    animation.setAnimationListener(new CustomSlideMenuOpenAnimListener(menu));
    // This -2dp top padding matches the 2dp offset at which the animation ends.
    menu.main.setPadding(0, -dpToPx(2, menu.density), 0, 0);
    menu.main.startAnimation(animation);
  }

  public static void close(CustomSlideMenu menu) {
    // Sets the state to closed and hides the background at once, before the panel finishes sliding
    // back up.
    menu.state = 1;
    menu.background.setVisibility(View.GONE);

    // TODO 这里的height固定死了
    int height = dpToPx(93, menu.density);
    int BACKGROUND_WHITE_HEIGHT = dpToPx(80, menu.density);
    float toYDelta = (float) dpToPx(2, menu.density) / height;
    float fromYDelta = (float) BACKGROUND_WHITE_HEIGHT / height;
    // Plays the open slide in reverse, from 2dp to 80dp above, in 250ms instead of 500ms.
    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -toYDelta,
        Animation.RELATIVE_TO_SELF, -fromYDelta);
    animation.setDuration(250);
    // The listener gets the 80dp height in pixels along with the menu.
    animation.setAnimationListener(new CustomSlideMenuCloseAnimListener(menu,
        BACKGROUND_WHITE_HEIGHT));
    menu.main.startAnimation(animation);
  }

  public static int getState(CustomSlideMenu menu) {
    return menu.state;
  }

  public static ImageView getHandle(CustomSlideMenu menu) {
    return menu.handle;
  }

  public static LinearLayout getMain(CustomSlideMenu menu) {
    return menu.main;
  }

  private static int dpToPx(int dp, float density) {
    // Adding 0.5 before truncating rounds a non-negative value to the nearest pixel. For example,
    // 93dp at density 1.5 gives 139.5 + 0.5 = 140px.
    return (int) (dp * density + 0.5f);
  }
}
