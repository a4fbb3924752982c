/*
 * Shows a list of friends' dynamics, with a header card for one recommended user who can be added
 * as a friend or ignored. onCreate wires up the list, the empty view, the header and the broadcast
 * receivers. onResume decides whether to fetch or to post a reload message to the CallbackHandler,
 * then merges local edits reported by the DynamicListener and SettingListener into the items
 * already loaded. Network work runs through DynamicTaskManager, and results and cancellations come
 * back through the public static handle and on...Cancelled methods, each of which clears its
 * task's running flag. The other static methods give outside classes access to the private lists,
 * task manager and handler.
 */
package com.quararex.qieke;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.localchange.valuetype.DynamicValue;
import com.quararex.qieke.localchange.valuetype.DynamicValue.DynamicCounts;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AsyncImageLoader;
import unnamed.CheckinFeedAdapter;
import unnamed.BaseResult;
import unnamed.UserInfo;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.ApiResult;
import unnamed.WorldWideResult;
import unnamed.QueryResult;
import unnamed.DynamicListener;
import unnamed.SettingListener;
import unnamed.TypeCodeMapper;
import unnamed.MapLauncher;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.DynamicListFinishReceiver;
import unnamed.ImageViewBitmapCallback;
import unnamed.DynamicChangeReceiver;
import unnamed.DynamicListItemClickListener;
import unnamed.OpenFirstUserClickListener;
import unnamed.OpenFirstUserAltClickListener;
import unnamed.AddUserClickListener;
import unnamed.IgnoreUserClickListener;
import unnamed.DynamicReloadClickListener;
import unnamed.DynamicRefreshClickListener;
import unnamed.DynamicListHandlerCallback;
import unnamed.DynamicTaskManager;

public class PageFriendsDynamicList extends LocationActivity {
	private static final String TAG = PageFriendsDynamicList.class
            .getSimpleName();
	private CustomTitleBarWidget titleBar;
	private CheckinFeedAdapter adapter;
	private AutoLoadListView listView;
	private CustomEmptyLoading emptyView;
	/**
	 * Wall-clock milliseconds of the last successful world-wide result; onResume compares it with
	 * the current time to decide on a reload.
	 */
	private long lastUpdateTime;
	/**
	 * Paging cursor taken from the server's lastTime; 0 means the next request starts from the
	 * first page.
	 */
	private int nextPageCursor = 0;
	/**
	 * Set through setDynamicChanged and cleared on a successful world-wide result; when true,
	 * onResume posts a reload even if the data is recent.
	 */
	private boolean isLoading = false;
	/**
	 * True until the first world-wide result is handled; onResume then fetches directly instead of
	 * only posting a message.
	 */
	private boolean isFirstLoad = true;
	private DynamicListener dynamicChangeListener;
	private SettingListener userOptionListener;
	
    private DynamicTaskManager loadState;
	
	private CallbackHandler messageHandler;
	
	/**
	 * Holds Dynamic items and is the list handed to the adapter in showDynamics, so changes to it
	 * show up after notifyDataSetChanged.
	 */
	private ArrayList dynamicList;
	
	/**
	 * Used to write the FRIENDS_WORLDWIDE_NEED_FULL_DATA flag, which buildRequest reads through
	 * prefs.
	 */
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	private BroadcastReceiver loggedOutReceiver = new DynamicListFinishReceiver(this);
	private BroadcastReceiver newDynamicReceiver = new DynamicChangeReceiver(this);

	
	// UI 
	private RelativeLayout headerLayout;
	private RelativeLayout firstRecommendLayout;
	private RelativeLayout friendsHeaderView;
	private ImageView userIcon;
	private TextView userNameText;
	private TextView poiNameText;
	private Button addFriendButton;  //add friend by uservalue of firstRecommendUser.
	private Button ignoreButton;
	/**
	 * UserInfo entries; index 0 is the one shown in the header card, and shuffleRecommend and
	 * sendAction reorder or shrink this list.
	 */
	private ArrayList recommendList;
	
