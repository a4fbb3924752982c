/*
 * Shows the friends found through one channel as a paged list. When the list is empty, a
 * placeholder view shows a spinner, or an error text once a request ends. onCreate reads the
 * channel, source type and delay flag from the intent extras, builds the views, and creates a
 * LocationHandler wrapping an InformHandler, plus an InformTaskController. onResume asks that
 * handler to load when no friends are held yet. Public static methods expose private state to code
 * outside the class: they build the request URL for the current page, feed results into
 * handleResult, and read the handler, loader, flags and channel. The loader's enabled flag decides
 * whether updateView shows the list or the placeholder.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FriendsAdapter;
import unnamed.SortableNameValuePair;
import unnamed.LocationHandler;
import unnamed.InCommonResult;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.InformClickListener;
import unnamed.InformHandler;
import unnamed.InformTaskController;

public class PageAddFriendsForInform extends QKActivity {
    private static final String tag = PageAddFriendsForInform.class.getSimpleName();
    private LayoutInflater inflater;
    private ViewGroup rootView;
    private CustomTitleBarWidget titleBar;
    private ListView listView;
    private TextView foundText;
    private LinearLayout emptyLayout;
    private View loadingView;
    private ProgressBar progressBar;
    private TextView resultsText;
    private Button resultsButton;
    private ImageView resultsImage;
    private FriendsAdapter adapter;
    /**
     * Holds friends from every page received so far; it is cleared only when a result for page 0
     * arrives.
     */
    private ArrayList friends;
    private LocationHandler handler;
    private InformTaskController loader;
    /**
     * Zero-based page number sent in each request; handleResult increments it after every response
     * that carries items.
     */
    private int page;
    /**
     * One-element array returned as-is by getLoadedFlags, so a holder of it can change element 0,
     * and handleResult passes the current value to adapter.setLoadState.
     */
    private boolean[] loadedFlags;
    private final int delay = 3000;
    private int channelType;
    private int sourceType;
    private boolean needDelay;

    /**
     * These defaults stay in force when the intent has no extras: channel -1 makes getComeFromName
     * return an empty string, and source type 2 keeps the title clickable.
     */
    public PageAddFriendsForInform() {
    	this.channelType = -1;
		this.sourceType = 2;
		this.needDelay = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.inflater = LayoutInflater.from(this);
        // Inflated with no parent and kept in a field so onDestroy can walk and recycle the whole
        // tree.
        this.rootView = (ViewGroup) this.inflater.inflate(R.layout.page_addfriends_for_inform, null);
        this.setContentView(this.rootView);
        Intent dataIntent = this.getIntent();
		Bundle extras = dataIntent.getExtras();
		if (extras != null) {
			this.channelType = extras.getInt("channel_type", -1);
			this.sourceType = extras.getInt("com.quararex.qieke.pageaddfriends.type", 2);
			this.needDelay = extras.getBoolean("intent_need_dalay", false);
		}
        this.titleBar = (CustomTitleBarWidget) this.findViewById(R.id.title_bar);
        this.titleBar.attach(this);
        this.titleBar.setTitle(this.getString(R.string.addfriends_for_inform));
    	if (sourceType == 1) {
			titleBar.setTitleClickable(false);
		} else {
			titleBar.setTitleClickable(true);
		}
        this.listView = (ListView) this.findViewById(R.id.page_addfriends_list_view);
        this.foundText = (TextView) this.findViewById(R.id.tv_comefrominfo);
        this.emptyLayout = (LinearLayout) this.findViewById(R.id.empty_data);
        this.loadingView = (View) this.emptyLayout.findViewById(R.id.exploreLoadingScroller);
        this.progressBar = (ProgressBar) this.emptyLayout.findViewById(R.id.progressBar);
        this.resultsText = (TextView) this.emptyLayout.findViewById(R.id.resultsText);
        this.resultsButton = (Button) this.emptyLayout.findViewById(R.id.resultsBtn);
        // The results button is hidden from the start, though its click listener is still attached
        // at the end of onCreate.
        this.resultsButton.setVisibility(View.GONE);
        this.resultsImage = (ImageView) this.emptyLayout.findViewById(R.id.resultsImage);
        resultsImage.setImageResource(R.drawable.bg_sadface);
        this.handler = new LocationHandler(new InformHandler(this));
        this.loader = new InformTaskController();
        this.friends = new ArrayList();
        this.loadedFlags = new boolean[] {false};
        this.adapter = new FriendsAdapter(this, handler, this.getComeFromName(channelType));
        this.listView.setAdapter(adapter);
        // Called before any data exists, so the title shows progress and the loader's enabled
        // state chooses between the list and the spinner placeholder.
        this.updateView(true, null);
        this.resultsButton.setOnClickListener(new InformClickListener(this));
    }

    /**
     * When running, it always shows title progress and shows either the list or the spinner
     * placeholder. When not running, it shows an error only if the loader is enabled and
     * errorMessage is non-null, then always refreshes the found count and hides progress.
     */
    private void updateView(boolean running, String errorMessage) {
        int size;
        if (running) {
            titleBar.showProgress();
            if (!loader.isEnabled()) {
            	emptyLayout.setVisibility(View.GONE);
            	listView.setVisibility(View.VISIBLE);
            } else {
	            listView.setVisibility(View.GONE);
	            progressBar.setVisibility(View.VISIBLE);
	            loadingView.setVisibility(View.GONE);
	            emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (!loader.isEnabled()) {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else if (errorMessage != null) {
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                resultsText.setText(errorMessage);
                loadingView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // With three friends loaded the label reads "你已经找到3个好友！"; the count covers all pages,
            // not just the last one.
            size = friends.size();
            foundText.setText("你已经找到" + size + "个好友！");
            titleBar.hideProgress();
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        // Sends message 16 only while nothing is loaded, so resuming with a filled list does not
        // reload it.
        if (friends.size() == 0) {
            handler.sendEmptyMessage(16);
        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The loader is stopped before the views are recycled.
    	if (loader != null) loader.stopInform();
		recycleView(rootView);
		rootView = null;
    }

	/**
	 * Maps channel codes to source-name strings: 1, 256, 4, 2, 8 and 512 each pick one string;
	 * e.g. 256 gives the tencent name, and any other value, including the default -1, gives "".
	 */
	public String getComeFromName(int group) {
    	return group == 1 ? getString(R.string.addfriends_comefrom_sina) :
			   group == 256 ? getString(R.string.addfriends_comefrom_tencent) :
			   group == 4 ? getString(R.string.addfriends_comefrom_renren) :
			   group == 2 ? getString(R.string.addfriends_comefrom_kaixin) :
			   group == 8 ? getString(R.string.addfriends_comefrom_douban) :
			   (group == 512 ? getString(R.string.addfriends_comefrom_contact) : "");
    }

    /**
     * Assigns the page and returns the assigned value.
     */
    public static int setPage(PageAddFriendsForInform addFriendsForInform, int page) {
        return addFriendsForInform.page = page;
    }
    
    public static LocationHandler getHandler(PageAddFriendsForInform addFriendsForInform) {
        return addFriendsForInform.handler;
    }
    
    /**
     * A response that is OK and code 100 with items appends them and advances the page. Code 100
     * with no items sets the empty message. A special code that handleResponse accepts ends early
     * after clearing running. Any other response code becomes an exception. Every path except the
     * early return finishes by resetting loaded ids, clearing running and refreshing the view.
     */
    public static void handleResult(PageAddFriendsForInform addFriendsForInform, InCommonResult result, Exception exception) {
    	String errorMessage = null;
        if (result != null && result.response != null && result.response.isOk()) {
        	result.response.saveAutoLogin(addFriendsForInform);
            if (result.response.isCode100()) {
                if (result.items != null && result.items.size() > 0) {
                    List rs = result.items;
                    // Page 0 means a fresh load, so earlier results are dropped before the new
                    // ones are appended.
                    if (addFriendsForInform.page == 0) {
                        addFriendsForInform.friends.clear();
                    }
                    if (rs != null && rs.size() > 0) {
                        addFriendsForInform.friends.addAll(rs);
                        addFriendsForInform.adapter.setItems(addFriendsForInform.friends);
                        addFriendsForInform.adapter.notifyDataSetChanged();
                        // Disabling the loader makes updateView show the list instead of the
                        // placeholder.
                        addFriendsForInform.loader.setEnabled(false);
                        if (addFriendsForInform.page == 0) {
                        	// toggling stack-from-bottom moves the list back to the top
                        	if (!addFriendsForInform.listView.isStackFromBottom()) {
                        		addFriendsForInform.listView.setStackFromBottom(true);
                        	}
                        	addFriendsForInform.listView.setStackFromBottom(false);
                        }
                        addFriendsForInform.adapter.setLoadState(false, addFriendsForInform.loadedFlags[0]);
                    } else {
                        addFriendsForInform.adapter.setLoadingState(false);
                        if (addFriendsForInform.friends.size() == 0) {
                            addFriendsForInform.loader.setEnabled(true);
                        }
                    }
                    // For example, after page 0 is handled the next request built by
                    // buildFriendListRequest asks for page 1.
                    addFriendsForInform.page++;
                } else {
					// Neither friends nor page changes here, and the message shows only if the
					// loader is still enabled.
					errorMessage = addFriendsForInform.getString(R.string.addfriends_for_inform_empty);
                }
            } else if (result.response.hasResponseCode()) {
                // When handleResponse returns true this clears the loader's running flag and hides
                // the title progress before it returns.
                if (result.response.isSpecialCode()) {
                    if (result.response
                        .handleResponse(addFriendsForInform,
                           result.response)) {
                        addFriendsForInform.loader.setRunning(false);
                        addFriendsForInform.updateView(false, null);
                        return;
                    }
                } else {
                    // Turning the server message into an exception lets the shared error path
                    // below build the text shown.
                    exception = new QKException(result.response.getMessage());
                }
            }
        }
        // An exception message replaces any empty-result message set above.
        if (exception != null) {
            errorMessage = ErrorHandler.getErrorMessage(
            		addFriendsForInform, exception);
        }
        // Eight ids, 0 through 7, are handed to the adapter after every result, success or
        // failure.
        ArrayList loadedIds = new ArrayList();
        for (int i = 0; i < 8; i++)
            loadedIds.add(Integer.valueOf(i));
        addFriendsForInform.adapter.setLoadedIds(loadedIds);
        addFriendsForInform.adapter.notifyDataSetChanged();
        // Running is cleared before updateView so the loader's state is final when the view reads
        // it.
        addFriendsForInform.loader.setRunning(false);
        addFriendsForInform.updateView(false, errorMessage);
    } 

    public static InformTaskController getLoader(PageAddFriendsForInform addFriendsForInform) {
        return addFriendsForInform.loader;
    }

    /**
     * Also switches the view into its running state. With channel 4 on page 2 it adds
     * do=getFriendList, userID, channelID=4, page=2 and pageSize=50 to the pairs, and
     * QKApiUtil.buildUrl turns them into the returned string.
     */
    public static String buildFriendListRequest(PageAddFriendsForInform addFriendsForInform, int channelId) {
    	addFriendsForInform.updateView(true, null);
    	int userId = User.getCurrentUserId();
    	int pN = addFriendsForInform.page;
    	int pS = 50;
		List pairs = new ArrayList();
		pairs.add(new SortableNameValuePair("do", "getFriendList"));
		pairs.add(new SortableNameValuePair("userID", String.valueOf(userId)));
		pairs.add(new SortableNameValuePair("channelID", String.valueOf(channelId)));
		pairs.add(new SortableNameValuePair("page", String.valueOf(pN)));
		pairs.add(new SortableNameValuePair("pageSize", String.valueOf(pS)));
		return QKApiUtil.buildUrl(pairs);
    }

    public static boolean[] getLoadedFlags(PageAddFriendsForInform addFriendsForInform) {
        return addFriendsForInform.loadedFlags;
    }

    public static int getChannelType(PageAddFriendsForInform addFriendsForInform) {
        return addFriendsForInform.channelType;
    }
	
	public static boolean getNeedDelay(PageAddFriendsForInform addFriendsForInform) {
        return addFriendsForInform.needDelay;
    }
    
	/**
	 * Recurses through child views first, then clears backgrounds and image drawables. A leaf that
	 * is not a ViewGroup throws on the cast, which is caught, so it skips the child loop. Each
	 * step has its own try, so one failure does not stop the later clears.
	 */
	private void recycleView(View childView) {
		if (childView != null) {
			try {
				ViewGroup viewGroup = (ViewGroup) childView;
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View childView2 = viewGroup.getChildAt(i);
					recycleView(childView2);
				}
			} catch (Exception e) {}
			try {
				childView.setBackgroundDrawable(null);
			} catch (Exception e) {}
			try {
				if (childView instanceof ImageView) {
					ImageView imageView = (ImageView) childView;
					imageView.setImageDrawable(null);
					imageView.setBackgroundDrawable(null);
				}
			} catch (Exception e) {}
		}
	}
}
