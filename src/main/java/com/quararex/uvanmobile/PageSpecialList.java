/*
 * An activity with two tabs, specials and group buys, each backed by its own raw list, adapter,
 * ListView and page counter, sharing one empty-state panel, one retry button and one title-bar
 * progress bar. A load runs in two halves. fetchSpecials or fetchGroupBuy puts the view in its
 * loading state, builds the request URL for the current page from the device location, and may
 * show cached first-page rows. Then handleSpecialsResult or handleGroupBuyResult takes the
 * response, appends rows through showItems, advances the page and settles the view through
 * updateViewState. The static accessors let code outside the class, given this activity, read and
 * set its private state. onResume starts a load through the handler when the selected tab's list
 * is empty, and onPause cancels both loads when the activity finishes.
 */
package com.quararex.uvanmobile;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.APIFailedException;
import com.quararex.qieke.widget.CustomTabWidget;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.GroupBuyItemClickListener;
import unnamed.GroupBuyScrollListener;
import unnamed.GroupBuyTimeClickListener;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.LoadMoreClickListener;
import unnamed.LogoutReceiver;
import unnamed.Logger;
import unnamed.NearbyMapClickListener;
import unnamed.QKApiUtil;
import unnamed.RefCounter;
import unnamed.Settings;
import unnamed.SpecialListAdapter;
import unnamed.SpecialListHandlerCallback;
import unnamed.SpecialListItemClickListener;
import unnamed.SpecialListLoader;
import unnamed.SpecialListRetryClickListener;
import unnamed.SpecialListTabListener;
import unnamed.SpecialScrollListener;

public class PageSpecialList extends CommonTitleBarActivity {

    /**
     * Values of listType and of the type argument taken by showItems, resetStackFromBottom and
     * updateViewState; any value other than LIST_TYPE_SPECIAL is handled as group buy.
     */
    public static final int LIST_TYPE_SPECIAL = 1;
    public static final int LIST_TYPE_GROUP_BUY = 2;
    /**
     * Intent extra keys read in onCreate to choose the starting tab.
     */
    public static final String INTENT_PARAM_GROUP_BUY_COUNT = "GROUP_BUY_COUNT";
    public static final String INTENT_PARAM_SPECIAL_COUNT = "SPECIAL_COUNT";

    /**
     * Registered in onCreate for the logged-out broadcast and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private BroadcastReceiver logoutReceiver = new LogoutReceiver(this);

    /**
     * Holds the per-list loading flags that the result handlers and the finish helpers clear, and
     * the cancel calls used by onPause.
     */
    private SpecialListLoader listLoader;

    private View nearbyMapView;
    private ListView specialsListView;
    private ListView groupBuyListView;

    /**
     * Shared by both tabs. updateViewState shows the spinner while a load runs with no rows, and
     * once the load ends it shows the image with either the hint text or the retry button.
     */
    private ScrollView emptyDataView;
    private ProgressBar emptyProgress;
    private TextView emptyHintText;
    private ImageView emptyImage;

    private TextView groupBuyTimeView;

    private Button getMoreButton;

    /**
     * Rows gathered across pages. showItems clears a list when its page counter is 0 and appends
     * otherwise, and each adapter is given its own list.
     */
    private ArrayList specialsList;
    private ArrayList groupBuyList;

    private SpecialListAdapter specialsAdapter;
    private SpecialListAdapter groupBuyAdapter;

    private RefCounter pageStateStore;

    /**
     * Carries message 0 from the refresh menu item and message 1 from onResume to
     * SpecialListHandlerCallback; both adapters also receive it.
     */
    private CallbackHandler handler;

    private ProgressBar titleBarProgress;
    /**
     * Static, so every instance of this activity shares it; onResume resets it from the selected
     * tab, and fillPlaceholders reads it to pick an adapter.
     */
    private static int listType = LIST_TYPE_GROUP_BUY;

    /**
     * Zero-based page numbers sent in the next request. At 0 the next result replaces the list
     * instead of appending, and the result handlers bump them after each page that has rows or
     * reports more.
     */
    private int specialsPage = 0;
    private int groupBuyPage = 0;

