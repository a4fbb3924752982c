/*
 * Shows one dynamic (a posted activity item) as a list header, with its comments paged below it,
 * and keeps both in step with changes made here or on other screens. Comment pages are requested
 * through FeedsTaskController and handler messages; their results come back through the public
 * static methods, which take the activity as an argument and update its private state. comments,
 * pageOffset and dynamic are shared by every load path, and pageOffset doubles as the paging
 * cursor state. A RefCounter tracks outstanding work so the title bar spinner hides only when it
 * reaches idle. Count changes go out as local-change broadcasts, and photo deletions received
 * through PhotoListener are applied in onResume.
 */
package com.quararex.qieke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.Comment;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.DynamicDetail;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.localchange.valuetype.DynamicValue;
import com.quararex.qieke.localchange.valuetype.DynamicValue.DynamicCounts;
import com.quararex.qieke.localchange.valuetype.PhotoValue;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.AsyncImageLoader;
import unnamed.CallbackHandler;
import unnamed.ApiResult;
import unnamed.DynamicDetailResult;
import unnamed.ErrorHandler;
import unnamed.CheckinDetailsAdapter;
import unnamed.FeedsActionCallback;
import unnamed.FeedsBigImageClickListener;
import unnamed.FeedsCommentClickListener;
import unnamed.FeedsImageLoadCallback;
import unnamed.FeedsMessageHandler;
import unnamed.FeedsOpenProfileListener;
import unnamed.FeedsPhotoClickListener;
import unnamed.FeedsTaskController;
import unnamed.FeedsWebLinkClickListener;
import unnamed.HttpRequestManager;
import unnamed.ImageHeightCalculator;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.PhotoListener;
import unnamed.QKApiUtil;
import unnamed.RefCounter;
import unnamed.ScreenUtil;

public class PageFeedsAction extends QKAnalyticsActivity {
	private static final String TAG = PageFeedsAction.class.getSimpleName();

	private SharedPreferences		prefs;

	private CustomTitleBarWidget	titleBar;
	private AutoLoadListView		commentsListView;
	private LinearLayout			headerLayout;
	private LinearLayout			addCommentLayout;
	private LinearLayout			addPhotoLayout;

	private ImageView				authorIcon;
	private TextView				usernameText;
	private TextView				nameText;
	private TextView				shoutText;
	private TextView				descriptionText;
	private ImageView				photoImage;
	private TextView				timeText;

	private AsyncImageLoader		imageLoader;
	/**
	 * Outstanding-work counter: startLoading acquires it, stopLoading releases it and hides the
	 * title bar progress only once it reports idle, so overlapping loads keep the spinner visible.
	 */
	private RefCounter				progressHelper;
	private CallbackHandler			handler;
	private FeedsTaskController		feedsLoader;
	private CheckinDetailsAdapter		adapter;
	private PhotoListener			localChangeReceiver;
	private String[]				sourceNames;

	/**
	 * The same list instance is handed to the adapter, so mutating it and then calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList				comments;
	private Dynamic					dynamic;
	/**
	 * Set by onContextItemSelected and read by onCommentDeleted to remove the deleted row, so it
	 * must still index that comment when the delete result arrives.
	 */
	private int						selectedPosition;

	/**
	 * Zero means the first page is next; onFeedsLoaded increments it only after a non-empty page,
	 * and loadFeeds then pages from the last loaded comment.
	 */
	private int						pageOffset		= 0;
	/**
	 * Becomes true in onCreate when the dynamic has userId 0, or through setPendingAction.
	 */
	private boolean					launchedFromPush = false;
	/**
	 * Read from the from_ref extra; the value 1 with mainTabCreated false changes the title bar
	 * callback and back-key behaviour, and it is also sent in every request URL.
	 */
	private int						fromRef = 0;
	private boolean                 mainTabCreated = false;

	/**
	 * Stays false in this class; it is passed unchanged to getDynamicUrl.
	 */
	private boolean fetchFlag = false;

