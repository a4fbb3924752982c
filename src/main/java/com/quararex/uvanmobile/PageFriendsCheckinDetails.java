/*
 * Shows one friend's check-in feed item with its paged comment list, and lets the user add
 * comments or photos and delete comments. onCreate binds the feed passed in the DYNAMIC extra to
 * two sets of header views, one fixed layout and one list header, and seeds the comments list with
 * a synthetic header comment when the feed has a mid-size image. Page loading is split:
 * requestFeedPage builds the URL for the current static pageIndex and may show a cached first
 * page, and onFeedPageResult applies the reply, appends the page and advances pageIndex. Adds and
 * deletes update the feed counts and broadcast them, and a progress counter keeps the title bar
 * spinner visible while any task runs.
 */
package com.quararex.uvanmobile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.basetype.Comment;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.DynamicDetail;
import com.quararex.qieke.error.APIFailedException;
import com.quararex.qieke.localchange.valuetype.DynamicValue;
import com.quararex.qieke.localchange.valuetype.PhotoValue;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.CheckinDetailsAdapter;
import unnamed.LazyImage;
import unnamed.RefCounter;
import unnamed.Settings;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.ApiResult;
import unnamed.DynamicDetailResult;
import unnamed.HttpRequestManager;
import unnamed.PhotoListener;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.AsyncImageLoader;
import unnamed.UserNameClickListener;
import unnamed.AddCommentClickListener;
import unnamed.AddPhotoClickListener;
import unnamed.AvatarLoadCallback;
import unnamed.FeedVenueClickListener;
import unnamed.RefreshCallback;
import unnamed.CommentTaskController;

public class PageFriendsCheckinDetails extends CommonTitleBarActivity {

    
    /**
     * Static, so it is shared by every instance of this screen. It is 0 for the first page, and
     * onFeedPageResult increments it after each page that returned comments.
     */
    private static int pageIndex = 0;
    private TextView usernameView;
    private TextView venueNameView;
    private TextView secondLineView;
    private TextView timeView;
    private ImageView photoView;
    private TextView atSymbolView;
    
    private RelativeLayout headerLayout;
    private RelativeLayout headerItemView; 
    private ScrollView hintLayout;
    private LinearLayout addCommentLayout;
    private LinearLayout addPhotoLayout;
    private ProgressBar titleProgressBar;
    private RefCounter progressController;
    private AutoLoadListView commentListView;
    private CheckinDetailsAdapter commentAdapter;
    
    private ImageView headerPhotoView;
    private TextView headerUsernameView;
    private TextView headerVenueNameView;
    private TextView headerSecondLineView;
    private TextView headerTimeView;
    private TextView headerAtSymbolView;
    
    /**
     * Feed item being shown. It comes first from the DYNAMIC intent extra and is later replaced by
     * bindFeed when the server returns a copy. onCreate reads it without a null check, so the
     * extra must be present.
     */
    private Dynamic feed;

    private CommentTaskController commentController;

    /**
     * Raw list backing the adapter. When feed.midImgUrl is non-empty, index 0 holds the synthetic
     * header comment from buildHeaderComment, which is why new comments go in at index 1 in that
     * case.
     */
    private ArrayList comments;
    /**
     * Receives the photo local-change broadcast registered in onCreate; onResume reads the values
     * it collected to drop deleted photo comments.
     */
    private PhotoListener localChangeReceiver;

    private AsyncImageLoader imageLoader;
    
    /**
     * Handler shared by the list view, the adapter, the refresh menu item and onActivityResult;
     * each refresh path here sends it an empty message 0.
     */
    private CallbackHandler refreshHandler;
    /**
     * Labels from R.array.source_name, indexed by feed.source in bindFeedHeader to add a suffix to
     * the time line.
     */
    private String[] sourceNames;
    
    private SharedPreferences preferences;

    public static int getPageIndex() {
        return PageFriendsCheckinDetails.pageIndex;
    }

    public static int setPageIndex(int pageIndex) {
        PageFriendsCheckinDetails.pageIndex = pageIndex;
		return pageIndex;
    }

