/*
 * Shows one check-in feed item: a header with its author, venue, location line, message and time,
 * a list of comments and photo entries below it, and a panel of check-in results. onCreate reads
 * the item from the "DYNAMIC" intent extra, binds the header and seeds the list; later loads and
 * returning screens change the shared comments list and the item's comment and photo counts. Loads
 * run through feedHandler and FeedsTaskManager, which call back into the static methods at the end
 * of the class: fetchFeeds builds the request, and onReceiveFeedsResult or onReceiveDeleteResult
 * apply the answer. Each count change is sent out with broadcastDynamicChange, and the title bar
 * progress follows the loadingState counter.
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
import com.quararex.qieke.basetype.Point;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.Stamp;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.localchange.valuetype.DynamicValue;
import com.quararex.qieke.localchange.valuetype.PhotoValue;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.LazyImage;
import unnamed.CheckInPoiClickListener;
import unnamed.CheckInUserClickListener;
import unnamed.CheckinDetailsAdapter;
import unnamed.DynamicDetailResult;
import unnamed.ErrorHandler;
import unnamed.FeedImageLoadCallback;
import unnamed.FeedPhotoClickListener;
import unnamed.FeedsCommentClickListener2;
import unnamed.FeedsMessageHandler2;
import unnamed.FeedsRefreshCallback;
import unnamed.FeedsTaskManager;
import unnamed.AsyncImageLoader;
import unnamed.LocationHandler;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.PhotoListener;
import unnamed.HttpRequestManager;
import unnamed.RefCounter;
import unnamed.SpecialClickListener5;
import unnamed.StampUrlClickListener;
import unnamed.QKApiUtil;
import unnamed.ImageRequestManager;
import unnamed.VisibleImageLoadCallback;

public class PageFeedsCheckIn extends QKAnalyticsActivity {
    private static final String       tag                = PageFeedsCheckIn.class.getSimpleName();

    private CustomTitleBarWidget      titleBar;

    private ImageView                 authorIcon;
    private TextView                  venueName;
    private TextView                  venueAddress;
    private LinearLayout              venueAddressParent;
    private TextView                  shout;
    private TextView                  timeStamp;
    private ImageView                 eventIcon;
    private TextView                  otherCity;

    private AutoLoadListView          listView;

    private LinearLayout              headerView;
    private LinearLayout              addCommentLayout;
    private LinearLayout              addPhotoLayout;

    private SharedPreferences         preferences;

    /**
     * Counts loads in flight: showLoading acquires and hideLoading releases, and the title bar
     * progress is hidden only once the count is idle again, so overlapping loads keep one spinner
     * until the last one ends.
     */
    private RefCounter                loadingState;
    private CheckinDetailsAdapter     commentAdapter;
    /**
     * Holds the feed load ("atten") and delete tasks and their loading flags; finishLoading and
     * finishDeleting clear those flags, and onDestroy cancels both tasks.
     */
    private FeedsTaskManager          commentTask;
    /**
     * Empty message 0 is sent here from onResume, the refresh menu item and request 11 in
     * onActivityResult; the list view is given the same handler in onCreate.
     */
    private LocationHandler       feedHandler;
    private AsyncImageLoader               imageLoader;
    /**
     * Registered for the photo local-change action in onCreate and unregistered in onDestroy;
     * onResume reads its values, which are keyed by photo id.
     */
    private PhotoListener         localChangeReceiver;

    /**
     * Indexed by dynamic.source in bindHeader, so each source value must be a valid index into
     * this resource array.
     */
    private String[]                  sourceNames;

    /**
     * The feed item on screen. setDynamic replaces it after a load, and its cmtCount and picCount
     * are changed here and broadcast whenever a comment or photo is added or removed.
     */
    private Dynamic                   dynamic;
    /**
     * Holds Comment objects and is the same list handed to commentAdapter through setItems. When
     * the item has a mid-size image, index 0 holds that photo as a type 2 entry built by
     * dynamicToComment.
     */
    private ArrayList                 comments;
    /**
     * Zero means the first page. fetchFeeds builds a first-page URL at zero and a cursor URL from
     * the last comment otherwise. onReceiveFeedsResult adds one after each non-empty page, and
     * getRange and setRange expose it to the task classes.
     */
    private int                       pageOffset         = 0;
    /**
     * Set in onCreate when the intent item has userId 0; read and cleared by task classes through
     * isFromDb and setFromDb.
     */
    private boolean                   launchedFromPush   = false;

    /**
     * Index into comments chosen in onContextItemSelected; onReceiveDeleteResult removes this
     * index when the server confirms.
     */
    private int                       selectedPosition;

    /**
     * Taken from the "from_ref" extra, default 0. The value 1 combined with mainTabCreated false
     * gives the title bar a refresh callback and makes the back key open the main activity.
     */
    private int                       fromRef            = 0;
    private boolean                   mainTabCreated     = false;
    /**
     * True until showCheckinResults has added its rows; it is also passed to
     * QKApiUtil.getDynamicUrl.
     */
    private boolean                   firstPage          = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before content is set, so this line must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_friends_checkin_details);
        preferences = ((QKApplication)getApplication()).getAppPrefs();
        // The server host mode is set from preferences, default 0, before any request is built for
        // this screen.
        HttpRequestManager.setHostMode(preferences.getInt("preference_server_type",
                0));
        // Loads the user when none is current, so the getCurrentUserId comparisons below and in
        // setDynamic have a user to compare against.
        if (!User.hasCurrentUser()) {
            User.loadUserFromActivity(this);
        }
        mainTabCreated = preferences.getBoolean("MAIN_TAB_HAS_CREATE", false);
        dynamic = (Dynamic)getIntent().getSerializableExtra(
                "DYNAMIC");
        fromRef = getIntent().getIntExtra("from_ref", 0);
        imageLoader = new AsyncImageLoader(false);
        sourceNames = getResources().getStringArray(R.array.source_name);
        titleBar = (CustomTitleBarWidget)findViewById(R.id.page_friends_checkin_details_titlebar);
        // Only a screen opened with from_ref 1 while the main tab was never created gets a refresh
        // callback on its title bar; other launches use the plain attach.
        if (fromRef == 1 && !mainTabCreated) {
            titleBar.attach(this, new FeedsRefreshCallback(this));
        } else {
            titleBar.attach(this);
        }

        addCommentLayout = (LinearLayout)findViewById(R.id.layout_add_comment);
        addPhotoLayout = (LinearLayout)findViewById(R.id.layout_add_photo);
        listView = (AutoLoadListView)findViewById(R.id.listview_comments);

        if (dynamic != null) {
            // A userId of 0 marks the item as opened from a push; the same value also makes the
            // author icon non-clickable in bindHeader.
            if (dynamic.userId == 0) {
                launchedFromPush = true;
            }
            // The add-photo row is shown only when the item belongs to the current user;
            // setDynamic applies the same rule after each load.
            if (dynamic.userId == User.getCurrentUserId()) {
                addPhotoLayout.setVisibility(View.VISIBLE);
            } else {
                addPhotoLayout.setVisibility(View.GONE);
            }
        }

        if (launchedFromPush) {
            this.trackEvent("Page", "Show", "Checkin_detail_push", 0);
            Logger.getInstance().info(tag,
                    "launch from push, feed id=" + dynamic.feedId);
        }

        // The header is inflated without a parent and is added to the list at the top of the list,
        // above the adapter rows.
        headerView = (LinearLayout)LayoutInflater.from(this).inflate(
                R.layout.header_checkin_details, null);
        // A null listener still marks the view clickable, so taps on the header are taken by the
        // header itself and lead to no action.
        headerView.setOnClickListener(null);
        authorIcon = (ImageView)headerView.findViewById(R.id.authorIcon);
        venueName = (TextView)headerView.findViewById(R.id.venueName);
        venueAddress = (TextView)headerView.findViewById(R.id.venueAddress);
        venueAddressParent = (LinearLayout)headerView
                .findViewById(R.id.venueAddressParent);

        shout = (TextView)headerView.findViewById(R.id.shout);
        timeStamp = (TextView)headerView.findViewById(R.id.timeStamp);
        eventIcon = (ImageView)headerView.findViewById(R.id.iv_event_icon);
        otherCity = (TextView)headerView.findViewById(R.id.tv_other_city);
        // bindHeader also writes to the titleBar and venueAddressParent fields, so both must be
        // assigned before this call.
        bindHeader(authorIcon, venueName, venueAddress, shout, timeStamp,
                eventIcon, otherCity);
        listView.addHeaderView(headerView);

        // set adapter for list view.
        comments = new ArrayList();
        // Seeds the item's own photo at index 0 so it shows before any load; appendComments
        // re-adds it at index 0 each time the first page is reloaded.
        if (!TextUtils.isEmpty(dynamic.midImgUrl)) {
            comments.add(0, dynamicToComment(dynamic));
        }
        // The counter, handler and task manager are created before the adapter and list use them,
        // since the adapter takes feedHandler and later callbacks use all three.
        loadingState = new RefCounter();
        feedHandler = new LocationHandler(new FeedsMessageHandler2(this));
        commentTask = new FeedsTaskManager(this);
        // The adapter gets the item's poiName and poiId here; setDynamic passes new values of the
        // same two fields after a load.
        commentAdapter = new CheckinDetailsAdapter(this, feedHandler,
                dynamic.poiName, dynamic.poiId);
        commentAdapter.setItems(comments);
        listView.setAdapter(commentAdapter);
        listView.setHandler(feedHandler);
        commentAdapter.notifyDataSetChanged();

        // initialize click listeners.
        CheckInUserClickListener avatarFriendsClick = new CheckInUserClickListener(
                this);
        authorIcon.setOnClickListener(avatarFriendsClick);
        CheckInPoiClickListener venueDetailsClick = new CheckInPoiClickListener(
                this);
        venueAddressParent.setOnClickListener(venueDetailsClick);
        addCommentLayout.setOnClickListener(new FeedsCommentClickListener2(
                this));
        addPhotoLayout.setOnClickListener(new FeedPhotoClickListener(this));
        // listen to local changes.
        localChangeReceiver = new PhotoListener();
        // Photo changes made on other screens reach this receiver and are applied in onResume.
        localChangeReceiver.register(this,
                "com.quararex.qieke.intent.action.localchange.photo");
    }

    /**
     * Copies the current dynamic into the header views and the title; with a null dynamic nothing
     * is changed. Empty text fields become "" rather than keeping the old text, so a rebind from
     * setDynamic clears values the new item lacks.
     */
    private void bindHeader(ImageView authorIcon, TextView venueName,
            TextView address, TextView shout, TextView timeStamp,
            ImageView eventIcon, TextView otherCity) {
        if (dynamic != null) {
            if (!TextUtils.isEmpty(dynamic.nickName)) {
                titleBar.setTitle(dynamic.nickName);
            } else {
                titleBar.setTitle("");
            }
            if (dynamic.userId == 0) {
                authorIcon.setClickable(false);
            } else {
                authorIcon.setClickable(true);
            }
            if (!TextUtils.isEmpty(dynamic.icon35)) {
                // A non-null bitmap is set at once; otherwise the view keeps its current image and
                // FeedImageLoadCallback receives the view.
                Bitmap photo = imageLoader
                        .loadBitmap(dynamic.icon35,
                                new FeedImageLoadCallback(this, authorIcon));
                if (photo != null) {
                    authorIcon.setImageBitmap(photo);
                }
            } else {
                authorIcon.setImageResource(R.drawable.blank_boy);
            }
            // The venue row is clickable only when poiId is nonzero, so items without a place do
            // not open CheckInPoiClickListener.
            if (dynamic.poiId == 0) {
                venueAddressParent.setClickable(false);
            } else {
                venueAddressParent.setClickable(true);
            }
            if (!TextUtils.isEmpty(dynamic.poiName)) {
                venueName.setText(dynamic.poiName);
            } else {
                venueName.setText("");
            }
            // The event title wins over the address: an item with eventTitle "Launch party" and
            // any address shows "Launch party", and with no event title it shows the address or
            // "".
            if (!TextUtils.isEmpty(dynamic.eventTitle)) {
                address.setText(dynamic.eventTitle);
            } else {
                if (!TextUtils.isEmpty(dynamic.address)) {
                    address.setText(dynamic.address);
                } else {
                    address.setText("");
                }
            }

            // Builds the location line from province and city. With province "Guangdong" and city
            // "Shenzhen" it reads "Guangdong , Shenzhen"; with both set to "Beijing" the city is
            // skipped and it reads "Beijing"; with province "" and city "Xian" it reads "Xian".
            if (!TextUtils.isEmpty(dynamic.province)
                    || !TextUtils.isEmpty(dynamic.city)) {
                StringBuffer otherCityStr = new StringBuffer();
                if (!TextUtils.isEmpty(dynamic.province)) {
                    otherCityStr.append(dynamic.province);
                }

                if (!TextUtils.isEmpty(dynamic.city)
                        && !dynamic.province.equals(dynamic.city)) {
                    if (!TextUtils.isEmpty(otherCityStr)) {
                        otherCityStr.append(" , ").append(dynamic.city);
                    } else {
                        otherCityStr.append(dynamic.city);
                    }
                }
                if (!TextUtils.isEmpty(otherCityStr)) {
                    otherCity.setText(otherCityStr);
                } else {
                    otherCity.setText("");
                }
            } else {
                otherCity.setText("");
            }

            if (!TextUtils.isEmpty(dynamic.msg)) {
                shout.setText(dynamic.msg);
                shout.setVisibility(View.VISIBLE);
            } else {
                shout.setVisibility(View.GONE);
            }
            // A time of 0 means no stamp. Otherwise the text is the relative time, two spaces,
            // then the source name looked up by dynamic.source.
            if (dynamic.time != 0) {
                timeStamp.setText(ScreenUtil.formatTimeAgo(dynamic.time) + "  "
                        + sourceNames[dynamic.source]);
            } else {
                timeStamp.setText("");
            }
            // hasEvent 0 hides the event icon; any other value shows it.
            if (dynamic.hasEvent == 0) {
                eventIcon.setVisibility(View.GONE);
            } else {
                eventIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (comments.size() == 0) {
            feedHandler.sendEmptyMessage(0);
        } else {
            if (dynamic.midImgUrl != null
                    && !TextUtils.isEmpty(dynamic.midImgUrl)
                    && comments.size() == 1) {
                feedHandler
                        .sendEmptyMessage(0);
            }
            // Applies photo changes from other screens. The loop runs backwards so that remove(i)
            // does not shift entries not yet visited. Only a "delete" value removes the entry and
            // lowers picCount, but any matching type 2 entry sets needUpdate, so the list is
            // refreshed and the counts broadcast even when nothing was removed.
            if (localChangeReceiver.isChanged()) {
                boolean needUpdate = false;
                HashMap changes = localChangeReceiver.getValues();
                if (changes != null) {
                    for (int i = comments.size() - 1; i >= 0; i--) {
                        Comment obj = (Comment)comments.get(i);
                        // type 2 marks a photo entry
                        if (obj != null && obj.type == 2
                                && changes.containsKey(obj.photoId)) {
                            if (((PhotoValue)changes.get(obj.photoId)).key
                                    .equals("delete")) {
                                comments.remove(i);
                                dynamic.picCount--;
                            }
                            needUpdate = true;

                        }
                    }
                }
                if (needUpdate) {
                    commentAdapter.setItems(comments);
                    commentAdapter.notifyDataSetChanged();
                    broadcastDynamicChange();
                }
                // The receiver is reset after its values are read, so the same change is not
                // applied again on the next resume.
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

        // Both tasks are cancelled before the receiver is unregistered and the caches cleared, so
        // a late result does not reach a destroyed screen through those tasks.
        if (commentTask != null) {
            commentTask.cancelAttenTask();
            commentTask.cancelDeleteTask();
        }
        localChangeReceiver.unregister();
        commentAdapter.clearCache();
        imageLoader.clearCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9 with result 10 adds a photo, request 11 with RESULT_OK reloads, and request 12
        // with RESULT_OK adds the comment returned in the "COMMENT" extra; other codes are
        // ignored.
        switch (requestCode) {
            case 9:
                if (resultCode == 10) {
                    // The new photo entry is built locally from the item's author and the cached
                    // temporary comment photo, if there is one.
                    Comment comment = new Comment();
                    comment.icon = dynamic.icon35;
                    LazyImage smallImgCache = ImageRequestManager
                            .getInstance().getCacheEntry(
                                    "INTENT_PARAM_TEMP_COMMENT_PHOTO");
                    if (smallImgCache != null) {
                        comment.midImageUrl = smallImgCache.getString();
                    }
                    comment.nickName = dynamic.nickName;
                    comment.userId = dynamic.userId;
                    // Time is stored in seconds: 5,000 milliseconds becomes 5, truncated by the
                    // integer division.
                    comment.time = (int)(new Date(System
                            .currentTimeMillis()).getTime() / 1000);
                    // The entry is appended only when auto-load is off, meaning the last page is
                    // already in the list; otherwise it would sit before unloaded pages. The photo
                    // count still rises and is broadcast in both cases.
                    if (!listView.isAutoLoadEnabled()) {
                        comments.add(comment);
                    }
                    dynamic.picCount++;
                    broadcastDynamicChange();
                    commentAdapter.setItems(comments);
                    commentAdapter.notifyDataSetChanged();
                    showRecentComments();
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    feedHandler.sendEmptyMessage(0);
                }
                break;
            case 12:
                if (resultCode == RESULT_OK && data != null) {
                    Comment comment = (Comment)data
                            .getSerializableExtra("COMMENT");
                    if (comment != null) {
                        // Same rule as the photo case: the new comment is added only when no more
                        // pages remain, while cmtCount is raised and broadcast either way.
                        if (!listView.isAutoLoadEnabled()) {
                            comments.add(comment);
                        }
                        dynamic.cmtCount++;
                        broadcastDynamicChange();
                        commentAdapter.setItems(comments);
                        commentAdapter.notifyDataSetChanged();
                        showRecentComments();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id Menu.FIRST is what onOptionsItemSelected checks to send the reload message.
        MenuItem miRefresh = menu.add(Menu.FIRST, Menu.FIRST, Menu.NONE,
                R.string.common_refresh);
        {
            miRefresh.setIcon(R.drawable.ic_menu_refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST:
                feedHandler
                        .sendEmptyMessage(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the last seven indices as loaded and scrolls to position total. With a count of 10 it
     * passes 10 down to 4; with a count of 3 it passes 3 down to -3, since nothing keeps the
     * values at zero or above.
     */
    private void showRecentComments() {
        if (commentAdapter != null && commentAdapter.getCommentCount() > 0) {
            int total = commentAdapter.getCommentCount();
            ArrayList pageIndexes = new ArrayList();
            for (int i = 0; i < 7; i++) {
                pageIndexes.add(total - i);
            }
            commentAdapter.setLoadedIds(pageIndexes);
            commentAdapter.notifyDataSetChanged();
            listView.setSelection(total);
        }
    }

    /**
     * Marks indices 0 to 4 as loaded; onTaskCompleted calls this after a task run.
     */
    private void loadInitialPage() {
        ArrayList pageIndexes = new ArrayList();
        for (int i = 0; i < 5; i++) {
            pageIndexes.add(i);
        }
        commentAdapter.setLoadedIds(pageIndexes);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Reached through generateAttenApiUrl with a one-element more array. It acquires the loading
     * counter, and the caller's result or cancel path must release it. On the first page it
     * fetches the detail right here, sets more[0] to false, and applies the item and comments only
     * when the answer has at least one comment. Later pages only get a URL whose cursor is the id
     * and time of the last entry in comments, so that list must not be empty there. Any exception
     * is logged and the URL built so far, or "", is returned.
     */
    private String fetchFeeds(boolean[] more) {
        Logger.getInstance().info(tag, "GetFeedsTask onPreExecute");
        showLoading();
        String resultUrl = "";
        try {
            if (pageOffset == 0) {
                resultUrl = QKApiUtil.getDynamicUrl(dynamic.feedId, pageOffset,
                        0, 0, firstPage, fromRef);
                DynamicDetailResult result = ImageRequestManager.getInstance()
                        .getDynamicDetail(resultUrl, more, true, false);
                // The value getDynamicDetail may have written to more[0] is overwritten here, so a
                // first page fetched this way always ends with no more pages recorded.
                more[0] = false;
                if (result != null && result.detail != null
                        && result.detail.comments != null
                        && result.detail.comments.size() > 0) {
                    if (result.detail.dynamic != null) {
                        setDynamic(result.detail.dynamic);
                        if (firstPage && result.detail.dynamic.checkInInfo != null) {
                            showCheckinResults();
                        }
                    }
                    
                    appendComments(result.detail, more);
                }
            } else {
                Comment tail = (Comment)comments.get(comments.size() - 1);
                resultUrl = QKApiUtil.getDynamicUrl(dynamic.feedId, pageOffset,
                        tail.id, tail.time, firstPage, fromRef);
            }
        } catch (Exception e) {
            Logger.getInstance().error(tag, e);
        }
        return resultUrl;
    }

    /**
     * Sends the item's feed id and current comment and photo counts on the dynamic local-change
     * action; it is called after each count change in this class.
     */
    private void broadcastDynamicChange() {
        Intent intent = new Intent(
                "com.quararex.qieke.intent.action.localchange.dynamic");
        intent.putExtra("com.quararex.qieke.dynamic.id", dynamic.feedId);
        intent.putExtra(
                "com.quararex.qieke.dynamic.change",
                new DynamicValue(new DynamicValue.DynamicCounts(dynamic.cmtCount,
                        dynamic.picCount)));
        sendBroadcast(intent);
    }

    /**
     * On the first page the list is cleared, the new comments are added, and the item's photo is
     * put back at index 0: three comments with a photo give [photo, c1, c2, c3]. A null detail
     * still clears the list at offset 0, which leaves only the photo entry, or an empty list when
     * the item has no photo. Later pages are appended. Both branches end by telling the adapter
     * loading stopped and whether more[0] says more pages exist.
     */
    private void appendComments(DynamicDetail detail, boolean[] more) {
        if (pageOffset == 0) {
            comments.clear();
        }
        if (detail != null) {
            if (detail.comments != null && detail.comments.size() > 0) {
                comments.addAll(detail.comments);
            }
            if (!TextUtils.isEmpty(dynamic.midImgUrl) && pageOffset == 0) {
                comments.add(0, dynamicToComment(dynamic));
            }
            commentAdapter.setItems(comments);
            commentAdapter.notifyDataSetChanged();
            commentAdapter.setLoadState(false, more[0]);
        } else {
            if (!TextUtils.isEmpty(dynamic.midImgUrl) && pageOffset == 0) {
                comments.add(0, dynamicToComment(dynamic));
            }
            commentAdapter.setItems(comments);
            commentAdapter.notifyDataSetChanged();
            commentAdapter.setLoadState(false, more[0]);
        }
    }

    /**
     * Ends a feed load: clears the task manager's load flag and releases one loading count.
     */
    private void finishLoading() {
        commentTask.setAttenLoading(false);
        hideLoading();
    }

    /**
     * Ends a delete: clears the delete flag and releases one loading count.
     */
    private void finishDeleting() {
        commentTask.setDeleteLoading(false);
        hideLoading();
    }

    private void showLoading() {
        loadingState.acquire();
        titleBar.showProgress();
    }

    private void hideLoading() {
        loadingState.release();
        if (loadingState.isIdle()) {
            titleBar.hideProgress();
        }
    }

    /**
     * Turns the item into a photo list entry. Type 2 is the value onResume checks for photo
     * changes, and id takes the feed id, not a comment id.
     */
    private Comment dynamicToComment(Dynamic dyn) {
        Comment cmt = new Comment();

        cmt.photoId = dyn.photoId;
        cmt.id = dyn.feedId;
        cmt.userId = dyn.userId;
        cmt.nickName = dyn.nickName;
        cmt.icon = dyn.icon35;
        cmt.smallImageUrl = dyn.smallImgUrl;
        cmt.midImageUrl = dyn.midImgUrl;
        cmt.bigImageUrl = dyn.bigImgUrl;
        cmt.time = dyn.time;
        cmt.type = 2;
        cmt.reserved = 1;

        return cmt;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only items with order 0 start a delete; any other item goes straight to the superclass.
        if (item.getOrder() == 0) {
            Log.d("feeds_debug", "deleteComment:" + item.getItemId());
            // The menu item id carries the list position. It is stored so onReceiveDeleteResult
            // can remove the same index once the server confirms.
            selectedPosition = item.getItemId();
            Comment comment = (Comment)comments.get(selectedPosition);
            commentTask.startDeleteTask(comment.id);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Called with the item from a load result. The add-photo row follows ownership as in onCreate.
     * A different midImgUrl from the current item means the photo changed: an empty new URL shows
     * the deleted-photo toast, and a "pic_change" broadcast carries the whole new item. Then the
     * field is replaced, the header rebound and the adapter's venue values updated. The comparison
     * reads d.midImgUrl, so a loaded item must carry a non-null value.
     */
    public void setDynamic(Dynamic d) {
        if (d != null) {
            if (d.userId == User.getCurrentUserId()) {
                addPhotoLayout.setVisibility(View.VISIBLE);
            } else {
                addPhotoLayout.setVisibility(View.GONE);
            }
            if (d != null && !d.midImgUrl.equals(dynamic.midImgUrl)) {
                if (TextUtils.isEmpty(d.midImgUrl)) {
                    Toast.makeText(this, R.string.friends_photo_deleted,
                            Toast.LENGTH_LONG).show();
                }
                Intent intent = new Intent(
                        "com.quararex.qieke.intent.action.localchange.dynamic");
                intent.putExtra("com.quararex.qieke.dynamic.id", d.feedId);
                intent.putExtra(
                        "com.quararex.qieke.dynamic.change",
                        new DynamicValue(
                                "pic_change", d));
                sendBroadcast(intent);
            }
            dynamic = d;
            bindHeader(authorIcon, venueName, venueAddress, shout, timeStamp,
                    eventIcon, otherCity);
            if (!TextUtils.isEmpty(dynamic.poiName)) {
                commentAdapter.setVenueId(dynamic.poiName);
            }
            commentAdapter.setSourceType(dynamic.poiId);
        }
    }

    /**
     * Fills the results panel in the activity layout from the item's checkInInfo. Rows are added
     * with addView and never removed here, so a second call would duplicate them; firstPage,
     * checked by both callers, is what stops that.
     */
    private void showCheckinResults() {
        if (dynamic != null) {
            if (dynamic.checkInInfo != null) {
                // points
                TextView pointsValueView = (TextView)findViewById(R.id.checkinResultsBodyPointsValue);
                // A zero total shows "0" without a sign; any other total gets a plus sign, so 15
                // shows "+15".
                if (dynamic.checkInInfo.expTotal == 0) {
                    pointsValueView.setText("0");
                } else {
                    pointsValueView.setText("+"
                            + String.valueOf(dynamic.checkInInfo.expTotal));
                }
                if (dynamic.checkInInfo.points != null
                        && dynamic.checkInInfo.points.size() > 0) {
                    LinearLayout checkinPointLayout = (LinearLayout)findViewById(R.id.checkinResultsBodyPoints);

                    for (Point point : dynamic.checkInInfo.points) {
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View view = inflater
                                .inflate(
                                        R.layout.page_checkin_results_activity_point_item,
                                        null);
                        ImageView iconView = (ImageView)view
                                .findViewById(R.id.point_icon);
                        TextView messageTextView = (TextView)view
                                .findViewById(R.id.point_message);
                        TextView pointsTextView = (TextView)view
                                .findViewById(R.id.points);
                        // Icon values 9, below 1 or above 11 all use icon type 8: icon 3 stays 3,
                        // while icons 9, 0 and 12 all become 8.
                        int scoreType = point.icon;
                        if (point.icon == 9) {
                            scoreType = 8;
                        } else if (point.icon > 11 || point.icon < 1) {
                            scoreType = 8;
                        }
                        iconView.setImageBitmap(ImageRequestManager.getInstance()
                                .loadBitmap(
                                        ScreenUtil.getScoreTypeIconName(scoreType),
                                        false));
                        messageTextView.setText(point.msg);
                        pointsTextView.setText("+" + String.valueOf(point.exp));
                        checkinPointLayout.addView(view);
                    }
                }

                // coupon & specials
                LinearLayout couponLayout = (LinearLayout)findViewById(R.id.checkinResultsBodySpecials);
                if (dynamic.checkInInfo.specials != null
                        && dynamic.checkInInfo.specials.size() > 0) {
                    couponLayout.setVisibility(View.VISIBLE);
                    for (Special special : dynamic.checkInInfo.specials) {
                        // Each special is given the item's place id and name before its click
                        // listener is built, so the listener sees the venue of this check-in.
                        special.poiId = dynamic.poiId;
                        special.poiName = dynamic.poiName;
                        
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View view = inflater
                                .inflate(
                                        R.layout.item_pagecheckindetial_special,
                                        null);
                        ImageView iconView = (ImageView)view
                                .findViewById(R.id.iv_specialIcon);
                        TextView tiTextView = (TextView)view
                                .findViewById(R.id.tv_specialTitle);
                        TextView desTextView = (TextView)view
                                .findViewById(R.id.tv_specialDes);
                        iconView.setBackgroundResource(Special.getTypeIcon(special.type));
                        tiTextView.setText(Special.getTypeTitle(special.type));
                        if (!TextUtils.isEmpty(special.title)) {
                            desTextView.setText(special.title);
                        }
                        view.setOnClickListener(new SpecialClickListener5(this,
                                special));
                        couponLayout.addView(view);
                    }
                } else {
                    couponLayout.setVisibility(View.GONE);
                }

                LinearLayout stampLayout = (LinearLayout)findViewById(R.id.checkinResultsBodyStamps);
                if (dynamic.checkInInfo.stamps != null
                        && dynamic.checkInInfo.stamps.size() > 0) {
                    stampLayout.setVisibility(View.VISIBLE);
                    for (Stamp stamp : dynamic.checkInInfo.stamps) {
                        LayoutInflater inflater = LayoutInflater.from(this);
                        View view = inflater.inflate(
                                R.layout.item_pagecheckindetial_stamp, null);
                        TextView stampTitle = (TextView)view
                                .findViewById(R.id.tv_stampTitle);
                        TextView stampDescribe = (TextView)view
                                .findViewById(R.id.tv_stampDes);
                        ImageView stampImage = (ImageView)view
                                .findViewById(R.id.iv_stampImg);

                        if (!TextUtils.isEmpty(stamp.stampName)) {
                            stampTitle.setText(stamp.stampName);
                        }
                        if (!TextUtils.isEmpty(stamp.stampDesc)) {
                            stampDescribe.setText(stamp.stampDesc);
                        }
                        // A stamp image that loads at once is shown; with an empty URL the image
                        // is hidden, and otherwise VisibleImageLoadCallback receives the view to
                        // show it later.
                        if (!TextUtils.isEmpty(stamp.imgUrl)) {
                            Bitmap photo = imageLoader
                                    .loadBitmap(
                                            stamp.imgUrl,
                                            new VisibleImageLoadCallback(this,
                                                    stampImage));
                            if (photo != null) {
                                stampImage.setVisibility(View.VISIBLE);
                                stampImage.setImageBitmap(photo);
                            }
                        } else {
                            stampImage.setVisibility(View.GONE);
                        }

                        stampImage
                                .setOnClickListener(new StampUrlClickListener(
                                        this, stamp));
                        stampLayout.addView(view);
                    }
                } else {
                    stampLayout.setVisibility(View.GONE);
                }
                // Result rows are added with addView, so this flag keeps them from being added
                // again by a later load. It is also passed to QKApiUtil.getDynamicUrl.
                firstPage = false;
            }
        }
    }
    
    /**
     * Callback for the delete task. On success with code 100 it shows a toast, lowers cmtCount,
     * broadcasts and removes the entry at selectedPosition. A special code that handleResponse
     * takes ends the delete and returns early; other codes become a QKException. Any error is
     * shown, and the delete flag and loading count are then released the same way finishDeleting
     * does.
     */
    public static void onReceiveDeleteResult(final PageFeedsCheckIn activity,
            ApiResult result, Exception e) {
        if (result != null && result.response != null
                && result.response.isOk()) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100()) {
                if (result.success) {
                    Toast.makeText(activity,
                            R.string.message_delete_success, Toast.LENGTH_SHORT)
                            .show();
                    activity.dynamic.cmtCount--;
                    activity.broadcastDynamicChange();
                    activity.comments.remove(activity.selectedPosition);
                    activity.commentAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity,
                            R.string.message_delete_failed, Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // A handled code clears the delete flag and releases the loading count before
                    // the early return.
                    if (result.response.handleResponse(activity, result.response)) {
                        activity.finishDeleting();
                        return;
                    }
                } else {
                    e = new QKException(result.response.getMessage());
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(activity, e);
        }
        activity.commentTask.setDeleteLoading(false);
        activity.hideLoading();
    }

    /**
     * Callback for the feed load. With code 100 the returned item is applied, the check-in results
     * are added once while firstPage is true, and a non-empty page sets auto-load from more[0],
     * appends and advances pageOffset. An empty or missing page sets more[0] to false and calls
     * appendComments with null, which at offset 0 resets the list to the photo entry. A special
     * code that handleResponse takes ends the load and returns early; other codes close the list
     * and become a QKException. The load flag and loading count are then released.
     */
    public static void onReceiveFeedsResult(final PageFeedsCheckIn activity,
            DynamicDetailResult result, Exception e, boolean[] more) {
        if (result != null && result.response != null
                && result.response.isOk()) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100()) {
                if (result != null && result.detail != null) {
                    if(result.detail.dynamic != null){
                        activity.setDynamic(result.detail.dynamic);
                        if (activity.firstPage && result.detail.dynamic.checkInInfo != null) {
                            activity.showCheckinResults();
                        }
                    }
                    if (result.detail.comments != null
                            && result.detail.comments.size() > 0) {
                        activity.listView.setAutoLoadEnabled(more[0]);
                        activity.appendComments(result.detail, more);
                        activity.pageOffset++;
                    } else {
                        more[0] = false;
                        activity.appendComments(null, more);
                    }
                } else {
                    more[0] = false;
                    activity.appendComments(null, more);
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // A handled code clears the loading flag and releases the loading count before
                    // the early return.
                    if (result.response.handleResponse(activity, result.response)) {
                        activity.finishLoading();
                        return;
                    }
                } else {
                    more[0] = false;
                    activity.appendComments(null, more);
                    e = new QKException(result.response.getMessage());
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(activity, e);
        }
        activity.commentTask.setAttenLoading(false);
        activity.hideLoading();
    }

    /**
     * Static access for the task and listener classes, which get this activity as an argument.
     */
    public static String getLogTag() {
        return tag;
    }

    /**
     * Exposes the item on screen to the task and listener classes.
     */
    public static Dynamic getDynamic(PageFeedsCheckIn activity) {
        return activity.dynamic;
    }

    /**
     * Gives those classes the task manager so they can read and set its load and delete flags.
     */
    public static FeedsTaskManager getTaskManager(PageFeedsCheckIn activity) {
        return activity.commentTask;
    }

    public static String generateAttenApiUrl(PageFeedsCheckIn activity, boolean[] more) {
        return activity.fetchFeeds(more);
    }

    /**
     * pageOffset as seen by the task classes; zero means the next request is for the first page.
     */
    public static int getRange(PageFeedsCheckIn activity) {
        return activity.pageOffset;
    }

    public static void setRange(PageFeedsCheckIn activity, int offset) {
        activity.pageOffset = offset;
    }

    /**
     * Returns fromRef, the "from_ref" extra that fetchFeeds also passes to getDynamicUrl.
     */
    public static int getLastInteractionTime(PageFeedsCheckIn activity) {
        return activity.fromRef;
    }

    /**
     * A launch from push scrolls to the latest comments once, after the first load.
     */
    public static boolean isFromDb(PageFeedsCheckIn activity) {
        return activity.launchedFromPush;
    }

    /**
     * Lets the task classes clear the push flag once its one-time scroll is done.
     */
    public static void setFromDb(PageFeedsCheckIn activity, boolean fromPush) {
        activity.launchedFromPush = fromPush;
    }

    /**
     * Scrolls to the newest entries through showRecentComments.
     */
    public static void onFeedTaskPartiallyDone(PageFeedsCheckIn activity) {
        activity.showRecentComments();
    }

    /**
     * Marks indices 0 to 4 as loaded through loadInitialPage.
     */
    public static void onTaskCompleted(PageFeedsCheckIn activity) {
        activity.loadInitialPage();
    }

    /**
     * Acquires one loading count; a result or cancel hook must release it, or the title bar
     * progress stays visible.
     */
    public static void onTaskPreExecute(PageFeedsCheckIn activity) {
        activity.showLoading();
    }

    /**
     * A cancelled feed load releases its count and flag without changing the list.
     */
    public static void onReceiveFeedsCancelled(PageFeedsCheckIn activity) {
        activity.finishLoading();
    }

    /**
     * A cancelled delete releases its count and flag without removing anything.
     */
    public static void onReceiveInteractionCancelled(PageFeedsCheckIn activity) {
        activity.finishDeleting();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // return to main activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && fromRef == 1 && !mainTabCreated) {
            // The main activity is started only for a screen opened with from_ref 1 when the main
            // tab was never created; the key still goes to the superclass, so normal back handling
            // follows.
            ScreenUtil.startMainActivity((Context) this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
