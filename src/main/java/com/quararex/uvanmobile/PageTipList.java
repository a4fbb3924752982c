/*
 * Shows one user's tips in two tabs, recent and popular, each with its own list view, adapter,
 * item list, page counter and one-element loaded-flag array. loadTipsPage shows the loading bar
 * and builds the tab's URL, and on a tab's first page with no items fills it from
 * ConfigManager.loadTips. onTipsLoaded handles a finished request: it appends items through
 * appendTips, advances the page and updates the empty hint and loading bar. showActiveList and the
 * refresh menu item send messages 1 and 2 to uiHandler, handled by ListMessageCallback, and static
 * accessors let helper classes read and set the counters and flags. A PhotoListener clears deleted
 * photos from loaded items on resume, and a LogoutReceiver listens for the logged-out broadcast.
 */
package com.quararex.uvanmobile;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.qieke.error.APIFailedException;
import com.quararex.qieke.localchange.valuetype.PhotoValue;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomTabWidget;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.TipItemAdapter;
import unnamed.RefCounter;
import unnamed.TipItem;
import unnamed.CallbackHandler;
import unnamed.ConfigManager;
import unnamed.InCommonResult;
import unnamed.PhotoListener;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.LogoutReceiver;
import unnamed.TabSwitchListener;
import unnamed.TipItemClickListener;
import unnamed.ListMessageCallback;
import unnamed.TabState;

public class PageTipList extends CommonTitleBarActivity
{
    private static final String TAG = PageTipList.class.getName();

    /**
     * Items of the popular tab, read back as TipItem; cleared when page 0 returns a non-null list.
     */
    private ArrayList popularTips;
    /**
     * One-element array, so ConfigManager.loadTips and helper classes can write the flag that
     * appendTips and onTipsLoaded later read for the adapter load state and auto-loading.
     */
    private boolean[] popularLoaded;
    /**
     * Page to request next for the popular tab; 0 means a first load or refresh, and it advances
     * only in onTipsLoaded after a success with items.
     */
    private int popularPage;
    private ArrayList recentTips;
    private boolean[] recentLoaded;
    private int recentPage;
    private ProgressBar loadingBar;
    private TipItemAdapter popularAdapter;
    private AutoLoadListView popularList;
    private TipItemAdapter recentAdapter;
    private AutoLoadListView recentList;
    /**
     * True while the recent tab shows; it starts true to match tab 0, selected in onCreate.
     */
    private boolean showingRecent;
    private CustomTabWidget tabWidget;
    private ProgressBar emptyProgress;
    private View emptyView;
    private TextView emptyText;
    private TabState tabState;
    private int userId;
    /**
     * Each loadTipsPage call acquires it and shows the title-bar bar; updateLoadingIndicator
     * releases it and hides the bar only once isIdle() reports true.
     */
    private RefCounter loadingIndicator;
    private CallbackHandler uiHandler;

    private BroadcastReceiver loggedOutReceiver;
    private PhotoListener localChangeReceiver;

    /**
     * The logout receiver is created here, registered in onCreate and unregistered in onDestroy.
     */
    public PageTipList()
    {
        recentPage = 0;
        popularPage = 0;
        showingRecent = true;
        loggedOutReceiver = new LogoutReceiver(this);
    }

