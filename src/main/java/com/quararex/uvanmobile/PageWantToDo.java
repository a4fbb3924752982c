/*
 * Shows two tabbed lists of a user's to-do tips, tab 0 "recent" and tab 1 "nearby", each with its
 * own item list, adapter and ListView. loadToDoList builds the request query from the last known
 * location and a page counter, and may fill a first page directly. onLoadFinished takes a load
 * result, merges its items through addPageItems, advances the tab's page counter and picks the
 * visible state through updateViewState. Every loadToDoList call raises loadingTracker and each
 * finish goes through stopLoading to lower it, so the title spinner hides only after all pending
 * loads end. The page counters and currentTab are static, so every instance in the process shares
 * them, and on resume photo deletions collected by localChangeReceiver are cleared from items in
 * both lists.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.qieke.PageSettings;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.APIFailedException;
import com.quararex.qieke.localchange.valuetype.PhotoValue;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.widget.CustomTabWidget;
import com.quararex.uvanmobile.localchange.HandleTipReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.RefCounter;
import unnamed.TipItem;
import unnamed.SortableNameValuePair;
import unnamed.Settings;
import unnamed.CallbackHandler;
import unnamed.ConfigManager;
import unnamed.InCommonResult;
import unnamed.PhotoListener;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.DeviceInfo;
import unnamed.WantToDoTabListener;
import unnamed.RecentListScrollListener;
import unnamed.NearbyListScrollListener;
import unnamed.TitleClickListener;
import unnamed.QuitCancelListener;
import unnamed.QuitConfirmListener;
import unnamed.WantToDoHandlerCallback;
import unnamed.RefreshHelper;
import unnamed.TipItemAdapter;

public class PageWantToDo
  extends LocationActivity
{
  private static final String TAG = PageWantToDo.class.getName();
  /**
   * Index of the tab shown at the last onResume, 0 for recent and 1 for nearby; public and static,
   * so it can be read without an instance.
   */
  public static int currentTab = 0;
  /**
   * Next page number to request for the recent tab; while it is 0, addPageItems replaces the
   * recent list instead of appending to it. Being static, it outlives any one activity instance.
   */
  private static int recentPage = 0;
  /**
   * Next page number for the nearby tab, with the same replace-while-zero rule as recentPage.
   */
  private static int nearbyPage = 0;
  /**
   * User whose list is shown: the USERID intent extra, or the signed-in user from Settings when
   * that extra is absent.
   */
  private int userId;
  private LinearLayout emptyLayout;
  private ScrollView loadingScroller;
  private HandleTipReceiver handleTipReceiver;
  private PhotoListener localChangeReceiver;
  private ListView nearbyListView;
  private TextView resultsText;
  private ImageView resultsImage;
  private ProgressBar loadingBar;
  private ArrayList nearbyItems;
  private ArrayList recentItems;
  private ListView recentListView;
  private TipItemAdapter nearbyAdapter;
  private TipItemAdapter recentAdapter;
  private ProgressBar titleProgress;
  /**
   * One-element arrays, so code given the array, such as loadTips, can set the flag in place and
   * this activity sees the change.
   */
  private boolean[] nearbyLoadingFlag = { false };
  private boolean[] recentLoadingFlag = { false };
  private ConfigManager dataManager;
  private Button titleButton;
  private RefreshHelper refreshHelper;
  /**
   * Counts loads in flight: acquired once per loadToDoList call and released once per stopLoading
   * call.
   */
  private RefCounter loadingTracker;
  private RelativeLayout titleBar;
  /**
   * Whether the sad-face image appears beside a message; reset to true at the start of each
   * onLoadFinished and cleared for a successful but empty result.
   */
  private boolean showResultsImage = true;
  private CallbackHandler handler;
  private CustomTabWidget tabWidget;
  
  public static String getTag()
  {
    return TAG;
  }
  
  /**
   * Returns the live list, not a copy, so changes made by the caller reach the list the recent
   * adapter shows.
   */
  public static ArrayList getRecentItems(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.recentItems;
  }
  
  /**
   * Chooses which lists, spinner and message area are visible. A true flag is the loading state
   * and ignores the other two arguments. Otherwise a null message shows the list for the tab
   * index, 0 recent and anything else nearby, while a non-null message hides both lists and shows
   * the message area with that text.
   */
  private void updateViewState(String paramString, int paramInt, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.emptyLayout.setVisibility(View.VISIBLE);
      this.loadingBar.setVisibility(View.VISIBLE);
      this.loadingScroller.setVisibility(View.GONE);
      this.recentListView.setVisibility(View.GONE);
      this.nearbyListView.setVisibility(View.GONE);
    }
    else if (paramString == null)
    {
      if (paramInt == 0)
      {
        this.recentListView.setVisibility(View.VISIBLE);
        this.nearbyListView.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.loadingBar.setVisibility(View.GONE);
        this.loadingScroller.setVisibility(View.GONE);
      }
      else
      {
        this.recentListView.setVisibility(View.GONE);
        this.nearbyListView.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        this.loadingBar.setVisibility(View.GONE);
        this.loadingScroller.setVisibility(View.GONE);
      }
    }
    else
    {
      this.recentListView.setVisibility(View.GONE);
      this.nearbyListView.setVisibility(View.GONE);
      if (this.showResultsImage) {
        this.resultsImage.setVisibility(View.VISIBLE);
      } else {
        this.resultsImage.setVisibility(View.GONE);
      }
      this.emptyLayout.setVisibility(View.VISIBLE);
      this.loadingBar.setVisibility(View.GONE);
      this.loadingScroller.setVisibility(View.VISIBLE);
      this.resultsText.setText(paramString);
    }
  }
  
  /**
   * Merges one fetched batch into the list of tab paramInt, 0 recent and anything else nearby.
   * While that tab's page counter is 0 the list is cleared first, so a first page replaces old
   * data and later pages append: with recentPage 2 and 100 items held, a batch of 50 leaves 150. A
   * non-empty batch is also handed to handleTipReceiver with its adapter, while a null or empty
   * batch only pushes the current list to the adapter. The page counter itself is advanced by
   * onLoadFinished, not here.
   */
  private void addPageItems(ArrayList paramArrayList, int paramInt)
  {
    if (paramInt == 0)
    {
      if (recentPage == 0) {
        this.recentItems.clear();
      }
      if ((paramArrayList != null) && (paramArrayList.size() > 0))
      {
        this.recentItems.addAll(paramArrayList);
        this.recentAdapter.setItems(this.recentItems);
        this.recentAdapter.notifyDataSetChanged();
        // Scrolls back to the top only for a first page, so appending later pages keeps the
        // reader's position.
        if (recentPage == 0) {
          refreshListLayout(paramInt);
        }
        this.handleTipReceiver.setTipList(this.recentItems, this.recentAdapter);
      }
      else
      {
        if (recentPage == 0) {
          this.recentItems.clear();
        }
        this.recentAdapter.setItems(this.recentItems);
        this.recentAdapter.notifyDataSetChanged();
      }
    }
    else
    {
      if (nearbyPage == 0) {
        this.nearbyItems.clear();
      }
      if ((paramArrayList != null) && (paramArrayList.size() > 0))
      {
        this.nearbyItems.addAll(paramArrayList);
        this.nearbyAdapter.setItems(this.nearbyItems);
        this.nearbyAdapter.notifyDataSetChanged();
        if (nearbyPage == 0) {
          refreshListLayout(paramInt);
        }
        this.handleTipReceiver.setFeedList(this.nearbyItems, this.nearbyAdapter);
      }
      else
      {
        if (nearbyPage == 0) {
          this.nearbyItems.clear();
        }
        this.nearbyAdapter.setItems(this.nearbyItems);
        this.nearbyAdapter.notifyDataSetChanged();
      }
    }
  }
  
  public static int getRecentPage()
  {
    return recentPage;
  }
  
  public static CallbackHandler getHandler(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.handler;
  }
  
  /**
   * Returns the value stored; setting 0 makes the next recent batch replace the list rather than
   * extend it.
   */
  public static int setRecentPage(int paramInt)
  {
    recentPage = paramInt;return paramInt;
  }
  
  public static LinearLayout getEmptyLayout(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.emptyLayout;
  }
  
  public static int setNearbyPage(int paramInt)
  {
    nearbyPage = paramInt;return paramInt;
  }
  
  public static ListView getRecentListView(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.recentListView;
  }
  
  public static ListView getNearbyListView(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.nearbyListView;
  }
  
  // Toggling stack-from-bottom makes the list jump back to its first item
  private void refreshListLayout(int paramInt)
  {
    if (paramInt == 0)
    {
      if (!this.recentListView.isStackFromBottom()) {
        this.recentListView.setStackFromBottom(true);
      }
      this.recentListView.setStackFromBottom(false);
    }
    else
    {
      if (!this.nearbyListView.isStackFromBottom()) {
        this.nearbyListView.setStackFromBottom(true);
      }
      this.nearbyListView.setStackFromBottom(false);
    }
  }
  
  public static ArrayList getNearbyItems(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.nearbyItems;
  }
  
  public static TipItemAdapter getRecentAdapter(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.recentAdapter;
  }
  
  public static TipItemAdapter getNearbyAdapter(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.nearbyAdapter;
  }
  
  public static RefreshHelper getRefreshHelper(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.refreshHelper;
  }
  
  /**
   * Returns the same array that loadToDoList passes to loadTips, so a write through it is seen by
   * both.
   */
  public static boolean[] getRecentLoadingFlag(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.recentLoadingFlag;
  }
  
  public static ConfigManager getDataManager(PageWantToDo paramPageWantToDo)
  {
    return paramPageWantToDo.dataManager;
  }
  
  /**
   * Starts a load for tab paramInt and returns the URL built by QKApiUtil.buildUrl, or an empty
   * string if building it throws. The query carries the user, a page value taken from recentPage,
   * the last known position and accuracy, a page size of 50, and the tab index itself as the sort
   * value. Only when the tab is on page 0 with an empty list does it also call loadTips here and
   * add any items returned. The loading view and tracker count set here are undone later by
   * onLoadFinished and stopLoading.
   */
  public String loadToDoList(int paramInt)
  {
    updateViewState(null, paramInt, true);
    // Must be balanced by the release in stopLoading, or the title spinner never hides.
    this.loadingTracker.acquire();
    this.titleProgress.setVisibility(View.VISIBLE);
    String str = "";
    try
    {
      QKLocation localLocationManager2 = QKLocation.copyLastKnown();
      int i2 = userId;
      int i = recentPage;
      String str1 = localLocationManager2.getLatitudeText();
      String str2 = localLocationManager2.getLongitudeText();
      String str3 = localLocationManager2.getAccuracyText();
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(new SortableNameValuePair("do", "getUserToDoList"));
      localArrayList.add(new SortableNameValuePair("userID", String.valueOf(i2)));
      localArrayList.add(new SortableNameValuePair("page", String.valueOf(i)));
      localArrayList.add(new SortableNameValuePair("lat", String.valueOf(str1)));
      localArrayList.add(new SortableNameValuePair("lng", String.valueOf(str2)));
      localArrayList.add(new SortableNameValuePair("pageSize", String.valueOf(50)));
      localArrayList.add(new SortableNameValuePair("geo", String.valueOf(11)));
      localArrayList.add(new SortableNameValuePair("acc", String.valueOf(str3)));
      localArrayList.add(new SortableNameValuePair("sort", String.valueOf(paramInt)));
      localArrayList.add(new SortableNameValuePair("poiID", String.valueOf(0)));
      str = QKApiUtil.buildUrl(localArrayList);
      if (paramInt == 0)
      {
        if ((recentPage == 0) && (this.recentItems.size() == 0))
        {
          // Fills a first page only when nothing is shown yet, so a list that already holds items
          // is left unchanged.
          InCommonResult localLoadResult21 = ConfigManager.getInstance().loadTips(str, true, false, this.recentLoadingFlag);
          if (localLoadResult21.items != null) {
            addPageItems(localLoadResult21.items, paramInt);
          }
        }
      }
      else if ((nearbyPage == 0) && (this.nearbyItems.size() == 0))
      {
        InCommonResult localLoadResult22 = ConfigManager.getInstance().loadTips(str, true, false, this.nearbyLoadingFlag);
        if (localLoadResult22.items != null) {
          addPageItems(localLoadResult22.items, paramInt);
        }
      }
    }
    catch (Exception localException)
    {
      // Failures are only logged; the loading view and tracker count set above stay in place until
      // stopLoading runs.
      Logger.getInstance().error(TAG, localException);
    }
    return str;
  }
  
  /**
   * Applies a finished load for tab paramInt; paramLoadResult2 must not be null. A code-100 OK
   * response merges its items and advances that tab's page; an OK response with another code
   * either becomes an APIFailedException or, for a special code that handleResponse handles, stops
   * loading and returns without touching the views. A missing or failed response falls through
   * with paramException, and any remaining exception becomes the message text, while a null text
   * shows the list. Example: code 100 with 20 items on recent page 0 leaves 20 items, sets
   * recentPage to 1 and shows the recent list.
   */
  public void onLoadFinished(InCommonResult paramLoadResult2, Exception paramException, int paramInt)
  {
    this.showResultsImage = true;
    String str = null;
    Exception localException = paramException;
    if ((paramLoadResult2.response != null) && (paramLoadResult2.response.isOk()))
    {
      paramLoadResult2.response.saveAutoLogin(this);
      if (paramLoadResult2.response.isCode100())
      {
        // A successful load with no items clears the list when on the first page, hides the image
        // and shows the empty hint if no items remain.
        if ((paramLoadResult2.items == null) || (paramLoadResult2.items.isEmpty()))
        {
          this.showResultsImage = false;
          addPageItems(null, paramInt);
          if (((paramInt == 0) ? this.recentItems : this.nearbyItems).isEmpty()) {
            str = getString(R.string.wanttogo_empty_hint);
          }
        }
        else
        {
          addPageItems(paramLoadResult2.items, paramInt);
          if (paramInt == 0) {
            // The page advances only on a non-empty batch, so an empty reply leaves the next
            // request on the same page.
            recentPage += 1;
          } else {
            nearbyPage += 1;
          }
        }
      }
      else if (!paramLoadResult2.response.isCode100()) {
        // An unhandled error is wrapped in an APIFailedException so it reaches the same message path as
        // a transport error.
        if (!paramLoadResult2.response.isSpecialCode())
        {
          addPageItems(null, paramInt);
          localException = new APIFailedException(paramLoadResult2.response.getMessage());
        }
        else if (paramLoadResult2.response.handleResponse(this, paramLoadResult2.response))
        {
          stopLoading(paramInt);
          return;
        }
      }
    }
    if (localException != null) {
      str = ErrorHandler.getErrorMessage(this, localException);
    }
    ArrayList localArrayList = new ArrayList();
    // Each adapter is given the ids 0 through 7 after any load that reaches this point, whatever
    // its outcome.
    for (int i = 0; i < 8; i++) {
      localArrayList.add(Integer.valueOf(i));
    }
    if (paramInt == 0)
    {
      this.recentAdapter.setLoadedIds(localArrayList);
      this.recentAdapter.notifyDataSetChanged();
    }
    else
    {
      this.nearbyAdapter.setLoadedIds(localArrayList);
      this.nearbyAdapter.notifyDataSetChanged();
    }
    updateViewState(str, paramInt, false);
    stopLoading(paramInt);
  }
  
  /**
   * Ends loading for tab paramInt in refreshHelper and releases one tracker count. The title
   * spinner hides only when no other load is pending, so with both tabs loading the first one to
   * finish leaves it showing.
   */
  public void stopLoading(int paramInt)
  {
    if (paramInt == 0) {
      this.refreshHelper.setRecentLoading(false);
    } else {
      this.refreshHelper.setNearbyLoading(false);
    }
    this.loadingTracker.release();
    if (this.loadingTracker.isIdle()) {
      this.titleProgress.setVisibility(View.INVISIBLE);
    }
  }
  
  /**
   * Handles the return from the settings screen started with request code 1 in
   * onOptionsItemSelected: result 100 closes this page, result 103 calls redirectIfLoggedOut, and
   * other results are ignored.
   */
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    switch (paramInt1)
    {
    case 1: 
      if (paramInt2 == 100) {
        finish();
      } else if (paramInt2 == 103) {
        UVANApplication.redirectIfLoggedOut(this);
      }
      break;
    }
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.page_wanttogo_activity);
    this.handleTipReceiver = new HandleTipReceiver();
    // Registered here and unregistered in onDestroy; addPageItems hands it each list and adapter
    // after a non-empty batch.
    registerReceiver(this.handleTipReceiver, new IntentFilter("com.quararex.uvanmobile.intent.action.HANDLE_FEED"));
    // -1 marks a missing extra, which falls back to the signed-in user.
    userId = getIntent().getIntExtra("USERID", -1);
    if (userId == -1) {
      userId = Settings.getUserId();
    }
    this.titleBar = ((RelativeLayout)findViewById(R.id.page_main_titlebar));
    // When hosted inside AppMain, the parent's progress bar is used and this page's title bar is
    // hidden; titleButton then stays null.
    if (getParent() != null)
    {
      AppMain localAppMain = (AppMain)getParent();
      this.titleProgress = localAppMain.getProgressBar();
      this.titleBar.setVisibility(View.GONE);
    }
    else
    {
      this.titleBar.setVisibility(View.VISIBLE);
      this.titleProgress = ((ProgressBar)this.titleBar.findViewById(R.id.widget_common_titlebar_progressbar));
      this.titleButton = ((Button)findViewById(R.id.widget_common_titlebar_title));
      this.titleButton.setOnClickListener(new TitleClickListener(this));
    }
    this.recentListView = ((ListView)findViewById(R.id.recent_listview));
    this.nearbyListView = ((ListView)findViewById(R.id.nearby_listview));
    this.refreshHelper = new RefreshHelper(this);
    // Both adapters are given this same handler, which also receives the message sent from the
    // options menu and onResume.
    this.handler = new CallbackHandler(new WantToDoHandlerCallback(this));
    this.recentAdapter = new TipItemAdapter(this, this.handler);
    this.nearbyAdapter = new TipItemAdapter(this, this.handler);
    this.recentListView.setAdapter(this.recentAdapter);
    this.nearbyListView.setAdapter(this.nearbyAdapter);
    this.recentItems = new ArrayList();
    this.nearbyItems = new ArrayList();
    this.loadingTracker = new RefCounter();
    this.dataManager = ConfigManager.getInstance();
    this.emptyLayout = ((LinearLayout)findViewById(R.id.empty_data));
    this.loadingScroller = ((ScrollView)this.emptyLayout.findViewById(R.id.exploreLoadingScroller));
    this.loadingBar = ((ProgressBar)this.emptyLayout.findViewById(R.id.progressBar));
    this.resultsText = ((TextView)this.emptyLayout.findViewById(R.id.resultsText));
    this.resultsImage = ((ImageView)this.emptyLayout.findViewById(R.id.resultsImage));
    this.resultsImage.setImageResource(R.drawable.bg_sadface);
    
    this.tabWidget = ((CustomTabWidget)findViewById(R.id.page_wanttodo_custom_tab));
    this.tabWidget.clearTabs();
    this.tabWidget.addTabs(new String[] { getString(R.string.page_wanttogo_tab_recent), getString(R.string.page_wanttogo_tab_nearby) });
    // Tab 0 is recent and tab 1 nearby, the same numbering used for paramInt and currentTab.
    this.tabWidget.selectTab(0);
    this.tabWidget.setTabListener(new WantToDoTabListener(this));
    this.recentListView.setOnScrollListener(new RecentListScrollListener(this));
    this.nearbyListView.setOnScrollListener(new NearbyListScrollListener(this));
    
    this.localChangeReceiver = new PhotoListener();
    // Collects local photo changes that onResume applies to the lists; unregistered in onDestroy.
    this.localChangeReceiver.register(this, "com.quararex.uvanmobile.intent.action.localchange.photo");
  }
  
  /**
   * Item ids 1 and 2 are the ones onOptionsItemSelected switches on.
   */
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    paramMenu.add(1, 1, 0, R.string.common_refresh).setIcon(R.drawable.ic_refresh);
    paramMenu.add(1, 2, 1, R.string.common_setting).setIcon(R.drawable.ic_setting);
    return super.onCreateOptionsMenu(paramMenu);
  }
  
  /**
   * Undoes both registrations made in onCreate and clears each adapter's cache.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.handleTipReceiver);
    this.localChangeReceiver.unregister();
    this.nearbyAdapter.clearCache();
    this.recentAdapter.clearCache();
  }
  
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    // On the user's own list, back asks before quitting and consumes the key. On another user's
    // list, back behaves normally.
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (userId == Settings.getUserId()))
    {
      new AlertDialog.Builder(this).setTitle(R.string.common_hint).setMessage(R.string.common_quit).setPositiveButton(R.string.common_confirm, new QuitConfirmListener(this)).setNegativeButton(R.string.common_cancel, new QuitCancelListener(this)).show();
      bool = true;
    }
    else
    {
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return bool;
  }
  
  /**
   * Refresh, id 1, sends handler message 2, the same message onResume sends for an empty list;
   * settings, id 2, opens PageSettings with request code 1, read back in onActivityResult.
   */
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    switch (paramMenuItem.getItemId())
    {
    case 1: 
      this.handler.sendEmptyMessage(2);
      break;
    case 2: 
      Intent localIntent = new Intent(this, PageSettings.class);
      startActivityForResult(localIntent, 1);
      break;
    default: 
      Logger.getInstance().warn(TAG, "Selected menu error!");
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  /**
   * refreshHelper is stopped and released only when the activity is finishing, not on an ordinary
   * pause.
   */
  protected void onPause()
  {
    super.onPause();
    if ((isFinishing()) && (this.refreshHelper != null))
    {
      this.refreshHelper.stop();
      this.refreshHelper.release();
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    ((Button)findViewById(R.id.widget_common_titlebar_title)).setBackgroundResource(DeviceInfo.getTitleBarBackground(Settings.getThemeIndex()));
    // Pending changes are applied once and then reset, so the next resume does not apply them
    // again.
    if (this.localChangeReceiver.isChanged())
    {
      boolean bool = false;
      HashMap localHashMap = this.localChangeReceiver.getValues();
      int i;
      TipItem localTipItem;
      if (localHashMap != null)
      {
        // Clear photos that were deleted elsewhere
        if (!this.recentItems.isEmpty())
        {
          int j = this.recentItems.size();
          for (i = 0; i < j; i++)
          {
            localTipItem = (TipItem)this.recentItems.get(i);
            // An item is cleared only if it has a positive photoId, a non-empty photoUrl and a
            // change entry for that id whose key is "delete"; all four photo fields are reset so
            // the item reads as having no photo.
            if ((localTipItem != null) && (localTipItem.photoId > 0) && (!TextUtils.isEmpty(localTipItem.photoUrl)) && (localHashMap.containsKey(localTipItem.photoId)) && (((PhotoValue)localHashMap.get(localTipItem.photoId)).key.equals("delete")))
            {
              bool = true;
              localTipItem.photoId = 0;
              localTipItem.photoUrl = null;
              localTipItem.photoThumbnail = null;
              localTipItem.photoInfo = null;
            }
          }
        }
        if (!this.nearbyItems.isEmpty())
        {
          int k = this.nearbyItems.size();
          for (i = 0; i < k; i++)
          {
            localTipItem = (TipItem)this.nearbyItems.get(i);
            if ((localTipItem != null) && (localTipItem.photoId > 0) && (!TextUtils.isEmpty(localTipItem.photoUrl)) && (localHashMap.containsKey(localTipItem.photoId)) && (((PhotoValue)localHashMap.get(localTipItem.photoId)).key.equals("delete")))
            {
              bool = true;
              localTipItem.photoId = 0;
              localTipItem.photoUrl = null;
              localTipItem.photoThumbnail = null;
              localTipItem.photoInfo = null;
            }
          }
        }
      }
      // Only the adapter of the tab that is currently selected is notified.
      if (bool) {
        if (CustomTabWidget.getSelectedIndex(this.tabWidget) == 0) {
          this.recentAdapter.notifyDataSetChanged();
        } else {
          this.nearbyAdapter.notifyDataSetChanged();
        }
      }
      this.localChangeReceiver.reset();
    }
    // Brings currentTab and list visibility in line with the selected tab, and sends message 2
    // when that tab's list is empty, as the refresh menu item does.
    if (CustomTabWidget.getSelectedIndex(this.tabWidget) == 0)
    {
      currentTab = 0;
      this.recentListView.setVisibility(View.VISIBLE);
      this.nearbyListView.setVisibility(View.GONE);
      if (this.recentItems.isEmpty()) {
        this.handler.sendEmptyMessage(2);
      }
    }
    else
    {
      currentTab = 1;
      this.nearbyListView.setVisibility(View.VISIBLE);
      this.recentListView.setVisibility(View.GONE);
      if (this.nearbyItems.isEmpty()) {
        this.handler.sendEmptyMessage(2);
      }
    }
  }
}