    public static Dynamic getFeed(PageFriendsCheckinDetails activity) {
    	
        return activity.feed;
    }

    /**
     * Static bridge that lets callers outside the activity run requestFeedPage. hasMore is a
     * one-element array so the callee can write the flag back.
     */
    public static String fetchFeeds(PageFriendsCheckinDetails activity, boolean[] hasMore) {

        return activity.requestFeedPage(hasMore);
    }

    /**
     * Returns the URL for the page at pageIndex and acquires one progress count, which
     * onFeedPageResult and finishCommentLoad each release. Page 0 uses zero cursor values, while
     * later pages pass the id and time of the last list item as the cursor, so the list must not
     * be empty then. Any exception is logged, and the URL built so far, possibly empty, is
     * returned.
     */
    private String requestFeedPage(boolean[] hasMore) {
        String url = "";
        Logger.getInstance().debug("PageFriendsCheckinDetails", "GetFeedsTask onPreExecute");
        // Acquired before the try, so the count is taken even if building the URL throws.
        showProgress();
        try {           
        	if (pageIndex == 0) {
            	url = QKApiUtil.getDynamicUrl(feed.feedId, pageIndex, 0, 0, false, 0);

                // Looks up the first page through ImageRequestManager with the shared hasMore
                // array; whatever the lookup writes there is overwritten just below.
                DynamicDetailResult result = ImageRequestManager.getInstance().getDynamicDetail(url,
            			hasMore, true, false);
            	hasMore[0] = false;
            	
            	// The cached first page is shown at once, but only if it has comments and
            	// feed.pushFlag is not 1. hasMore is forced false so the cached copy never
            	// enables paging by itself.
            	if (result != null && result.detail != null && result.detail.comments != null
            			&& result.detail.comments.size() > 0 && feed != null && feed.pushFlag != 1) {
            		showFeedPage(result.detail, hasMore);
            	}
            
            } else {
            	// The cursor comes from the last item in the list, since showFeedPage appends
            	// pages to its end.
            	Comment c = (Comment) comments.get(comments.size() - 1);
            	url = QKApiUtil.getDynamicUrl(feed.feedId, pageIndex, c.id, c.time, false, 0);
            }
        	
        } catch (Exception e) {
            Logger.getInstance().error("PageFriendsCheckinDetails", e);
        }
        return url;
    }

    /**
     * On page 0 it replaces the list, on later pages it extends it, then re-adds the header
     * comment on page 0 when the feed has a mid image and pushes the list to the adapter. For
     * example, on page 0 with 3 comments and a mid image the list becomes the header plus 3 items,
     * while on page 2 with 3 comments it simply grows by 3. A null result only redraws, and on
     * page 0 it leaves just the header comment, if any.
     */
    private void showFeedPage(DynamicDetail result, boolean[] hasMore) {
    	
        if (pageIndex == 0) {
            // Clearing here also removes the header comment seeded in onCreate, which is why it is
            // inserted again below.
            comments.clear();
        }

        
        if (result != null) {
            if (result.comments != null && result.comments.size() > 0) {
                comments.addAll(result.comments);
            }

            if (!TextUtils.isEmpty(feed.midImgUrl)
                    && PageFriendsCheckinDetails.pageIndex == 0) {
            	
                comments.add(0, buildHeaderComment(this.feed));
            }
            
            commentAdapter.setItems(comments);
            commentAdapter.notifyDataSetChanged();
            
            // hasMore[0] is passed so the adapter's load state follows the server flag, or false
            // after the forced resets in requestFeedPage and onFeedPageResult.
            commentAdapter.setLoadState(false, hasMore[0]);
        } else {
        	if (!TextUtils.isEmpty(feed.midImgUrl)
        			&& PageFriendsCheckinDetails.pageIndex == 0) {
        		comments.add(0, buildHeaderComment(this.feed));
        	}
        	
        	commentAdapter.setItems(comments);
            commentAdapter.notifyDataSetChanged();
            commentAdapter.setLoadState(false, hasMore[0]);
        }
        
        updateViewVisibility();
    }

