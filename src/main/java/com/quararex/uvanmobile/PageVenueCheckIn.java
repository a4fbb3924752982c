/*
 * Shows the check-ins of one venue as a sectioned list: the user's own, friends' and others'
 * check-ins, each in a CheckInAdapter under a header inside one SectionAdapter. onCreate either
 * reuses the CheckInData retained across a configuration change and re-attaches it to this
 * activity, or builds a new one from the "POI_ID" extra; populateList then builds the list from
 * whatever that data holds. Loads are requested by sending empty messages through the
 * MessageHandler, whose CheckInCallback reaches back into the activity through the static
 * accessors. The title-bar spinner is shown on each showProgress and hidden only once the
 * ProgressHelper reports idle after hideProgress.
 */
package com.quararex.uvanmobile;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import unnamed.CheckInAdapter;
import unnamed.CheckInCallback;
import unnamed.CheckInData;
import unnamed.ConfigManager;
import unnamed.MessageHandler;
import unnamed.ProgressHelper;
import unnamed.SectionAdapter;

/**
 * Displays people that checked into a particular venue.
 */
public class PageVenueCheckIn extends LoadableListActivity {
  /**
   * Paired begin/end calls from showProgress and hideProgress; the spinner is hidden only when
   * isIdle reports true after an end.
   */
  private ProgressHelper loader;
  private CheckInData venueData;
  private MessageHandler handler;
  private SectionAdapter adapter;
  private ListView listView;
  private ProgressBar progressBar2;
  /**
   * Starts at 0; nextPageIndex returns the current value and then increments it, so the first call
   * returns 0 and leaves 1.
   */
  private int pageIndex = 0;
  private ConfigManager imageManager;

