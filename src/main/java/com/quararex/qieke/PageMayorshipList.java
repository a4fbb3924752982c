/*
 * Lists the mayorships of one user. The id comes from the "USERID" extra, or else from a
 * digits-only "id" query parameter of the intent data URI; without either the activity finishes.
 * Helpers reach the handler, loader, page, loading flag and fetchMayorships through static
 * accessors. getQuery builds the request URL and, on a first empty load, also fetches a result
 * directly through ImageRequestManager. requestState counts requests: fetchMayorships acquires it,
 * each updateTitleBar releases it, and progress hides once it is idle.
 */
package com.quararex.qieke;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.Logger;
import unnamed.MayorshipItemClickListener;
import unnamed.MayorshipListLoader;
import unnamed.MayorshipMessageHandler;
import unnamed.MayorshipRefreshClickListener;
import unnamed.MayorshipReloadClickListener;
import unnamed.QKApiUtil;
import unnamed.RefCounter;
import unnamed.SortableNameValuePair;
import unnamed.VenueListAdapter;

public class PageMayorshipList extends QKAnalyticsActivity
{
    //===============================================================================
    // Fields
    //===============================================================================

    private static final String TAG = PageMayorshipList.class.getSimpleName();

    private CustomTitleBarWidget titleBar;
    private AutoLoadListView listView;
    private VenueListAdapter adapter;
    private CustomEmptyLoading emptyLoading;

    private ArrayList items;
    private boolean[] loading;

    private int page = 0;
    private MayorshipListLoader pageLoader;

    private CallbackHandler handler;

    /**
     * Compared with the current user's id to pick between the own and the other-user empty hint.
     */
    private int userId;

    private RefCounter requestState;