    /**
     * Fills one set of header views from feed. It is called for both the fixed header layout and
     * the list header item, so both show the same data. The avatar falls back to blank_boy when
     * there is no icon URL or when the loader returns null. Venue views are made visible only for
     * type 2 feeds; this method only ever shows them and never hides them.
     */
    private void bindFeedHeader(ImageView sPhotoView, TextView sUsernameView, TextView sAtSymbolView, TextView sVenueNameView, TextView sSecondLineView, TextView sTimeView){

        if (!TextUtils.isEmpty(feed.icon35)) {
            Bitmap photo = imageLoader.loadBitmap(feed.icon35
                    , new AvatarLoadCallback(this, sPhotoView));
            if (photo == null) {
                sPhotoView.setImageResource(R.drawable.blank_boy);
            } else {
                sPhotoView.setImageBitmap(photo);
            }
        } else {
            sPhotoView.setImageResource(R.drawable.blank_boy);
        }
        if (!TextUtils.isEmpty(feed.nickName)) {
            sUsernameView.setText(feed.nickName);
        } else { 
            sUsernameView.setText("");
        }
        
        if (feed.type == 2) {
            if (!TextUtils.isEmpty(feed.poiName)) {
            	sVenueNameView.setText(feed.poiName);
            } else {
            	sVenueNameView.setText(R.string.page_poilist_no_name);
            }
            sVenueNameView.setVisibility(View.VISIBLE);
            sAtSymbolView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(feed.msg)){
        	sSecondLineView.setText(feed.msg);
		 	sSecondLineView.setVisibility(View.VISIBLE);
        } else {
        	sSecondLineView.setVisibility(View.GONE);
        }
    
        if (feed.time != 0){
        	// feed.source indexes sourceNames directly, so it must be within the array's bounds.
        	// With a time set, the line reads the formatted time, two spaces, then the source
        	// label.
        	sTimeView.setText(ScreenUtil.formatTimestamp(feed.time) + "  " + sourceNames[feed.source]);
        }else{
        	sTimeView.setText("");
        }
    }
    

    //删除一条短播的评论结果
    private static int selectedCommentPosition;
	
	/**
	 * Applies the server reply to a delete request. On code 100 with success, it decrements
	 * cmtCount, broadcasts the new counts and removes the item at selectedCommentPosition. A
	 * special code that the response handles itself returns at once, skipping the cleanup below.
	 * Other codes become an APIFailedException that is shown like a passed-in exception. Otherwise
	 * it ends by clearing the deleting flag and releasing one progress count.
	 */
	public static void onDeleteCommentResult(final PageFriendsCheckinDetails activity,
            final  ApiResult pushResult, Exception e) {
	

	    if (pushResult != null && pushResult.response != null && pushResult.response.isOk()) {
	        pushResult.response.saveAutoLogin(activity);
	
	        if (pushResult.response.isCode100()) {
	            if (pushResult.success) {
	                Toast.makeText(activity,
	                        R.string.message_delete_success,
	                        Toast.LENGTH_SHORT).show();
	
	                activity.feed.cmtCount--;
	          
	                activity.broadcastFeedChange();
	                
	                // The broadcast comes first so it carries the decremented count.
	                // selectedCommentPosition is an int, so this removes by index, and the index
	                // counts the header comment when one is present.
	                activity.comments.remove(selectedCommentPosition);
		    		activity.commentAdapter.notifyDataSetChanged();
	            } else {
	                Toast.makeText(activity,
	                        R.string.message_delete_failed,
	                        Toast.LENGTH_SHORT).show();
	            }
	        } else {
	            if (!pushResult.response.isCode100()) {
	                if (pushResult.response.isSpecialCode()) {
	                    if (pushResult.response.handleResponse(activity, pushResult.response)) {
	                        return;
	                    }
	                } else {
	                    e = new APIFailedException(pushResult.response.getMessage());
	                }
	            }
	        }
        }
	
        if (e != null) {
        	ErrorHandler.showError(activity, e);
        }

        activity.commentController.setDeleting(false);
        activity.hideProgress();
    }
	