  /** Called when the activity is created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Allocate our progress load bar lock.
    loader = new ProgressHelper();
    
    // Allocate callback to main handle.
    handler = new MessageHandler(new CheckInCallback(this));

    // Progress bar used to indicate loading.
    progressBar2 = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
    
    // Load the singleton.
    imageManager = ConfigManager.getInstance();

    // Checked if we are restoring data.
    Object data = getLastNonConfigurationInstance();

    // Data retained by onRetainNonConfigurationInstance had its activity link cleared, so
    // setActivity(this) points it at this new instance.
    if (data != null && data instanceof CheckInData) {
      venueData = (CheckInData) data;
      venueData.setActivity(this);
    } else {
      // Each of the sub-activities of the venue is required
      // to have execution intents with their parcels.
      if (!getIntent().hasExtra("POI_ID")) {
        Log.e("PageVenueCheckIns", "PageVenueCheckIns requires a venue parcel its intent extras.");
        // Returning here skips populateList, so adapter stays null; onDestroy checks for that.
        finish();
        return;
      }
      venueData = new CheckInData(this);
      venueData.setPoiId(getIntent().getIntExtra("POI_ID", -1));
    }

    populateList();
  }

  private void populateList() {
    // A fresh SectionAdapter on every call, so refreshList replaces the whole list. Sections are
    // added in the fixed order you, friends, others, each only when its list is non-null and
    // non-empty; no own check-ins and three friends' gives a single friends section.
    adapter = new SectionAdapter(this);

    if (null != venueData.getMine() && venueData.getMine().size() > 0) {
      String headname = getString(R.string.page_venue_list_you);
      CheckInAdapter ca = new CheckInAdapter(this, handler);
      // The items are copied into a new list, so the adapter holds its own list rather than the
      // one inside CheckInData.
      ArrayList skk = new ArrayList();
      skk.addAll(venueData.getMine());
      ca.setItems(skk);
      adapter.addSection(headname, ca);
    }
    if(null != venueData.getFriends() && venueData.getFriends().size() > 0){
      String headname = getResources().getString(R.string.page_venue_list_frineds);
      CheckInAdapter ca = new CheckInAdapter(this, handler);
      ArrayList skk = new ArrayList();
      skk.addAll(venueData.getFriends());
      ca.setItems(skk);
      adapter.addSection(headname, ca);
    }
    if(null != venueData.getOthers() && venueData.getOthers().size() > 0){
      String headname = getResources().getString(R.string.page_venue_list_others);
      CheckInAdapter ca = new CheckInAdapter(this, handler);
      ArrayList skk = new ArrayList();
      skk.addAll(venueData.getOthers());
      ca.setItems(skk);
      adapter.addSection(headname, ca);

    }
    // Activate the list
    listView = getListView();
    listView.setAdapter(adapter);
    listView.setSmoothScrollbarEnabled(true);

    // Setup scrollbar loading for this list adapter.
    bindScrollLoader(listView, adapter);

    // Only if the list has rows, start populating it.
    if (adapter.getCount() != 0) {
     // Skipped when all three groups were empty, as the adapter then has no rows to fill.
     populateAdapter(adapter);
    }
  }




  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 1 and 3 are the values matched in onOptionsItemSelected; both share order 1.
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
            // Message 0 is the refresh request; onResume sends 1 for the first load, and
            // CheckInCallback decides what each does.
            handler.sendEmptyMessage(0);
            break;
        case 3:
            scrollToTop();
            break;
    }
    // The superclass still sees every item, including ids 1 and 3.
    return super.onOptionsItemSelected(item);
  }

  /**
   * The returned object is what getLastNonConfigurationInstance yields in the next onCreate.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    // Remove sensitive REFERENCE to our activity.
    venueData.setActivity((PageVenueCheckIn) null);

    // Be sure to hold on to our data.
    return venueData;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Kill the handle of adapter
    if (isFinishing()) {
      // Loads are cancelled only when the activity is really finishing, so on a rotation they keep
      // running for the retained data.
      adapter.cancel();
      venueData.cancel();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    adapter.resume();

    // A null result means nothing has loaded yet, so message 1 asks for a load; restored data that
    // already has a result skips it.
    if (venueData.getResult() == null) {
      handler.sendEmptyMessage(1);
    }
  }

  @Override
  protected void onDestroy() {
      super.onDestroy();
      // The adapter is missing if onCreate finished early.
      if (adapter != null) {
        adapter.destroy();
      }
  }

  /**
   * Returns the index it just stored.
   */
  public static int setPageIndex(PageVenueCheckIn activity, int index) {
    activity.pageIndex = index;
    return index;
  }

  public static CheckInData getVenueData(PageVenueCheckIn activity) {
    return activity.venueData;
  }

  public static int getPageIndex(PageVenueCheckIn activity) {
    return activity.pageIndex;
  }

  public static ConfigManager getImageManager(PageVenueCheckIn activity) {
    return activity.imageManager;
  }

  public static void requestScrollToTop(PageVenueCheckIn activity) {
    activity.scrollToTop();
  }

  public static int nextPageIndex(PageVenueCheckIn activity) {
    // Post-increment: returns the old index, the field keeps the next one.
    return activity.pageIndex++;
  }

  public static void refreshList(PageVenueCheckIn activity) {
    activity.populateList();
  }

  /**
   * Called from the message callback.
   */
  public static void hideProgress(PageVenueCheckIn activity) {
    // end must come before the isIdle check so the finishing load is no longer counted.
    activity.loader.end();
    if (activity.loader.isIdle()) {
      activity.progressBar2.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Called from the message callback.
   */
  public static void showProgress(PageVenueCheckIn activity) {
    activity.loader.begin();
    activity.progressBar2.setVisibility(View.VISIBLE);
  }

  private void scrollToTop() {
    // Switching stack-from-bottom on and then off makes the list lay out again from its first row;
    // if it was already on, only the switch off is needed.
    if (!listView.isStackFromBottom()) {
      listView.setStackFromBottom(true);
    }
    listView.setStackFromBottom(false);
  }
}
