package com.quararex.uvanmobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ConfigManager;
import unnamed.FeedAction;
import unnamed.LocalChangeReceiver;
import unnamed.MessageHandler;
import unnamed.ProgressHelper;
import unnamed.SectionAdapter;
import unnamed.TipItem;
import unnamed.TipListAdapter;
import unnamed.TipsCallback;
import unnamed.TipsData;

/**
 * Displays list of Tips for current venue.
 */
public class PageVenueTips extends LoadableListActivity {
  private ProgressHelper loader;
  private TipsData tipsData;
  private MessageHandler handler;
  private SectionAdapter adapter;
  private ListView listView;
  private ProgressBar progressBar3;
  private int pageIndex = 0;
  private ConfigManager imageManager;
  private LocalChangeReceiver localChangeReceiver;

  /** Called when the activity is created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Allocate our progress load bar lock.
    loader = new ProgressHelper();

    // Allocate callback to main handle.
    handler = new MessageHandler(new TipsCallback(this));

    // Progress bar used to indicate loading.
    progressBar3 = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);

    // Load the singleton.
    imageManager = ConfigManager.getInstance();

    // Checked if we are restoring data.
    Object data = getLastNonConfigurationInstance();

    // Data retained across a configuration change takes precedence over the intent, so the
    // recreated activity reuses what was already loaded.
    if (data != null && data instanceof TipsData) {
      tipsData = (TipsData) data;
      tipsData.setActivity(this);
    } else {
      // Each of the sub-activities of the venue is required
      // to have execution intents with their parcels.
      if (!getIntent().hasExtra("POI_ID")) {
        // Without a POI_ID extra the activity closes before the adapter and change receiver are
        // created, which onDestroy allows for.
        Log.e("PageVenueTips",
            "PageVenueTips requires a venue parcel its intent extras.");
        finish();
        return;
      }

      tipsData = new TipsData(this);
      tipsData.setPoiId(getIntent().getIntExtra("POI_ID", -1));
    }

    populateList();

    // Start receiver that loads local photo changes.
    localChangeReceiver = new LocalChangeReceiver();
    // This is registered after populateList. If onCreate returns early it stays null, hence the
    // null check in onDestroy.
    localChangeReceiver.register(this, "com.quararex.uvanmobile.intent.action.localchange.photo");
  }

  private void populateList() {
    adapter = new SectionAdapter(this);
    // Sections appear in the order mine, friends, others, and a null or empty group adds no
    // section. Each section adapter gets its own copy of its group.
    if (null != tipsData.getMine() && tipsData.getMine().size() > 0) {
      String headname = getString(R.string.page_venue_tip_you);
      TipListAdapter ta = new TipListAdapter(this, handler);
      ArrayList skk = new ArrayList();
      skk.addAll(tipsData.getMine());
      ta.setExpanded(true);
      ta.setItems(skk);
      adapter.addSection(headname, ta);
    }
    if (null != tipsData.getFriends() && tipsData.getFriends().size() > 0) {
      String headname = getResources().getString(R.string.page_venue_tip_frineds);
      TipListAdapter ta = new TipListAdapter(this, handler);
      ArrayList skk = new ArrayList();
      skk.addAll(tipsData.getFriends());
      ta.setExpanded(true);
      ta.setItems(skk);
      adapter.addSection(headname, ta);
    }
    if (null != tipsData.getOthers() && tipsData.getOthers().size() > 0) {
      String headname = getResources().getString(R.string.page_venue_tip_others);
      TipListAdapter ta = new TipListAdapter(this, handler);
      ArrayList skk = new ArrayList();
      skk.addAll(tipsData.getOthers());
      ta.setExpanded(true);
      ta.setItems(skk);
      adapter.addSection(headname, ta);
    }

    // Activate the list
    listView = getListView();
    listView.setAdapter(adapter);
    listView.setSmoothScrollbarEnabled(true);

    // Setup scrollbar loading for this list adapter.
    bindScrollLoader(listView, adapter);

    // Only if the list has rows, start populating it.
    if (adapter.getCount() != 0) {
      populateAdapter(adapter);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 1 and 3 must match the cases in onOptionsItemSelected.
    menu.add(0, 1, 1, R.string.common_refresh)
      .setIcon(R.drawable.ic_refresh);
    menu.add(0, 3, 1, R.string.common_back_top)
      .setIcon(R.drawable.ic_menu_back);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 1:
      handler.sendEmptyMessage(0);
      break;
    case 3:
      scrollToTop();
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The retained data must not keep a reference to this instance, which is destroyed after the
   * configuration change.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    // Remove sensitive REFERENCE to our activity.
    tipsData.setActivity((PageVenueTips) null);

    // Be sure to hold on to our data.
    return tipsData;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Remove local change listeners.
    if (localChangeReceiver != null) {
      localChangeReceiver.unregister();
    }
    // Kill the handle of adapter
    if (adapter != null) {
      adapter.destroy();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Loads are cancelled only when the activity is really going away, not on a pause before a
    // configuration change.
    if (isFinishing()) {
      adapter.cancel();
      tipsData.cancel();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onResume() {
    super.onResume();
    adapter.resume();
    // Reload the full venue if page was fired cold.
    if (tipsData.getResult() == null) {
      handler.sendEmptyMessage(1);
    } else {
      // Check and handle any photo changes to the tip list.
      if (localChangeReceiver.hasChanges()) {
        // Changes are applied only once a result exists. On a cold start they stay pending until a
        // later resume.
        HashMap<Integer, FeedAction> itemsMap =
          localChangeReceiver.getChanges();
        boolean dataDirty = false;
        ArrayList<TipItem> items = tipsData.getResult().items;

        if (itemsMap != null && items != null && !items.isEmpty()) {
          int changed = items.size();

          for (int i = 0; i < changed; i += 1) {
            TipItem tip = items.get(i);
            // Only tips with a positive photoId and a non-empty photo URL can match, and changes
            // are looked up by photo id.
            if (tip == null || tip.photoId <= 0
                || TextUtils.isEmpty(tip.photoUrl)) continue;
            if (!itemsMap.containsKey(tip.photoId)) continue;
            FeedAction fa = itemsMap.get(tip.photoId);

            // The photo has been removed.
            if (fa.action.equals("delete")) {
              // Setting photoId to 0 also makes later passes skip this tip.
              tip.photoId = 0;
              tip.photoUrl = null;
              tip.photoThumbUrl = null;
              tip.photoPath = null;
              dataDirty = true;
            }
          }
        }

        // Reload full list if required.
        if (dataDirty) populateList();

        // Clearing after processing stops the same changes being applied on the next resume.
        // Changes that matched no tip are dropped as well.
        localChangeReceiver.clearChanges();
      }
    }
  }

  public static int setPageIndex(PageVenueTips tips, int index) {
    tips.pageIndex = index;
    return index;
  }

  public static TipsData getTipsData(PageVenueTips tips) {
    return tips.tipsData;
  }

  public static int getPageIndex(PageVenueTips tips) {
    return tips.pageIndex;
  }

  public static ConfigManager getImageManager(PageVenueTips tips) {
    return tips.imageManager;
  }

  public static void requestScrollToTop(PageVenueTips tips) {
    tips.scrollToTop();
  }

  public static int nextPageIndex(PageVenueTips tips) {
    // Post-increment returns the current index and then advances it. For example, 0 is returned
    // and the field becomes 1.
    return tips.pageIndex++;
  }

  public static void refreshList(PageVenueTips tips) {
    tips.populateList();
  }

  /**
   * Called from the message callback.
   */
  public static void hideProgress(PageVenueTips tips) {
    tips.loader.end();
    // Each showProgress pairs with one hideProgress, and the bar stays visible until the helper
    // reports idle.
    if (tips.loader.isIdle()) {
      tips.progressBar3.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Called from the message callback.
   */
  public static void showProgress(PageVenueTips tips) {
    tips.loader.begin();
    tips.progressBar3.setVisibility(View.VISIBLE);
  }

  private void scrollToTop() {
    // Turning stack-from-bottom on and then off forces a relayout that puts the first row at the
    // top.
    if (!listView.isStackFromBottom()) {
      listView.setStackFromBottom(true);
    }
    listView.setStackFromBottom(false);
  }

}