    /**
     * Applies a fetched comment page. On code 100 it rebinds the header from the returned dynamic,
     * then either appends the comments and advances pageIndex, or, when there are none, forces
     * hasMore to false and redraws the existing list. At the end it scrolls to the top whenever
     * comments arrived, clears the loading flag and releases one progress count.
     */
    public static void onFeedPageResult(final PageFriendsCheckinDetails activity,
            final  DynamicDetailResult resultItem, Exception e, boolean[] hasMore) {

        if (resultItem != null && resultItem.response != null && resultItem.response.isOk()) {
            resultItem.response.saveAutoLogin(activity);

            if (resultItem.response.isCode100()) {
                if (resultItem != null
                        && resultItem.detail != null) {

                	if (resultItem.detail.dynamic != null){
		                //设置头部信息
		                activity.bindFeed(resultItem.detail.dynamic);
                	}
                    
                	//设置短播内容列表
                    if (resultItem.detail.comments != null
                            && resultItem.detail.comments.size() > 0) {

                    	// Set before showFeedPage, so the list stops auto-loading as soon as the
                    	// server reports no further pages.
                    	activity.commentListView.setAutoLoadEnabled(hasMore[0]);
                    	
                    	activity.showFeedPage(resultItem.detail, hasMore);
                    	
                    	// Advanced only after showFeedPage, which reads pageIndex to decide
                    	// whether to clear the list; advancing first would make page 0 append
                    	// instead of replace.
                    	PageFriendsCheckinDetails.setPageIndex(PageFriendsCheckinDetails.getPageIndex() + 1);

                    } else {
                        // With no comments, hasMore is forced to false and null is passed, so
                        // showFeedPage keeps the list as it is, except on page 0 where it rebuilds
                        // only the header.
                        hasMore[0] = false;
                    	activity.showFeedPage(null, hasMore);
                        activity.getString(R.string.friends_detail_no_message);
                    }
                } else {
                	hasMore[0] = false;
                	activity.showFeedPage(null, hasMore);
                    activity.getString(R.string.friends_detail_no_message);
                }
            } else {
                if (!resultItem.response.isCode100()) {
                    if (resultItem.response.isSpecialCode()) {
                        // A special code handled by the response ends the method here, before the
                        // scroll, the loading flag and the progress updates.
                        if (resultItem.response.handleResponse(activity, resultItem.response)) {
                            return;
                        }
                    } else {
                        hasMore[0] = false;
                    	activity.showFeedPage(null, hasMore);
                        e = new APIFailedException(resultItem.response.getMessage());
                    }
                }
            }
        }

        if (e != null) {
        	ErrorHandler.showError(activity, e);
        }

  
        // Scrolls only when the reply carried comments, so an empty or failed load leaves the
        // user's position alone.
        if (resultItem != null && resultItem.detail != null && resultItem.detail.comments != null && !resultItem.detail.comments.isEmpty()){
        	activity.commentListView.setSelection(0);
        }
        activity.commentController.setLoadingFeeds(false);
        activity.hideProgress();

    }
     
    /**
     * Wraps the feed's own photo as a comment with reserved set to 1 so it can sit at index 0 of
     * the list, reusing the feed id as its id. Its type of 2 is the value onResume checks, so this
     * entry is matched by photoId like any photo comment.
     */
    private Comment buildHeaderComment(final Dynamic feed)
    {
            Comment headerComment = new Comment();
            headerComment.photoId = feed.photoId;
            headerComment.id = feed.feedId;
            headerComment.userId = feed.userId;
            headerComment.nickName = feed.nickName;
            headerComment.icon = feed.icon35;
            
            
            headerComment.smallImageUrl = feed.smallImgUrl;
            headerComment.midImageUrl = feed.midImgUrl;
            headerComment.bigImageUrl = feed.bigImgUrl;
            headerComment.time = feed.time;
            headerComment.type = 2;
            headerComment.reserved = 1;
         
            return headerComment;
    }

