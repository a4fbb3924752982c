/*
 * Activity screen that shows one venue: it reads the venue id, name, address, phone and referrer
 * from the launching intent and keeps the venue, its data position and its background tasks in a
 * VenueTaskManager that is carried across configuration changes. renderVenue draws the header,
 * actions, specials, event, tips, visitors, photos and lord sections from that venue. Helper
 * classes report request results through the public static methods, passing this activity as the
 * first argument, and those methods update state and render again. Each pauseLoading must be
 * matched by one resumeLoading, because the title-bar progress hides only when the RefCounter is
 * idle. A ViewFlipper shows up to ten text or image notices and flips only when it holds more than
 * one child.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.Action;
import com.quararex.qieke.basetype.EventInfo;
import com.quararex.qieke.basetype.Notice;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.Tip;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.basetype.Venue;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTextView;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.PhotoStrip;
import com.quararex.qieke.widget.ScrollingTextView;
import com.quararex.uvanmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.NewUserTipConfirmListener;
import unnamed.BrandClickListener;
import unnamed.VenuePhoneClickListener;
import unnamed.VenueImageCallback;
import unnamed.VenueRefreshClickListener;
import unnamed.VenueBitmapLoadCallback;
import unnamed.VenueEventsClickListener;
import unnamed.VenueImageViewCallback;
import unnamed.VenueActionClickListener;
import unnamed.VenueToggleClickListener;
import unnamed.VenueHolderImageCallback;
import unnamed.NewUserDialogCancelListener;
import unnamed.VenueHolderDefaultImageCallback;
import unnamed.VenueSpecialClickListener;
import unnamed.VenueOwnerClickListener;
import unnamed.VenueCheckInClickListener;
import unnamed.VenueImageWallClickListener;
import unnamed.VenueTipsClickListener;
import unnamed.VenueNoticeImageCallback;
import unnamed.VenueNoticeClickListener;
import unnamed.VenueRefreshClickListener2;
import unnamed.VenueNoticeWebClickListener;
import unnamed.VenueContextCallback;
import unnamed.VenueReloadClickListener;
import unnamed.VenueFirstActionClickListener;
import unnamed.VenueSecondActionClickListener;
import unnamed.VenueCheckinClickListener;
import unnamed.VenueThirdActionClickListener;
import unnamed.VenueFourthActionClickListener;
import unnamed.VenueFifthActionClickListener;
import unnamed.VenueMessageHandler;
import unnamed.VenueTaskManager;
import unnamed.SpecialViewHolder;
import unnamed.AsyncImageLoader;
import unnamed.LazyImage;
import unnamed.BaseResult;
import unnamed.RefCounter;
import unnamed.HereUser;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.EntryResult;
import unnamed.ApiResult;
import unnamed.VenueDetail;
import unnamed.HttpRequestManager;
import unnamed.FeatureFlags;
import unnamed.TypeCodeMapper;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.SpecialNavigator;
import unnamed.ScreenUtil;

public class PageVenue extends QKCommonActivity {
    
    private static final String TAG = PageVenue.class.getSimpleName();

	/**
	 * When true, updateNoticeVisibility hides the flipper whatever shownNotices holds; it is set
	 * through refresh() and reset to false in onCreate and whenever onInfoLoaded rebuilds the
	 * notice list.
	 */
	private boolean noticeHidden;
    /**
     * Set to true only when the activity started with request code 0 returns RESULT_OK.
     */
    private boolean signedIn;
    private View lordLayout;
    private LayoutInflater inflater;
    private SharedPreferences prefs;
    /**
     * Latest notice list from the info request; it is cleared and refilled only when a successful
     * response carries at least one notice.
     */
    private ArrayList notices;
    private TextView lordText;
    
    /**
     * fetchVenueData reads the cached venue only while this is true; a RESULT_OK for request code
     * 9 sets it to false.
     */
    private Boolean needsRefresh = true;
    /**
     * Read from the app prefs key MAIN_TAB_HAS_CREATE; together with fromRef 1, a false value
     * changes the title-bar attach call and makes Back start the main activity.
     */
    private boolean mainTabCreated;
    /** Set whether to show all specials or at most maxVisibleSpecials */
    private boolean specialsExpanded;
    /**
     * From the venue_id extra, defaulting to -1 when the extras bundle lacks it; it stays 0 when
     * there is no extras bundle at all.
     */
    private int venueId;
    private int specialId;
    private TextView lordName;
    private String venueName;
    private String venueAddress;
    private String venuePhone;
    /**
     * Phone with spaces removed; in renderVenue a non-null venue.poiTel replaces the value derived
     * from the POIPHONE extra.
     */
    private String normalizedPhone;
    /**
     * Notices actually added to the flipper, in insertion order; addNotice stops adding text
     * notices at 10, and whether this list is empty decides the flipper's visibility.
     */
    private ArrayList shownNotices;
    private TextView nameView;
    private TextView attentionText;
    private CustomEmptyLoading emptyLoading;
    private AsyncImageLoader imageLoader;
    /**
     * Holds the venue, its data position (0, 1 or 2, set in onCreate and on fetch), loading flags
     * and the running tasks; onRetainNonConfigurationInstance hands it to the next instance.
     */
    private VenueTaskManager venueState;
    private CustomTitleBarWidget titleBar;
    /**
     * Message 1 is sent from onCreate and from request 9, message 2 from the first action button
     * and message 3 after a successful fetch; VenueMessageHandler decides what each one does.
     */
    private CallbackHandler venueHandler;
    /**
     * Counts requests in flight between pauseLoading and resumeLoading, so the title-bar progress
     * stays visible while any of them is running.
     */
    private RefCounter requestTracker;
    /**
     * Chooses PageCheckInType over PageCheckIn in checkIn; it comes from the POIEVENTLIST extra
     * and is replaced after a full fetch when the venue has a poi.
     */
    private boolean hasEventList;
    private ImageButton callButton;
    private Button brandButton;
	/**
	 * Referrer code from the from_ref extra, 0 by default; it is passed to the poi and attention
	 * URLs, and the value 1 also changes the title bar and Back handling.
	 */
	private int fromRef = 0;
	/** Whether this activity was created after a push notification. */
    private boolean directPush = false;
    private View lordContainer;
    private ImageView lordPhoto;
    /**
     * Delay in milliseconds before message 3 is posted after a successful venue fetch.
     */
    private int refreshDelayMs = 3000;
    /**
     * Specials with an index below this go into the always-visible list; any others go into the
     * collapsible list.
     */
    private final int maxVisibleSpecials = 3;
    private final int maxVisibleExtras = 5;
    private ViewFlipper noticeFlipper;
    private CustomTextView addressView;
    private View noticeLayout;

    public static String getLogTag() {
		return TAG;
	}
    
    /**
     * These static methods let the listener and callback classes imported from the unnamed package
     * reach this activity's private members and methods.
     */
    public static void layoutNoticeView(PageVenue activity) {
    	activity.startNoticeFlipping();
    }
    
    public static void prepareRefresh(PageVenue activity) {
    	activity.hideNotices();
    }
    
    
    public static void updateNoticeView(PageVenue activity) {
    	activity.updateNoticeVisibility();
    }
    
    
    /**
     * Handles the attention toggle result. On code 100 it flips poi.isAttention and updates the
     * label and toast to match. A special code accepted by handleResponse returns early after
     * clearing the flag and resuming loading; any other code becomes a QKException that
     * ErrorHandler shows.
     */
    public static void onAttMallLoaded(PageVenue activity, ApiResult result, Exception e) {
    	if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(activity);
			if (result.response.isCode100()) {
				if (VenueTaskManager.venueOf(activity.venueState) != null &&
						VenueTaskManager.venueOf(activity.venueState).poi != null) {
					// Example: isAttention 1 becomes 0 and the label goes back to the attend text;
					// any other value becomes 1 and the label offers to unattend.
					if (VenueTaskManager.venueOf(activity.venueState).poi.isAttention == 1) {
						VenueTaskManager.venueOf(activity.venueState).poi.isAttention = 0;
						activity.attentionText.setText(R.string.common_att_venue);
						Toast.makeText(activity, R.string.page_special_remove_brand_success, Toast.LENGTH_SHORT).show();
					} else {
						VenueTaskManager.venueOf(activity.venueState).poi.isAttention = 1;
						activity.attentionText.setText(R.string.common_unatt);
						Toast.makeText(activity, R.string.page_special_attend_brand_success, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (result.response.hasResponseCode()) {
				// If handleResponse returns false, no exception is created, so only the flag is
				// cleared and loading resumed below.
				if (result.response.isSpecialCode() == true) {
					if (result.response.handleResponse(activity, result.response)) {
						activity.venueState.setAttMallLoading(false);
						activity.resumeLoading();
						return;
					}
				} else {
					e = new QKException(result.response.getMessage());
				}
			}
		}
    	// e is either the exception passed in by the task or the one built from the response
    	// message above.
    	if (e != null) {
			ErrorHandler.showError(activity, e);
		}
		// Clears the att-mall loading flag and resumes loading, balancing the pause in
		// getAttMallRequestParam.
		activity.venueState.setAttMallLoading(false);
		activity.resumeLoading();
    }
    
    
    /**
     * Pauses loading before it builds the URL; onAttMallLoaded or onAttMallTaskCancelled later
     * resumes it. The requested state is 1 - isAttention, so 0 asks for 1 and 1 asks for 0;
     * without a loaded poi it always asks for 1.
     */
    public static String getAttMallRequestParam(PageVenue activity) {
    	String url;
    	activity.pauseLoading();
		if (VenueTaskManager.venueOf(activity.venueState) != null && 
				VenueTaskManager.venueOf(activity.venueState).poi != null) {
			url = QKApiUtil.attenPoiUrl(activity.venueId, 
					1 - VenueTaskManager.venueOf(activity.venueState).poi.isAttention, activity.fromRef);
		} else {
			url = QKApiUtil.attenPoiUrl(activity.venueId, 
					1, activity.fromRef);
		}
		return url;
    }
    
    /**
     * The cancel path must release the counter just as completion does, or the title-bar progress
     * would never hide.
     */
    public static void onAttMallTaskCancelled(PageVenue activity) {
		activity.venueState.setAttMallLoading(false);
		activity.resumeLoading();
    }
    
    public static void logStatClick(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }
    /**
     * Handles the notice list result. result must be non-null, because result.response is read
     * without a check. A successful, non-empty response replaces notices and rebuilds the flipper;
     * an empty data list leaves the current notices and views in place.
     */
    public static void onInfoLoaded(PageVenue activity,
			EntryResult result, Exception e) {
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(activity);
			if (result.response.isCode100()) {
				if (result.data != null && result.data.size() > 0) {
					activity.notices.clear();
					activity.notices.addAll(result.data);

					ArrayList arraylist = activity.notices;
					ArrayList arraylist1 = activity.shownNotices;
					// A fresh batch makes notices visible again even if a close button had hidden
					// them.
					activity.noticeHidden = false;
					arraylist1.clear();
					if (arraylist.isEmpty()) {
						activity.hideNotices();
					} else {
						// The flipper is disabled while its children are removed and re-added,
						// then enabled again before visibility and flipping are updated.
						activity.noticeFlipper.setEnabled(false);
						activity.noticeFlipper.removeAllViews();
						int i = arraylist.size();
						for (int j = 0; j < i; j++) {
							// Image notices whose bitmap is not cached yet are added later, when
							// their callback calls setNoticeBitmap.
							activity.addNotice((Notice) arraylist.get(j));
						}
						activity.noticeFlipper.setEnabled(true);
						activity.updateNoticeVisibility();
						// Flipping starts only when the flipper is visible and has more than one
						// child.
						activity.startNoticeFlipping();
					}
				}
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode() == true) {
					if (result.response.handleResponse(activity, result.response)) {

					}
				} else {
					e = new QKException(result.response.getMessage());

				}
			}
		}

		// Only the info loading flag is cleared here; getInfoRequestParam never paused loading, so
		// the RefCounter is left alone.
		activity.venueState.setInfoLoading(false);
		String s = null;
		if (e != null) {
			s = ErrorHandler.getErrorMessage(activity, e);
		}
		// A toast appears only when ErrorHandler returns a non-empty message for the exception.
		if (!TextUtils.isEmpty(s)) {
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
	}

	public static void onInfoTaskCancelled(PageVenue ven) {
		ven.venueState.setInfoLoading(false);
	}

	public static void setNoticeBitmap(PageVenue ven, Notice notice, Bitmap bmp) {
		ven.showImageNotice(notice, bmp);
	}

	/**
	 * Stores the hidden flag and returns the same value, so a caller can assign and test it in one
	 * expression.
	 */
	public static boolean refresh(PageVenue ven, boolean notice) {
		ven.noticeHidden = notice;
		return notice;
	}

	public static boolean isFromDirectPush(PageVenue ven) {
		return ven.directPush;
	}

	/**
	 * Opens the check-in screen with request code 1, so onActivityResult case 1 updates visitors
	 * and photos afterwards. Fields of the loaded venue take priority; otherwise the id, name and
	 * address from the intent are used. The event type and default content are sent only when a
	 * poi exists.
	 */
	public static void checkIn(PageVenue ven) {
		Venue venue = ven.venueState.getVenue();
		Intent intent;
		if(ven.hasEventList)
			intent = new Intent(ven, PageCheckInType.class);
		else			
			intent = new Intent(ven, PageCheckIn.class);
		if (venue != null) {
			intent.putExtra("venue_id", venue.poiId);
			intent.putExtra("venue_name", venue.poiName);
			intent.putExtra("venue_address", venue.poiAddress);
			if(venue.poi!=null){
				intent.putExtra("POICHECKINEVENTTYPE", venue.poi.subTypeId);
				intent.putExtra("venue_defcontent", venue.poi.defContent);
			}
		} else {
			intent.putExtra("venue_id", ven.venueId);
			intent.putExtra("venue_name", ven.venueName);
			intent.putExtra("venue_address", ven.venueAddress);
		}
		ven.startActivityForResult(intent, 1);
	}

	/**
	 * Opens the brand detail for the notice's brand, passing from_ref 2 as the other notice
	 * handlers in this class also do.
	 */
	public static void openBrandNotice(PageVenue ven, Notice notice) {
		int brand = notice.brandId;
		Intent intent = new Intent();
		intent.setClass(ven.getApplicationContext(), PageBrandDetail.class);
		intent.putExtra("BRAND_ID", brand);
		intent.putExtra("from_ref", 2);
		ven.startActivity(intent);
	}

	/**
	 * Mall notices open PageMall and other notices open a new PageVenue; venue_name is added only
	 * when the notice has a non-empty name.
	 */
	public static void openPoiNotice(PageVenue ven, Notice notice) {
		int id    = notice.poiId;
		String  name = notice.poiName;
		Intent  intent = new Intent();
		if(notice.isMall)
			intent.setClass(ven.getApplicationContext(), PageMall.class);
		else
			intent.setClass(ven.getApplicationContext(), PageVenue.class);
		intent.putExtra("venue_id", id);
		if(!TextUtils.isEmpty(name))
			intent.putExtra("venue_name", name);
		intent.putExtra("from_ref", 2);
		ven.startActivity(intent);
	}


	public static void openSpecialNotice(PageVenue ven, Notice notice) {
		SpecialNavigator.openNoticeDetail(ven, notice, 2);
	}

	/**
	 * Opens the share screen using the intent-supplied id, name and address, not the fields of the
	 * loaded venue.
	 */
	public static void onSecondActionClick(PageVenue ven) {
    	Intent intent = new Intent(ven, PageVenueShare.class);
    	intent.putExtra("venue_id", ven.venueId);
    	intent.putExtra("venue_name", ven.venueName);
    	intent.putExtra("venue_address", ven.venueAddress);
    	ven.startActivity(intent);
    }
	
	public static void logStatShare(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }

	/**
	 * Does nothing until a venue with a poi is loaded. Inside the region that ScreenUtil.isInChina
	 * accepts, it needs the application's map manager and otherwise shows a toast; outside it, the
	 * implicit VenueDetail action is used when ScreenUtil.isGoogleMapsInstalled passes, and the
	 * web detail page when it does not.
	 */
	public static void onThirdActionClick(PageVenue activity) {
		Venue venue = activity.venueState.getVenue();
		if (venue != null && venue.poi != null) {
			if (ScreenUtil.isInChina(venue.poi.lat, venue.poi.lng)) { 
				if (((QKApplication)activity.getApplication()).getMapManager() != null) {
					Intent intent = new Intent(activity, PageVenueDetailForBD.class);
					intent.putExtra("POI", venue.poi);
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity, R.string.baidu_map_init_failure, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (ScreenUtil.isGoogleMapsInstalled()) {
					Intent intent = new Intent("com.quararex.qieke.intent.action.VenueDetail");
					intent.putExtra("POI", venue.poi);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, PageVenueDetailForWeb.class);
					intent.putExtra("POI", venue.poi);
					activity.startActivity(intent);
				}
			}
		}
	}
	
	public static void logStatMap(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }
	
	public static void logStatCall(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }

	/**
	 * Opens the feedback page only when a loaded venue has a poi; otherwise the click is ignored.
	 */
	public static void onFourthActionClick(PageVenue activity) {
		Venue venue = activity.venueState.getVenue();
		if (venue != null && venue.poi != null) {
			Intent intent = new Intent(activity, PagePOIFeedBack.class);
			intent.putExtra("POI", venue.poi);
			activity.startActivity(intent);
		}
	}
	
	public static void logStatFeedback(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }

	public static void logStatRoute(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }

	public static CallbackHandler getLoader(PageVenue activity) {
		return activity.venueHandler;
	}
	
	public static void logStatCheckIn(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }
	
	
	public static void logStatView(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }
	
	public static void logStatSpecial(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }

	public static int getJumpFrom(PageVenue activity) {
		return activity.fromRef;
	}

	public static void logStatNotice(PageVenue activity, String section, String type, String item, int ref){
    	activity.trackEvent(section, type, item, ref);
    }

	/**
	 * Posts message 2 to the handler rather than acting directly, so VenueMessageHandler decides
	 * the action.
	 */
	public static void onFirstActionClick(PageVenue activity) {
		activity.venueHandler.sendEmptyMessage(2);
	}
	
	public static int getVenueId(PageVenue activity) {
		return activity.venueId;
	}
    
	public static VenueTaskManager getTaskManager(PageVenue activity) {
		return activity.venueState;
	}

	public static String getNormalizedPhone(PageVenue activity) {
		return activity.normalizedPhone;
	}
	
	/**
	 * Result of the full venue request. On success it stores the venue as position 2, derives
	 * hasEventList from poi.eventInfo, and re-renders. It shows the new-user dialog while the
	 * shared setting is false and the venue has event or extra info, and posts message 3 after
	 * refreshDelayMs. Venue loading is cleared and loading resumed on every path, including a
	 * handled failure.
	 */
	public static void onVenueFetched(PageVenue activity, VenueDetail detail, Exception e) {
		if (detail != null && detail.response != null && detail.response.isOk()) {
			detail.response.saveAutoLogin(activity);
			if (detail.response.isCode100()) {
				if (detail.venue != null) {
					// Position 2 must be set before renderVenue, because renderVenue fills the
					// detail sections only at position 2.
					activity.venueState.setPosition(2);
					activity.venueState.setVenue(detail.venue);
					// When the fetched venue has no poi, hasEventList keeps the value it had
					// before.
					if (detail.venue.poi != null) {
						activity.hasEventList = (detail.venue.poi.eventInfo != null);
					}
					activity.renderVenue();
					
					Venue v = activity.venueState.getVenue();
					boolean showedNewUserDialog = ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs()
						.getBoolean("page_venue_has_show_new_user", false);
					// The dialog needs the default prefs flag to be false and the venue to carry
					// either eventInfo or merchantDesc.
					if (v != null && (!showedNewUserDialog) && (v.eventInfo != null || v.merchantDesc != null)) {
						AlertDialog dialog = new AlertDialog.Builder(activity)
							.setTitle(activity.getString(R.string.page_venue_dialog_titile))
							.setMessage(activity.getString(R.string.page_venue_dialog_content))
							.setPositiveButton(activity.getString(R.string.common_isee),
									new NewUserTipConfirmListener(activity))
							.create();
						dialog.setOnCancelListener(new NewUserDialogCancelListener(activity));
						dialog.show();
					}
					
					activity.venueHandler.sendEmptyMessageDelayed(
							3, activity.refreshDelayMs);
				}
			} else if (detail.response.hasResponseCode()) {
				if (detail.response.isSpecialCode() == true) {
					if (detail.response.handleResponse(activity, detail.response)) {
						// Load state 3 replaces the state 4 set in onCreate, the same state a
						// finished render sets.
						activity.emptyLoading.setLoadState(3);
						activity.venueState.setVenueLoading(false);
						activity.resumeLoading();
						return;
					}
				} else {
					e = new QKException(detail.response.getMessage());
					activity.emptyLoading.setLoadState(3);
				}
			}
		} else {
			// Reached when detail is null, its response is null or the response is not ok; e from
			// the task, if any, is still shown below.
			activity.emptyLoading.setLoadState(3);
		}
		if (e != null) {
			ErrorHandler.showError(activity, e);
		}
		activity.venueState.setVenueLoading(false);
		activity.resumeLoading();	
	}
	
	/**
	 * Stores the expanded flag and returns it; renderSpecials reads it on the next render to
	 * choose between the more button and the extra list.
	 */
	public static boolean setDetailExpanded(PageVenue activity, boolean expand) {
		activity.specialsExpanded = expand;
		return expand;
	}
	
	/**
	 * Returns null when nobody is signed in; otherwise a HereUser with the current id, nickname
	 * and 35-size icon.
	 */
	public static HereUser buildUserInfo(PageVenue activity) {
		HereUser user = null;
		
		if (User.hasCurrentUser()) {
			user = new HereUser();
			user.userId = User.getCurrentUserId();
			user.nickName = User.getCurrentNickname();
			user.icon = User.getCurrentIcon35();
		}
		
		return user;
	}
	
	/**
	 * Besides returning the venue URL, this pauses loading and may render a cached venue; see
	 * fetchVenueData.
	 */
	public static String getVenueKey(PageVenue activity) {
		return activity.fetchVenueData();
	}
	
	/**
	 * Builds the notice request from a copy of the last known location plus this venue's id; the
	 * other arguments are fixed constants.
	 */
	public static String getInfoRequestParam(PageVenue activity) {
		// build nearby list request url from the current location
		QKLocation location = QKLocation.copyLastKnown();
		return QKApiUtil.getAdsUrl(
				location.getLatitudeText(), location.getLongitudeText(),
				TypeCodeMapper.codeForType(3), location.getAccuracyText(),
				4,
				activity.venueId,
				0,
				0,
				0
				);
	}
	
	/**
	 * Reads the intent extras, sets up prefs, user, handler and views, wires the buttons, renders
	 * what is already known and then posts message 1 to start loading.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.page_venue);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// venue_id defaults to -1 and from_ref to 0; SPECIAL_ID and POIEVENTLIST take the
			// Bundle defaults 0 and false.
			venueId = bundle.getInt("venue_id", -1);
			specialId = bundle.getInt("SPECIAL_ID");
			venueName = bundle.getString("venue_name");
			venueAddress = bundle.getString("venue_address");
			venuePhone = bundle.getString("POIPHONE");
			hasEventList= bundle.getBoolean("POIEVENTLIST");
			fromRef = bundle.getInt("from_ref", 0);
			directPush = bundle.getBoolean("push_special_ref", false);
			// The direct-push event is logged once, here, when the screen is created.
			if (directPush) {
				trackEvent("Page", "Show", TAG + "_DirectPush", 0);
			}
		}
		prefs = ((QKApplication) getApplication()).getAppPrefs();
		// The host mode is set from the stored server type before any request URL is built.
		HttpRequestManager.setHostMode(prefs.getInt("preference_server_type", 0));

		if (!User.hasCurrentUser()) {
			User.loadUserFromActivity(this);
		}
		mainTabCreated = prefs.getBoolean("MAIN_TAB_HAS_CREATE", false);
		noticeHidden = false;
		inflater = LayoutInflater.from(this);
		requestTracker = new RefCounter();
		venueHandler = new CallbackHandler(new VenueMessageHandler(this));
		
		// After a configuration change the retained manager is reattached, so the venue and its
		// running tasks carry over; otherwise the state comes from the extras in the order full
		// venue, partial venue, id only.
		VenueTaskManager venT = (VenueTaskManager) getLastNonConfigurationInstance();
		if (venT != null) {
				this.venueState = venT;
				this.venueState.updateVenueTaskPage(this);
		} else {
			this.venueState = new VenueTaskManager(this);
			if (getIntent().hasExtra("INTENT_EXTRA_VENUE")) {
				// full venue data
				this.venueState.setPosition(2);
				this.venueState.setVenue((Venue) getIntent().getParcelableExtra(
						"INTENT_EXTRA_VENUE"));
				
			} else if (getIntent().hasExtra("INTENT_EXTRA_VENUE_PARTIAL")) {
				// Here we have a rough venue details
				this.venueState.setPosition(1);
				this.venueState.setVenue((Venue) getIntent().getParcelableExtra(
						"INTENT_EXTRA_VENUE_PARTIAL"));
				
			} else if (getIntent().hasExtra("venue_id")) {
				// Here we have venue id
				this.venueState.setPosition(0);
				
			} else {
				// Without any of these extras onCreate returns here, so no views are bound and no
				// loading message is posted.
				Log.e(TAG, "PageVenue must be given a venue id or a venue parcel as intent extras.");
				return;
			}
		}
		imageLoader = new AsyncImageLoader(false);
		notices = new ArrayList(1);
		shownNotices = new ArrayList(1);

		titleBar = (CustomTitleBarWidget) this
				.findViewById(R.id.page_venue_title_bar);
		titleBar.setTitle(this.getString(R.string.page_venue_title));
		// Screens opened with fromRef 1 before the main tab exists attach the title bar with an
		// extra context callback.
		if(fromRef==1 && !mainTabCreated)
			titleBar.attach(this, new VenueContextCallback(this));
		else
			titleBar.attach(this);

		titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
		titleBar.setRightViewVisible(true);
		titleBar.setRightButtonListener(new VenueRefreshClickListener(this));

		emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_venue_empty);
		// Stays at load state 4 until a full render or a failed fetch sets state 3.
		emptyLoading.setLoadState(4);
		

		lordLayout = findViewById(R.id.pageVenueLord);
		lordContainer= findViewById(R.id.pagevenue_lord_layout);
		lordName = (TextView) findViewById(R.id.pageVenueLordName);
		lordText = (TextView) findViewById(R.id.pageVenueLordText);
		lordPhoto = (ImageView) findViewById(R.id.pageVenueLordPhoto);

		nameView = (TextView) findViewById(R.id.pageVenueName);
		addressView = (CustomTextView) findViewById(R.id.pageVenueAddress);
		brandButton = (Button)findViewById(R.id.pagevenue_to_brand);
		attentionText = (TextView) findViewById(R.id.pageVenueAttText);

		// Example: an extra of "010 1234 5678" becomes "01012345678" and is then checked with
		// PhoneNumberUtils.isGlobalPhoneNumber.
		if (venuePhone != null) {
			normalizedPhone = venuePhone.replace(" ", "");
		}

		boolean hasPhone = false;
		if (normalizedPhone != null) {
			if (PhoneNumberUtils.isGlobalPhoneNumber(normalizedPhone)) {
				hasPhone = true;
			}
		}
		this.callButton = (ImageButton) findViewById(R.id.pageVenueCall);

		if (hasPhone) {
			this.callButton.setBackgroundResource(R.drawable.selector_venue_call);
		} else {
			this.callButton.setBackgroundResource(R.drawable.selector_venue_no_call);
		}

		findViewById(R.id.pageVenueAttHere).setOnClickListener(
				new VenueFirstActionClickListener(this));
		findViewById(R.id.pageVenueShare).setOnClickListener(
				new VenueSecondActionClickListener(this));
		findViewById(R.id.pageVenueCheckIn).setOnClickListener(
				new VenueCheckinClickListener(this));
		findViewById(R.id.pageVenueRoute).setOnClickListener(
				new VenueThirdActionClickListener(this));
		findViewById(R.id.pageVenueBug).setOnClickListener(
				new VenueFourthActionClickListener(this));
		noticeLayout = findViewById(R.id.pagevenue_notice);
		noticeLayout.setOnClickListener(null);
		noticeFlipper = (ViewFlipper) noticeLayout.findViewById(R.id.notice_flipper);

		// Shows the intent name and address, and any parcelled venue, at once; message 1 then
		// starts the load.
		renderVenue();
		venueHandler.sendEmptyMessage(1);
	}

	/**
	 * Clears one cached entry and logs a route stat on every resume; notice pruning runs only when
	 * the FeatureFlags first flag is set, and the flag is then cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ImageRequestManager.getInstance().removeCacheEntry("local_special_state_list");
		
		trackEvent("Button", "Show", "Venue_route", 0);
		
		if (venueState != null && FeatureFlags.getFirstFlag()) {
			// Both dates are formatted as yyyyMMdd, so the check compares calendar days and
			// ignores the time of day.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			String d = simpleDateFormat.format(new Date());
			long lastTime = ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs()
				.getLong("page_dialy_cut_time", 0L);
			String s1 = simpleDateFormat.format(new Date(lastTime));
			if (s1.equals(d) && !shownNotices.isEmpty()) {
				// The loop runs backwards so that removing index j does not shift notices still to
				// be checked; flipper views are found through the tag set when each notice was
				// added.
				for (int j = shownNotices.size() - 1; j >= 0; j--) {
					Notice notice = (Notice) shownNotices.get(j);
					if (notice.isPathThree()) {
						View view = noticeFlipper
								.findViewWithTag(notice);
						if (view != null) {
							noticeFlipper.removeView(view);
						}
						shownNotices.remove(j);
					}
				}
			}
			
			// With one child left, flipping stops so the remaining notice stays still.
			if (noticeFlipper.getChildCount() == 1 && noticeFlipper.isFlipping()) {
				noticeFlipper.stopFlipping();
			}
			
			FeatureFlags.setFirstFlag(false);
			updateNoticeVisibility();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Cancels all four venue tasks and clears the image cache when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (venueState != null) {
			venueState.cancelVenueTask();
			venueState.cancelBitmapTask();
			venueState.cancelAttMallTask();
			venueState.cancelInfoTask();
		}
		
		imageLoader.clearCache();
	}

	/**
	 * Always shows the intent name and address first. With a loaded venue it sets brand, rating,
	 * price and the call button; positions 1 and 2 also replace name and address, and only
	 * position 2 draws actions, specials, event, tips, visitors, photos and the lord section and
	 * finishes the loading state.
	 */
	private void renderVenue() {
		this.nameView.setText(venueName);
		if (!TextUtils.isEmpty(venueAddress)) {
			this.addressView.setFullText(venueAddress);
		}
		Venue venue = venueState.getVenue();
		if (venue != null) {
			findViewById(R.id.pageVenueMoreInfo).setVisibility(View.VISIBLE);
			if(venue!=null){
				if(venue.brandId == 0){
					brandButton.setVisibility(View.GONE);
				}else{
					brandButton.setVisibility(View.VISIBLE);
					brandButton.setOnClickListener(new BrandClickListener(this, venue));
				}
				if(venue.poi!= null){
					RatingBar venueRatingBar = (RatingBar)findViewById(R.id.pageVenueRatingBar);
					venueRatingBar.setRating(ScreenUtil.halveToFloat(venue.poi.score));
					TextView venueIntro = (TextView)findViewById(R.id.pageVenueIntro);
					// An avgPrice of 0 hides the intro line instead of showing a zero price.
					if(venue.poi.avgPrice != 0){
						venueIntro.setVisibility(View.VISIBLE);
						venueIntro.setText(getString(R.string.page_venue_avgprice, venue.poi.avgPrice));
					}else{
						venueIntro.setVisibility(View.GONE);
					}
				}
			}
			// The order matters: the intent phone is applied first, and a non-null poiTel then
			// overrides it.
			if (venuePhone != null) {
				normalizedPhone = venuePhone.replace(" ", "");
			}
			if (venue.poiTel != null) {
				// the venue phone number field is not empty
				normalizedPhone = venue.poiTel.replace(" ", "");
			}
			boolean hasPhone = false;
			if (normalizedPhone != null) {
				if (PhoneNumberUtils.isGlobalPhoneNumber(normalizedPhone)) {
					hasPhone = true;
				}
			}

			if (hasPhone) {
				this.callButton.setBackgroundResource(R.drawable.selector_venue_call);
			} else {
				this.callButton.setBackgroundResource(R.drawable.selector_venue_no_call);
			}
			
			// The listener receives hasPhone, so a number that fails the check can be handled
			// differently on click.
			callButton.setOnClickListener(
					new VenuePhoneClickListener(this, hasPhone));
			// there are some data
			if (venueState.getPosition() == 2
					|| venueState.getPosition() == 1) {
				this.nameView.setText(venue.poiName);
				this.addressView.setFullText(venue.poiAddress);
				// When the user has checked in, the stored poiID decides: -1 passes false, this
				// venue's id passes true, and any other id makes no call, leaving the special
				// state unchanged.
				if (venue.hereUsers.me == 1) {
					// I have checked in, check if this was the last venue
					SharedPreferences sp = ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs();
					int poiID = sp.getInt("poiID", -1);
					if (poiID == -1) {
						venueState.applyVenueToSpecial(false);
					} else if (poiID == venueId) {
						venueState.applyVenueToSpecial(true);
					}
				} else {
					venueState.applyVenueToSpecial(false);
				}

				if (venueState.getPosition() == 2) {
					//Clear container
					Venue venue1 = VenueTaskManager.venueOf(venueState);
					LinearLayout actionList_parent = (LinearLayout) findViewById(R.id.pagevenue_action_list_parent);
					LinearLayout actionList = (LinearLayout) findViewById(R.id.pagevenue_action_list);
					
					// Example with 3 actions: backgrounds up, mid, down and dividers on the first
					// two; a single action gets the mid background and no divider.
					if (venue1 != null && venue1.acts != null && venue1.acts.size() > 0) {
						ArrayList actions = venue1.acts;
						actionList.removeAllViews();
						int actionSize = actions.size();
						for (int i = 0; i < actionSize; i++) {
							View itemView = getLayoutInflater().inflate(R.layout.item_venue_action, null);
							View action_parent = itemView.findViewById(R.id.venue_action_parent);
							ImageView action_img = (ImageView)itemView.findViewById(R.id.venue_action_img);
							TextView action_des = (TextView)itemView.findViewById(R.id.venue_action_des);
							View ll_deiver = itemView.findViewById(R.id.ll_divider_line);
							
							Action action = (Action) actions.get(i);
							if(action != null){
								if(i == 0 && actionSize != 1){
									action_parent.setBackgroundResource(R.drawable.selector_bg_round_corner_up);
								}else if(i == actionSize -1 && actionSize != 1){
									action_parent.setBackgroundResource(R.drawable.selector_bg_round_corner_down);
								}else{
									action_parent.setBackgroundResource(R.drawable.selector_bg_round_corner_mid);
								}
								
								if(i < actionSize -1){
									ll_deiver.setVisibility(View.VISIBLE);
								}else{
									ll_deiver.setVisibility(View.GONE);
								}
								
								action_des.setText(action.desc);
								
								if (!TextUtils.isEmpty(action.icon)) {
									Bitmap bitmap = imageLoader.loadBitmap(action.icon,
											new VenueImageViewCallback(this, action_img));
									// A bitmap returned at once is set now; otherwise the
									// VenueImageViewCallback is left to fill the icon.
									if(bitmap != null){
										action_img.setImageBitmap(bitmap);
									}
								}
								action_parent.setOnClickListener(new VenueActionClickListener(this, action));
								
								actionList.addView(itemView);
							}
						}
						actionList_parent.setVisibility(View.VISIBLE);
					}else {
						actionList_parent.setVisibility(View.GONE);
					}
					
					//render specials
					Venue venue2 = VenueTaskManager.venueOf(venueState);
					
					LinearLayout special_list_parent = (LinearLayout) findViewById(R.id.pagevenue_special_list_parent);
					
					if (venue2 != null) {
						ArrayList<BaseResult> specialArray = new ArrayList<BaseResult>();
						TextView specials_num = (TextView) findViewById(R.id.pagevenue_special_num);
						
						if(venue2.specials != null && venue2.specials.size() > 0) {
							specialArray.addAll(venue2.specials);
						}

						if (specialArray.isEmpty()) {
							special_list_parent.setVisibility(View.GONE);
						} else {
							// The count text uses venue2.specials.size(), which matches
							// specialArray because it is filled only from that list.
							specials_num.setText(getString(R.string.common_special_here, venue2.specials.size()));
							special_list_parent.setVisibility(View.VISIBLE);
							LinearLayout special_list = (LinearLayout) findViewById(R.id.pagevenue_special_list);
							LinearLayout special_list_more = (LinearLayout) findViewById(R.id.pagevenue_special_list_more);
							renderSpecials(special_list, special_list_more, specialArray);
						}
					} else {
						special_list_parent.setVisibility(View.GONE);
					}
					
					//render events
					View pageVenueEventInfoLayout = findViewById(R.id.pageVenueEventInfo);
					View pagevenue_film_info = findViewById(R.id.pagevenue_film_info);
					TextView pagevenue_film_title = (TextView) findViewById(R.id.pagevenue_film_title);
					TextView pagevenue_film_content =(TextView) findViewById(R.id.pagevenue_film_content);
					View pagevenue_event_source_layout = findViewById(R.id.pagevenue_event_source_layout);
					ImageView pagevenue_event_source =(ImageView) findViewById(R.id.pagevenue_event_source);
					
					Venue venue3 = venueState.getVenue();
					if (venue3 != null && venue3.eventInfo != null) {
						EventInfo info = venue3.eventInfo;
						pageVenueEventInfoLayout.setVisibility(View.VISIBLE);
						
						pagevenue_film_title.setText(info.eventTitle);
						pagevenue_film_content.setText(info.eventContent);
						// With an icon URL but no bitmap returned yet, the source layout keeps its
						// current visibility until the callback runs.
						if (TextUtils.isEmpty(info.fromIcon)) {
							pagevenue_event_source_layout.setVisibility(View.GONE);
						} else {
							Bitmap bitmap = imageLoader.loadBitmap(info.fromIcon, new VenueBitmapLoadCallback(this, pagevenue_event_source, pagevenue_event_source_layout));
							if(bitmap != null){
								pagevenue_event_source.setImageBitmap(bitmap);
								pagevenue_event_source_layout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						pageVenueEventInfoLayout.setVisibility(View.GONE);
					}
					// The events listener is attached even when eventInfo is null and the event
					// layout is hidden.
					pagevenue_film_info.setOnClickListener(new VenueEventsClickListener(this, venue3));
					
					//render recent tips
					View pageVenueTipsItem = findViewById(R.id.pageVenueTips);
					View pagevenue_user_tip_layout = findViewById(R.id.pagevenue_user_tip_layout);
					TextView pageVenueTipsText = (TextView) findViewById(R.id.pageVenueTipsText);
					ImageView pagevenue_tip_icon = (ImageView) findViewById(R.id.pagevenue_tip_icon);
					TextView pagevenue_tip_content = (TextView) findViewById(R.id.pagevenue_tip_content);
					
					Venue venue4 = VenueTaskManager.venueOf(venueState);
					// The tips header appears when any of page, pageSize or total is positive, and
					// its number is their sum: page 1, pageSize 10 and total 25 show 36.
					if (venue4 != null && venue4.tipsSummary != null
							&& (venue4.tipsSummary.page > 0 || venue4.tipsSummary.pageSize > 0 || venue4.tipsSummary.total > 0)) {
						int tipNum = 0;
						tipNum = venue4.tipsSummary.page + venue4.tipsSummary.pageSize + venue4.tipsSummary.total;
						
						String tipString = getString(R.string.page_venue_comment, tipNum);
						Tip tip = venue4.firstTip;
						// Without firstTip only the tip row is hidden; the header text and its
						// click listener are still set.
						if (tip != null) {
							// there is a latest tip to show
							if (!TextUtils.isEmpty(tip.icon35)) {
								Bitmap tipImageBitmap = imageLoader.loadBitmap(tip.icon35,
										new VenueImageCallback(this, pagevenue_tip_icon));
								if (tipImageBitmap != null) {
									pagevenue_tip_icon.setImageBitmap(tipImageBitmap);
								}
							}
							if(!TextUtils.isEmpty(tip.msg)){
								pagevenue_tip_content.setText(tip.msg);
							}
							pageVenueTipsItem.setVisibility(View.VISIBLE);
						} else {
							pageVenueTipsItem.setVisibility(View.GONE);
						}
						pageVenueTipsText.setText(tipString);
						pagevenue_user_tip_layout.setVisibility(View.VISIBLE);
						pagevenue_user_tip_layout.setOnClickListener(new VenueTipsClickListener(this));
					} else {
						// This branch hides only the tip row; pagevenue_user_tip_layout keeps
						// whatever visibility it had.
						pageVenueTipsItem.setVisibility(View.GONE);
					}
		
					
					//render people
					renderPeople();
					//render photos
					renderPhotos();

					Venue venue5 = VenueTaskManager.venueOf(venueState);
					// A lord photo found in the ImageRequestManager cache is used directly;
					// otherwise a bitmap task loads icon35 into lordPhoto.
					if (venue5.lord != null) {
						this.lordName.setText(venue5.lord.nickName);
						this.lordText.setVisibility(View.GONE);
						LazyImage lordCover = ImageRequestManager.getInstance()
								.getCacheEntry(venue5.lord.icon35);
						if (lordCover != null) {
							lordPhoto.setImageBitmap(lordCover.getBitmap());
						} else {
							venueState.startBitmapTask(venue5.lord.icon35, lordPhoto);
						}
						lordContainer.setOnClickListener(new VenueOwnerClickListener(this));
					} else {
						// Nobody is the mayor of this place
						this.lordName.setText(this.getString(R.string.page_venue_mayor_name_none));
						this.lordText.setText(this.getString(R.string.page_venue_mayor_text_none));
						this.lordPhoto.setImageBitmap(BitmapFactory.decodeResource(
								this.getResources(), R.drawable.blank_boy));
						this.lordContainer.setOnClickListener(new VenueFifthActionClickListener(this));
					}

					this.lordLayout.setVisibility(View.VISIBLE);
					// isAttention 1 shows the unattend text; any other value shows the attend
					// text, matching onAttMallLoaded.
					if (venue != null && venue.poi != null) {
						if (venue.poi.isAttention == 1) {
			    			attentionText.setText(R.string.common_unatt);
			    		} else {
			    			attentionText.setText(R.string.common_att_venue);
						} 
					}
					

					// Load state 3 is reached on this path only for a venue at position 2.
					this.emptyLoading.setLoadState(3);
				}
			}

		}
	}


	/**
	 * Shows the photo section only when the venue has at least one photo in its list.
	 */
	private void renderPhotos() {
		View pageVenuePhotosItem = findViewById(R.id.pageVenuePhotosItem);
		View pagevenue_photo_layout = findViewById(R.id.pagevenue_photo_layout);
		TextView pageVenuePeopleNum = (TextView) findViewById(R.id.pageVenuePeopleNum);
		PhotoStrip pageVenuePhotos = (PhotoStrip) findViewById(R.id.pageVenuePhotos);
		

		Venue venueComehere = VenueTaskManager.venueOf(venueState);
		if (venueComehere == null) {
			pageVenuePhotosItem.setVisibility(View.GONE);
		} else {
			if (venueComehere.photos != null && venueComehere.photos.photos != null &&
					venueComehere.photos.photos.size() > 0) {
				
				int length = venueComehere.photos.photos.size();
				
				// The label uses photos.photoCount, which can exceed the number of photos in the list.
				pageVenuePeopleNum.setText(getString(R.string.page_venue_photo,
						venueComehere.photos.photoCount));
				
				if (length != 0) {
					// Up to three thumbnails are shown: 2 photos give 2, 3 give 3 and 7 give 3;
					// null smallImgUrl entries are skipped, so fewer may appear.
					int limit = length < 4 ? length : 3;
					ArrayList<String> photos = new ArrayList<String>();
					for (int i = 0; i < limit; i++) {
						String cover = ((Photo) venueComehere.photos.photos.get(i)).smallImgUrl;
						if (cover != null) {
							photos.add(cover);
						}
					}
					pageVenuePhotos.setItems(photos, false);
				}
				pageVenuePhotosItem.setVisibility(View.VISIBLE);
				pagevenue_photo_layout.setOnClickListener(new VenueImageWallClickListener(this));
			} else {
				//No photos here
				pageVenuePhotosItem.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clears both containers and rebuilds one row per item; the first maxVisibleSpecials rows go
	 * into the main list and the rest into the collapsible list.
	 */
	private void renderSpecials(LinearLayout specialActionLinearLayout, 
			LinearLayout specialActionListMoreLayout, ArrayList<BaseResult> array) {
		specialActionLinearLayout.removeAllViews();
		specialActionListMoreLayout.removeAllViews();
		
		LinearLayout specials_more_ll = (LinearLayout) findViewById(R.id.pagevenue_specials_more_ll);
		int specialSize = array.size();
		
		if (specialSize <= maxVisibleSpecials) {
			specials_more_ll.setVisibility(View.GONE);
			specialActionListMoreLayout.setVisibility(View.GONE);
		} else {
			TextView moreSpecialText = (TextView) findViewById(R.id.pagevenue_specials_more_text);
			// Example: 5 specials give a more label of 2, and specials 4 and 5 go into the
			// collapsible list.
			moreSpecialText.setText(getString(R.string.page_venue_more_special, specialSize - maxVisibleSpecials));
			// set initial visibility of extra views
			if (!specialsExpanded) {
				// when all specials are not displayed, show the more specials button
				specials_more_ll.setVisibility(View.VISIBLE);
				specialActionListMoreLayout.setVisibility(View.GONE);
			} else {
				// expand the specials view
				specials_more_ll.setVisibility(View.GONE);
				specialActionListMoreLayout.setVisibility(View.VISIBLE);
			}
			
			// The toggle listener receives the button and the hidden list so it can switch their
			// visibility.
			specials_more_ll.setOnClickListener(new VenueToggleClickListener(this, specials_more_ll, specialActionListMoreLayout));
		}

		if (directPush) {
			if (specialSize > 0) {
				// showing specials that was pushed, push some statistics
				trackEvent("Button", "Show",
						"DirectPush_Venue_To_Special", 0);
			}
		}

		for (int i = 0; i < specialSize; i++) {
			SpecialViewHolder specialViewHolder = new SpecialViewHolder(this);
			specialViewHolder.root = getLayoutInflater().inflate(R.layout.item_venue_special, null);
			specialViewHolder.layout = specialViewHolder.root.findViewById(R.id.main_special_layout);
			specialViewHolder.bigImage = (ImageView) specialViewHolder.root.findViewById(R.id.special_img_big);
			specialViewHolder.bigFlag = (TextView) specialViewHolder.root.findViewById(R.id.main_special_flag_big);
			specialViewHolder.image = (ImageView) specialViewHolder.root.findViewById(R.id.main_special_img);
			specialViewHolder.flag = (TextView) specialViewHolder.root.findViewById(R.id.main_special_flag);
			specialViewHolder.flagV2 = (TextView) specialViewHolder.root.findViewById(R.id.main_special_flag_v2);
			specialViewHolder.distance = (TextView) specialViewHolder.root.findViewById(R.id.main_special_distance);
			specialViewHolder.name = (TextView) specialViewHolder.root.findViewById(R.id.main_special_name);
			specialViewHolder.content = (TextView) specialViewHolder.root.findViewById(R.id.main_special_content);
			specialViewHolder.address = (TextView) specialViewHolder.root.findViewById(R.id.main_special_address);
			specialViewHolder.otherInfo = specialViewHolder.root.findViewById(R.id.main_special_otherinfo);
			specialViewHolder.price = (TextView) specialViewHolder.root.findViewById(R.id.main_special_other_price);
			specialViewHolder.discount = (TextView) specialViewHolder.root.findViewById(R.id.main_special_other_discount);
			specialViewHolder.source = (TextView) specialViewHolder.root.findViewById(R.id.main_special_other_source);
			specialViewHolder.limitText = (TextView) specialViewHolder.root.findViewById(R.id.main_special_limit_text);
			specialViewHolder.divider = (LinearLayout) specialViewHolder.root.findViewById(R.id.ll_divider_line);
			
			// Backgrounds: a lone special gets single_first, the first of several gets up_first,
			// the last gets down and any in between get mid.
			if(i == 0){
				if(specialSize != 1){
					specialViewHolder.layout.setBackgroundResource(R.drawable.selector_bg_round_corner_up_first);
				}else{
					specialViewHolder.layout.setBackgroundResource(R.drawable.selector_bg_round_corner_single_first);
				}
				
			}else if(i == specialSize -1){
				specialViewHolder.layout.setBackgroundResource(R.drawable.selector_bg_round_corner_down);
			}else{
				specialViewHolder.layout.setBackgroundResource(R.drawable.selector_bg_round_corner_mid);
			}

			BaseResult base = array.get(i);
			// Items that are not a Special still get a row and background but no bound content.
			if (base instanceof Special) {
				Special special = (Special) base;
				if (i == 0) {
					bindSpecial(specialViewHolder, special, false);
				} else {
					bindSpecial(specialViewHolder, special, false);
				}
			}
			if(i < specialSize -1){
				specialViewHolder.divider.setVisibility(View.VISIBLE);
			}else{
				specialViewHolder.divider.setVisibility(View.GONE);
			}
			
			if (i < maxVisibleSpecials) {
				// This is one of the specials which will be shown
				// if not all specials are shown
				specialActionLinearLayout.addView(specialViewHolder.root);
			} else {
				specialActionListMoreLayout.addView(specialViewHolder.root);
			}
		}
	}
	
	/**
	 * Fills one special row. With showCoverExplicitly the big image and big flag are used,
	 * otherwise the small image and flag; the calls in this class all pass false. Type 101 shows
	 * the price and hides the address, and every other type shows the address and flagV2.
	 */
	private void bindSpecial(SpecialViewHolder holder , Special s, boolean showCoverExplicitly) {
		if (s != null) {

			if (showCoverExplicitly == true) {
				holder.image.setVisibility(View.GONE);
				holder.bigImage.setVisibility(View.VISIBLE);
				// show a big cover
				if (!TextUtils.isEmpty(s.imgUrl)) {
					Bitmap cover = imageLoader.loadBitmap(s.imgUrl, new VenueHolderImageCallback(this, holder));
					if (cover != null) {
						holder.bigImage.setImageBitmap(cover);
					}
				}
			} else {
				holder.bigImage.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(s.imgUrl)) {
					Bitmap cover = imageLoader.loadBitmap(s.imgUrl,
							new VenueHolderDefaultImageCallback(this, holder));
					if (cover != null) {
						holder.image.setImageBitmap(cover);
					}
				} else {
					// Without an image URL the small layout falls back to the default special
					// drawable; the big layout leaves its image unchanged.
					holder.image.setImageResource(R.drawable.bg_special_default);
				}
			}
			
			holder.distance.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.content.setText(s.content);
			if(s.type == 101){
				holder.flagV2.setVisibility(View.GONE);
				if (showCoverExplicitly == true) {
					holder.flag.setVisibility(View.GONE);
					holder.bigFlag.setVisibility(View.VISIBLE);
					// An empty useWay hides the flag that was just made visible, so only a
					// non-empty value shows it.
					if (TextUtils.isEmpty(s.useWay)) {
						holder.bigFlag.setVisibility(View.GONE);
					} else {
						holder.bigFlag.setVisibility(View.VISIBLE);
						holder.bigFlag.setText(s.useWay);
						holder.bigFlag.setBackgroundResource(R.drawable.ic_special_flag_red);
					}
				} else {
					holder.bigFlag.setVisibility(View.GONE);
					holder.flag.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(s.useWay)) {
						holder.flag.setVisibility(View.GONE);
					} else {
						holder.flag.setVisibility(View.VISIBLE);
						holder.flag.setText(s.useWay);
						holder.flag.setBackgroundResource(R.drawable.ic_special_flag_red);
					}
				}
				holder.address.setVisibility(View.GONE);
				holder.otherInfo.setVisibility(View.VISIBLE);
				// The price is shown as the escaped currency symbol followed by nowPrice.
				holder.price.setText("\uffe5"+s.nowPrice);
				holder.discount.setVisibility(View.GONE);
				holder.source.setVisibility(View.GONE);
			}else{
				holder.flag.setVisibility(View.GONE);
				holder.bigFlag.setVisibility(View.GONE);
				if(TextUtils.isEmpty(s.useWay)){
					holder.flagV2.setVisibility(View.GONE);
				}else{
					holder.flagV2.setVisibility(View.VISIBLE);
					holder.flagV2.setText(s.useWay);
					holder.flagV2.setBackgroundResource(R.drawable.ic_special_flag_red);
				}
				holder.address.setVisibility(View.VISIBLE);
				holder.otherInfo.setVisibility(View.GONE);
				holder.address.setText(s.address);
			}
			
			// The limit text shows only when useLimit is non-empty.
			if (!TextUtils.isEmpty(s.useLimit)) {
				holder.limitText.setVisibility(View.VISIBLE);
				holder.limitText.setText(s.useLimit);
			} else {
				holder.limitText.setVisibility(View.GONE);
			}
			
			holder.layout.setOnClickListener(new VenueSpecialClickListener(this, s));
		}
}

	/**
	 * Shows the visitor section when the poi reports a positive hereUserCount and the user list is
	 * non-empty, with up to five icons and a click that opens check-in.
	 */
	private void renderPeople() {
		Venue venueComehere = VenueTaskManager.venueOf(venueState);
		
		View pageComehereLayout = findViewById(R.id.page_comehere_person_ll);
		View page_venue_people_rl = findViewById(R.id.page_venue_people_rl);
		TextView pageVenuePeopleNum = (TextView) findViewById(R.id.page_comehere_person_num_tv);
		PhotoStrip pageVenuePeoples = (PhotoStrip) findViewById(R.id.page_venue_people_photos);

		if (venueComehere == null) {
			pageComehereLayout.setVisibility(View.GONE);
		} else {
			// Hidden when hereUserCount is 0. When hereUserCount is positive but no users are listed,
			// the section keeps its current visibility.
			if (venueComehere.poi != null && venueComehere.poi.hereUserCount > 0) {
				if (venueComehere.hereUsers != null && venueComehere.hereUsers.users != null &&
						venueComehere.hereUsers.users.size() > 0) {
					// something should be displayed in this area
					pageVenuePeoples.setVisibility(View.VISIBLE);
					// The label uses poi.hereUserCount, which can differ from the size of the
					// listed users.
					pageVenuePeopleNum.setText(getString(R.string.page_venue_here_person,
							venueComehere.poi.hereUserCount));
					int nrAttended = venueComehere.hereUsers.users.size();

					if (nrAttended != 0) {
						final int maxIconShow = 5;
						// At most five icons: 3 users give 3, 5 give 5 and 8 give 5; null icons
						// are skipped.
						int limit = nrAttended < maxIconShow + 1 ? nrAttended : maxIconShow;
						ArrayList<String> photos = new ArrayList<String>();
						for (int i = 0; i < limit; i++) {
							String cover = ((HereUser) venueComehere.hereUsers.users.get(i)).icon;
							if (cover != null) {
								photos.add(cover);
							}
						}
						pageVenuePeoples.setItems(photos, true);
					}
					page_venue_people_rl.setClickable(true);
					page_venue_people_rl.setOnClickListener(new VenueCheckInClickListener(this));
					
					pageComehereLayout.setVisibility(View.VISIBLE);
				}
			} else {
				//No people here
				pageComehereLayout.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * The flipper is visible only when shownNotices is non-empty, the screen is not in landscape
	 * and noticeHidden is false; each call that makes it visible logs a show event.
	 */
	private void updateNoticeVisibility() {
		boolean flag = true;
		boolean orientation;
        boolean flag1;
        if(getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
            orientation = flag;
        else
            orientation = false;
        if(!shownNotices.isEmpty() && !orientation && !noticeHidden)
            flag1 = flag;
        else
            flag1 = false;
		if (flag1) {
			noticeFlipper.setVisibility(View.VISIBLE);
			trackEvent("Button", "Show", "Special_Entry_Notice", 0);
		} else {
			noticeFlipper.setVisibility(View.GONE);
		}
	}

	/**
	 * Detaches the activity before handing the task manager across a configuration change. The
	 * retained manager is reattached to the new instance in onCreate via updateVenueTaskPage(this).
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		venueState.updateVenueTaskPage(null);
		return venueState;
	}

	/**
	 * Code 1 is the check-in started by checkIn, code 8 with result 10 is a photo upload, and code
	 * 9 can ask for a reload; the first two put a new local photo on top of the venue's photo
	 * wall.
	 */
	@Override
	public void onActivityResult(int requestcode, int resultcode,
            Intent intent) {
    	switch (requestcode) {
    	case 0:
    		if (resultcode == RESULT_OK) {
    			signedIn = true;
    		}
    		break;
    	case 1:
    		if (resultcode == RESULT_OK) {
				// A successful check-in passes true for the venue's special state before visitors
				// are redrawn.
				this.venueState.applyVenueToSpecial(true);
				renderPeople();
				// After a check-in, put the new photo on top of the photo wall
				Venue v = VenueTaskManager.venueOf(venueState);
				if (v != null) {
					// The new photo path is read from a cached entry; with no entry, or when
					// buildPhoto returns null, the photo wall is left unchanged.
					LazyImage li = ImageRequestManager.getInstance()
							.getCacheEntry("local_change_temp_check_in_photo");
					if (li != null) {
						String path = li.getString();
						Photo photoNew = buildPhoto(path);
						if (photoNew != null) {
							if (v.photos == null) {
								v.photos = new Venue.Photos();
							}
							// the photo was directly added to the top of the photo wall
							v.photos.photoCount++;
							if (v.photos.photos == null) {
								v.photos.photos = new ArrayList<Photo>(1);
							}
							v.photos.photos.add(0, photoNew);
							renderPhotos();
						}
					}
				}
			}
    		break;
    	case 8:
    		if (resultcode == 10) {
    			LazyImage li = ImageRequestManager.getInstance()
    					.getCacheEntry("local_change_temp_upload_photo");
    			if (li != null) {
    				String path = li.getString();
    				Venue v = VenueTaskManager.venueOf(venueState);
					if (v != null && !TextUtils.isEmpty(path)) {
						Photo photoNew = buildPhoto(path);
						if (photoNew != null) {
							if (v.photos == null) {
								v.photos = new Venue.Photos();
							}
							// the photo was directly added to the top of the photo wall
							v.photos.photoCount++;
							if (v.photos.photos == null) {
								v.photos.photos = new ArrayList<Photo>(1);
							}
							v.photos.photos.add(0, photoNew);
							renderPhotos();
						}
					}
				}
			} 
			break;
    	case 9:
    		if (resultcode == RESULT_OK) {
    			// needsRefresh set to false stops fetchVenueData from reading the cached venue;
    			// message 1 is posted only when the result intent asks for a refresh.
    			needsRefresh = false;
    			if (intent != null) {
    				if (intent.getBooleanExtra("INTENT_EXTRA_REFRESH", false)) {
    					venueHandler.sendEmptyMessage(1);
    				}
    			}
    		}
    		break;
		default:
    		break;
    	}
	}

    /**
     * Returns null when no venue is loaded, nobody is signed in or the path is empty. time is the
     * current time in whole seconds cast to int, and comeFrom is fixed at 1.
     */
    private Photo buildPhoto(String path) {
    	Venue v = VenueTaskManager.venueOf(venueState);
    	Photo p = null;
    	if (v != null && User.hasCurrentUser()) {
    		// verify data to build photo
    		if (!TextUtils.isEmpty(path)) {
    			p = new Photo();
    			p.time = (int)(System.currentTimeMillis() / 1000L);
    			p.comeFrom = 1;
    			p.smallImgUrl = path;
    			p.poiId = v.poiId;
    			p.userId = User.getCurrentUserId();
    			p.nickName = User.getCurrentNickname();
    		}
    	}
    	return p;
    }
	
	/**
	 * Pauses loading and returns the poi URL; onVenueFetched later resumes loading. While no venue
	 * is loaded and needsRefresh is true, it reads a stored venue from ImageRequestManager and
	 * renders it at once at position 2.
	 */
	private String fetchVenueData() {
		pauseLoading();
		String e = "";
		try {
			e = QKApiUtil.getPoiUrl(venueId, specialId, fromRef);
			if (venueState.getVenue() == null && needsRefresh) {
				VenueDetail vd = ImageRequestManager.getInstance().getVenue(e, venueId, true, false);
				if (vd.venue != null) {
					// we get the venue
					venueState.setPosition(2);
					venueState.setVenue(vd.venue);
					renderVenue();
				}
			}
		} catch (Exception ex) {
			// Any exception is only logged, so the returned URL may still be the empty string when
			// getPoiUrl itself failed.
			Logger.getInstance().error(TAG, ex);
		}
		return e;
	}
	
	/**
	 * Starts flipping only when the flipper exists, is visible, has more than one child and is not
	 * flipping already.
	 */
	private void startNoticeFlipping() {
        if (noticeFlipper != null) {
            if ( noticeFlipper.getVisibility() == View.VISIBLE) {
                if (noticeFlipper.getChildCount() > 1) {
                    if (!noticeFlipper.isFlipping())
                        noticeFlipper.startFlipping();
                }
            }
        }
    }

	/**
	 * Null notices are logged and skipped, and with 10 shown notices any further notice is
	 * ignored. Image notices are added at once when their bitmap is cached and otherwise through
	 * VenueNoticeImageCallback; title notices get an underlined scrolling text; a notice with
	 * neither is dropped.
	 */
	public void addNotice(Notice notice) {
		if (notice == null) {
			Logger.getInstance().warn(TAG, "empty notice");
		} else if (shownNotices.size() < 10) {
			
			if (notice.hasImage()) {
				// Failures while loading the image are caught as Throwable and logged, so one bad
				// notice does not stop the rest of the batch.
				try {
					Bitmap bmp = imageLoader.loadBitmap(notice.imgUrl, 
							new VenueNoticeImageCallback(this, notice));
					if (bmp != null) {
						showImageNotice(notice, bmp);
					}
				} catch (Throwable t) {
					Logger.getInstance().error(TAG, t);
				}
			} else if (notice.hasTitle()) {
				View notice_text = inflater.inflate(R.layout.item_notice_text, null);
				ScrollingTextView scrollingTV = (ScrollingTextView)notice_text.findViewById(R.id.notice_tv);
				scrollingTV.setOnClickListener(new VenueNoticeClickListener(this, notice));
				
				ImageView close_iv = (ImageView) notice_text.findViewById(R.id.close_iv);
				close_iv.setOnClickListener(new VenueRefreshClickListener2(this));
				
				SpannableString span = new SpannableString(notice.title);
				span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
				scrollingTV.setText(span);

				// The tag lets onResume find and remove this view with findViewWithTag.
				notice_text.setTag(notice);
				android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				noticeFlipper.addView(notice_text, LayoutParams.FILL_PARENT, params);
				shownNotices.add(notice);
				updateNoticeVisibility();
				startNoticeFlipping();
			}
		}
	}
	
	/**
	 * Adds an image notice view tagged with its notice and records it in shownNotices; it does not
	 * update visibility or flipping, which the callers handle.
	 */
	private synchronized void showImageNotice(Notice notice, Bitmap bmp) {
		Logger.getInstance().debug(TAG, "loaded image");
		View notice_image = inflater.inflate(R.layout.item_notice_image, null);
		ImageView notice_iv = (ImageView)notice_image.findViewById(R.id.notice_iv);
		ImageView close_iv = (ImageView)notice_image.findViewById(R.id.close_iv);
		notice_iv.setOnClickListener(new VenueNoticeWebClickListener(this, notice));
		close_iv.setOnClickListener(new VenueReloadClickListener(this));
		Drawable drawable = new BitmapDrawable(getResources(), bmp);
		notice_iv.setImageDrawable(drawable);
		notice_image.setTag(notice);
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		noticeFlipper.addView(notice_image, LayoutParams.FILL_PARENT, params);
		shownNotices.add(notice);
	}
	
	/**
	 * Only hides the flipper; shownNotices and its views stay, so a later updateNoticeVisibility
	 * can show them again.
	 */
	private void hideNotices() {
		noticeFlipper.setVisibility(View.GONE);
	}
	
	/**
	 * Every call must be matched by one resumeLoading; example: two pauses and one resume keep the
	 * progress shown, and the second resume hides it.
	 */
	private void pauseLoading() {
		requestTracker.acquire();
		titleBar.showProgress();
	}
	
	private void resumeLoading() {
		requestTracker.release();
		if (requestTracker.isIdle()) {
			titleBar.hideProgress();
		}
	}
	
	 /**
	  * Back on a screen opened with fromRef 1 before the main tab exists also starts the main
	  * activity; the key is still passed to super, which handles Back as usual.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if (fromRef == 1 && !mainTabCreated) {
	                ScreenUtil.startMainActivity(this);
	            }
	        }  
	        return super.onKeyDown(keyCode, event);
	    }
}