    private CustomTabWidget tabWidget;

    /**
     * Sent as the last argument of the group-buy URL only; the specials URL always passes 0. It is
     * set from outside through setGroupBuyFlag.
     */
    private int groupBuyFlag = 0;		//团购地址的类型参数

    /**
     * Each static accessor below reads or writes one field of the given activity; the setters
     * return the value they wrote.
     */
    public static int getListType() {
        return listType;
    }

    public static int setListType(int type) {
        listType = type;
        return type;
    }

    public static int setGroupBuyFlag(PageSpecialList activity, int flag) {
        activity.groupBuyFlag = flag;
        return flag;
    }

    /**
     * Lets code outside the class run the first half of a specials load; it returns the URL to
     * request, or "" if building it failed.
     */
    public static String loadSpecials(PageSpecialList activity, boolean[] outHasNext) {
        return activity.fetchSpecials(outHasNext);
    }

    public static SpecialListLoader getListLoader(PageSpecialList activity) {
        return activity.listLoader;
    }

    public static int setSpecialsPage(PageSpecialList activity, int page) {
        activity.specialsPage = page;
        return page;
    }

    public static TextView getGroupBuyTimeView(PageSpecialList activity) {
        return activity.groupBuyTimeView;
    }

    public static String loadGroupBuy(PageSpecialList activity, boolean[] outHasNext) {
        return activity.fetchGroupBuy(outHasNext);
    }

    public static int setGroupBuyPage(PageSpecialList activity, int page) {
        activity.groupBuyPage = page;
        return page;
    }

    public static ScrollView getEmptyDataView(PageSpecialList activity) {
        return activity.emptyDataView;
    }

    public static ListView getSpecialsListView(PageSpecialList activity) {
        return activity.specialsListView;
    }

    public static ListView getGroupBuyListView(PageSpecialList activity) {
        return activity.groupBuyListView;
    }

    public static ArrayList getSpecialsList(PageSpecialList activity) {
        return activity.specialsList;
    }

    public static CallbackHandler getHandler(PageSpecialList activity) {
        return activity.handler;
    }

    public static ArrayList getGroupBuyList(PageSpecialList activity) {
        return activity.groupBuyList;
    }

    public static SpecialListAdapter getSpecialsAdapter(PageSpecialList activity) {
        return activity.specialsAdapter;
    }

    public static SpecialListAdapter getGroupBuyAdapter(PageSpecialList activity) {
        return activity.groupBuyAdapter;
    }

    public static DialogInterface.OnClickListener createRetryClickListener(PageSpecialList activity) {
        return new SpecialListRetryClickListener(activity);
    }

    public static int getSpecialsPage(PageSpecialList activity) {
        return activity.specialsPage;
    }

    /**
     * Ends a specials load without a result: it clears the loader's flag and hides the title-bar
     * progress, but leaves the lists and panel as they are.
     */
    public static void finishSpecialsLoading(PageSpecialList activity) {
        activity.listLoader.setSpecialsLoading(false);
        activity.hideProgress();
    }

    public static int getGroupBuyPage(PageSpecialList activity) {
        return activity.groupBuyPage;
    }

    public static void finishGroupBuyLoading(PageSpecialList activity) {
        activity.listLoader.setGroupBuyLoading(false);
        activity.hideProgress();
    }

