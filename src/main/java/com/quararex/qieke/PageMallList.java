/*
 * Shows a paged list of specials in mall mode. The list is seeded from a SpecialEntry in the
 * intent extras and grows with further pages, each fetched from a URL built from the stored
 * location and the current page. The message handler and load controller reach this activity's
 * handler, loader, items and one-element loading flag through static accessors. They call
 * buildRequestUrl before a fetch and onLoadFinished or stopLoading after it. page counts loaded
 * pages: at 0, the next appended batch replaces the list. onResume starts a load only when nothing
 * is shown yet.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.SpecialEntry;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.InCommonResult;
import unnamed.MallListLoadController;
import unnamed.MallListMapClickListener;
import unnamed.MallListMessageHandler;
import unnamed.MallListRefreshClickListener;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;
import unnamed.SpecialAdapter2;
import unnamed.TypeCodeMapper;

public class PageMallList extends QKCommonActivity
{
    //===============================================================================
    // Fields
    //===============================================================================

    /**
     * TAG
     */
    private static final String TAG = PageMallList.class.getSimpleName();

    /**
     * TitleBar
     */
    private CustomTitleBarWidget titleBar;

    /**
     * Shared with the adapter and returned live by getItems; whether it is empty decides if errors
     * go to the empty view or to a toast.
     */
    private ArrayList items;
    private SpecialAdapter2 adapter;
    private AutoLoadListView listView;
    private CustomEmptyLoading emptyLoading;

    /**
     * page starts here and is sent as the page parameter; while it still equals startPage,
     * appendItems clears old rows before adding.
     */
    private final int startPage = 0;
    private int page = startPage;
    /**
     * A one-element array, so code holding it from getLoadingFlags and this activity read and
     * write the same flag. Element 0 is the auto-load switch for the list view and the more-rows
     * state of the adapter.
     */
    private boolean[] loading;
    /**
     * Set only from the "LOCATION" extra; buildRequestUrl reads it without a null check, so a load
     * needs this extra.
     */
    private QKLocation location;
    private MallListLoadController pageLoader;

    private CallbackHandler handler;

    //===============================================================================
    // Methods
    //===============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_venue_list_activity);

        // The same handler is given to the adapter and the list view, so all callbacks meet in
        // MallListMessageHandler.
        this.handler = new CallbackHandler(new MallListMessageHandler(this));
        this.pageLoader = new MallListLoadController();

        this.items = new ArrayList<Special>(1);
        this.adapter = new SpecialAdapter2(this, this.handler);
        this.adapter.setHighlightEnabled(true);
        this.adapter.setMallMode(true);
        this.loading = new boolean[] { false };
        
        this.titleBar = (CustomTitleBarWidget) findViewById(R.id.page_venue_title_bar);
        this.titleBar.attach(this);
        this.titleBar.setRightIcon(R.drawable.fg_explore_map_button);
        this.titleBar.setRightViewVisible(true);
        this.titleBar.setRightButtonListener(new MallListMapClickListener(this));

        this.listView = (AutoLoadListView) findViewById(R.id.page_venue_list_view);

        this.emptyLoading = (CustomEmptyLoading) findViewById(R.id.CustomEmptyLoading);
        this.emptyLoading.setButtonMode(1);
        this.emptyLoading.setSingleButtonText(R.string.common_refresh);
        this.emptyLoading.setSingleClickListener(new MallListRefreshClickListener(this));

        this.listView.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // When the entry or its entries are missing, the list stays empty and onResume posts
            // message 0 to load.
            SpecialEntry specialEntry = (SpecialEntry)bundle.getSerializable("special_entry");
            if (specialEntry != null && specialEntry.entries != null)
            {
                // mark the first entry
                if (specialEntry.entries.size() > 0 && specialEntry.entries.get(0) != null)
                    ((Special) specialEntry.entries.get(0)).isLimited = true;
                // The seeded entries count as page 0. For example, after 10 seeded rows page
                // becomes 1, so the first request asks for page 1 and appendItems does not clear
                // these rows.
                this.items.addAll(specialEntry.entries);
                if (this.items.size() > 0)
                {
                    adapter.setItems(items);
                    this.listView.setAdapter(adapter);

                    this.page++;
                    this.emptyLoading.setLoadState(3);
                    updateTitleBar();
                }

                // The entry's selected flag decides whether the list may keep auto-loading more
                // pages.
                this.loading[0] = specialEntry.selected;

                this.listView.setHandler(this.handler);
                this.listView.setAutoLoadEnabled(this.loading[0]);
                this.adapter.setLoadState(false, this.loading[0]);

                this.titleBar.setTitle(specialEntry.entryName);

                refreshAdapter();
            }

            // Read even when no entry was passed, because a later fetch needs it.
            this.location = (QKLocation) bundle.getSerializable("LOCATION");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only an empty list posts message 0. A list that already has rows is not fetched again
        // when the user comes back to the screen.
        if(this.items.size() == 0)
            this.handler.sendEmptyMessage(0);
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

        if(this.pageLoader != null)
            this.pageLoader.cancelVenue();
        
        if(this.emptyLoading != null)
            this.emptyLoading.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 3 is the one handled in onOptionsItemSelected.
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
                // Turning stackFromBottom on and then off makes the list lay out again from its
                // first row, which serves as the back-to-top action.
                if (!this.listView.isStackFromBottom())
                    this.listView.setStackFromBottom(true);
                this.listView.setStackFromBottom(false);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null result or an invalid status is treated like an empty page, which turns load-more off.
     * When handleResponse returns true, the method updates the empty view without a message,
     * releases the loader and returns.
     */
    public void onLoadFinished(InCommonResult result, Exception exception)
    {
        String errorMsg = null;
        // Only an OK response is inspected further. A null result, a null response or a status
        // that is not OK falls to appendItems(null).
        if (result != null && result.response != null && result.response.isOk())
        {
            result.response.saveAutoLogin(this);
            if (result.response.isCode100())
            {
                // loading[0] is applied again here because code holding the shared array may have
                // changed it since the last page.
                this.listView.setAutoLoadEnabled(this.loading[0]);
                if (result.items != null)
                {
                    // page is raised after appendItems, so the clear-on-first-page test inside it
                    // still sees the old page number.
                    appendItems(result.items);
                    this.page++;
                }
                else
                    appendItems(null);
            }
            else if (result.response.hasResponseCode())
            {
                if (result.response.isSpecialCode())
                {
                    if (result.response.handleResponse(this, result.response))
                    {
                        updateEmptyView(false, null);
                        this.pageLoader.setLoading(false);
                        updateTitleBar();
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

        // With no exception the message is null. An empty list then shows the request-failed hint,
        // and a list with rows simply stays visible.
        updateEmptyView(false, exception != null ? ErrorHandler.getErrorMessage(this, exception) : errorMsg);
        this.pageLoader.setLoading(false);
        updateTitleBar();
    }

    /**
     * Before building the URL, it updates progress and, if no rows are shown yet, switches the
     * empty view to its loading state. pageSize is fixed at 10, and page is the current counter,
     * for example 1 right after seeding.
     */
    public String buildRequestUrl()
    {
        updateTitleBar();
        updateEmptyView(true, null);

        String lat = this.location.getLatitudeText();
        String lng = this.location.getLongitudeText();
        String geo = TypeCodeMapper.codeForType(1);
        String accuracy = this.location.getAccuracyText();
        int page = this.page;

        List params = new ArrayList();
        params.add(new SortableNameValuePair("do", "getSpecialListV4"));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("geo", geo));
        params.add(new SortableNameValuePair("acc", accuracy));
        params.add(new SortableNameValuePair("useType", String.valueOf(4)));
        params.add(new SortableNameValuePair("page", String.valueOf(page)));
        params.add(new SortableNameValuePair("pageSize", String.valueOf(10)));
        return QKApiUtil.buildUrl(params);
    }

    /**
     * Clears the loader's busy flag without touching the list, and hides progress if nothing else
     * is loading.
     */
    public void stopLoading()
    {
        this.pageLoader.setLoading(false);
        updateTitleBar();
    }

    /**
     * These static accessors hand out the live fields themselves, so helpers change this
     * activity's state directly.
     */
    public static CallbackHandler getHandler(PageMallList page)
    {
        return page.handler;
    }

    public static MallListLoadController getPageLoader(PageMallList page)
    {
        return page.pageLoader;
    }

    public static ArrayList getItems(PageMallList page)
    {
        return page.items;
    }

    public static boolean[] getLoadingFlags(PageMallList page)
    {
        return page.loading;
    }
    
    /**
     * With loading true, only an empty list reacts. Otherwise an empty list shows state 5 with the
     * error or the request-failed hint and hides the list. A list with rows stays visible and
     * shows any error as a toast.
     */
    private void updateEmptyView(boolean loading, String errorMsg)
    {
        if(loading)
        {
            if(this.items.size() == 0)
            {
                this.emptyLoading.setLoadState(4);
                this.listView.setVisibility(View.GONE);
            }
        }
        else
        {
            if(!TextUtils.isEmpty(errorMsg))
            {
                if(this.items.size() == 0)
                {
                    this.emptyLoading.setHintText(errorMsg);
                    this.emptyLoading.setLoadState(5);
                    this.listView.setVisibility(View.GONE);
                }
                else
                {
                    this.listView.setVisibility(View.VISIBLE);
                    this.emptyLoading.setLoadState(3);
                    Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                if(this.items.size() == 0)
                {
                    this.emptyLoading.setHintTextResource(R.string.common_request_failed);
                    this.emptyLoading.setLoadState(5);
                    this.listView.setVisibility(View.GONE);
                }
                else
                {
                    this.listView.setVisibility(View.VISIBLE);
                    this.emptyLoading.setLoadState(3);
                }
            }
        }
    }

    /**
     * A null or empty batch only switches the adapter's more-rows state off. A non-empty batch is
     * appended, and the footer follows loading[0].
     */
    private void appendItems(ArrayList items)
    {
        if(items != null && items.size() > 0)
        {
            // If it's first page, then clear old data first.
            if(this.page == startPage)
                this.items.clear();
            this.items.addAll(items);
            this.adapter.setItems(this.items);
            this.adapter.setLoadState(false, this.loading[0]);
            refreshAdapter();
        }
        else
            this.adapter.setLoadState(false, false);
    }
    
    private void refreshAdapter()
    {
        // The adapter receives a fresh list of the ints 0 through 7 on every call, then is told to
        // redraw.
        ArrayList itemTypes = new ArrayList();
        for (int i = 0; i < 8; i++)
            itemTypes.add(i);

        this.adapter.setLoadedIds(itemTypes);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Progress follows the loader's own busy flag, so the title bar is right only if setLoading is
     * called before this.
     */
    private void updateTitleBar()
    {
        if(this.pageLoader.isLoading())
            this.titleBar.showProgress();
        else
            this.titleBar.hideProgress();
    }
}
