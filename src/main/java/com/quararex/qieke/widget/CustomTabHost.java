/*
 * Builds a row of tab indicators and fills a shared container with the activity started for the
 * chosen tab. addTab records each accepted tag in three insertion-ordered maps: its spec, its
 * indicator view and its position, so a tab can be found by name or by number. setCurrentTab
 * starts the tag's activity through the hosting ActivityGroup's LocalActivityManager and shows its
 * decor view in the container. It then updates the selected state of every indicator and notifies
 * the listener. The context must be an ActivityGroup for that cast to succeed.
 */
package com.quararex.qieke.widget;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.CustomTabHostClickListener;
import unnamed.CustomTabSpec;
import android.widget.TabHost.OnTabChangeListener;

public class CustomTabHost extends LinearLayout {

  private Context context;
  /**
   * Keyed by tag, so adding the same tag again replaces the earlier spec.
   */
  private Map tabInfos;
  private Map tabViews;
  private ViewGroup contentContainer;
  /**
   * Next free position for indexToTag; it grows only when a tab is accepted.
   */
  private int tabCount = 0;
  private String currentTag;
  /**
   * Maps a position to its tag, using the auto-boxed tabCount as the key.
   */
  private Map indexToTag;
  private OnTabChangeListener listener;

  public CustomTabHost(Context context) {
    super(context);
    initMaps(context);
  }

  public CustomTabHost(Context context, AttributeSet attrs) {
    super(context, attrs);
    initMaps(context);
  }

  private void initMaps(Context context) {
    this.context = context;
    this.tabInfos = new LinkedHashMap(1);
    this.tabViews = new LinkedHashMap(1);
    this.indexToTag = new LinkedHashMap(1);
  }

  public void addTab(ViewGroup tabContentContainer, String tag, int iconRes, String label,
      Intent intent) {
    // Only the first container passed in is kept; containers passed in later calls are ignored.
    if (contentContainer == null) {
      contentContainer = tabContentContainer;
    }

    // A tab with an empty tag or a null intent is silently dropped: it gets no spec, no indicator
    // and no position.
    if (!TextUtils.isEmpty(tag) && intent != null) {
      CustomTabSpec spec = new CustomTabSpec(this);
      spec.tag = tag;
      spec.index = iconRes;
      spec.title = label;
      spec.intent = intent;
      tabInfos.put(tag, spec);
      View tabView = addIndicator(label, iconRes);
      if (tabView != null) {
        // Each indicator gets weight 1, so the row's spare space is shared equally among the
        // indicators.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT, 1f);
        tabView.setOnClickListener(new CustomTabHostClickListener(this, tag));
        addView(tabView, params);
        tabViews.put(tag, tabView);
      }
      // For example, three accepted tabs map positions 0, 1 and 2 to their tags in the order they
      // were added.
      indexToTag.put(tabCount, tag);
      tabCount++;
    }
  }

  private View addIndicator(CharSequence label, int iconRes) {
    // A fresh layout is inflated for each tab, so every indicator owns its own title and icon
    // views.
    View tabIndicator = LayoutInflater.from(context).inflate(R.layout.widget_tab_main_nav, null);
    TextView tv = (TextView) tabIndicator.findViewById(R.id.tabMain_tvTitle);
    if (!TextUtils.isEmpty(label)) {
      tv.setText(label);
      // TODO fixed text size
      float textSize = -1;
      if (textSize > 0) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
      }
    } else {
      // If no title is specified, we hide the TextView by default.
      tv.setVisibility(View.GONE);
    }
    ImageView iconImg = (ImageView) tabIndicator.findViewById(R.id.tabMain_ivIcon);
    if (iconRes > 0) {
      iconImg.setImageResource(iconRes);
    } else {
      // If no icon is specified, we hide the ImageView by default.
      iconImg.setVisibility(View.GONE);

      // Text only: add vertical margins to the title.
      if (tv.getVisibility() == View.VISIBLE) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        // The 6 is in pixels, not dp, so the margin looks smaller on denser screens.
        params.topMargin = 6;
        params.bottomMargin = 6;
        tv.setLayoutParams(params);
      }
    }
    if (0 != 0) {
      tabIndicator.setBackgroundDrawable(null);
    }

    return tabIndicator;
  }

  public void setCurrentTab(String tag) {
    if (!tabInfos.containsKey(tag)) {
      return;
    }
    CustomTabSpec spd = ((CustomTabSpec) tabInfos.get(tag));
    final ViewGroup contentView = contentContainer;
    // Only one tab's window is shown at a time, because the container is emptied before the new
    // decor view is added.
    contentView.removeAllViews();
    // setFlags replaces any flags already on the stored intent and changes that intent itself. The
    // tag serves as the activity's id in the LocalActivityManager.
    contentView.addView(((ActivityGroup) context).getLocalActivityManager().startActivity(spd.tag,
        spd.intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView());
    currentTag = spd.tag;
    Set keys = tabViews.keySet();
    // Walks every indicator, so only the view for the current tag ends up selected.
    for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
      String key = (String) iterator.next();
      if (key.equals(currentTag)) {
        ((View) tabViews.get(key)).setSelected(true);
      } else {
        ((View) tabViews.get(key)).setSelected(false);
      }
    }
    // The listener fires on every switch to a known tag, even when that tag is already current.
    if (listener != null) {
      listener.onTabChanged(currentTag);
    }
  }

  public void setCurrentTab(int indexNum) {
    // An unknown position is ignored, just as the string overload ignores an unknown tag.
    if (indexToTag.containsKey(indexNum)) {
      String tag = (String) indexToTag.get(indexNum);
      setCurrentTab(tag);
    }
  }

  /**
   * Returns null for a tag that has no indicator.
   */
  public View getTabView(String tag) {
    if (tabViews.containsKey(tag)) {
      return (View) tabViews.get(tag);
    }
    return null;
  }

  public void setOnTabChangeListener(OnTabChangeListener li) {
    this.listener = li;
  }
}