    /**
     * Returns the tab's URL, or an empty string if building it throws. The stored first page is
     * loaded only when the tab is on page 0 with no items; otherwise only the URL is produced.
     */
    private String loadTipsPage(boolean recent)
    {
        // Each call must be balanced by updateLoadingIndicator, reached through onTipsLoaded or
        // onLoadFailed.
        loadingIndicator.acquire();
        loadingBar.setVisibility(View.VISIBLE);
        String url = "";
        // Called before loading so the empty area reflects the current TabState, for example a
        // spinner while the tab is marked loading.
        updateEmptyHint(null, recent);
        try
        {
            if (recent)
            {
                // The second argument picks the list: 0 for recent, 1 for popular.
                url = QKApiUtil.userTipsUrl(userId, 0);
                if (recentPage == 0 && recentTips.size() == 0)
                {
                    InCommonResult r = ConfigManager.getInstance().loadTips(url, true, false, recentLoaded);
                    // Reset before appendTips, so the adapter's load state after the stored first
                    // page is set with false.
                    recentLoaded[0] = false;
                    if (r.items != null)
                    {
                        appendTips(r.items, recent);
                        updateEmptyHint(null, recent);
                    }
                }
            }
            else
            {
                url = QKApiUtil.userTipsUrl(userId, 1);
                if (popularPage == 0 && popularTips.size() == 0)
                {
                    InCommonResult r = ConfigManager.getInstance().loadTips(url, true, false, popularLoaded);
                    popularLoaded[0] = false;
                    if (r.items != null)
                    {
                        appendTips(r.items, recent);
                        updateEmptyHint(null, recent);
                    }
                }
            }
        } catch (Exception e)
        {
            // Failures are only logged; items already appended stay, and the URL built so far is
            // returned.
            Logger.getInstance().error(TAG, e);
        }
        return url;
    }

    /**
     * Shows one list and hides the other; an empty active tab is reset to page 0 and message 1 is
     * sent to uiHandler. It runs on every resume.
     */
    private void showActiveList()
    {
        if (showingRecent)
        {
            recentList.setVisibility(View.VISIBLE);
            popularList.setVisibility(View.GONE);
            if (recentTips.size() == 0)
            {
                recentPage = 0;
                uiHandler.sendEmptyMessage(1);
            }
        } else
        {
            recentList.setVisibility(View.GONE);
            popularList.setVisibility(View.VISIBLE);
            if (popularTips.size() == 0)
            {
                popularPage = 0;
                uiHandler.sendEmptyMessage(1);
            }
        }
        updateEmptyHint(null, showingRecent);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_tip_list_activity);
        // The USERID extra is required, since getExtras() is dereferenced directly.
        userId = getIntent().getExtras().getInt("USERID");

        loadingIndicator = new RefCounter();
        loadingBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
        // Created before the adapters and lists because both receive it.
        uiHandler = new CallbackHandler(new ListMessageCallback(this));
        IntentFilter filter;
        filter = new IntentFilter();
        filter.addAction("com.quararex.uvanmobile.intent.action.LOGGED_OUT");
        registerReceiver(loggedOutReceiver, filter);

        recentAdapter = new TipItemAdapter(PageTipList.this, uiHandler);
        popularAdapter = new TipItemAdapter(PageTipList.this, uiHandler);
        recentTips = new ArrayList();
        popularTips = new ArrayList();
        // Single-element arrays, so the flag can be shared by reference instead of copied.
        recentLoaded = new boolean[]
        {
            false
        };
        popularLoaded = new boolean[]
        {
            false
        };

        tabWidget = (CustomTabWidget) findViewById(R.id.common_listview_with_header_tab);
        tabWidget.clearTabs();
        tabWidget.addTabs(new String[]
                          {
                              getString(R.string.me_tips_recent_title),
                              getString(R.string.me_tips_popular_title)
                          });
        // Tab 0 is the recent tab, matching the initial showingRecent value.
        tabWidget.selectTab(0);
        tabWidget.setTabListener(new TabSwitchListener(PageTipList.this));

        recentList = (AutoLoadListView) findViewById(R.id.common_listview_with_header_list_one);
        recentList.setAdapter(recentAdapter);
        recentList.setHandler(uiHandler);
        recentList.setOnItemClickListener(new TipItemClickListener(PageTipList.this));

        popularList = (AutoLoadListView) findViewById(R.id.common_listview_with_header_list_two);
        popularList.setAdapter(popularAdapter);
        popularList.setHandler(uiHandler);
        popularList.setOnItemClickListener(new TipItemClickListener(PageTipList.this));