    /**
     * Merges one page into the list for type and rebinds the adapter. On page 0 the list is
     * cleared first, so a refresh replaces old rows; on later pages rows are appended, so with
     * specialsPage 2, five rows held and five new gives ten. setLoadState(false, hasNext) runs on
     * every path, so the adapter leaves its loading state even for an empty or null page.
     */
    private void showItems(ArrayList tips, int type, boolean hasNext) {
        if(type == LIST_TYPE_SPECIAL){
            if(specialsPage==0){
                specialsList.clear();
            }
            // Null and empty pages both take the else branch, which rebinds the adapter without
            // changing the ListView's visibility.
            if (tips != null && tips.size() > 0) {
                specialsList.addAll(tips);
                //隐藏后再显示，使列表刷新
                specialsListView.setVisibility(View.GONE);
                specialsAdapter.setItems(specialsList);
                specialsAdapter.notifyDataSetChanged();
                specialsListView.setVisibility(View.VISIBLE);
                // Only a first page runs resetStackFromBottom; appended pages skip it.
                if (specialsPage == 0) {
                    resetStackFromBottom(type);
                }
                specialsAdapter.setLoadState(false, hasNext);
            } else {
                if (specialsPage == 0) {
                    specialsList.clear();
                }
                specialsAdapter.setItems(specialsList);
                specialsAdapter.notifyDataSetChanged();
                specialsAdapter.setLoadState(false, hasNext);
            }
        }else{
            if (groupBuyPage == 0) {
                groupBuyList.clear();
            }
            if (tips != null && tips.size() > 0) {
            	groupBuyList.addAll(tips);
            	//隐藏后再显示，使列表刷新
            	groupBuyListView.setVisibility(View.GONE);
            	groupBuyAdapter.setItems(groupBuyList);
                groupBuyAdapter.notifyDataSetChanged();
                groupBuyListView.setVisibility(View.VISIBLE);
                if (groupBuyPage == 0) {
                    resetStackFromBottom(type);
                }
                groupBuyAdapter.setLoadState(false, hasNext);
            } else {
                if(groupBuyPage == 0){
                	groupBuyList.clear();
                }
            	groupBuyAdapter.setItems(groupBuyList);
                groupBuyAdapter.notifyDataSetChanged();
                groupBuyAdapter.setLoadState(false, hasNext);
            }
        }
    }