    //===============================================================================
    // Methods
    //===============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_common_autoload_listview);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
        {
            // getInt gives 0 when the extras lack "USERID".
            this.userId = bundle.getInt("USERID");
        }
        else
        {
            Uri uri = getIntent().getData();
            if(uri!=null)
            {
                String userId = uri.getQueryParameter("id");

                if(!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId))
                {
                    this.userId = Integer.valueOf(userId);
                }
                else
                    finish();
            }
            else
                finish();
        }
        
        // Must exist before the title bar gets its listener, since every fetch acquires it and
        // every updateTitleBar releases it.
        this.requestState = new RefCounter();
        
        this.titleBar = (CustomTitleBarWidget) findViewById(R.id.common_autoload_listview_titlebar);
        this.titleBar.attach(this);
        this.titleBar.setTitle(getString(R.string.me_mayorship_title));
        this.titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
        this.titleBar.setRightViewVisible(true);
        this.titleBar.setRightButtonListener(new MayorshipRefreshClickListener(this));

        this.handler = new CallbackHandler(new MayorshipMessageHandler(this));
        this.items = new ArrayList();
        this.loading = new boolean[] { false };
        this.listView = (AutoLoadListView) findViewById(R.id.common_autoload_listview);
        this.adapter = new VenueListAdapter(this, this.handler);
        this.adapter.setShowExtras(true);
        this.listView.setAdapter(this.adapter);
        this.listView.setHandler(this.handler);
        this.listView.setOnItemClickListener(new MayorshipItemClickListener(this));

        // The loader gets this activity; updateEmptyView asks its fetchMayorships() result to
        // choose between the empty view and a toast.
        this.pageLoader = new MayorshipListLoader(this);

        this.emptyLoading = (CustomEmptyLoading) findViewById(R.id.common_autoload_listview_empty);
        this.emptyLoading.setButtonMode(1);
        this.emptyLoading.setSingleButtonText(R.string.common_refresh);
        this.emptyLoading.setSingleClickListener(new MayorshipReloadClickListener(this));
    }

    public void onLoadFinished(InCommonResult result, Exception exception)
    {
        String errorMsg = null;
        // The busy flag is cleared and one request count released before the result is inspected,
        // so the early return below leaves them settled too.
        this.pageLoader.setLoading(false);
        updateTitleBar();
        if (result.response != null && result.response.isOk())
        {
            result.response.saveAutoLogin(this);
            if (result.response.isCode100())
            {
                // Code 100 with null items leaves the rows, page and footer unchanged.
                if (result.items != null)
                {
                    this.listView.setAutoLoadEnabled(this.loading[0]);
                    appendItems(result.items);
                    this.page++;
                }
            }
            else if (result.response.hasResponseCode())
            {
                if (result.response.isSpecialCode())
                {
                    if (result.response.handleResponse(this, result.response))
                    {
                        // When handleResponse takes over, only the empty view is refreshed and no
                        // error message is shown.
                        updateEmptyView(null);
                        return;
                    }
                }
                else
                    exception = new QKException(result.response.getMessage());
                appendItems(null);
            }
        }
        else
            appendItems(null);

        updateEmptyView(exception != null ? ErrorHandler.getErrorMessage(this, exception) : errorMsg);
    }

    public void stopLoading()
    {
        // Turns the adapter footer off, clears the busy flag, refreshes the empty view without a
        // message and releases one request count.
        this.adapter.setLoadState(false, false);
        this.pageLoader.setLoading(false);
        updateEmptyView((String) null);
        updateTitleBar();
    }

    private void updateEmptyView(String errorMsg)
    {
        // It always resets to state 3 first. When the loader's fetchMayorships() is true, the view
        // shows state 4 while loading, or state 5 with the matching empty hint or the error.
        // Otherwise an error appears only as a short toast.
        this.emptyLoading.setLoadState(3);
        if (this.pageLoader.fetchMayorships())
        {
            if(this.pageLoader.isLoading())
                this.emptyLoading.setLoadState(4);
            else
            {
                if (errorMsg == null)
                {
                    if(this.userId == User.getCurrentUserId())
                        this.emptyLoading.setHintTextResource(R.string.me_mayorship_hint_empty);
                    else
                        this.emptyLoading.setHintTextResource(R.string.me_mayorship_other_hint_empty);
                    this.emptyLoading.setLoadState(5);
                }
                else
                {
                    this.emptyLoading.setLoadState(5);
                    this.emptyLoading.setHintText(errorMsg);
                }
            }
        }
        else
        {
            if(errorMsg != null)
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (this.items.size() == 0)
        {
            // page goes back to 0 so the batch that answers message 1 replaces the list.
            this.page = 0;
            this.handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (this.pageLoader != null)
            this.pageLoader.cancelLoading();

        // The adapter's cache is cleared on every destroy, while the loader and empty view are
        // null-checked first.
        this.adapter.clearCache();
        
        if(this.emptyLoading != null)
            this.emptyLoading.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuItem topItem = menu.add(0, 3, 1, R.string.common_back_top);
        topItem.setIcon(R.drawable.ic_menu_back);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 3:
                scrollToTop();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Flipping stackFromBottom on and off makes the list lay out from its first row again.
     */
    private void scrollToTop()
    {
        if (!this.listView.isStackFromBottom())
            this.listView.setStackFromBottom(true);
        this.listView.setStackFromBottom(false);
    }
    
    private String fetchMayorships()
    {
        // Every call takes one count that a later updateTitleBar must release; otherwise progress
        // never hides.
        this.requestState.acquire();
        this.titleBar.showProgress();
        updateEmptyView(null);
        String url = "";
        try
        {
            int userId = this.userId;
            int page = this.page;

            List array = new ArrayList();

            array.add(new SortableNameValuePair("do", "getUserMayorships")); 
            array.add(new SortableNameValuePair("userID", String.valueOf(userId)));

            // The URL carries only the action and the user id, with no page parameter.
            url = QKApiUtil.buildUrl(array);

            if (this.page == 0 && this.items.size() == 0)
            {
                // Only on a first load with no rows is a result fetched here, with the shared
                // loading array passed along.
                InCommonResult result = ImageRequestManager.getInstance().getPoiListChecked(url, true, false, this.loading);
                // Forced off after the call, whatever the call did with the array.
                this.loading[0] = false;
                if (result.items != null)
                {
                    appendItems(result.items);
                    updateEmptyView(null);
                }
            }

        }
        catch (Exception e)
        {
            // Any failure is logged and the URL built so far, or "" if the build failed, is still
            // returned.
            Logger.getInstance().error(TAG, e);
        }
        return url;
    }
    
    /**
     * Any non-null batch, even an empty one, replaces the rows on page 0 and is appended
     * otherwise. The list is hidden while the adapter is refreshed.
     */
    private void appendItems(ArrayList items)
    {
        if(items != null)
        {
            // If it's first page, then clear old data first.
            if(this.page == 0)
                this.items.clear();

            this.items.addAll(items);
            this.listView.setVisibility(View.GONE);
            this.adapter.setItems(this.items);
            this.adapter.notifyDataSetChanged();
            this.listView.setVisibility(View.VISIBLE);

            // The loader is enabled only while the list is empty: 3 rows give false, an empty
            // first batch gives true.
            this.pageLoader.setEnabled(this.items.size() == 0);
            if(this.page == 0)
                scrollToTop();
            this.adapter.setLoadState(false, this.loading[0]);
        }
        else
        {
            // A null batch turns auto-load and the footer off and keeps the current rows.
            this.listView.setAutoLoadEnabled(false);
            this.adapter.setLoadState(false, false);
            if(this.items.size() == 0)
                this.pageLoader.setEnabled(true);
        }
    }
    
    private void updateTitleBar()
    {
        // Releases one count per call, so progress hides only after every acquired request has
        // been released.
        this.requestState.release();
        if (this.requestState.isIdle())
            this.titleBar.hideProgress();
    }

    //===============================================================================
    // Accessors for the helper classes
    //===============================================================================

    public static int setPage(PageMayorshipList activity, int page)
    {
        // Returns the page it was given, so a helper can set and use the value in one expression.
        activity.page = page;
        return page;
    }

    public static int getPage(PageMayorshipList activity)
    {
        return activity.page;
    }

    public static boolean[] getLoadingFlags(PageMayorshipList activity)
    {
        return activity.loading;
    }

    public static CallbackHandler getHandler(PageMayorshipList activity)
    {
        return activity.handler;
    }

    public static MayorshipListLoader getPageLoader(PageMayorshipList activity)
    {
        return activity.pageLoader;
    }

    public static String getQuery(PageMayorshipList activity)
    {
        // Runs fetchMayorships with all its side effects: a request count, progress, empty-view
        // updates and a possible direct fetch.
        return activity.fetchMayorships();
    }
}