	private AsyncImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_friends_layout);
		QKApplication app = (QKApplication)QKApplication.getAppContext();
		prefs = app.getDefaultPrefs();
        prefsEditor = prefs.edit();
        
        loadState = new DynamicTaskManager();
        // One handler is shared by the list view, the adapter and the static result methods, so
        // reload and display messages from any of them go through the same callback.
        messageHandler = new CallbackHandler(new DynamicListHandlerCallback(this));
        
        dynamicList = new ArrayList();
        recommendList = new ArrayList();
        
        adapter = new CheckinFeedAdapter(this, messageHandler);
        imageLoader = new AsyncImageLoader(false);
        
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_dynamic_title_bar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.common_tab_page_friends));
        
        listView = (AutoLoadListView) findViewById(R.id.page_feeds_list_two);
        listView.setHandler(messageHandler);
        
        emptyView = (CustomEmptyLoading) findViewById(R.id.CustomEmptyLoading);
        emptyView.setButtonMode(2);
        emptyView.setRightButtonText(R.string.common_refresh);
        emptyView.setLeftButtonText(R.string.me_add_friends);
        emptyView.setLeftClickListener(new DynamicReloadClickListener(this));
        emptyView.setRightClickListener(new DynamicRefreshClickListener(this));
        
        //add header view
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout view = null; 
        // The header is inflated with no parent because the list view takes ownership of it in
        // addHeaderView.
        view= (RelativeLayout) inflater.inflate(R.layout.item_friends_listview_header,null);
        headerLayout = (RelativeLayout)view.findViewById(R.id.ll_header);
        friendsHeaderView = (RelativeLayout)view.findViewById(R.id.rl_header_view_for_friends);
        firstRecommendLayout = (RelativeLayout)view.findViewById(R.id.rl_first_recommened_user);
        userIcon = (ImageView)view.findViewById(R.id.item_addfriends_by_nickname_usericon);
        userNameText = (TextView)view.findViewById(R.id.item_addfriends_by_nickname_username);
        poiNameText = (TextView)view.findViewById(R.id.item_addfriends_by_nickname_poiname);
        addFriendButton = (Button)view.findViewById(R.id.item_addfriends_by_nickname_add_friends);
        ignoreButton = (Button)view.findViewById(R.id.item_addfriends_by_nickname_ignore_friends);
        // Added before setAdapter, which older ListView versions require for header views.
        listView.addHeaderView(view);
        headerLayout.setOnClickListener(null);
        // The header stays hidden until updateRecommendHeader has a recommended user to show.
        friendsHeaderView.setVisibility(View.GONE);
        
        listView.setAdapter(adapter);
        
        // Both receivers are registered here; the new-dynamic one is unregistered in onResume and
        // registered again in onPause, so it only listens while the page is not in the foreground.
        registerReceiver(loggedOutReceiver, new IntentFilter("com.quararex.uvanmobile.intent.action.LOGGED_OUT"));
        registerReceiver(newDynamicReceiver, new IntentFilter("com.quararex.qieke.intent.action.new.dynamic"));
        
        listView.setOnItemClickListener(new DynamicListItemClickListener(this));
        
        dynamicChangeListener = new DynamicListener();
        dynamicChangeListener.register(this, "com.quararex.qieke.intent.action.localchange.dynamic");
        
        userOptionListener = new SettingListener();
        userOptionListener.register(this, "com.quararex.qieke.intent.action.localchange.user_option");
        
        firstRecommendLayout.setOnClickListener(new OpenFirstUserClickListener(this));
        userIcon.setOnClickListener(new OpenFirstUserAltClickListener(this));
        addFriendButton.setOnClickListener(new AddUserClickListener(this));
        ignoreButton.setOnClickListener(new IgnoreUserClickListener(this));
	}

	/**
	 * Sets the list and empty view from the loading flag, an optional error text and whether
	 * either list has content. The left button is hidden first, so only the no-error,
	 * nothing-to-show case makes it visible again. With an error and nothing to show, the error
	 * text fills the empty view with only the right button visible; with an error but content
	 * present, the list stays and the error appears as a toast.
	 */
	private void updateEmptyView(String errorMessage, boolean isLoading) {
		emptyView.setLeftButtonVisibility(View.GONE);
        if (isLoading) {
            updateTitleBarLoading();

            if (dynamicList.size() == 0) {
                emptyView.setLoadState(4);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setLoadState(3);
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            if (errorMessage == null) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setLoadState(3);
                // The empty hint is used only when there are neither dynamics nor recommendations,
                // since a recommendation alone still fills the header.
                if ( dynamicList.size() == 0 && ( recommendList == null || recommendList.size() <= 0 ) ) {
                	emptyView.setLoadState(5);
                	emptyView.setHintTextResource(R.string.friends_dynamic_none);
                	emptyView.setLeftButtonVisibility(View.VISIBLE);
					emptyView.setRightButtonVisibility(View.GONE);
                }
            } else {
                if (dynamicList.isEmpty() && (recommendList == null || recommendList.size() <= 0)) {
                    listView.setVisibility(View.GONE);
                    emptyView.setLoadState(5);
                    emptyView.setHintText(errorMessage);
                    emptyView.setLeftButtonVisibility(View.GONE);
					emptyView.setRightButtonVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setLoadState(3);
                    Toast.makeText(this, errorMessage,
                            Toast.LENGTH_LONG).show();
                }
            }

            // Called again after the state change so the title bar progress matches the task
            // manager's current busy state.
            updateTitleBarLoading();
        }
    }
	
	@Override
	protected void onResume() {
        // The page is now visible, so new-dynamic broadcasts are no longer received; the reload
        // logic below covers updates instead.
        unregisterReceiver(newDynamicReceiver);
        updateTitleBarLoading();

        // First visit: fetch on this thread, then post message 2. An empty list also posts 2,
        // while a non-empty list posts 1 only if loading is flagged or the data is at least
        // 1800000 ms (30 minutes) old.
        if (isFirstLoad) {
            fetchNewDynamics();
            messageHandler.sendEmptyMessage(2);
        } else if (dynamicList.isEmpty()) {
            messageHandler.sendEmptyMessage(2);
        } else if (isLoading
                || System.currentTimeMillis() - lastUpdateTime >= 1800000L) {
        	
             messageHandler.sendEmptyMessage(1);
        }

        // Merges edits made on other pages into the loaded items instead of refetching, and
        // redraws the adapter only if something was applied.
        if (dynamicChangeListener.isChanged()) {
            if (dynamicList != null && dynamicList.size() > 0) {
                ArrayList<Dynamic> dListFinal = dynamicList;
                boolean showList = false;
                HashMap<Integer, DynamicValue> copyDyncMap = dynamicChangeListener.getValues();
                if (copyDyncMap != null) {
                    // -100 is the key of a check-in update
                    if (copyDyncMap.containsKey(-100)) {
                        DynamicValue checkInDynamic = copyDyncMap.get(-100);
                        if (checkInDynamic != null) {
                            if (checkInDynamic.key.equals("check_in") 
                                    && checkInDynamic.value instanceof Dynamic) {
                                // A check-in entry always overwrites the first item, and only when
                                // it belongs to the current user; showList is still set for
                                // another user's check-in, which only triggers a redraw.
                                if (dListFinal != null && dListFinal.size() > 0) {
                                    Dynamic dynamic = dListFinal.get(0);
                                    Dynamic checkInValue = (Dynamic) checkInDynamic.value;
                                    if (checkInValue.userId == User.getCurrentUserId()) {
                                        copyDynamic(dynamic, checkInValue);
                                    }
                                    showList = true;
                                }
                            }
                        }
                    }

                    int len = dListFinal.size();
                    for (int mm = 0; mm < len; mm++) {
                        Dynamic dynamic = dListFinal.get(mm);
                        if (dynamic == null) {
                            continue;
                        }

                        // Entries are keyed by feedId. A "counts" value replaces only the comment
                        // and picture counts, for example a pair (4, 2) sets cmtCount 4 and
                        // picCount 2, while "pic_change" replaces the whole item.
                        if (copyDyncMap.containsKey(dynamic.feedId)) {
                            DynamicValue dcValue = copyDyncMap.get(dynamic.feedId);
                            if (dcValue == null) {
                                continue;
                            }
                            if (dcValue.key.equals("counts")) {
                                Object type = dcValue.value;
                                if (type instanceof DynamicCounts) {
                                    DynamicCounts counts = (DynamicCounts) type;
                                    dynamic.cmtCount = counts.first;
                                    dynamic.picCount = counts.second;
                                    if (!showList) {
                                        showList = true;
                                    }
                                    continue;
                                }
                            }

                            if (dcValue.key.equals("pic_change")) {
                                Object obj1 = dcValue.value;
                                if (obj1 instanceof Dynamic) {
                                    copyDynamic(dynamic, (Dynamic) obj1);
                                    // Marks the cached list as stale so the next buildRequest
                                    // clears dynamicList and restarts the cursor at 0.
                                    prefsEditor.putBoolean(
                                            "FRIENDS_WORLDWIDE_NEED_FULL_DATA",
                                            true).commit();
                                    if (!showList) {
                                        showList = true;
                                    }
                                    continue;
                                }
                            }
                        }
                    }
                }
                if (showList) {
                    adapter.notifyDataSetChanged();
                }
            }
            
            // Reset only after the merge so the same changes are not applied twice on the next
            // resume.
            dynamicChangeListener.reset();
        }
        
        
        if (userOptionListener.isChanged()) {
        	if(recommendList!=null && recommendList.size()>0){
        		HashMap<Integer,Integer> copyUserOption = userOptionListener.getValues();
        		if(copyUserOption!=null){
        			boolean showList = false;
        			// Removing an ignored user shifts the later entries left, so i is stepped back
        			// to check the entry that moved into the same slot; for [A, B, C] with B
        			// ignored, i returns to 0 and the loop next checks C at index 1.
        			for(int i=0;i<recommendList.size();i++){
        				UserInfo uInfo = (UserInfo) recommendList.get(i);
        				if(copyUserOption.containsKey(uInfo.userId)){
        					// 1 marks an ignored user
        					if(copyUserOption.get(uInfo.userId)==1){
        						recommendList.remove(i);
        						i--;
        						if (!showList) {
                                    showList = true;
                                }
        					}
        				}
        			}
        			// shuffleRecommend also refreshes the header, so the card stops showing a user
        			// who was just removed.
        			if (showList) {
                        shuffleRecommend();
                    }
        		}
        	}
        	userOptionListener.reset();
        }
        
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The page is leaving the foreground, so new-dynamic broadcasts are received again until
        // the next onResume.
        registerReceiver(newDynamicReceiver, new IntentFilter("com.quararex.qieke.intent.action.new.dynamic"));
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (loadState != null) {
            // All four task kinds are cancelled so no result handler runs on this activity after
            // it is destroyed.
            loadState.cancelWorldWide();
            loadState.cancelQuery();
            loadState.cancelUserIds();
            loadState.cancelFollowed();
        }
        

        unregisterReceiver(loggedOutReceiver);
        unregisterReceiver(newDynamicReceiver);

        dynamicChangeListener.unregister();
        userOptionListener.unregister();
        adapter.clearCache();
        imageLoader.clearCache();

        if(emptyView!=null){
        	emptyView.release();
        }

    }
    
    /**
     * Copies every field from d2 onto the existing d1 instead of swapping the object, so the
     * reference held in dynamicList and shown by the adapter stays the same. Does nothing if
     * either side is null.
     */
    private void copyDynamic(Dynamic d1, Dynamic d2) {
        if (d1 == null || d2 == null) {
            return;
        }

        d1.feedId = d2.feedId;
        d1.time = d2.time;
        d1.poiId = d2.poiId;
        d1.poiName = d2.poiName;
        d1.address = d2.address;

        d1.flag = d2.flag;
        d1.type = d2.type;
        d1.msg = d2.msg;

        d1.cmtCount = d2.cmtCount;
        d1.picCount = d2.picCount;

        d1.smallImgUrl = d2.smallImgUrl;
        d1.midImgUrl = d2.midImgUrl;
        d1.bigImgUrl = d2.bigImgUrl;
        d1.source = d2.source;

        d1.userId = d2.userId;
        d1.nickName = d2.nickName;
        d1.icon35 = d2.icon35;

        d1.distance = d2.distance;
        d1.sameCity = d2.sameCity;
        d1.latitude = d2.latitude;
        d1.longitude = d2.longitude;

        d1.isOwner = d2.isOwner;

        d1.province = d2.province;
        d1.city = d2.city;

        d1.hasEvent = d2.hasEvent;
        d1.eventTitle = d2.eventTitle;

        d1.unlockSpecial = d2.unlockSpecial;
        d1.checkInInfo = d2.checkInInfo;
        d1.url = d2.url;
        d1.actName = d2.actName;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        // Menu ids are matched in onOptionsItemSelected: 1 refresh, 3 back to top, 21 map, 7 add
        // friends.
        optionsMenu.add(0, 1, 0, R.string.common_refresh)
                .setIcon(R.drawable.ic_menu_refresh);
        optionsMenu.add(0, 3, 1,
                R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
        optionsMenu.add(0, 21, 2, R.string.common_map)
                .setIcon(R.drawable.ic_menu_map);
        optionsMenu.add(0, 7, 3, R.string.common_add_friends)
        .setIcon(R.drawable.ic_menu_friend_add);
        return super.onCreateOptionsMenu(optionsMenu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem byLocate = menu.findItem(21);
        // The map item needs loaded dynamics, so it is disabled while the list is empty.
        if (dynamicList == null || dynamicList.isEmpty()) {
            byLocate.setEnabled(false);
        } else {
            byLocate.setEnabled(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            messageHandler.sendEmptyMessage(2);
            break;
        case 3:
            // Setting stack-from-bottom on and back off makes the list lay out again anchored at
            // its top, which serves the back-to-top item.
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }

            listView.setStackFromBottom(false);
            break;
        case 21:
            if (dynamicList == null || dynamicList.isEmpty()) {
                break;
            }
            ArrayList<Dynamic> dList = dynamicList;
            if (dList != null && dList.size() > 0) {
                int len9 = dList.size();
                ArrayList<Dynamic> replacelist9 = new ArrayList<Dynamic>();
                int localnow = (int) (System.currentTimeMillis() / 1000);
                // only dynamics from the last three hours go on the map
                for (int mn = 0; mn < len9; mn++) {
                    if (dList.get(mn) == null) {
                        continue;
                    }
                    // Both values are in seconds; with localnow 1,000,000 and time 990,000 the age
                    // is 10,000, which is within the 10800-second limit, so the item is kept.
                    int timeNow = localnow - dList.get(mn).time;
                    if (timeNow <= 10800) {
                        replacelist9.add(dList.get(mn));
                    }
                }
                // When no item is recent enough, null is passed rather than an empty list.
                if (replacelist9.size() <= 0) {
                    replacelist9 = null;
                }
                dList = replacelist9;
            } else {
                dList = null;
            }
            MapLauncher.openMap(this, QKLocation.copyLastKnown(), dList, 1);
            break;
        case 7:
        	openAddFriends();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void openAddFriends() {
    	Intent intent = new Intent(this, PageAddFriends.class);
    	intent.putExtra("com.quararex.qieke.pageaddfriends.type", 2);
        startActivity(intent);
	}

	/**
	 * Runs a blocking request for the first page when the list is empty or the cursor is 0,
	 * storing its items and cursor. It then returns the URL for the next request, built with the
	 * type code "14" and the current cursor. When the full-data flag is set, it only clears the
	 * list and resets the cursor before building that URL. Any exception is logged, and the URL
	 * built so far is returned, which is empty if the failure came before it was built.
	 */
	private String buildRequest(boolean[] isByWifi) {
        Logger.getInstance().info(TAG,"onBeforeByDisTaskStart onPreExecute");
        updateTitleBarLoading();
        QKLocation lastLocate = null;
        String url = "";
        lastLocate =  QKLocation.copyLastKnown();
        try {
	            if (prefs.getBoolean("FRIENDS_WORLDWIDE_NEED_FULL_DATA", false)) {
	                dynamicList.clear();
	                nextPageCursor = 0;
	            } else {
                    if (dynamicList.size() == 0 || nextPageCursor == 0) {
                        dynamicList.clear();
                        url = QKApiUtil
                                .getFriendsDynamicUrl( lastLocate.getLatitudeText(),
                                                       lastLocate.getLongitudeText(),
                                                       TypeCodeMapper
                                                               .codeForType(1),
                                                       lastLocate.getAccuracyText(), 1, nextPageCursor);
                        WorldWideResult r = ImageRequestManager.getInstance().getDynamicDataByTime(url, true);
                        // A failed or empty first page sets the cursor back to 0, so the URL
                        // returned below starts from the beginning again.
                        if (r != null && r.data != null && r.data.dynamics != null && r.data.dynamics.size() > 0) {
                            dynamicList.addAll(r.data.dynamics);
                            nextPageCursor = r.data.lastTime;
                        } else {
                            nextPageCursor = 0;
                        }
                    }
	            }
                url = QKApiUtil
                .getFriendsDynamicUrl(lastLocate.getLatitudeText(), lastLocate
                        .getLongitudeText(), "14",
                        lastLocate.getAccuracyText(), 1, nextPageCursor);
            } catch (Exception ee) {
                Logger.getInstance().error(TAG, ee);
            }
        return url;
    }

    public static String getUserKey(PageFriendsDynamicList self, boolean[] isByWifi) {
        return self.buildRequest(isByWifi);
    }
    
    /**
     * Replaces dynamicList with a copy of the given items, or leaves it empty for null, then sets
     * the adapter again and marks ids 0 to 7 as loaded before redrawing.
     */
    private void showDynamics(ArrayList list) {
        dynamicList.clear();
        if(list!=null && list.size()>0){
        	dynamicList.addAll(list);
        }

        adapter.setItems2(dynamicList);
        listView.setAdapter(adapter);

        ArrayList<Integer> mode = new ArrayList<Integer>();
        for (int i = 0; i < 8; i++) {
            mode.add(i);
        }
        adapter.setLoadedIds(mode);

        adapter.notifyDataSetChanged();
    }
    
    /**
     * Moves the current user's first item to index 0 and stops there; for [x, y, mine, z] the
     * result is [mine, x, y, z]. Later items by the same user keep their places.
     */
    public void moveMyDynamicToTop(ArrayList<Dynamic> dlistFinal) {
        if (dlistFinal != null && dlistFinal.size() > 0) {
            int pId = User.getCurrentUserId();
            int len = dlistFinal.size();
            for (int m = 0; m < len; m++) {
                Dynamic dObj = dlistFinal.get(m);
                if (dObj == null) {
                    continue;
                }
                if (dObj.userId == pId) {
                    dlistFinal.remove(m);
                    dlistFinal.add(0, dObj);
                    break;
                }
            }
        }
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        listView.requestFocusFromTouch();
        return false;
    }
    
	/**
	 * Handles the world-wide load result. If the response is missing, not ok or not code 100, the
	 * adapter's current items are shown again. A special code the response handles itself ends the
	 * load early. Any other code becomes a QKException whose message is posted with message 7. On
	 * code 100 the loading flag is cleared, the update time is recorded, and a non-empty result
	 * replaces the list, clears the full-data flag and advances the cursor.
	 */
	public static void handleWorldWide(PageFriendsDynamicList self,
			WorldWideResult r, Exception exception) {

		String errorMessage = null;

		if (r == null || r.response == null || !r.response.isOk()) {
			if (self.adapter.getItems() != null) {
				self.showDynamics(self.adapter.getItems());
			} else {
				self.showDynamics((ArrayList) null);
			}
		} else {
			r.response.saveAutoLogin(self);

			if (!r.response.isCode100()) {
				if (self.adapter.getItems() != null) {
					self.showDynamics(self.adapter.getItems());
				} else {
					self.showDynamics((ArrayList) null);
				}

				if (r.response.hasResponseCode()) {
					if (r.response.isSpecialCode()) {
						// A handled special error clears the running flag and updates the empty
						// view, then returns, so isFirstLoad and message 7 below are skipped.
						if (r.response.handleResponse(self, r.response)) {
							self.loadState.setWorldWideRunning(false);
							self.updateEmptyView(null, false);
							return;
						}
					} else {
						exception = new QKException(r.response.getMessage());
					}
				}
			} else {
				self.isLoading = false;
				self.lastUpdateTime = System.currentTimeMillis();
				if (r.data != null && r.data.dynamics != null) {
					if (r.data.dynamics.size() > 0) {
                        // set false and save
                        self.prefsEditor.putBoolean("FRIENDS_WORLDWIDE_NEED_FULL_DATA", false).commit();
						self.showDynamics(r.data.dynamics);
						self.nextPageCursor = r.data.lastTime;
					} else {
						// An empty but valid result clears the list; a result with no data object
						// leaves the list as it was.
						self.showDynamics((ArrayList) null);
					}
				}
			}
		} 

		// Reached by every path except the handled special code, so the task is always marked
		// finished before the handler is told to update the view.
		self.loadState.setWorldWideRunning(false);
		if (exception != null) {
			errorMessage = ErrorHandler.getErrorMessage(self, exception);
		}

		if (self.isFirstLoad) {
			self.isFirstLoad = false;
		}
		
		// Auto-load is turned off after each world-wide result; the display update itself happens
		// when the handler processes message 7 with the error text, or null if there was none.
		self.listView.setAutoLoadEnabled(false);
		self.messageHandler.sendMessage(self.messageHandler
				.obtainMessage(7,
						errorMessage));
	}
    
	/**
	 * Fetches one page with the current cursor on the calling thread. Only a non-empty result
	 * updates the cursor and the list; failures are printed and leave both unchanged.
	 */
	private void fetchNewDynamics() {
	    try {
            String url = null;
            WorldWideResult r = null;
            QKLocation loc = null;
            boolean[] params = {false};
            loc = QKLocation.copyLastKnown();
            url = QKApiUtil
                    .getFriendsDynamicUrl(loc.getLatitudeText(), loc
                            .getLongitudeText(), TypeCodeMapper
                            .codeForType(1), loc.getAccuracyText(), 1, nextPageCursor);
            r = ImageRequestManager.getInstance().getDynamicDataByTime(url, true);
            if (r != null && r.data != null && r.data.dynamics != null && r.data.dynamics.size() > 0) {
                nextPageCursor = r.data.lastTime;
                showDynamics(r.data.dynamics);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
	}
    
    /**
     * Shows the title bar progress for the starting query and returns the contact list URL for it,
     * built with the arguments 0 and 3.
     */
    public static String getQueryKey(PageFriendsDynamicList self) {
        self.updateTitleBarLoading();
        return QKApiUtil.getContactListUrl(0, 3);
    }
    
    /**
     * On code 100 the recommendations are replaced by the returned users, if any, and the header
     * is refreshed through shuffleRecommend. A special code is handed back to the response before
     * the empty view is updated. Every path clears the query flag and passes requestKey to
     * updateEmptyView as its message.
     */
    public static void handleQuery(PageFriendsDynamicList self,
    		QueryResult r, Exception error, String requestKey) {

        if (r.response != null && r.response.isOk()) {
            r.response.saveAutoLogin(self);
            if (r.response.isCode100()) {
                if (r.users != null) {
                    self.recommendList.clear();
                    self.recommendList.addAll(r.users);
                }
                
                self.shuffleRecommend();
            } else if (r.response.hasResponseCode()) {
                if (r.response.isSpecialCode()) {
                    r.response.handleResponse(self, r.response);
                    self.loadState.setQueryRunning(false);
                    self.updateEmptyView(requestKey, false);
                    return;
                } else {
                    error = new QKException(r.response.getMessage());
                }
            }
        }

        self.loadState.setQueryRunning(false);
        self.updateTitleBarLoading();
        self.updateEmptyView(requestKey, false);
    }
    
    /**
     * Moves two randomly chosen entries to the front in turn; the second pick can land on the
     * entry just moved, leaving it in place. With 4 entries and a random value of 0.6, the first
     * index is (int)(0.6 * 4) = 2.
     */
    private void shuffleRecommend( ) {
        if (recommendList.size() > 0) {
        	
            int len0 = recommendList.size();
            double rnd0 = Math.random() * len0;
            int rndIndex0 = (int) rnd0;
            if (rndIndex0 >= 0 && rndIndex0 <= len0) {
            	BaseResult contactFriend1 = (BaseResult) recommendList.get(rndIndex0);
                recommendList.remove(rndIndex0);
                recommendList.add(0, contactFriend1);
            }
            int len1 = recommendList.size();
            double rnd1 = Math.random() * len1;
            int rndIndex1 = (int) rnd1;
            if (rndIndex1 >= 0 && rndIndex1 <= len1) {
            	BaseResult contactFriend = (BaseResult) recommendList.get(rndIndex1);
                recommendList.remove(rndIndex1);
                recommendList.add(0, contactFriend);
            }
        }
        
        updateRecommendHeader();
    }
    
    /**
     * Fills the header card from the first recommendation and shows it, or hides the card when
     * there are none.
     */
    private void updateRecommendHeader(){
    	
    	if (recommendList != null && recommendList.size() > 0) {

    		BaseResult cFriend = (BaseResult) recommendList.get(0);
    		
    		ImageView icon = this.userIcon;
            TextView nickName = this.userNameText;
            TextView distance = this.poiNameText;
            UserInfo item = (UserInfo) cFriend;
            
            
            if (item != null) {
                if (!TextUtils.isEmpty(item.icon)) {
                    // The loader returns null when the image is not ready; the placeholder is
                    // shown until the callback sets the loaded bitmap on this view.
                    Bitmap bitmap = imageLoader.loadBitmap(item.icon,
                            new ImageViewBitmapCallback(this, icon));
                    if (bitmap == null) {
                        icon.setImageResource(R.drawable.blank_boy);
                    } else {
                        icon.setImageBitmap(bitmap);
                    }
                } else {
                    icon.setImageResource(R.drawable.blank_boy);
                }
                
                if (!TextUtils.isEmpty(item.nickName)) {
                	
                	if (!TextUtils.isEmpty(item.contactName)) {
                		// A known contact name follows the nickname in parentheses, as in
                		// "nick(contact)".
                		nickName.setText(item.nickName +"(" + item.contactName +")");
                	} else {
                		nickName.setText(item.nickName);
                	}
                	
                } else {
                	nickName.setText("");
                }
                if (!TextUtils.isEmpty(item.comeFromInfo)) {
                    distance.setText(item.comeFromInfo);
                } else {
                	distance.setText("");
                }
            }
            
            
            friendsHeaderView.setVisibility(View.VISIBLE);
		}else{
			friendsHeaderView.setVisibility(View.GONE);
		}
	}
    
    public static ArrayList getUserList(PageFriendsDynamicList self) {
        return self.recommendList;
    }
    
    /**
     * Static entry point to updateEmptyView for code outside this class.
     */
    public static void loadDynamics(PageFriendsDynamicList self,
            String errorMessage, boolean isLoading) {
       self.updateEmptyView(errorMessage, isLoading);
    }
    
    public static void onUserIdsCancelled(
            PageFriendsDynamicList self) {
        self.loadState.setUserIdsRunning(false);
        self.updateTitleBarLoading();
    }
    public static void clearWorldWideTask() {
    }
    
	public static void handleUserIds(PageFriendsDynamicList self,
			ApiResult r, Exception error) {

		// The flag is cleared before the response is checked, so a new add request can start even
		// if the result turns out to be an error.
		self.loadState.setUserIdsRunning(false);
		if (r.response != null && r.response.isOk()) {
			r.response.saveAutoLogin(self);
			if (r.success) {
				Toast.makeText(self, R.string.me_send_request_success,
						Toast.LENGTH_SHORT).show();
			} else if (r.response.hasResponseCode()) {
				// A special code the response handles itself returns without showing an error; if
				// it is not handled, an error is shown only when one was passed in.
				if (r.response.isSpecialCode()) {
					if (r.response.handleResponse(self, r.response)) {
						return;
					}
				} else {
					error = new QKException(r.response.getMessage());
				}
			}
		}
		if (error != null) {
			ErrorHandler.showError(self, error);
		}
	}
	
	public static void toggleLoading(PageFriendsDynamicList self) {
		self.updateTitleBarLoading();
	}
	
	/**
	 * Shows the progress indicator while any task tracked by loadState is running.
	 */
	private void updateTitleBarLoading() {
        if (loadState.isBusy()) {
            titleBar.showProgress();
        } else {
            titleBar.hideProgress();
        }
    }
    
	
	/**
	 * Stores the loading flag that onResume checks to decide on a reload, and returns the same
	 * value.
	 */
	public static boolean setDynamicChanged(PageFriendsDynamicList self, boolean isLoading) {
        self.isLoading = isLoading;
        return isLoading;
    }
	
	
	public static boolean getDynamicChangeCount(PageFriendsDynamicList self) {
        return self.isLoading;
    }
	
	
	/**
	 * Same flow as handleUserIds, but for ignoring a user. This one clears the followed-task
	 * flag instead.
	 */
	public static void handleFollowedIds(PageFriendsDynamicList self,
			ApiResult r, Exception error) {

		// Cleared first for the same reason as in handleUserIds, so the next ignore request is not
		// blocked.
		self.loadState.setFollowedRunning(false);
		if (r.response != null && r.response.isOk()) {
			r.response.saveAutoLogin(self);
			if (r.success) {
				Toast.makeText(self, R.string.me_ignore_user_success,
						Toast.LENGTH_SHORT).show();
			} else if (r.response.hasResponseCode()) {
				if (r.response.isSpecialCode()) {
					if (r.response.handleResponse(self, r.response)) {
						return;
					}
				} else {
					error = new QKException(r.response.getMessage());
				}
			}
		}
		if (error != null) {
			ErrorHandler.showError(self, error);
		}
	}
	
    public static ArrayList getDynamics(PageFriendsDynamicList self) {
        return self.dynamicList;
    }
    
    public static DynamicTaskManager getTaskManager(
            PageFriendsDynamicList self) {
        return self.loadState;
    }
    
    public static CallbackHandler getHandler(
            PageFriendsDynamicList self) {
        return self.messageHandler;
    }
    
    public static void trackIgnoreEvent(PageFriendsDynamicList self,String action, String mimeType,
        	String categore, int flags){
    	self.trackEvent(action,mimeType, categore, flags);
    }
    
    public static void startPageWithArgsAlt(PageFriendsDynamicList self, String action, String mimeType,
        	String categore, int flags){
    	self.trackEvent(action,mimeType, categore, flags);
    }
    
	public static void onWorldWideCancelled(PageFriendsDynamicList self) {
		self.loadState.setWorldWideRunning(false);
		self.updateTitleBarLoading();
	}
	
    public static void onQueryCancelled(
            PageFriendsDynamicList self) {
        self.loadState.setQueryRunning(false);
        self.updateTitleBarLoading();
    }
    
	
	/**
	 * An out-of-range position only refreshes the header. Otherwise the user leaves the list when
	 * the add or ignore request starts, and the header updates; while a request of that kind is
	 * still running, the start is ignored and the user stays.
	 */
	public static void sendAction(PageFriendsDynamicList self, int mode, int position) {
        // Only the upper bound of position is checked; a position at or past the end just
        // refreshes the header.
        if(self.recommendList.size()>position){
        	int userId = ((UserInfo)self.recommendList.get(position)).userId;
        	
        	// 11 adds the user as a friend, 12 ignores the user
        	boolean started = false;
        	if(mode==11){
        		started = self.loadState.startUserIds(self, userId);
        	}else if(mode==12){
        		started = self.loadState.startFollowed(self, userId);
        	}
        	// The user leaves the list only when the task manager reports that the request
        	// started; otherwise the card keeps the same user.
        	if (started) {
        		self.recommendList.remove(position);
        	}
        	
        	self.updateRecommendHeader();
        }else{
        	self.updateRecommendHeader();
        }
    }
	
	public static String getTag() {
		return TAG;
	}
    
    public static void onFollowedCancelled(PageFriendsDynamicList self) {
        self.loadState.setFollowedRunning(false);
        self.updateTitleBarLoading();
    }
    
    /**
     * Opens the add-friends page rather than reloading the list.
     */
    public static void reloadDynamics(PageFriendsDynamicList self) {
    	self.openAddFriends();
    }
    
    /**
     * Runs the blocking fetchNewDynamics on the calling thread.
     */
    public static void refreshView(PageFriendsDynamicList self) {
        self.fetchNewDynamics();
    }
}