    public static CommentTaskController getCommentController(PageFriendsCheckinDetails activity) {
        return activity.commentController;
    }
    
    /**
     * Shows the list whenever the feed has a mid image, since the header comment keeps the list
     * non-empty, or whenever there are comments. Only with neither is the hint shown, together
     * with the fixed header layout. The fixed header is hidden whenever the list is shown, because
     * the list carries its own header view.
     */
    private void updateViewVisibility(){
    	if (!TextUtils.isEmpty(feed.midImgUrl)){	
    		commentListView.setVisibility(View.VISIBLE);
    		hintLayout.setVisibility(View.GONE);
    		headerLayout.setVisibility(View.GONE);
    	}else if (comments.size() == 0) {
			hintLayout.setVisibility(View.VISIBLE);
			commentListView.setVisibility(View.GONE);
			headerLayout.setVisibility(View.VISIBLE);
		}else{
			commentListView.setVisibility(View.VISIBLE);
			hintLayout.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
		}
    }
    
    /**
     * Always ends with stack-from-bottom off. When it was already off, it is first turned on, so
     * the setting changes twice.
     */
    private void resetListStackFromBottom(){
    	if (!commentListView.isStackFromBottom()){
    		commentListView.setStackFromBottom(true);
    	}
    	
    	commentListView.setStackFromBottom(false);  	
    }
    
	/**
	 * Gives the adapter five placeholder ids, 0 through 4, via setLoadedIds and redraws it,
	 * leaving the comments list untouched.
	 */
	public static void showPlaceholderComments(
			PageFriendsCheckinDetails pageFriendsCheckinDetails) {
		
    	ArrayList placeHolderList = new ArrayList();
    	for (int i = 0; i < 5; i++) {
    		placeHolderList.add(Integer.valueOf(i));
    	}
    	
    	pageFriendsCheckinDetails.commentAdapter.setLoadedIds(placeHolderList);
    	pageFriendsCheckinDetails.commentAdapter.notifyDataSetChanged();
		
	}
    
    /**
     * The intent carries the feed id and a DynamicValue with the current cmtCount and picCount, so
     * callers change the counts before calling this.
     */
    private void broadcastFeedChange(){
        Intent intent = new Intent("com.quararex.uvanmobile.intent.action.localchange.dynamic");      
        
        intent.putExtra("com.quararex.uvanmobile.dynamic.id", feed.feedId);
        intent.putExtra("com.quararex.uvanmobile.dynamic.change", new DynamicValue(new DynamicValue.DynamicCounts(feed.cmtCount, feed.picCount)));
        sendBroadcast(intent);
    }
    
    /**
     * Clears the loading flag and releases one progress count without touching the list.
     */
    public static void finishCommentLoad(PageFriendsCheckinDetails activity) {
    	activity.commentController.setLoadingFeeds(false);
    	activity.hideProgress();
    }
    
    /**
     * Each call must be paired with one hideProgress; the counter lets overlapping load and delete
     * tasks share the single title bar spinner.
     */
    private void showProgress() {
        progressController.acquire();
        titleProgressBar.setVisibility(View.VISIBLE);
    }
    
	public static void showProgressFor(PageFriendsCheckinDetails pageFriendsCheckinDetails) {
		
		pageFriendsCheckinDetails.showProgress();
	}
    
