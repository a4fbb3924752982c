/*
 * Draws a segmented row of equal-width buttons. Their backgrounds are built in code from styled
 * colors, so the first, middle and last tabs get different rounded corners. The styled constructor
 * reads colors, stroke, radius, text appearance and padding, then buildDrawables makes six state
 * lists: a normal and a selected variant for each position. addTabs creates the buttons and picks
 * each background from the tab's position and selectedIndex. selectTab and the static
 * updateTabBackgrounds swap the backgrounds of the old and new tab and record the new index.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomTabWidgetClickListener;
import unnamed.StyleableAttrIds;
import unnamed.TabSelectionListener;

public class CustomTabWidget extends LinearLayout {

  /**
   * Stored here only, and read by outside code through getTabListener.
   */
  private TabSelectionListener tabListener;

  private StateListDrawable firstTabBackground;
  private StateListDrawable lastTabBackground;
  private StateListDrawable middleTabBackground;
  private StateListDrawable firstTabSelectedBackground;
  private StateListDrawable lastTabSelectedBackground;
  private StateListDrawable middleTabSelectedBackground;
  /**
   * Starts at 0, so unless selectTab moves it, the first tab is built with the selected
   * background.
   */
  private int selectedIndex = 0;

  /**
   * One listener instance is shared by every tab button, and each button carries its position as
   * an Integer tag.
   */
  private View.OnClickListener tabClickListener = new CustomTabWidgetClickListener(this);

  private int normalStartColor;
  private int normalEndColor;
  private int selectedStartColor;
  private int selectedEndColor;
  private int pressedStartColor;
  private int pressedEndColor;
  private int strokeColor;
  private int strokeWidth;
  private int cornerRadius;
  private int textAppearance;
  private int paddingTop;
  private int paddingBottom;

  /**
   * Only this constructor builds the drawables; with the context-only constructor every background
   * field stays null.
   */
  public CustomTabWidget(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs,
        StyleableAttrIds.titleBarAttrs, 0, 0);

    // The 0xFF0000 fallback has a zero alpha byte in ARGB, so a missing color attribute gives a
    // fully transparent color.
    normalStartColor = a.getColor(1, 0xFF0000);
    normalEndColor = a.getColor(2, 0xFF0000);
    selectedStartColor = a.getColor(3, 0xFF0000);
    selectedEndColor = a.getColor(4, 0xFF0000);
    pressedStartColor = a.getColor(5, 0xFF0000);
    pressedEndColor = a.getColor(6, 0xFF0000);
    strokeColor = a.getColor(7, 0xFF0000);
    // The dimension fallbacks are raw pixels: a 1px stroke, a 4px corner radius, and 7px top and
    // bottom padding.
    strokeWidth = a.getDimensionPixelSize(8, 1);
    cornerRadius = a.getDimensionPixelSize(9, 4);
    // -1 means no text appearance, and addTabs checks for it before applying one.
    textAppearance = a.getResourceId(0, -1);
    paddingTop = a.getDimensionPixelSize(10, 7);
    paddingBottom = a.getDimensionPixelSize(11, 7);
    // recycle hands the TypedArray back to the framework once every value has been copied into
    // fields.
    a.recycle();

    buildDrawables(normalStartColor, normalEndColor, selectedStartColor,
        selectedEndColor, pressedStartColor, pressedEndColor, cornerRadius,
        strokeColor, strokeWidth);
  }

  public CustomTabWidget(Context context) {
    super(context);
  }

  public void clearTabs() {
    this.removeAllViews();
  }

  /**
   * Appends without clearing. Each Button's tag is its Integer position within this call, so a
   * second call without clearTabs repeats tags. Only the tab at selectedIndex starts with the
   * selected variant of its position's background.
   */
  public void addTabs(String[] titles) {
    for (int i = 0; i < titles.length; i++) {
      Button view = new Button(this.getContext());
      view.setText(titles[i]);
      view.setTag(new Integer(i));
      view.setOnClickListener(tabClickListener);

      // set text appearance
      if (textAppearance != -1) {
        view.setTextAppearance(getContext(), textAppearance);
      }

      // set background
      if (titles.length == 1) {
        // a single title adds no tab
        break;
      } else if (titles.length == 2) {
        // With two titles there is no middle tab: index 0 takes the first-tab background and index
        // 1 the last-tab background.
        if (i == 0) {
          // first index
          view.setBackgroundDrawable(i == selectedIndex ? firstTabSelectedBackground : firstTabBackground);
        } else {
          // last index
          view.setBackgroundDrawable(i == selectedIndex ? lastTabSelectedBackground : lastTabBackground);
        }
      } else {
        // Example with four titles and selectedIndex 0: index 0 gets firstTabSelectedBackground,
        // indexes 1 and 2 get middleTabBackground, and index 3 gets lastTabBackground.
        if (i == 0) {
          // first index
          view.setBackgroundDrawable(i == selectedIndex ? firstTabSelectedBackground : firstTabBackground);
        } else if (i == titles.length - 1) {
          // last index
          view.setBackgroundDrawable(i == selectedIndex ? lastTabSelectedBackground : lastTabBackground);
        } else {
          // middle index
          view.setBackgroundDrawable(i == selectedIndex ? middleTabSelectedBackground : middleTabBackground);
        }
      }

      // weight : 1f
      LinearLayout.LayoutParams params = new LayoutParams(0,
          LayoutParams.WRAP_CONTENT, 1f);

      // A width of 0 with weight 1 gives every tab the same share of the row.
      addView(view, params);

      // Padding is applied after the background and after addView, the same order that
      // setTabBackgrounds uses when it resets padding.
      view.setPadding(0, paddingTop, 0, paddingBottom);
    }
  }

  private void buildDrawables(int start, int end, int selstart, int selend,
      int pstart, int pend, int cornerRadius, int strokeColor, int strokeWidth) {
    // Corner radii come as x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
    // outerR rounds the two left corners for the first tab, outerR1 the two right corners for the
    // last tab, and outerR2 rounds none, for middle tabs.
    float[] outerR = new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0,
        cornerRadius, cornerRadius };
    float[] outerR1 = new float[] { 0, 0, cornerRadius, cornerRadius,
        cornerRadius, cornerRadius, 0, 0 };
    float[] outerR2 = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

    // Nine gradients cover each color pair (normal, selected, pressed) for each of the three
    // corner shapes.
    GradientDrawable npg1 = createGradientDrawable(start, end, strokeWidth, strokeColor);
    npg1.setCornerRadii(outerR);

    GradientDrawable spg1 = createGradientDrawable(selstart, selend, strokeWidth, strokeColor);
    spg1.setCornerRadii(outerR);

    GradientDrawable ppg1 = createGradientDrawable(pstart, pend, strokeWidth, strokeColor);
    ppg1.setCornerRadii(outerR);

    GradientDrawable npg2 = createGradientDrawable(start, end, strokeWidth, strokeColor);
    npg2.setCornerRadii(outerR1);

    GradientDrawable spg2 = createGradientDrawable(selstart, selend, strokeWidth, strokeColor);
    spg2.setCornerRadii(outerR1);

    GradientDrawable ppg2 = createGradientDrawable(pstart, pend, strokeWidth, strokeColor);
    ppg2.setCornerRadii(outerR1);

    GradientDrawable npg3 = createGradientDrawable(start, end, strokeWidth, strokeColor);
    npg3.setCornerRadii(outerR2);

    GradientDrawable spg3 = createGradientDrawable(selstart, selend, strokeWidth, strokeColor);
    spg3.setCornerRadii(outerR2);

    GradientDrawable ppg3 = createGradientDrawable(pstart, pend, strokeWidth, strokeColor);
    ppg3.setCornerRadii(outerR2);

    // A StateListDrawable uses the first entry that matches. So the focused and pressed entries
    // are added before the plain enabled ones; otherwise an enabled button would always match the
    // normal gradient first.
    List<int[]> pressedState = new ArrayList<int[]>();
    pressedState.add(new int[] { android.R.attr.state_focused,
        android.R.attr.state_enabled });
    pressedState.add(new int[] { android.R.attr.state_focused,
        android.R.attr.state_selected, android.R.attr.state_enabled });
    pressedState.add(new int[] { android.R.attr.state_pressed });

    List<int[]> normalState = new ArrayList<int[]>();
    normalState.add(new int[] { android.R.attr.state_enabled });
    normalState.add(new int[] { android.R.attr.state_selected,
        android.R.attr.state_enabled });

    // Normal or selected look depends on which of these StateListDrawables a button holds, not on
    // its selected state. A normal list and its selected twin share the pressed and focused
    // gradients and differ only in the entries built from normalState.
    firstTabBackground = new StateListDrawable();
    lastTabBackground = new StateListDrawable();
    middleTabBackground = new StateListDrawable();
    firstTabSelectedBackground = new StateListDrawable();
    lastTabSelectedBackground = new StateListDrawable();
    middleTabSelectedBackground = new StateListDrawable();

    for (int[] state : pressedState) {
      firstTabBackground.addState(state, ppg1);
      lastTabBackground.addState(state, ppg2);
      middleTabBackground.addState(state, ppg3);
      firstTabSelectedBackground.addState(state, ppg1);
      lastTabSelectedBackground.addState(state, ppg2);
      middleTabSelectedBackground.addState(state, ppg3);
    }
    for (int[] state : normalState) {
      firstTabBackground.addState(state, npg1);
      lastTabBackground.addState(state, npg2);
      middleTabBackground.addState(state, npg3);
      firstTabSelectedBackground.addState(state, spg1);
      lastTabSelectedBackground.addState(state, spg2);
      middleTabSelectedBackground.addState(state, spg3);
    }
  }

  private GradientDrawable createGradientDrawable(int start, int end, int strokeWidth, int strokeColor) {
    // TOP_BOTTOM starts with the start color at the top and fades to the end color at the bottom.
    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        new int[] { start, end });
    gd.setShape(GradientDrawable.RECTANGLE);
    // Every gradient gets the same stroke, so tab borders look alike in every state.
    gd.setStroke(strokeWidth, strokeColor);

    return gd;
  }

  private void setTabBackgrounds(int oldIndex, int newIndex) {
    // Both indexes must name existing buttons. getChildAt returns null for any other index, and
    // the setBackgroundDrawable call below then fails.
    int size = this.getChildCount();
    Button oldButton = (Button) this.getChildAt(oldIndex);
    Button newButton = (Button) this.getChildAt(newIndex);

    // set background
    if (size < 3) {
      // no middle background
      if (oldIndex == 0) {
        // With fewer than three tabs, index 0 counts as the first tab and any other index as the
        // last.
        oldButton.setBackgroundDrawable(firstTabBackground);
      } else {
        oldButton.setBackgroundDrawable(lastTabBackground);
      }
      if (newIndex == 0) {
        newButton.setBackgroundDrawable(firstTabSelectedBackground);
      } else {
        newButton.setBackgroundDrawable(lastTabSelectedBackground);
      }
    } else {
      // Example with five tabs, moving from 4 to 2: button 4 gets lastTabBackground and button 2
      // gets middleTabSelectedBackground.
      if (oldIndex == 0) {
        oldButton.setBackgroundDrawable(firstTabBackground);
      } else if (oldIndex == (size - 1)) {
        oldButton.setBackgroundDrawable(lastTabBackground);
      } else {
        oldButton.setBackgroundDrawable(middleTabBackground);
      }
      if (newIndex == 0) {
        newButton.setBackgroundDrawable(firstTabSelectedBackground);
      } else if (newIndex == (size - 1)) {
        newButton.setBackgroundDrawable(lastTabSelectedBackground);
      } else {
        newButton.setBackgroundDrawable(middleTabSelectedBackground);
      }
    }
    // reset padding after changing the background
    oldButton.setPadding(0, paddingTop, 0, paddingBottom);
    newButton.setPadding(0, paddingTop, 0, paddingBottom);

    // The index is stored last, so selectedIndex becomes newIndex even when the caller supplied
    // its own old index.
    selectedIndex = newIndex;
  }

  public void selectTab(int index) {
    // Reselecting the current tab leaves it selected: it is first set to its normal background,
    // then to its selected one.
    setTabBackgrounds(selectedIndex, index);
  }

  public static int getSelectedIndex(CustomTabWidget widget) {
    return widget.selectedIndex;
  }

  public static TabSelectionListener getTabListener(CustomTabWidget widget) {
    return widget.tabListener;
  }

  /**
   * Lets outside code pass an explicit old index instead of the stored one.
   */
  public static void updateTabBackgrounds(CustomTabWidget widget, int oldIndex, int newIndex) {
    widget.setTabBackgrounds(oldIndex, newIndex);
  }

  public void setTabListener(TabSelectionListener listener) {
    this.tabListener = listener;
  }

  public void setTabIcon(int index, Drawable icon) {
    // Indexes past the last tab are skipped. A negative index is covered by the null check,
    // because getChildAt returns null for it.
    if (index < this.getChildCount()) {
      Button tabButton = (Button) this.getChildAt(index);
      if (tabButton != null) {
        // The icon goes on the right of the text at its intrinsic size, and this call clears the
        // other three compound drawables.
        tabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
      }
    }
  }

  public void clearTabIcon(int index) {
    if (index < this.getChildCount()) {
      Button tabButton = (Button) this.getChildAt(index);
      if (tabButton != null) {
        // Clears all four compound drawables, not only the right-hand one.
        tabButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
    }
  }
}