    private void hideProgress() {
        titleBarProgress.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        titleBarProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the stack-from-bottom flag change at least once and end false. A list already stacked
     * from the bottom is set false directly; otherwise it is set true and then false.
     */
    private void resetStackFromBottom(int type){
        if (type == LIST_TYPE_SPECIAL) {
            if (!specialsListView.isStackFromBottom()) {
                specialsListView.setStackFromBottom(true);
            }
            specialsListView.setStackFromBottom(false);
        } else {
            if (!groupBuyListView.isStackFromBottom()) {
                groupBuyListView.setStackFromBottom(true);
            }
            groupBuyListView.setStackFromBottom(false);
        }
    }

    /**
     * Decides which of the two ListViews and the shared panel are visible. When isUpdating is true
     * a load is starting: with no rows the panel shows only its spinner, otherwise the current
     * list stays shown. When it is false the load has ended, and str is null on success or holds
     * the error text. The other tab's list is hidden on every path except the loading case with no
     * rows, where both are hidden.
     */
    private void updateViewState(String str, boolean isUpdating, int type, boolean hasNext){
    	//更新状态
        if (isUpdating) {
            if (type == LIST_TYPE_SPECIAL) {
                if (specialsList.size()==0) {
                    emptyDataView.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                    emptyProgress.setVisibility(View.VISIBLE);
                    emptyHintText.setVisibility(View.GONE);
                    getMoreButton.setVisibility(View.GONE);
                    
                    specialsListView.setVisibility(View.GONE);
                    groupBuyListView.setVisibility(View.GONE);
                } else {
                    emptyDataView.setVisibility(View.GONE);
                    specialsListView.setVisibility(View.VISIBLE);
                    groupBuyListView.setVisibility(View.GONE);
                }
            } else {
                if (groupBuyList.size() == 0) {
                    emptyDataView.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                    emptyProgress.setVisibility(View.VISIBLE);
                    emptyHintText.setVisibility(View.GONE);
                    getMoreButton.setVisibility(View.GONE);

                    specialsListView.setVisibility(View.GONE);
                    groupBuyListView.setVisibility(View.GONE);
                } else {
                    emptyDataView.setVisibility(View.GONE);
                    specialsListView.setVisibility(View.GONE);
                    groupBuyListView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // On success the list is shown when it has rows. An empty list shows the image plus
            // either the retry button, when more pages are reported, or the no-data hint, never
            // both.
            if (str == null) {
                if (type == LIST_TYPE_SPECIAL) {
                    specialsListView.setVisibility(View.VISIBLE);
                    groupBuyListView.setVisibility(View.GONE);
                    emptyDataView.setVisibility(View.GONE);
                    if (specialsList.size()==0) {
                    	specialsListView.setVisibility(View.GONE);
                        emptyDataView.setVisibility(View.VISIBLE);
                        emptyProgress.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                        if (hasNext) {
                            //“再试一次”与emptyHintText只显示一个
                            emptyHintText.setVisibility(View.GONE);
                            getMoreButton.setVisibility(View.VISIBLE);
                            getMoreButton.setText(R.string.page_special_empty_but_hasnext);
                        } else {
                            emptyHintText.setText(R.string.page_special_empty_not_hasnext);
                            emptyHintText.setVisibility(View.VISIBLE);
                            getMoreButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    specialsListView.setVisibility(View.GONE);
                    groupBuyListView.setVisibility(View.VISIBLE);
                    emptyDataView.setVisibility(View.GONE);
                    if (groupBuyList.size() == 0) {
                    	groupBuyListView.setVisibility(View.GONE);
                        emptyDataView.setVisibility(View.VISIBLE);
                        emptyProgress.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                        if (hasNext) {
                            emptyHintText.setVisibility(View.GONE);
                            getMoreButton.setVisibility(View.VISIBLE);
                            getMoreButton.setText(R.string.page_group_buy_empty_but_hasnext);
                        } else {
                            emptyHintText.setText(R.string.page_group_buy_empty_not_hasnext);
                            emptyHintText.setVisibility(View.VISIBLE);
                            getMoreButton.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // On failure with rows already shown, the error goes to a long toast and the rows
                // stay. With no rows it becomes the panel's hint, plus the retry button when more
                // pages are reported.
                if (type == LIST_TYPE_SPECIAL) {
                    if (!specialsList.isEmpty()) {
                        specialsListView.setVisibility(View.VISIBLE);
                        groupBuyListView.setVisibility(View.GONE);
                        emptyDataView.setVisibility(View.GONE);
                        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                    } else {
                        specialsListView.setVisibility(View.GONE);
                        groupBuyListView.setVisibility(View.GONE);
                        emptyDataView.setVisibility(View.VISIBLE);
                        emptyProgress.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyHintText.setVisibility(View.VISIBLE);
                        emptyHintText.setText(str);
                        if (hasNext) {
                            getMoreButton.setVisibility(View.VISIBLE);
                            getMoreButton.setText(R.string.page_special_empty_but_hasnext);
                        } else {
                            getMoreButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (!groupBuyList.isEmpty()) {
                        specialsListView.setVisibility(View.GONE);
                        groupBuyListView.setVisibility(View.VISIBLE);
                        emptyDataView.setVisibility(View.GONE);
                        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                    } else {
                        specialsListView.setVisibility(View.GONE);
                        groupBuyListView.setVisibility(View.GONE);
                        emptyDataView.setVisibility(View.VISIBLE);
                        emptyProgress.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyHintText.setVisibility(View.VISIBLE);
                        emptyHintText.setText(str);
                        if (hasNext) {
                            getMoreButton.setVisibility(View.VISIBLE);
                            getMoreButton.setText(R.string.page_group_buy_empty_but_hasnext);
                        } else {
                            getMoreButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Second half of a specials load, with outHasNext[0] carrying the more-pages flag. A response
     * that isOk is saved for auto-login. Code 100 passes items to showItems and may advance the
     * page. Other codes either become an APIFailedException with the server message or, for a
     * special code that handleResponse reports as handled, end the method at once. A null result
     * or a response that is not ok falls through with exp as given.
     */
    public static void handleSpecialsResult(PageSpecialList activity, InCommonResult result, Exception exp, boolean[] outHasNext) {
        String exceptionMsg = null;
        if(result != null && result.response != null && result.response.isOk() ){
            result.response.saveAutoLogin(activity);
            if(result.response.isCode100()){
                if(result.items == null){
                    activity.showItems(null, LIST_TYPE_SPECIAL, outHasNext[0]);
                }else{
                    activity.showItems(result.items, LIST_TYPE_SPECIAL, outHasNext[0] );

                    //加载一页内容成功，如果不为空，或者应该有更多内容，则加载页码自增
                    if( result.items.size() > 0 || outHasNext[0] ){
                        // For example, page 0 returning 20 rows with no more gives page 1. An
                        // empty page with hasNext false leaves the counter unchanged, so the next
                        // load asks for the same page.
                        activity.specialsPage++;
                    }
                }
            } else if(!result.response.isCode100()){
                if(!(result.response.isSpecialCode())){
                    // Replaces any passed exception, so the server message is what the user sees.
                    exp = new APIFailedException(result.response.getMessage());
                }else if(result.response.handleResponse(activity, result.response)){
                    // This return skips clearing the loading flag, the view update and hiding the
                    // progress.
                    return;
                }
            }
        }

        // Cleared on every path that reaches here, before the view is updated.
        activity.listLoader.setSpecialsLoading(false);


        if (exp != null) {
            // A null message afterwards means success to updateViewState.
            exceptionMsg = ErrorHandler.getErrorMessage(activity, exp);
        }

        // A non-empty first page scrolls back to row 0. Later pages keep the scroll position.
        if (result != null && result.items != null && !result.items.isEmpty() && activity.specialsPage <= 1) {
            //回到列表顶部
            activity.specialsListView.setSelection(0);
        }
        // isUpdating is false here because the load has ended.
        activity.updateViewState(exceptionMsg, false, LIST_TYPE_SPECIAL, outHasNext[0]);
        activity.hideProgress();
    }

    /**
     * Same flow as handleSpecialsResult, applied to the group-buy list, page counter and loading
     * flag.
     */
    public static void handleGroupBuyResult(PageSpecialList activity, InCommonResult result, Exception exp, boolean[] outHasNext) {
        String exceptionMsg = null;
        if(result != null && result.response != null && result.response.isOk() ){
            result.response.saveAutoLogin(activity);
            if(result.response.isCode100()){
                if(result.items==null){
                    activity.showItems(null, LIST_TYPE_GROUP_BUY, outHasNext[0]);
                }else{
                    activity.showItems(result.items, LIST_TYPE_GROUP_BUY, outHasNext[0] );

                    if( result.items.size() > 0 || outHasNext[0] ){
                        activity.groupBuyPage++;
                    }
                }
            }else if(!result.response.isCode100()){
                if(!(result.response.isSpecialCode())){
                    exp = new APIFailedException(result.response.getMessage());
                }else if(result.response.handleResponse(activity, result.response)){
                    return;
                }
            }
        }

        activity.listLoader.setGroupBuyLoading(false);

        if (exp != null) {
            exceptionMsg = ErrorHandler.getErrorMessage(activity, exp);
        }

        // After a first non-empty page is handled, groupBuyPage is 1, so this check jumps to the
        // top row only for that page.
        if (result != null && result.items != null && !result.items.isEmpty() && activity.groupBuyPage <= 1) {
            activity.groupBuyListView.setSelection(0);
        }
        activity.updateViewState(exceptionMsg, false, LIST_TYPE_GROUP_BUY, outHasNext[0]);
        activity.hideProgress();
    }

    //填充占位符
    public static void fillPlaceholders(PageSpecialList activity){
        // Builds the eight ids 0 through 7. They go to the adapter of the list named by the static
        // listType only, not to both adapters.
        ArrayList<Integer> emptyList = new ArrayList<Integer>();
        for(int i = 0; i < 8; i++){
            emptyList.add(Integer.valueOf(i));
        }
        if (listType == LIST_TYPE_SPECIAL) {
            activity.specialsAdapter.setLoadedIds(emptyList);
            activity.specialsAdapter.notifyDataSetChanged();
        } else {
            activity.groupBuyAdapter.setLoadedIds(emptyList);
            activity.groupBuyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * First half of a specials load. It switches the view to its loading state, shows the
     * title-bar progress, and builds the URL for specialsPage with flag 0, using the cached
     * location copy when the last known fix is stale. Exceptions are logged, not rethrown; if one
     * occurs before the URL is built, "" is returned.
     */
    private String fetchSpecials(boolean[] outHasNext) {
        updateViewState(null, true, LIST_TYPE_SPECIAL, false);
        showProgress();
        String tipUrl = "";
        try {
            QKLocation locMgr;
            if (QKLocation.isLastKnownStale()) {
                locMgr = QKLocation.copyCached();
            } else {
                locMgr = QKLocation.copyLastKnown();
            }
            tipUrl = QKApiUtil.buildSpecialsUrl(locMgr.getLatitudeText(), locMgr.getLongitudeText(), locMgr.getAccuracyText(), specialsPage, LIST_TYPE_SPECIAL, 0);
            //只有在第一页，并且无任何数据时，才尝试从缓存加载，加载失败会继续尝试从网络获取
            if (specialsPage == 0 && specialsList.size() == 0) {
                // The cache read may set outHasNext[0], but the next line forces it false, so rows
                // shown from cache never offer more pages at this step.
                InCommonResult result = ImageRequestManager.getInstance().getSpecialList(tipUrl, outHasNext, true, false);
                outHasNext[0] = false;
                if (result != null && result.items != null && !result.items.isEmpty()) {
                    showItems(result.items, LIST_TYPE_SPECIAL, outHasNext[0]);
                }
            }
        } catch(Exception e){
            Logger.getInstance().error("PageSpecialList", e);
        }
        return tipUrl;
    }

    /**
     * Same steps as fetchSpecials for the group-buy list, with groupBuyPage and groupBuyFlag in
     * the URL.
     */
    private String fetchGroupBuy(boolean[] outHasNext) {
        updateViewState(null, true, LIST_TYPE_GROUP_BUY, false);
        showProgress();
        String tipUrl = "";
        try {
            QKLocation locMgr;
            if (QKLocation.isLastKnownStale()) {
                locMgr = QKLocation.copyCached();
            } else {
                locMgr = QKLocation.copyLastKnown();
            }
            tipUrl = QKApiUtil.buildSpecialsUrl(locMgr.getLatitudeText(), locMgr.getLongitudeText(), locMgr.getAccuracyText(), groupBuyPage, LIST_TYPE_GROUP_BUY, groupBuyFlag);
            //只有在第一页，并且无任何数据时，才尝试从缓存加载，加载失败会继续尝试从网络获取
            if (groupBuyPage == 0 && specialsList.size() == 0) {
                InCommonResult result = ImageRequestManager.getInstance().getSpecialList(tipUrl, outHasNext, true, false);
                outHasNext[0] = false;
                if (result != null && result.items != null && !result.items.isEmpty()) {
                    showItems(result.items, LIST_TYPE_GROUP_BUY, outHasNext[0]);
                }
            }
        } catch(Exception e){
            Logger.getInstance().error("PageSpecialList", e);
        }
        return tipUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_specials_activity);

        listLoader = new SpecialListLoader(this);

        pageStateStore = new RefCounter();

        // The handler is built before the adapters because both adapters take it.
        handler = new CallbackHandler(new SpecialListHandlerCallback(this));

        titleBarProgress = (ProgressBar)findViewById(R.id.widget_common_titlebar_progressbar);

        specialsList = new ArrayList<>();
        groupBuyList = new ArrayList<>();
        specialsAdapter = new SpecialListAdapter(this, handler);
        groupBuyAdapter = new SpecialListAdapter(this, handler);

        specialsListView = (ListView)findViewById(R.id.specials_listview);
        groupBuyListView = (ListView)findViewById(R.id.group_buy_listview);

        emptyDataView = (ScrollView)findViewById(R.id.empty_data);

        emptyProgress = (ProgressBar)findViewById(R.id.progressBar);
        emptyHintText = (TextView)findViewById(R.id.empty_hint_text);
        emptyImage = (ImageView)findViewById(R.id.iv_empty);

        groupBuyTimeView = (TextView)findViewById(R.id.tv_special_group_buy_time_type);
        groupBuyTimeView.setOnClickListener(new GroupBuyTimeClickListener(this));

        getMoreButton = (Button) findViewById(R.id.btn_get_more);
        getMoreButton.setOnClickListener(new LoadMoreClickListener(this));

        specialsListView.setAdapter(specialsAdapter);
        groupBuyListView.setAdapter(groupBuyAdapter);

        registerReceiver(logoutReceiver, new IntentFilter("com.quararex.uvanmobile.intent.action.LOGGED_OUT"));

        tabWidget = (CustomTabWidget) findViewById(R.id.page_special_list_custom_tab);
        // Tab 0 is specials and tab 1 is group buys; selectTab below and onResume rely on this
        // order.
        tabWidget.clearTabs();
        String[] labels = {getString(R.string.special_tab_special), getString(R.string.special_tab_group_buy)};
        tabWidget.addTabs(labels);
        Bundle extras = getIntent().getExtras();
        // Starts on group buys unless the extras report no group buys and at least one special.
        // Bundle.getInt gives 0 for a missing key. For example, counts 0 and 3 pick specials,
        // while 2 and 3 stay on group buys.
        int type = LIST_TYPE_GROUP_BUY;
        if (extras != null) {
            int groupbuyCount = extras.getInt(INTENT_PARAM_GROUP_BUY_COUNT);
            int specialCount = extras.getInt(INTENT_PARAM_SPECIAL_COUNT);
            if (groupbuyCount == 0 && specialCount > 0) {
                type = LIST_TYPE_SPECIAL;
            }
        }
        tabWidget.selectTab(type == LIST_TYPE_SPECIAL ? 0 : 1);
        tabWidget.setTabListener(new SpecialListTabListener(this));

        specialsListView.setOnItemClickListener(new SpecialListItemClickListener(this));
        groupBuyListView.setOnItemClickListener(new GroupBuyItemClickListener(this));

        specialsListView.setOnScrollListener(new SpecialScrollListener(this));
        groupBuyListView.setOnScrollListener(new GroupBuyScrollListener(this));

        nearbyMapView = findViewById(R.id.nearby_specials_map);
        nearbyMapView.setOnClickListener(new NearbyMapClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected turns into handler message 0.
        menu
            .add(0, 1, 1,
                R.string.common_refresh)
            .setIcon(R.drawable.ic_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in onCreate.
        unregisterReceiver(logoutReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            handler.sendEmptyMessage(0);
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loads are cancelled only when the activity is finishing, not on an ordinary pause.
        if (isFinishing()) {
            if (listLoader != null) {
                listLoader.cancelSpecials();
                listLoader.cancelGroupBuy();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no current user it hands off to the logout redirect and loads nothing.
        if (Settings.getCurrentUser() == null) {
            UVANApplication.redirectIfLoggedOut(this);
        } else {
            // Copies the selected tab into the static listType and shows that tab's list. Message
            // 1 is sent only when that list is empty, so returning to a filled tab does not
            // reload. A selected index other than 0 or 1 changes nothing.
            if (CustomTabWidget.getSelectedIndex(tabWidget) == 0) {
                listType = LIST_TYPE_SPECIAL;
                specialsListView.setVisibility(View.VISIBLE);
                groupBuyListView.setVisibility(View.GONE);
                if (specialsList.isEmpty()) {
                	handler.sendEmptyMessage(1);
                }
            } else if (CustomTabWidget.getSelectedIndex(tabWidget) == 1){
                listType = LIST_TYPE_GROUP_BUY;
                groupBuyListView.setVisibility(View.VISIBLE);
                specialsListView.setVisibility(View.GONE);
                if (groupBuyList.isEmpty()) {
                	handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
