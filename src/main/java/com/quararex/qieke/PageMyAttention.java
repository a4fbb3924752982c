/*
 * Shows the user's followed brands and followed malls in two tabs. Each tab has its own list view,
 * adapter, item list, page counter and one-slot loading flag array. onCreate picks the start tab
 * from the intent extras or from a tag query parameter, wires both lists to one CallbackHandler,
 * and posts message 3 unless the task manager already marks the current tab loaded. loadBrandList
 * and loadMallList build the URL for their tab's next page and show cached items for an empty
 * first page. onFirstTabLoaded and onSecondTabLoaded pass results to appendPage and advance the
 * page counters. updateEmptyState then shows the current tab's list or the empty view.
 */
package com.quararex.qieke;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTabTitleBarWidget;
import com.quararex.qieke.widget.CustomTabWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrandListAdapter;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.Logger;
import unnamed.MyAttentionItemClickListener;
import unnamed.MyAttentionLoginCallback;
import unnamed.MyAttentionMessageHandler;
import unnamed.MyAttentionRefreshClickListener;
import unnamed.MyAttentionTabListener;
import unnamed.MyAttentionTaskManager;
import unnamed.QKApiUtil;
import unnamed.ScreenUtil;
import unnamed.SortableNameValuePair;
import unnamed.TypeCodeMapper;
import unnamed.VenueAdapter;

public class PageMyAttention extends QKCommonActivity{
    private static final String TAG = PageMyAttention.class.getSimpleName();