	public static int setPageIndex(PageFeedsAction action, int pageOffset) {
		action.pageOffset = pageOffset;
		return pageOffset;
	}

	public static Dynamic getDynamic(PageFeedsAction action) {
		return action.dynamic;
	}

	public static String getLogTag() {
		return TAG;
	}

	/**
	 * Returns the request URL built by loadFeeds; for page 0 that call also fetches the detail and
	 * shows any comments before returning.
	 */
	public static String buildFeedsRequest(PageFeedsAction action, boolean[] hasMore) {
		return action.loadFeeds(hasMore);
	}

	public static void onImageLoaded(PageFeedsAction action, Bitmap bmp, Exception error) {
		action.showPhoto(bmp, error);
	}

	/**
	 * Only a response with code 100 and success applies the delete. A special code that
	 * handleResponse consumes ends early, and any other coded response becomes a QKException.
	 * Every path clears the deleting flag and releases one progress count.
	 */
	public static void onCommentDeleted(PageFeedsAction action, ApiResult result, Exception error) {
		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(action);
			if (result.response.isCode100()) {
				if (result.success) {
					Toast.makeText(action, R.string.message_delete_success, Toast.LENGTH_SHORT).show();
					// The count is decremented before broadcastChange so the broadcast carries the
					// new comment total.
					action.dynamic.cmtCount--;
					action.broadcastChange();
					action.comments.remove(action.selectedPosition);
					action.adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(action, R.string.message_delete_failed, Toast.LENGTH_SHORT).show();
				}
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(action, result.response)) {
						action.feedsLoader.setDeleting(false);
						action.stopLoading();
						return;
					}
				} else {
					error = new QKException(result.response.getMessage());
				}
			}
		}
		if (error != null) {
			ErrorHandler.showError(action, error);
		}
		action.feedsLoader.setDeleting(false);
		action.stopLoading();
	}

	/**
	 * hasMore is a one-element array shared with the caller, so writes here are visible to it. A
	 * non-empty page enables auto-load according to hasMore[0]; an empty or missing detail sets it
	 * false.
	 */
	public static void onFeedsLoaded(PageFeedsAction action, DynamicDetailResult result, Exception error, boolean[] hasMore) {
		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(action);
			if (result.response.isCode100()) {
				if (result != null && result.detail != null) {
					if (result.detail.dynamic != null) {
						action.updateDynamic(result.detail.dynamic);
					}
					if (result.detail.comments != null && result.detail.comments.size() > 0) {
						action.commentsListView.setAutoLoadEnabled(hasMore[0]);
						action.applyDetail(result.detail, hasMore);
						// Incremented after applyDetail because applyDetail clears the list only
						// while pageOffset is 0; the first page therefore replaces the list and
						// later pages append.
						action.pageOffset++;
					} else {
						hasMore[0] = false;
						action.commentsListView.setAutoLoadEnabled(false);
						// With pageOffset still 0 this clears the list, so a reload that returns
						// no comments leaves the list empty.
						action.applyDetail(null, hasMore);
					}
				} else {
					hasMore[0] = false;
					action.applyDetail(null, hasMore);
				}
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(action, result.response)) {
						action.feedsLoader.setLoading(false);
						action.stopLoading();
						return;
					}
				} else {
					// The server message is shown through the common error path below, after the
					// list is refreshed with no more pages.
					hasMore[0] = false;
					action.applyDetail(null, hasMore);
					error = new QKException(result.response.getMessage());
				}
			}
		}
		if (error != null) {
			ErrorHandler.showError(action, error);
		}
		action.feedsLoader.setLoading(false);
		action.stopLoading();
	}

	public static boolean setPendingAction(PageFeedsAction action, boolean launchedFromPush) {
		action.launchedFromPush = launchedFromPush;
		return launchedFromPush;
	}

	public static FeedsTaskController getTaskController(PageFeedsAction action) {
		return action.feedsLoader;
	}

	public static void showProgress(PageFeedsAction action) {
		action.startLoading();
	}

	public static void onImageCancelled(PageFeedsAction action) {
		action.feedsLoader.setLoadingImage(false);
		action.stopLoading();
	}

	public static int getPageIndex(PageFeedsAction action) {
		return action.pageOffset;
	}

	public static boolean hasPendingAction(PageFeedsAction action) {
		return action.launchedFromPush;
	}

	public static void runPendingAction(PageFeedsAction action) {
		action.scrollToLatest();
	}

	/**
	 * Only marks indices 0 to 4 as loaded in the adapter and redraws; it does not touch
	 * progressHelper or the title bar.
	 */
	public static void hideProgress(PageFeedsAction action) {
		ArrayList firstPage = new ArrayList();
		for (int i = 0; i < 5; ++i) {
			firstPage.add(i);
		}
		action.adapter.setLoadedIds(firstPage);
		action.adapter.notifyDataSetChanged();
	}

	public static void onLoadCancelled(PageFeedsAction action) {
		action.feedsLoader.setLoading(false);
		action.stopLoading();
	}

	/**
	 * Returns fromRef, not anything from the dynamic.
	 */
	public static int getDynamicKey(PageFeedsAction action) {
		return action.fromRef;
	}

	public static void onDeleteCancelled(PageFeedsAction action) {
		action.feedsLoader.setDeleting(false);
		action.stopLoading();
	}

	/**
	 * requestWindowFeature must run before setContentView. The adapter is built from
	 * dynamic.poiName without a null check, so the DYNAMIC extra has to be present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_friends_checkin_details);

		prefs = ((QKApplication) getApplication()).getAppPrefs();

		HttpRequestManager.setHostMode(prefs.getInt("preference_server_type", 0));

		if (!User.hasCurrentUser()) {
			User.loadUserFromActivity(this);
		}
		
		// Read once here; combined with fromRef it decides the title bar callback and whether Back
		// opens the main activity.
		mainTabCreated = prefs.getBoolean("MAIN_TAB_HAS_CREATE", false);

		dynamic = (Dynamic) getIntent().getSerializableExtra("DYNAMIC");
		fromRef = getIntent().getIntExtra("from_ref", 0);
		imageLoader = new AsyncImageLoader(false);
		sourceNames = getResources().getStringArray(R.array.source_name);

		progressHelper = new RefCounter();
		handler = new CallbackHandler(new FeedsMessageHandler(this));
		feedsLoader = new FeedsTaskController(this);

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_friends_checkin_details_titlebar);
		titleBar.setTitle(getString(R.string.common_tab_page_event));
		if ( fromRef == 1 && !mainTabCreated ) {
			titleBar.attach(this, new FeedsActionCallback(this));
		} else {
			titleBar.attach(this);
		}

		addCommentLayout = (LinearLayout) findViewById(R.id.layout_add_comment);

		addPhotoLayout = (LinearLayout) findViewById(R.id.layout_add_photo);
		commentsListView = (AutoLoadListView) findViewById(R.id.listview_comments);

		if (dynamic != null) {
			if (dynamic.userId == 0) {
				// A dynamic without an author id is treated as opened from a push.
				launchedFromPush = true;
			}

			// Only the author of the dynamic gets the add-photo control; updateDynamic repeats
			// this check with fresher data.
			if (dynamic.userId == User.getCurrentUserId()) {
				addPhotoLayout.setVisibility(View.VISIBLE);
			} else {
				addPhotoLayout.setVisibility(View.GONE);
			}
		}

		if (launchedFromPush) {
			trackEvent("Page", "Show", "Checkin_detail_push", 0);
			// launchedFromPush can only be true here if dynamic was non-null above, so feedId is
			// safe to read.
			Logger.getInstance().info(TAG, "launch from push, feed id=" + dynamic.feedId);
		}

		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_feeds_action, null);
		headerLayout.setOnClickListener(null);

		authorIcon = (ImageView) headerLayout.findViewById(R.id.action_authorIcon);
		usernameText = (TextView) headerLayout.findViewById(R.id.action_username);
		nameText = (TextView) headerLayout.findViewById(R.id.action_name);
		shoutText = (TextView) headerLayout.findViewById(R.id.action_shout);
		descriptionText = (TextView) headerLayout.findViewById(R.id.action_des);
		photoImage = (ImageView) headerLayout.findViewById(R.id.action_img);
		timeText = (TextView) headerLayout.findViewById(R.id.action_time);

		// The header is filled before being added to the list, so its first draw already shows the
		// dynamic.
		bindHeader(authorIcon, usernameText, nameText, shoutText, descriptionText, photoImage, timeText);
		commentsListView.addHeaderView(headerLayout);

		comments = new ArrayList();
		adapter = new CheckinDetailsAdapter(this, handler, dynamic.poiName, dynamic.poiId);
		adapter.setItems(comments);
		commentsListView.setAdapter(adapter);
		commentsListView.setHandler(handler);
		adapter.notifyDataSetChanged();

		FeedsOpenProfileListener profileListener = new FeedsOpenProfileListener(this);
		authorIcon.setOnClickListener(profileListener);

		addCommentLayout.setOnClickListener(new FeedsCommentClickListener(this));
		addPhotoLayout.setOnClickListener(new FeedsPhotoClickListener(this));

		localChangeReceiver = new PhotoListener();
		// The receiver records photo changes from other screens; onResume consumes them and
		// onDestroy unregisters it.
		localChangeReceiver.register(this, "com.quararex.qieke.intent.action.localchange.photo");
	}

	/**
	 * Each optional field hides its view when empty, while the author icon falls back to a default
	 * drawable. The activity image shows at once when ImageRequestManager has it cached; otherwise
	 * it is requested through the handler. When actImgUrl is empty, photoImage's visibility is
	 * left as it was.
	 */
	private void bindHeader(
			ImageView authorIcon, TextView usernameText,
			TextView nameText,
			TextView shoutText,
			TextView descriptionText,
			ImageView photoImage,
			TextView timeText) {
		if (dynamic != null) {
			if (dynamic.userId == 0) {
				authorIcon.setClickable(false);
			} else {
				authorIcon.setClickable(true);
			}

			usernameText.setText(dynamic.nickName);

			if (!TextUtils.isEmpty(dynamic.icon35)) {
				// A non-null return is shown immediately; otherwise the icon is left to
				// FeedsImageLoadCallback.
				Bitmap bmp = imageLoader.loadBitmap(dynamic.icon35, new FeedsImageLoadCallback(this, authorIcon));
				if (bmp != null) {
					authorIcon.setImageBitmap(bmp);
				}
			} else {
				authorIcon.setImageResource(R.drawable.blank_boy);
			}

			if (!TextUtils.isEmpty(dynamic.msg)) {
				shoutText.setText(dynamic.msg);
				shoutText.setVisibility(View.VISIBLE);
			} else {
				shoutText.setVisibility(View.GONE);
			}

			if (dynamic.time != 0) {
				// dynamic.source indexes the source_name array, so it must be in range; source 2
				// shows the formatted age, two spaces, then sourceNames[2].
				timeText.setText(ScreenUtil.formatTimeAgo(dynamic.time) + "  " + sourceNames[dynamic.source]);
			} else {
				timeText.setText("");
			}

			if (!TextUtils.isEmpty(dynamic.actName)) {
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(ScreenUtil.makeUnderlined(dynamic.actName));
			} else {
				nameText.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(dynamic.url)) {
				// The name is clickable only when the dynamic has a URL; otherwise any earlier
				// listener is removed.
				nameText.setOnClickListener(new FeedsWebLinkClickListener(this));
			} else {
				nameText.setOnClickListener(null);
			}

			if (!TextUtils.isEmpty(dynamic.actDesc)) {
				descriptionText.setVisibility(View.VISIBLE);
				descriptionText.setText(dynamic.actDesc);
			} else {
				descriptionText.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(dynamic.actImgUrl)) {
				photoImage.setVisibility(View.VISIBLE);
				LazyImage cache = ImageRequestManager.getInstance().getCacheEntry(dynamic.actImgUrl);
				if(cache != null){
					showPhoto(cache.getBitmap(), null);
				}else{
					// message 1 loads the activity image
					handler.sendMessage(handler.obtainMessage(1, dynamic.actImgUrl));
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An empty list means nothing has loaded yet, so a full load is requested.
		if(comments.size() == 0) {
			// message 0 reloads the feeds
			handler.sendEmptyMessage(0);
		} else {

			// With an image on the dynamic and exactly one comment loaded, the feeds are requested
			// again.
			if (dynamic.midImgUrl != null && !TextUtils.isEmpty(dynamic.midImgUrl) && comments.size() == 1) {
				handler.sendEmptyMessage(0);
			}

			if (localChangeReceiver.isChanged()) {
				HashMap receivedChanges = localChangeReceiver.getValues();
				if (receivedChanges != null) {
					boolean madeChanges = false;
					// Iterating backwards keeps remove(i) from shifting entries not yet visited.
					for (int i = comments.size() - 1; i >= 0; --i) {
						Comment c = (Comment) comments.get(i);
						// Only type 2 comments carry a photoId to match; any matching change
						// triggers a redraw and broadcast, but only a "delete" change removes the
						// row and lowers picCount.
						if (c != null && c.type == 2 && receivedChanges.containsKey(c.photoId)) {
							if (((PhotoValue) receivedChanges.get(c.photoId)).key.equals("delete")) {
								comments.remove(i);
								dynamic.picCount--;
							}
							madeChanges = true;
						}
					}

					if (madeChanges) {
						adapter.setItems(comments);
						adapter.notifyDataSetChanged();
						broadcastChange();
					}
				}
				// Resetting stops the same changes being applied on the next resume.
				localChangeReceiver.reset();
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// All three task kinds are cancelled before the receiver and both image caches are
		// released.
		if (feedsLoader != null) {
			feedsLoader.cancelLoadTask();
			feedsLoader.cancelDeleteTask();
			feedsLoader.cancelImageTask();
		}
		localChangeReceiver.unregister();
		adapter.clearCache();
		imageLoader.clearCache();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request 9 with result 10 builds a local comment from the dynamic's author data and
			// the cached temporary photo URL.
			case 9:
				if (resultCode == 10) {
					Comment comment = new Comment();
					comment.icon = dynamic.icon35;
					LazyImage cache = ImageRequestManager.getInstance().getCacheEntry("INTENT_PARAM_TEMP_COMMENT_PHOTO");
					if(cache != null) {
						comment.midImageUrl = cache.getString();
					}

					comment.nickName = dynamic.nickName;
					comment.userId = dynamic.userId;
					// Stored in whole seconds: 12,345,678 ms becomes 12,345.
					comment.time = (int) (new Date(System.currentTimeMillis()).getTime() / 1000);
					
					// Appended only when auto-load is off, meaning no further pages remain;
					// otherwise just the counts and the scroll change.
					if (!commentsListView.isAutoLoadEnabled()) {
						comments.add(comment);
					}
					
					dynamic.picCount++;
					broadcastChange();

					adapter.setItems(comments);
					adapter.notifyDataSetChanged();
					scrollToLatest();
 
				}
				break;

			// Request 12 returns the posted comment in the COMMENT extra; it is handled like the
			// photo case but raises cmtCount.
			case 12:
				if (resultCode == RESULT_OK && data != null) {
					Comment suc = (Comment) data.getSerializableExtra("COMMENT");
					if (suc != null) 
					{
						if (!commentsListView.isAutoLoadEnabled()) {
							comments.add(suc);
						}
						
						dynamic.cmtCount++;
						broadcastChange();

						adapter.setItems(comments);
						adapter.notifyDataSetChanged();
						scrollToLatest();

					}
				}
				break;

			// Request 11 with RESULT_OK reloads the feeds.
			case 11:
				if (resultCode == RESULT_OK) {
					handler.sendEmptyMessage(0);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single refresh item with id Menu.FIRST, handled in onOptionsItemSelected.
		menu.add(1, Menu.FIRST, 0, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case Menu.FIRST: {
				handler.sendEmptyMessage(0);
			}
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passes the last seven indices, counting down from the comment count, to adapter.setLoadedIds,
	 * then selects that index. With 12 comments it adds 12 down to 6 and selects 12. The list
	 * header is position 0, so position 12 is the last comment.
	 */
	private void scrollToLatest() { 
		// With no comments there is nothing to scroll to, so nothing changes.
		if (adapter != null && adapter.getCommentCount() > 0) {
			int index = adapter.getCommentCount();
			ArrayList currentPage = new ArrayList();
			for (int i = 0; i < 7; ++i) {
				currentPage.add(index - i);
			}
			adapter.setLoadedIds(currentPage);
			adapter.notifyDataSetChanged();
			commentsListView.setSelection(index);
		}
	}

	/**
	 * The image width is 273.3 dp in pixels: at density 2.0 that is 546.6, stored as 547 after
	 * adding 0.5 and truncating, with 8 px padding passed to scaledHeight. A null bitmap with an
	 * error hides the view, and a null bitmap with no error leaves it unchanged. Every call clears
	 * the image-loading flag and releases one progress count.
	 */
	private void showPhoto(Bitmap bmp, Exception error) {
		if (bmp != null) {
			if (bmp.getWidth() > 0) {
				float w = 273.3f * getResources().getDisplayMetrics().density;
				float pl = 4.0f * getResources().getDisplayMetrics().density;

				int height = ImageHeightCalculator.scaledHeight(w, pl, bmp);

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) photoImage.getLayoutParams();
				lp.width = (int) (w + 0.5);
				lp.height = height;
				photoImage.setLayoutParams(lp);
			}
			photoImage.setVisibility(View.VISIBLE);
			photoImage.setImageBitmap(bmp);

			// The tap-to-enlarge listener is attached only when the dynamic has an activity image
			// URL.
			if (dynamic != null && !TextUtils.isEmpty(dynamic.actImgUrl)) {
				photoImage.setEnabled(true);
				photoImage.setOnClickListener(new FeedsBigImageClickListener(this));
			}

		} else if (error != null) {
			photoImage.setVisibility(View.GONE);
			ErrorHandler.showError(this, error);
		}

		feedsLoader.setLoadingImage(false);
		stopLoading();
	}

	/**
	 * Always acquires one progress count, which the result or cancel handlers release. Page 0
	 * builds a cursor-less URL and fetches the detail here. Later pages use the last comment's id
	 * and time as the cursor. Any exception is logged and the URL built so far is returned, or the
	 * empty string if none was built.
	 */
	private String loadFeeds(boolean[] hasMore) {
		Logger.getInstance().info(TAG, "GetFeedsTask onPreExecute");
		startLoading();

		String api = "";
		try {
			if (pageOffset == 0) {
				api = QKApiUtil.getDynamicUrl(dynamic.feedId, pageOffset, 0, 0, fetchFlag, fromRef);
				DynamicDetailResult result = ImageRequestManager.getInstance().getDynamicDetail(api, hasMore, true, false);
				// Forced to false after the fetch, so the page 0 path shows no further pages
				// regardless of what getDynamicDetail set.
				hasMore[0] = false;
				if (result != null && result.detail != null && result.detail.comments != null
						&& result.detail.comments.size() > 0) {
					if (result.detail.dynamic != null) {
						updateDynamic(result.detail.dynamic);
					}
					applyDetail(result.detail, hasMore);
				}

			} else {
				// pageOffset rises above 0 only after a non-empty page, so a last comment is
				// normally present; a failure here is caught below.
				Comment c = (Comment) comments.get(comments.size() - 1);
				api = QKApiUtil.getDynamicUrl(dynamic.feedId, pageOffset, c.id, c.time, fetchFlag, fromRef);
			}
		} catch (Exception e) {
			Logger.getInstance().error(TAG, e);
		}

		return api;
	}

	/**
	 * Sends the current comment and photo counts, so callers change those counts before calling
	 * it.
	 */
	private void broadcastChange() {
		Intent changePicIntent = new Intent("com.quararex.qieke.intent.action.localchange.dynamic");
		changePicIntent.putExtra("com.quararex.qieke.dynamic.id", dynamic.feedId);
		changePicIntent.putExtra("com.quararex.qieke.dynamic.change", new DynamicValue(new DynamicCounts(
				dynamic.cmtCount, dynamic.picCount)));
		sendBroadcast(changePicIntent);
	}

	/**
	 * Both branches end with setItems, a redraw and setLoadState(false, hasMore[0]); a null detail
	 * only refreshes, which clears the list on page 0.
	 */
	private void applyDetail(DynamicDetail detail, boolean[] hasMore) {
		if (pageOffset == 0) {
			comments.clear();
		}
		
		if (detail != null) {
			if (detail.comments != null && detail.comments.size() > 0) {
				comments.addAll(detail.comments);
			}

			adapter.setItems(comments);
			adapter.notifyDataSetChanged();
			adapter.setLoadState(false, hasMore[0]);

		} else {
			adapter.setItems(comments);
			adapter.notifyDataSetChanged();
			adapter.setLoadState(false, hasMore[0]);
		}
	}

	private void startLoading() {
		progressHelper.acquire();
		titleBar.showProgress();
	}

	/**
	 * Progress is hidden only when no acquired count remains.
	 */
	private void stopLoading() {
		progressHelper.release();
		if (progressHelper.isIdle()) {
			titleBar.hideProgress();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Order 0 items are delete commands whose item id is the index into comments; the result
		// is applied in onCommentDeleted.
		if (item.getOrder() == 0) {
			Log.d("devuser", "deleteComment:" + item.getItemId());
			selectedPosition = item.getItemId();
			Comment comment = (Comment) comments.get(selectedPosition);

			feedsLoader.startDeleteTask(comment.id);

		}
		return super.onContextItemSelected(item);
	}

	/**
	 * The image URL is compared with the current dynamic before that dynamic is replaced, so the
	 * pic_change broadcast fires only on a real change. An empty new URL also shows a
	 * photo-deleted toast. The header is then rebound from the new data. The venue name is applied
	 * only when non-empty, but the source type always is.
	 */
	public void updateDynamic(Dynamic update) {
		if (update != null) {
			if (update.userId == User.getCurrentUserId()) {
				addPhotoLayout.setVisibility(View.VISIBLE);
			} else {
				addPhotoLayout.setVisibility(View.GONE);
			}

			if (update != null && !TextUtils.equals(update.midImgUrl, dynamic.midImgUrl)) {
				if (TextUtils.isEmpty(update.midImgUrl)) {
					Toast.makeText(this, R.string.friends_photo_deleted, Toast.LENGTH_LONG).show();
				}
				Intent changePicIntent = new Intent("com.quararex.qieke.intent.action.localchange.dynamic");
				changePicIntent.putExtra("com.quararex.qieke.dynamic.id", update.feedId);
				changePicIntent.putExtra("com.quararex.qieke.dynamic.change", new DynamicValue("pic_change", update));
				sendBroadcast(changePicIntent);
			}

			dynamic = update;

			bindHeader(authorIcon, usernameText, nameText, shoutText, descriptionText, photoImage, timeText);

			if (!TextUtils.isEmpty(dynamic.poiName)) {
				adapter.setVenueId(dynamic.poiName);
			}
			adapter.setSourceType(dynamic.poiId);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In that case Back opens the main activity, and the key still goes to super for its
		// default handling.
		if ( (keyCode==KeyEvent.KEYCODE_BACK) && fromRef == 1 && !mainTabCreated) {
			ScreenUtil.startMainActivity( (Context) this );
		}
		return super.onKeyDown(keyCode, event);  
	}

}