    /**
     * Hides the bar only when the counter reports idle, so it stays up while another acquired task
     * runs. INVISIBLE rather than GONE keeps its space in the title bar.
     */
    private void hideProgress() {
        progressController.release();
        if (progressController.isIdle()) {
        	titleProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    public static void hideProgressFor(
			PageFriendsCheckinDetails pageFriendsCheckinDetails) {
    	pageFriendsCheckinDetails.hideProgress();
		
	}
    
	/**
	 * Replaces the feed and rebinds both sets of header views; a null argument is ignored. It
	 * passes poiName to setVenueId and poiId to setSourceType on the adapter. Venue click
	 * listeners are attached only when poiName is non-empty and poiId is non-zero.
	 */
	public void bindFeed(Dynamic feed) {
		
		if (feed != null){
			this.feed = feed;
			bindFeedHeader(photoView, usernameView, atSymbolView, venueNameView, secondLineView, timeView);
			bindFeedHeader(headerPhotoView, headerUsernameView,
					headerAtSymbolView, headerVenueNameView,
					headerSecondLineView, headerTimeView);

			if (!TextUtils.isEmpty(this.feed.poiName)){
				commentAdapter.setVenueId(this.feed.poiName);
				FeedVenueClickListener plabeClickListener = new FeedVenueClickListener(this);
				if (this.feed.poiId != 0) {
					venueNameView.setOnClickListener(plabeClickListener);
					headerVenueNameView.setOnClickListener(plabeClickListener);
				}
			}
			
			commentAdapter.setSourceType(this.feed.poiId);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


	    // Request code 9 adds a photo comment, 11 asks for a reload, and 12 adds a returned
	    // comment.
	    switch (requestCode) {
	        case 9:
	            if (resultCode == 10) {
	
	                // Builds a local comment for the just-added photo from the feed's icon, nick
	                // name and user id and the image URL cached under
	                // INTENT_PARAM_TEMP_COMMENT_PHOTO, without waiting for a reload.
	                Comment comment = new Comment();
	                comment.icon = this.feed.icon35;
	                LazyImage cacheBitmap = ImageRequestManager.getInstance()
	                        .getCacheEntry("INTENT_PARAM_TEMP_COMMENT_PHOTO");
	
	                if (cacheBitmap != null) {
	                    comment.midImageUrl = cacheBitmap.getString();
	                }
	                comment.nickName = this.feed.nickName;
	                comment.userId = this.feed.userId;
	                // Current time in seconds plus 10000, cast to int; for example, 1,000,000
	                // seconds becomes 1,010,000.
	                comment.time = (int) (new Date(System.currentTimeMillis())
	                        .getTime() / 1000) + 10000;
	
	                // Inserts after the header comment when one sits at index 0, otherwise at the
	                // top.
	                if (this.feed.midImgUrl != null
	                        && !TextUtils.isEmpty(this.feed.midImgUrl)) {
	                    this.comments.add(1, comment);
	                } else {
	                    this.comments.add(0, comment);
	                }
	
	                this.feed.picCount++;
			          
	                broadcastFeedChange();

	                commentAdapter.setItems(this.comments);
	                commentAdapter.notifyDataSetChanged();
	                
                    resetListStackFromBottom();
	                 
	                
                    updateViewVisibility();
	            }
	
	            break;
	        case 11:
	            if (resultCode == RESULT_OK) {
	                // Sends the same empty message 0 as the refresh menu item.
	                refreshHandler.sendEmptyMessage(0);
	            }
	            break;
	        case 12:
	            if ((resultCode == RESULT_OK) && data != null) {
	
	                // The new comment arrives serialized under the COMMENT extra. A null comment
	                // leaves the list and the counts unchanged.
	                Comment comment = (Comment) data
	                        .getSerializableExtra("COMMENT");
	
	                if (comment != null) {
	                    if (this.feed.midImgUrl != null
	                            && !TextUtils.isEmpty(this.feed.midImgUrl))
	                        this.comments.add(1, comment);
	                    else {
	                        this.comments.add(0, comment);
	                    }
	                    
	                    ////短播评论数＋1
	                    this.feed.cmtCount++; 
	               
	                    broadcastFeedChange();
	
	                    commentAdapter.setItems(this.comments);
	                    commentAdapter.notifyDataSetChanged();
	                    
	                    resetListStackFromBottom();
	                    
	                    
	                    updateViewVisibility();
	                }
	            }
	            break;
	    }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the menu item with order 0 deletes. Its item id is used as the list position, which
		// is kept in selectedCommentPosition for onDeleteCommentResult.
		if (item.getOrder() == 0){
			Log.d("shangan", "deleteComment:" + item.getItemId());
			selectedCommentPosition = item.getItemId();
			Comment comment = (Comment) comments.get(selectedCommentPosition);
			commentController.deleteComment(comment.id);
		}
		return super.onContextItemSelected(item);
	}

	       
    /**
     * Order matters here. The host mode is set before any request. The feed extra is read before
     * any binding, because bindFeedHeader and buildHeaderComment read it. The comments list, the
     * progress counter and the handler exist before updateViewVisibility and any reload. The list
     * header view is added before setAdapter is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.page_friends_checkin_details_activity);

        preferences = ((UVANApplication) getApplication()).getUvanPreferences();

        // The server choice comes from the preference_server_type int, which is 0 when unset.
        HttpRequestManager.setHostMode(preferences.getInt("preference_server_type", 0));

        if (!Settings.isLoggedIn()) {
            Settings.loadUser(this);
        }
        
        feed = (Dynamic) getIntent().getSerializableExtra("DYNAMIC");
        
        imageLoader = new AsyncImageLoader();
        sourceNames = this.getResources().getStringArray(R.array.source_name);

		
		headerLayout = (RelativeLayout) this
				.findViewById(R.id.feeds_detail_header);
		headerLayout.setBackgroundResource(R.color.bg_header_grey);

        titleProgressBar =  (ProgressBar) this.findViewById(R.id.widget_common_titlebar_progressbar);
        addCommentLayout = (LinearLayout) findViewById(R.id.layout_add_comment);
        addPhotoLayout = (LinearLayout) findViewById(R.id.layout_add_photo);
        
		usernameView = (TextView) this.findViewById(R.id.username);
		venueNameView = (TextView) this.findViewById(R.id.venuename);
		secondLineView = (TextView) this.findViewById(R.id.secondLine);
		timeView = (TextView) this.findViewById(R.id.timeTextView);     
		photoView	= (ImageView) this.findViewById(R.id.photo);
		atSymbolView = (TextView) this.findViewById(R.id.atsymbol);

                
        commentListView 	= (AutoLoadListView) this.findViewById(R.id.listview_comments);
        hintLayout 	= (ScrollView) this.findViewById(R.id.hintLayout);

        

        // Only the feed's author keeps the add-photo control.
        if (feed.userId != Settings.getUserId()){
        	addPhotoLayout.setVisibility(View.GONE);
        }
        
		//头部签到信息
		bindFeedHeader(this.photoView, this.usernameView,
				this.atSymbolView, this.venueNameView, this.secondLineView,
				this.timeView);
		
		// Second copy of the header, inflated without a parent, which scrolls as the list's header
		// view while the fixed header layout is hidden.
		headerItemView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.item_friends_checkin_details_header, null);
		headerItemView.setBackgroundResource(R.color.bg_header_grey);
		headerPhotoView = (ImageView) headerItemView
				.findViewById(R.id.photo);
		headerUsernameView = (TextView) headerItemView
				.findViewById(R.id.username);
		headerAtSymbolView = (TextView) headerItemView
				.findViewById(R.id.atsymbol);
		headerVenueNameView = (TextView) headerItemView
				.findViewById(R.id.venuename);
		headerSecondLineView = (TextView) headerItemView
				.findViewById(R.id.secondLine);
		headerTimeView = (TextView) headerItemView
				.findViewById(R.id.timeTextView);
		
		
		bindFeedHeader(this.headerPhotoView, this.headerUsernameView, 
				this.headerAtSymbolView, this.headerVenueNameView, this.headerSecondLineView, this.headerTimeView);
		
		commentListView.addHeaderView(headerItemView);
        
		comments = new ArrayList();
		// Seeds the header comment so the list is not empty before the first page loads;
		// showFeedPage rebuilds it on page 0.
		if (!TextUtils.isEmpty(feed.midImgUrl)){
			comments.add(0, buildHeaderComment(feed));
		}

        progressController = new RefCounter();
        
        ////短播评论列表：分页加载，封装好的类
        refreshHandler = new CallbackHandler(new RefreshCallback(this));
        commentController = new CommentTaskController(this);
        commentAdapter = new CheckinDetailsAdapter(this, refreshHandler, feed.poiName, feed.poiId);

        commentAdapter.setItems(comments);
        
        commentListView.setAdapter(commentAdapter);
        commentListView.setHandler(refreshHandler);
        commentAdapter.notifyDataSetChanged();
          
        
        updateViewVisibility();
        
        UserNameClickListener photoClickListener = new UserNameClickListener(this);
        photoView.setOnClickListener(photoClickListener);
        headerPhotoView.setOnClickListener(photoClickListener);
            
        UserNameClickListener usernameClickListener = new UserNameClickListener(this);
        usernameView.setOnClickListener(usernameClickListener);
        headerUsernameView.setOnClickListener(usernameClickListener);

        FeedVenueClickListener plabeClickListener = new FeedVenueClickListener(this);
        // Venue taps are wired only when the feed has a non-zero poiId.
        if (feed.poiId != 0) {
            venueNameView.setOnClickListener(plabeClickListener);
            headerVenueNameView.setOnClickListener(plabeClickListener);

        }

        addCommentLayout.setOnClickListener(new AddCommentClickListener(this));
        addPhotoLayout.setOnClickListener(new AddPhotoClickListener(this));
		
		// Registered here and unregistered in onDestroy.
		localChangeReceiver = new PhotoListener();
		localChangeReceiver.register(this, "com.quararex.uvanmobile.intent.action.localchange.photo");
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Group 1, id 1, order 0; onOptionsItemSelected matches id 1 and sends the refresh
    	// message.
    	menu.add(1, 1, 0, R.string.common_refresh)
			.setIcon(R.drawable.ic_refresh);
    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	 
    	localChangeReceiver.unregister();
    	commentAdapter.clearCache();
    	imageLoader.clearCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	switch (item.getItemId()) {
	    	case (1): {
	    		refreshHandler.sendEmptyMessage(0);
	    		break;
	    	}
    	}
    	return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
      super.onPause();
      
      // Pending tasks are cancelled only when the activity is finishing, so pausing for another
      // screen leaves them running.
      if (this.isFinishing()) {
    	  this.commentController.cancelLoad();
    	  this.commentController.cancelDelete();
      }
    }
    
    @Override
    protected void onResume() {

      super.onResume();
      
      // Reloads when nothing is shown, or when the only item is the header comment from a mid
      // image, meaning no real comments have loaded yet.
      if (comments.size() == 0) {
			refreshHandler.sendEmptyMessage(0);
      }
      else {
	      if ((feed.midImgUrl != null && !TextUtils.isEmpty(feed.midImgUrl) && comments.size() == 1)) {
				refreshHandler.sendEmptyMessage(0);
	      }
	      
	  		// Applies photo changes collected while away, walking backwards so removals keep the
	  		// remaining indices valid. A type 2 comment whose photoId is in the map is removed,
	  		// and picCount decremented, when its change key is delete. Any match, delete or not,
	  		// marks the data changed, which refreshes the adapter and broadcasts the counts. The
	  		// receiver is reset afterwards so the same changes are not applied twice.
	  		if (localChangeReceiver.isChanged()){
	  			HashMap map = localChangeReceiver.getValues();
	  			boolean dataChanged = false;
	  			
	              if (map != null) {
	            	  for (int i = comments.size() - 1; i >= 0; i--) {
	            		  Comment tempComment = (Comment) comments.get(i);
	                        if (tempComment != null
	                                && tempComment.type == 2
	                                && map.containsKey(tempComment.photoId)) {
	                            if (((PhotoValue) map.get(tempComment.photoId)).key.equals("delete")) {
	        						comments.remove(i);
	        						feed.picCount--;
	                            }
	
	                            dataChanged = true;
	                        }
					                            
					 }
	             }
	  			
	  			if (dataChanged) {	  			
	  					////有变化，要刷新
	  					commentAdapter.setItems(comments);
						commentAdapter.notifyDataSetChanged();
						broadcastFeedChange();
	
	  			}
	  			
	  			localChangeReceiver.reset();
		
	  		}
      }
    }     
}