    /**
     * With fromRef 1 and this false, the title bar gets a MyAttentionLoginCallback and Back also
     * starts the main activity.
     */
    private boolean mainTabCreated = false;
    private int fromRef = 0;
    /**
     * 0 is the brand tab and any other value the mall tab, as isBrandTab decides.
     */
    private int currentTab = 0;
    /**
     * Requested start tab. -1 means none and keeps tab 0, and only 0 or 1 are applied.
     */
    private int startTab = -1;
    private final AdapterView.OnItemClickListener itemClickListener = new MyAttentionItemClickListener(this);
    /**
     * Tracks each tab's loading and loaded flags and the location choice, and onDestroy calls
     * cancelAll on it.
     */
    private MyAttentionTaskManager stateHelper;
    private CallbackHandler handler;
    private CustomTabTitleBarWidget titleBar;
    private CustomTabWidget tabWidget;
    private BrandListAdapter firstAdapter;
    private AutoLoadListView firstListView;
    private VenueAdapter secondAdapter;
    private AutoLoadListView secondListView;
    private CustomEmptyLoading emptyLoading;
    private ArrayList firstItems;
    private ArrayList secondItems;
    /**
     * Page counters sent as the page parameter. Each grows by one after a successful load, and 0
     * makes appendPage replace that tab's items.
     */
    private int firstPage = 0;
    private int secondPage = 0; 
    /**
     * One-slot flag arrays handed to the cache reads. Each slot is read back as its adapter's
     * second load-state argument and as its list's auto-load switch.
     */
    private boolean[] firstLoading = new boolean[]{false};
    private boolean[] secondLoading = new boolean[]{false};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With extras present the URI is not read, even if the extra key is missing.
            startTab = extras.getInt("my_attention_start_tab", -1);
            fromRef = extras.getInt("from_ref", 0);
        } else {
        	Uri uri = getIntent().getData();
        	if (uri != null) {
        		String tag;
        		// A tag of brand opens tab 0 and any other non-empty tag opens tab 1, so tag=mall
        		// gives 1. An empty or absent tag keeps -1.
        		tag = uri.getQueryParameter("tag");
        		if (!TextUtils.isEmpty(tag)) {
        			if (tag.equals("brand")) {
        				startTab = 0;
					}else {
						startTab = 1;
					}
        		}
        	}
        }
        mainTabCreated = ((QKApplication) getApplication()).getAppPrefs().getBoolean("MAIN_TAB_HAS_CREATE", false);
        stateHelper = new MyAttentionTaskManager();
        handler = new CallbackHandler(new MyAttentionMessageHandler(this));
        firstItems = new ArrayList();
        secondItems = new ArrayList();
        firstAdapter = new BrandListAdapter(this, handler);
        secondAdapter = new VenueAdapter(this, handler);
        // Android requires requestWindowFeature before setContentView and rejects it once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_common_two_tab);
        titleBar = (CustomTabTitleBarWidget) findViewById(R.id.two_tab_titlebar);
        if (fromRef == 1 && !mainTabCreated) {
			titleBar.attach(this, new MyAttentionLoginCallback(this));
		}else{
			titleBar.attach(this);
        }
        tabWidget = titleBar.getTabWidget();
        tabWidget.clearTabs();
        tabWidget.addTabs(new String[] {
                getString(R.string.attention_brand_tab), getString(R.string.attention_mall_tab)
        });
        tabWidget.setTabListener(new MyAttentionTabListener(this));
        // Out-of-range values such as -1 or 2 leave currentTab at 0.
        if (startTab >= 0 && startTab <= 1) {
            currentTab = startTab;
        }
        tabWidget.selectTab(currentTab);

        firstListView = (AutoLoadListView) findViewById(R.id.first_tab_list_view);
        firstListView.setAdapter(firstAdapter);
        firstListView.setHandler(handler);
        firstListView.setOnItemClickListener(itemClickListener);
        secondListView = (AutoLoadListView) findViewById(R.id.second_tab_list_view);
        secondListView.setAdapter(secondAdapter);
        secondListView.setHandler(handler);
        secondListView.setOnItemClickListener(itemClickListener);

        emptyLoading = (CustomEmptyLoading) findViewById(R.id.two_tab_empty_loading);
        emptyLoading.setLoadState(3);
        emptyLoading.setButtonMode(1);
        emptyLoading.setSingleClickListener(new MyAttentionRefreshClickListener(this));
        // The first load for the shown tab is posted as message 3, unless the task manager already
        // marks that tab loaded.
        if (!stateHelper.getTabFlag(currentTab)) {
            handler.sendEmptyMessage(3);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 1 is refresh and item 3 is back-to-top, and onOptionsItemSelected switches on these
        // ids.
        menu.add(0, 1, 0, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
        menu.add(0, 3, 0, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(1);
        // Refresh is enabled only while the current tab has no load running, because canLoadMore
        // returns that tab's loading flag.
        if (!canLoadMore()) {
            item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 3:
                // Back-to-top runs scrollToBottom for the current tab.
                scrollToBottom(currentTab);
                break;

            case 1:
                // Refresh posts the same message 3 as the first load in onCreate.
                handler.sendEmptyMessage(3);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
        // Location updates start only on the mall tab, whose request can use a location. onPause
        // stops them on either tab.
        if (!isBrandTab()) {
            ((QKApplication) getApplication()).startLocation(true);
        }
    }

    protected void onPause() {
        super.onPause();
        ((QKApplication) getApplication()).stopLocation();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (stateHelper != null) {
            stateHelper.cancelAll();
        }
        firstAdapter.clearCache();
        secondAdapter.clearCache();
        if (emptyLoading != null) {
            emptyLoading.release();
        }
    }

    /**
     * True while the current tab's load runs: the attention flag for tab 0, the follow flag for
     * tab 1.
     */
    private boolean canLoadMore() {
        return isBrandTab() ? stateHelper.isAttentionLoading() : stateHelper.isFollowLoading();
    }

    /**
     * Shows title-bar progress while any task is pending. If the current tab has items, its list
     * is shown and text appears as a toast. Otherwise both lists are hidden and the empty view
     * shows state 4 while that tab loads, or state 5 with text or the tab's default hint.
     */
    private void updateEmptyState(String text) {
        if (stateHelper.hasPending()) {
            titleBar.showProgress();
        } else {
            titleBar.hideProgress();
        }

        boolean empty = false;
        if (isBrandTab()) {
            empty = firstItems == null || firstItems.isEmpty();
        } else {
            empty = secondItems == null || secondItems.isEmpty();
        }
        if (!empty) {
            if (isBrandTab()) {
                firstListView.setVisibility(View.VISIBLE);
                secondListView.setVisibility(View.GONE);
            } else {
                firstListView.setVisibility(View.GONE);
                secondListView.setVisibility(View.VISIBLE);
            }
            emptyLoading.setLoadState(3);
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
        } else {
            firstListView.setVisibility(View.GONE);
            secondListView.setVisibility(View.GONE);
            if (canLoadMore()) {
                emptyLoading.setLoadState(4);
            } else {
                emptyLoading.setLoadState(5);
                if (TextUtils.isEmpty(text)) {
                    text = getString(isBrandTab() ? R.string.no_attention_brand
                            : R.string.no_attention_mall);
                }
                emptyLoading.setHintText(text);
            }
        }
    }

    /**
     * Marks adapter ids 0 to 5 as loaded on the current tab's adapter. That adapter is chosen by
     * isBrandTab, not by the tab appendPage is filling.
     */
    private void refreshAdapters() {
        ArrayList indices = new ArrayList();
        for (int i = 0; i < 6; i++) {
            indices.add(Integer.valueOf(i));
        }
        if (isBrandTab()) {
            firstAdapter.setLoadedIds(indices);
            firstAdapter.notifyDataSetChanged();
        } else {
            secondAdapter.setLoadedIds(indices);
            secondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches stack-from-bottom on if it was off and then off again for the chosen list, so the
     * flag always ends off. 0 picks the brand list and any other value the mall list.
     */
    private void scrollToBottom(int tab) {
        if (tab == 0) {
            if (!firstListView.isStackFromBottom()) {
                firstListView.setStackFromBottom(true);
            }
            firstListView.setStackFromBottom(false);
        } else {
            if (!secondListView.isStackFromBottom()) {
                secondListView.setStackFromBottom(true);
            }
            secondListView.setStackFromBottom(false);
        }
    }

    private boolean isBrandTab() {
        return currentTab == 0;
    }
   
    private String loadBrandList() {
    	//获取品牌关注列表
        updateEmptyState(null);
        // The URL asks for getAttenBrandList at page firstPage with 20 items per page.
        String url = "";
        try {
            int page = firstPage;
            int ref = fromRef;
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new SortableNameValuePair("do", "getAttenBrandList"));
            nameValuePairs.add(new SortableNameValuePair("page", String.valueOf(page)));
            nameValuePairs.add(new SortableNameValuePair("pageSize", String.valueOf(20)));
            QKApiUtil.addRefParam(nameValuePairs, ref);
            url = QKApiUtil.buildUrl(nameValuePairs);

            // Only an empty first page reads the cache synchronously. Its items show at once, and
            // because firstPage is still 0, the first result in onFirstTabLoaded replaces them.
            if (page == 0 && firstItems.size() == 0) {
                InCommonResult result = ImageRequestManager.getInstance().getBrandList(url, true,
                        false, firstLoading);
                // Cleared before appendPage, so cached items are shown with the adapter's second
                // load-state flag false.
                firstLoading[0] = false;
                if (result != null && result.items != null) {
                    appendPage(result.items, 0);
                    updateEmptyState(null);
                }
            }
        } catch (Exception e) {
            // Failures are only logged. A URL already built is still returned, otherwise the empty
            // string.
            Logger.getInstance().error(TAG, e);
        }
        return url;
    }

    private String loadMallList() {
   	 //获取场馆关注列表
        updateEmptyState(null);
        String url = "";
        try {
            // A location counts only when it is not stale. The choice is stored through
            // setRefreshing, and appendPage later uses it to turn the mall adapter's distance
            // display on or off.
            boolean hasLocation = !QKLocation.isLastKnownStale();
            stateHelper.setRefreshing(hasLocation);
            if (hasLocation) {
                // Works on a copy of the last known fix. Its latitude, longitude and accuracy are
                // passed as text along with TypeCodeMapper's code for 3.
                QKLocation location = QKLocation.copyLastKnown();
                String latitude = location.getLatitudeText();
                String longitude = location.getLongitudeText();
                String type = TypeCodeMapper.codeForType(3);
                String accuracy = location.getAccuracyText();
                url = QKApiUtil.getAttenMallListUrl(secondPage, latitude, longitude, type,
                        accuracy, hasLocation, fromRef);
            } else {
                // Without a fresh fix, every location argument is null and hasLocation is false.
                url = QKApiUtil.getAttenMallListUrl(secondPage, null, null, null,
                        null, hasLocation, fromRef);
            }

            // As on the brand tab, only an empty first page reads the cache, and the flag is
            // cleared before appendPage.
            if (secondPage == 0 && secondItems.size() == 0) {
                InCommonResult r2 = ImageRequestManager.getInstance().getPoiListWithCache(url,
                        secondLoading, true, false);
                secondLoading[0] = false;
                if (r2 != null && r2.items != null) {
                    appendPage(r2.items, 1);
                    updateEmptyState(null);
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }
        return url;
    }
    
    /**
     * Only stores the index; the tab widget and the lists are not changed here.
     */
    public static int setSelectedTab(PageMyAttention o, int i) {
        
        o.currentTab = i;
        
        return i;
    }

    public static CallbackHandler getHandler(PageMyAttention o) {
        
        return o.handler;
    }

    public static String getTag() {
        
        return TAG;
    }

    /**
     * Handles a brand page result. A missing or failed response shows nothing new. Code 100
     * appends the items, advances firstPage and sets tab 0's loaded flag. Other codes become an
     * error or a recovery run by the response. The end clears the attention loading flag and puts
     * any error text in the empty view.
     */
    public static void onFirstTabLoaded(PageMyAttention o, InCommonResult r, Exception e) {
        
        if (r == null || r.response == null || !r.response.isOk()) {
            o.appendPage(null, 0);
        } else {
            r.response.saveAutoLogin(o);
            if (r.response.isCode100()) {
                // The flag slot decides whether the brand list keeps auto-loading.
                o.firstListView.setAutoLoadEnabled(o.firstLoading[0]);
                // Null items count as an empty page, so a first page still clears the old items.
                o.appendPage(r.items != null ? r.items : new ArrayList(), 0);
                // Advanced after appendPage, which must see 0 to replace the items. A first result
                // leaves firstPage at 1.
                o.firstPage++;
                o.stateHelper.setTabFlag(true, 0);
            } else if (r.response.hasResponseCode()) {
                if (r.response.isSpecialCode()) {
                    // If recovery takes over, the brand tab's loading flag is cleared and the
                    // empty state updated before the return.
                    if (r.response.handleResponse(o, r.response)) {
                        o.stateHelper.setAttentionLoading(false);
                        o.updateEmptyState(null);
                        return;
                    }
                } else {
                    // A plain response code becomes an error carrying the server message,
                    // replacing e.
                    e = new QKException(r.response.getMessage());
                }
                o.appendPage(null, 0);
            }
        }
        o.stateHelper.setAttentionLoading(false);
        o.updateEmptyState(e == null ? null : ErrorHandler.getErrorMessage(o, e));
    }

    /**
     * Lets other classes refresh progress and the empty view, with s shown as a toast or as the
     * hint.
     */
    public static void updateEmptyStateFor(PageMyAttention o, String s) {
        
        o.updateEmptyState(s);
    }

    public static int getSelectedTab(PageMyAttention o) {
        
        return o.currentTab;
    }

    /**
     * Setting 0 makes the next brand page replace the list.
     */
    public static int setFirstPage(PageMyAttention o, int i) {
        
        o.firstPage = i;
        
        return i;
    }

    /**
     * Same steps as onFirstTabLoaded, but for the mall tab: it uses secondPage, secondLoading, tab
     * flag 1 and the follow loading flag.
     */
    public static void onSecondTabLoaded(PageMyAttention o, InCommonResult r, Exception e) {
        
        if (r == null || r.response == null || !r.response.isOk()) {
            o.appendPage(null, 1);
        } else {
            r.response.saveAutoLogin(o);
            if (r.response.isCode100()) {
                o.secondListView.setAutoLoadEnabled(o.secondLoading[0]);
                o.appendPage(r.items != null ? r.items : new ArrayList(), 1);
                o.secondPage++;
                o.stateHelper.setTabFlag(true, 1);
            } else if (r.response.hasResponseCode()) {
                if (r.response.isSpecialCode()) {
                    if (r.response.handleResponse(o, r.response)) {
                        // If recovery takes over, the mall tab's loading flag is cleared and the
                        // empty state updated before the return.
                        o.stateHelper.setFollowLoading(false);
                        o.updateEmptyState(null);
                        return;
                    }
                } else {
                    e = new QKException(r.response.getMessage());
                }
                o.appendPage(null, 1);
            }
        }
        o.stateHelper.setFollowLoading(false);
        o.updateEmptyState(e == null ? null : ErrorHandler.getErrorMessage(o, e));
    }

    /**
     * Setting 0 makes the next mall page replace the list.
     */
    public static int setSecondPage(PageMyAttention o, int i) {
        
        o.secondPage = i;
        
        return i;
    }

    public static boolean isBrandTabActive(PageMyAttention o) {
        
        return o.isBrandTab();
    }

    public static MyAttentionTaskManager getTaskManager(PageMyAttention o) {
        
        return o.stateHelper;
    }

    /**
     * Runs loadBrandList and returns its URL, which is empty if building failed.
     */
    public static String loadBrandList(PageMyAttention o) {
        
        return o.loadBrandList();
    }

    public static int getFirstPage(PageMyAttention o) {
        
        return o.firstPage;
    }

    public static int getSecondPage(PageMyAttention o) {
        
        return o.secondPage;
    }

    /**
     * Returns the brand tab's flag array itself, so its slot can be set in place.
     */
    public static boolean[] getAttentionFlags(PageMyAttention o) {
        
        return o.firstLoading;
    }

    /**
     * Ends a brand load without a result by clearing the attention loading flag and refreshing the
     * empty view.
     */
    public static void resetFirstTab(PageMyAttention o) {
        
        o.stateHelper.setAttentionLoading(false);
        o.updateEmptyState(null);
    }

    /**
     * Runs loadMallList, which also records whether a fresh location was used.
     */
    public static String loadMallList(PageMyAttention o) {
        
        return o.loadMallList();
    }

    /**
     * Returns the mall tab's flag array itself.
     */
    public static boolean[] getFollowFlags(PageMyAttention o) {
        
        return o.secondLoading;
    }

    /**
     * Ends a mall load without a result by clearing the follow loading flag and refreshing the
     * empty view.
     */
    public static void resetSecondTab(PageMyAttention o) {
        
        o.stateHelper.setFollowLoading(false);
        o.updateEmptyState(null);
    }
    
    /**
     * Adds a page to tab 0, or to tab 1 for any other index. A null page (a failed load) or a
     * later empty page only turns off further loading and keeps the items already shown. Page 0
     * replaces the old items, also when it is empty.
     */
    private void appendPage(ArrayList items, int tabIndex) {

        if (tabIndex == 0) {
            // With firstPage 0 and 3 items, the list is cleared and gets those 3. With firstPage 2
            // and 3 items, they are appended after the items already shown.
            if (items != null && (items.size() > 0 || firstPage == 0)) {
                if (firstPage == 0) {
                    firstItems.clear();
                    refreshAdapters();
                }
                firstItems.addAll(items);
                // The list is hidden while its adapter updates and shown again only if this tab is
                // the current one, so filling the other tab keeps it hidden.
                firstListView.setVisibility(View.GONE);
                firstAdapter.setItems(firstItems);
                firstAdapter.notifyDataSetChanged();
                if (currentTab == tabIndex) {
                    firstListView.setVisibility(View.VISIBLE);
                }
                firstAdapter.setLoadState(false, firstLoading[0]);
                if (firstPage == 0) {
                    // A first page resets the list's stack-from-bottom flag through
                    // scrollToBottom.
                    scrollToBottom(0);
                }
            } else {
                firstAdapter.setLoadState(false, false);
            }
        } else if (items != null && (items.size() > 0 || secondPage == 0)) {
            if (secondPage == 0) {
                secondItems.clear();
                refreshAdapters();
            }
            secondItems.addAll(items);
            secondListView.setVisibility(View.GONE);
            // Distances show only when the request was built with a fresh location.
            secondAdapter.setShowDistance(stateHelper.isRefreshing());
            secondAdapter.setItems(secondItems);
            secondAdapter.notifyDataSetChanged();
            if (currentTab == tabIndex) {
                secondListView.setVisibility(View.VISIBLE);
            }
            secondAdapter.setLoadState(false, secondLoading[0]);
            if (secondPage == 0) {
                scrollToBottom(1);
            }
        } else {
            secondAdapter.setLoadState(false, false);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from a from_ref 1 entry without a created main tab first starts the main activity,
		// and the default key handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromRef == 1 && !mainTabCreated) {
			ScreenUtil.startMainActivity((Context) this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