        // tabState and the empty views are ready before onResume calls showActiveList, which reads
        // them through updateEmptyHint.
        tabState = new TabState(PageTipList.this);
        emptyView = findViewById(R.id.common_autoload_listview_with_header_empty);
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        emptyText = (TextView) findViewById(R.id.emptyText);

        localChangeReceiver = new PhotoListener();
        localChangeReceiver.register(this, "com.quararex.uvanmobile.intent.action.localchange.photo");

    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Ids 1 and 3 match the cases in onOptionsItemSelected.
        menu.add(0, 1, 1, R.string.common_refresh).setIcon(R.drawable.ic_refresh);
        menu.add(0, 3, 1, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(loggedOutReceiver);
        localChangeReceiver.unregister();
        // Adapter caches are cleared only on destroy, after both receivers are unregistered.
        popularAdapter.clearCache();
        recentAdapter.clearCache();
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 1:
                // Refresh is handed to uiHandler as message 2 rather than loaded here.
                uiHandler.sendEmptyMessage(2);
                break;
            case 3:
            {
                scrollToTop();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause()
    {
        super.onPause();
        // Both tabs' tasks are cancelled only when finishing; pausing for another screen keeps
        // them running.
        if (isFinishing() && tabState != null)
        {
            tabState.cancelRecentTask();
            tabState.cancelPopularTask();
        }
    }

    protected void onResume()
    {
        super.onResume();
        if (localChangeReceiver.isChanged())
        {
            boolean hasName;
            HashMap localChanges = localChangeReceiver.getValues();

            hasName = false;
            TipItem tipItem;
            int size;
            int i;
            if (localChanges != null)
            {
                if (!recentTips.isEmpty())
                {
                    size = recentTips.size();
                    for (i = 0; i < size; i++)
                    {
                        tipItem = (TipItem) recentTips.get(i);
                        // Same rule as the detail screen: a tip whose photo id maps to a "delete"
                        // change loses all its photo fields.
                        if (tipItem != null && tipItem.photoId > 0
                                && !TextUtils.isEmpty(tipItem.photoUrl)
                                && localChanges.containsKey(tipItem.photoId)
                                && ((PhotoValue) localChanges.get(tipItem.photoId)).key.equals("delete"))
                        {
                            tipItem.photoId = 0;
                            tipItem.photoThumbUrl = null;
                            tipItem.photoUrl = null;
                            tipItem.photoInfo = null;
                            hasName = true;
                        }
                    }

                }

                if (!popularTips.isEmpty())
                {
                    size = popularTips.size();
                    for (i = 0; i < size; i++)
                    {
                        tipItem = (TipItem) popularTips.get(i);
                        if (tipItem != null && tipItem.photoId > 0
                                && !TextUtils.isEmpty(tipItem.photoUrl)
                                && localChanges.containsKey(tipItem.photoId)
                                && ((PhotoValue) localChanges.get(tipItem.photoId)).key.equals("delete"))
                        {
                            tipItem.photoId = 0;
                            tipItem.photoThumbUrl = null;
                            tipItem.photoUrl = null;
                            tipItem.photoInfo = null;
                            hasName = true;
                        }
                    }

                }
            }
            // Only the visible tab's adapter is notified; the other tab's items are changed but
            // its adapter is not told here.
            if (hasName)
            {
                if (showingRecent)
                {
                    recentAdapter.notifyDataSetChanged();
                }
                else
                {
                    popularAdapter.notifyDataSetChanged();
                }
            }
            localChangeReceiver.reset();
        }

        // Always runs, so an empty active tab starts a first load on every resume.
        showActiveList();
    }

    /**
     * All empty-state views are hidden first, then shown only for an empty tab. For example, an
     * empty recent tab that is loading shows the spinner; if not loading it shows hint, or the
     * default recent text when hint is null; a non-empty tab shows nothing. The tab comes from
     * recent, not from showingRecent.
     */
    private void updateEmptyHint(final String hint, final boolean recent)
    {
        emptyView.setVisibility(View.GONE);
        emptyProgress.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        if (recent)
        {
            if (tabState.isRecentEmpty())
            {
                emptyView.setVisibility(View.VISIBLE);
                if (tabState.isRecentLoading())
                {
                    emptyProgress.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (hint == null)
                    {
                        emptyText.setText(R.string.me_tips_hint_recent_empty);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        emptyText.setText(hint);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else if (tabState.isPopularEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
            if (tabState.isPopularLoading())
            {
                emptyProgress.setVisibility(View.VISIBLE);
            }
            else
            {
                if (hint == null)
                {
                    emptyText.setText(R.string.me_tips_hint_popular_empty);
                    emptyText.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyText.setText(hint);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Page 0 clears the tab first, so a first load or refresh replaces the items instead of adding
     * to them. A null list (a failed load), or an empty one on a later page, keeps the existing
     * items, and the tab is marked empty only if nothing remains. The list is hidden while its
     * items change and shown again only if its tab is active.
     */
    private void appendTips(ArrayList list, boolean recent)
    {
        if (recent)
        {
            if (recentPage == 0 && list != null)
            {
                recentTips.clear();
            }
            if (list != null && list.size() > 0)
            {
                recentTips.addAll(list);
                recentList.setVisibility(View.GONE);
                recentAdapter.setItems(recentTips);
                recentAdapter.notifyDataSetChanged();
                if (showingRecent)
                {
                    recentList.setVisibility(View.VISIBLE);
                }
                tabState.setRecentEmpty(false);
                if (recentPage == 0)
                {
                    scrollToTop();
                }
                // The adapter's load state takes the tab's loaded flag at the time of the append.
                recentAdapter.setLoadState(false, recentLoaded[0]);
            }
            else
            {
                // Only the loading state is cleared here; the load-state call with the loaded flag
                // is made only when items were added.
                recentAdapter.setLoadingState(false);
                if (recentTips.size() == 0)
                {
                    tabState.setRecentEmpty(true);
                }
            }
        }
        else
        {
            if (popularPage == 0 && list != null)
            {
                popularTips.clear();
            }
            if (list != null && list.size() > 0)
            {
                popularTips.addAll(list);
                popularList.setVisibility(View.GONE);
                popularAdapter.setItems(popularTips);
                popularAdapter.notifyDataSetChanged();
                if (!showingRecent)
                {
                    popularList.setVisibility(View.VISIBLE);
                }
                tabState.setPopularEmpty(false);
                if (popularPage == 0)
                {
                    scrollToTop();
                }
                popularAdapter.setLoadState(false, popularLoaded[0]);
            }
            else
            {
                popularAdapter.setLoadingState(false);
                if (popularTips.size() == 0)
                {
                    tabState.setPopularEmpty(true);
                }
            }
        }
    }

    /**
     * Setting stackFromBottom on, if needed, and then off leaves the active list stacked from the
     * top again, used here to return it to its first item.
     */
    private void scrollToTop()
    {
        if (showingRecent)
        {
            if (!recentList.isStackFromBottom())
            {
                recentList.setStackFromBottom(true);
            }
            recentList.setStackFromBottom(false);
        }
        else
        {
            if (!popularList.isStackFromBottom())
            {
                popularList.setStackFromBottom(true);
            }
            popularList.setStackFromBottom(false);
        }
    }

    /**
     * The bar is hidden only when no load acquired through loadTipsPage is still outstanding.
     */
    private void updateLoadingIndicator()
    {
        loadingIndicator.release();
        if (loadingIndicator.isIdle())
        {
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The setters below return the value they store.
     */
    public static int setRecentPage(PageTipList instance, int value)
    {
        instance.recentPage = value;
        return value;
    }

    public static boolean setShowingRecent(PageTipList instance, boolean value)
    {
        instance.showingRecent = value;
        return value;
    }

    public static int setPopularPage(PageTipList instance, int value)
    {
        instance.popularPage = value;
        return value;
    }

    public static String loadTipsPageOf(PageTipList instance, boolean recent)
    {
        return instance.loadTipsPage(recent);
    }

    public static boolean isShowingRecent(PageTipList instance)
    {
        return instance.showingRecent;
    }

    public static TabState getTabState(PageTipList instance)
    {
        return instance.tabState;
    }

    /**
     * A failed load clears both loading flags and releases the indicator, but leaves the page
     * counter, items and empty hint as they are.
     */
    public static void onLoadFailed(PageTipList instance, boolean recent)
    {
        if (recent)
        {
            instance.recentAdapter.setLoadingState(false);
            instance.tabState.setRecentLoading(false);
        }
        else
        {
            instance.popularAdapter.setLoadingState(false);
            instance.tabState.setPopularLoading(false);
        }
        instance.updateLoadingIndicator();
    }

    public static int getRecentPage(PageTipList instance)
    {
        return instance.recentPage;
    }

    public static boolean[] getRecentLoaded(PageTipList instance)
    {
        return instance.recentLoaded;
    }

    public static int getPopularPage(PageTipList instance)
    {
        return instance.popularPage;
    }

    public static boolean[] getPopularLoaded(PageTipList instance)
    {
        return instance.popularLoaded;
    }

    /**
     * Lets helper classes rerun showActiveList, which reloads an empty active tab.
     */
    public static void refreshActiveList(PageTipList instance)
    {
        instance.showActiveList();
    }

    /**
     * Clears the tab's loading flag first, so updateEmptyHint shows text rather than a spinner. A
     * success with tips appends them and advances the page. A success with null tips does not
     * advance it. Failures and invalid responses append null to stop the adapter's loading state.
     * A failure consumed by handleResponse() returns before the hint and indicator updates.
     */
    public static void onTipsLoaded(PageTipList instance, InCommonResult r, Exception e, boolean recent)
    {
        if (recent)
        {
            instance.tabState.setRecentLoading(false);
        }
        else
        {
            instance.tabState.setPopularLoading(false);
        }
        String errorMsg = null;
        // A response that is null or not ok appends null in the else branch, ending the adapter's
        // loading state without touching items.
        if (r.response != null && r.response.isOk())
        {
            r.response.saveAutoLogin(instance);
            if (r.response.isCode100())
            {
                if (r.items != null)
                {
                    instance.appendTips(r.items, recent);
                    if (recent)
                    {
                        // Auto-loading of further pages follows the tab's loaded flag as it stands
                        // after the append.
                        instance.recentList.setAutoLoadEnabled(instance.recentLoaded[0]);
                        instance.recentPage++;
                    }
                    else
                    {
                        instance.popularList.setAutoLoadEnabled(instance.popularLoaded[0]);
                        instance.popularPage++;
                    }
                }
            }
            else if (!r.response.isCode100())
            {
                if (!r.response.isSpecialCode())
                {
                    e = new APIFailedException(r.response.getMessage());
                }
                else if (r.response.handleResponse(instance, r.response))
                {
                    return;
                }

                // Also reached for a special code that handleResponse did not consume; with e
                // still null no message is set, so the default empty text is used.
                instance.appendTips(null, recent);
            }
        }
        else
        {
            instance.appendTips(null, recent);
        }
        if (e != null)
        {
            errorMsg = ErrorHandler.getErrorMessage(instance, e);
        }

        // Runs after appendTips, so the empty flag set there decides whether the error text or the
        // default hint appears.
        instance.updateEmptyHint(errorMsg, recent);
        instance.updateLoadingIndicator();
        // The integers 0 through 7 are passed to the tab adapter's setLoadedIds after every
        // handled result, and that adapter is then refreshed.
        ArrayList<Integer> unlikeIds = new ArrayList<Integer>();
        for (int k = 0; k < 8; k++)
        {
            unlikeIds.add(k);
        }
        if (recent)
        {
            instance.recentAdapter.setLoadedIds(unlikeIds);
            instance.recentAdapter.notifyDataSetChanged();
        }
        else
        {
            instance.popularAdapter.setLoadedIds(unlikeIds);
            instance.popularAdapter.notifyDataSetChanged();
        }
    }
}
