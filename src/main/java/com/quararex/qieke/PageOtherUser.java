/*
 * Shows another user's profile. onCreate needs a USERID extra and builds a partial User from the
 * intent, held in a PageOtherUserLoader in mode 1, then sends message 1 through the
 * CallbackHandler that wraps OtherUserMessageHandler. Results return through the static
 * on...Done/onUserLoaded methods. They clear the loader's matching running flag, refresh the
 * title-bar spinner from isBusy, and may switch the loader to mode 2 and call bindViews again.
 * bindViews rebuilds the whole screen from the loader's current User each time it runs. The other
 * static methods expose private state and open the related screens.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.Friends;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomProgressBar;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.PhotoStrip;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.ActivateResult;
import unnamed.ApiResult;
import unnamed.AddFriendListener;
import unnamed.AsyncImageLoader;
import unnamed.AvatarBindCallback;
import unnamed.BackClickListener2;
import unnamed.BlockUserListener;
import unnamed.CallUserListener;
import unnamed.CallbackHandler;
import unnamed.CancelDialogListener3;
import unnamed.ConfirmDialogListener;
import unnamed.DismissDialogListener3;
import unnamed.EditProfileListener;
import unnamed.ErrorHandler;
import unnamed.FriendChatListener;
import unnamed.FriendDetailListener;
import unnamed.FriendListClickListener;
import unnamed.GroupClickListener;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.MenuDialogListener;
import unnamed.MoreMenuListener;
import unnamed.OtherUserMessageHandler;
import unnamed.PageOtherUserLoader;
import unnamed.PoiClickListener6;
import unnamed.PoiUtils;
import unnamed.QKApiUtil;
import unnamed.RemoveFriendListener;
import unnamed.ReportUserListener;
import unnamed.ReportDialogListener;
import unnamed.ScreenUtil;
import unnamed.SendExchangeListener;
import unnamed.SendMessageListener;
import unnamed.ShareActionCallback;
import unnamed.ShareDialogClickListener;
import unnamed.ShowDialogOneListener;
import unnamed.ToggleFollowListener;
import unnamed.UserActionsAdapter;

public class PageOtherUser extends QKCommonActivity {

	private static final String TAG = PageOtherUser.class.getSimpleName();

	/**
	 * Holds the current User, the mode (1 = only intent extras known, 2 = full profile) and one
	 * running flag per request kind; isBusy drives the spinner. The flags are cleared by their
	 * callbacks: profile by onUserLoaded, remark by onHeadIconLoaded, relation by
	 * onFriendRequestDone, friend by onAddFriendDone, picture by onExchangePhoneDone.
	 */
	private PageOtherUserLoader userDataManager;
	/**
	 * Messages sent here: 1 from onCreate and onAddFriendDone, 2 with the head-icon URL as obj
	 * from bindViews, 3 from onAddFriendsClick and 4 from notifyFourthUpdate.
	 */
	private CallbackHandler uiHandler;
	private CustomTitleBarWidget titleBar;
	private Button actionButton;
	private ImageView headIcon;
	private CustomProgressBar pointProgressBar;
	/**
	 * Assigned at the end of onCreate, after the first bindViews. That call runs in mode 1 and so
	 * never reaches bindTopPlaces, the only user of this loader.
	 */
	private AsyncImageLoader imageLoader;
	/**
	 * Taken from the "from_ref" extra, default 0, and passed to QKApiUtil.getUserUrl. A value of 1
	 * while mainTabCreated is false selects the share callback for the title bar and makes Back
	 * start the main activity.
	 */
	private int fromRef = 0;
	/**
	 * Read once in onCreate from the app preference "MAIN_TAB_HAS_CREATE", default false; it is
	 * not refreshed later in the page's life.
	 */
	private boolean mainTabCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.page_other_user);

		uiHandler = new CallbackHandler(new OtherUserMessageHandler(this));
		userDataManager = new PageOtherUserLoader();

		mainTabCreated = ((QKApplication) getApplication()).getAppPrefs()
				.getBoolean("MAIN_TAB_HAS_CREATE", false);

		final Bundle extras = getIntent().getExtras();
		// Without USERID the activity finishes and returns before any view is looked up, so
		// bindViews never runs without a User in the loader.
		if (extras != null && extras.containsKey("USERID")) {
			Logger.getInstance().debug(TAG, "Starting " + TAG + " with user ID.");
			User user = new User();
			user.setUserId(extras.getInt("USERID"));
			// USERNAME is optional; getString then yields null and the nickname view shows no
			// text.
			user.setNickname(extras.getString("USERNAME"));
			if (extras.containsKey("USERICON35")) {
				user.setIcon35(extras.getString("USERICON35"));
			}
			fromRef = extras.getInt("from_ref", 0);

			userDataManager.setUser(user);
			// Mode 1 means only id, nickname and possibly icon35 are set, so bindViews shows just
			// the header until a full profile arrives.
			userDataManager.setMode(1);
		} else {
			finish();
			return;
		}

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_other_user_title_bar);
		titleBar.setTitle(getString(R.string.other_user_title));
		// Same condition as in onKeyDown: the page was opened with from_ref 1 before the main
		// screen existed.
		if (fromRef == 1 && !mainTabCreated) {
			titleBar.attach(this, new ShareActionCallback(this));
		} else {
			titleBar.attach(this);
		}
		titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
		titleBar.setRightButtonListener(new SendExchangeListener(this));
		titleBar.setTitleClickable(true);
		pointProgressBar = (CustomProgressBar) findViewById(R.id.page_other_user_point_progress_bar);
		pointProgressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.style_custom_progressbar_bg));
		// In mode 1 this binds only the nickname and head icon and hides every other section.
		bindViews();

		// This is always true right after setMode(1). Message 1 starts the full profile load, and
		// onAddFriendDone sends the same message to reload.
		if (userDataManager.getMode() != 2) {
			uiHandler.sendEmptyMessage(1);
		}

		imageLoader = new AsyncImageLoader(false);
	}

	/**
	 * Called from onCreate and again whenever data changes (profile loaded, head icon loaded,
	 * loadUserUrl fetch), so each optional section is first set to GONE and shown only when the
	 * current data supports it. The mode-2 block then binds gender, last check-in, the experience
	 * bar, friends, about counts, photos, the action button and toolbar by friend state, and top
	 * places.
	 */
	private void bindViews() {
		headIcon = (ImageView) findViewById(R.id.page_other_user_info_head_icon);
		headIcon.setOnClickListener(new EditProfileListener(this));

		final ImageView genderView = (ImageView) findViewById(R.id.page_other_user_info_gender);
		final TextView nicknameView = (TextView) findViewById(R.id.page_other_user_info_nickname);
		final TextView lastCheckInView = (TextView) findViewById(R.id.page_other_user_info_last_checkin);
		actionButton = (Button) findViewById(R.id.page_other_user_info_add_btn);
		// Hidden on every rebind. Only friend states 0, 1 and 3, or state 2 with exchange status
		// 1, make it visible again.
		actionButton.setVisibility(View.GONE);
		final TextView pointGoal = (TextView) findViewById(R.id.page_other_user_point_goal_value);

		final View commonFriendsLayout = findViewById(R.id.page_other_user_common_friends);
		commonFriendsLayout.setVisibility(View.GONE);
		final View aboutLayout = findViewById(R.id.page_other_user_about);
		aboutLayout.setVisibility(View.GONE);
		final View photoView = findViewById(R.id.page_other_user_photo);
		photoView.setVisibility(View.GONE);
		final View topPlaceView = findViewById(R.id.page_other_user_place);
		topPlaceView.setVisibility(View.GONE);

		final View bgEmptyView = findViewById(R.id.page_other_user_bg_empty_view);
		bgEmptyView.setVisibility(View.GONE);
		final View toolbarView = findViewById(R.id.page_other_user_toolbar);
		toolbarView.setVisibility(View.GONE);
		final View pushView = findViewById(R.id.page_other_user_toolbar_push);
		final View messageView = findViewById(R.id.page_other_user_toolbar_message);
		final View contactView = findViewById(R.id.page_other_user_toolbar_contact);
		final ImageView contactImgView = (ImageView) findViewById(R.id.page_other_user_toolbar_contact_icon);

		final User user = userDataManager.getUser();

		nicknameView.setText(user.getNickname());

		// Bind remark photo
		if (TextUtils.isEmpty(user.getIcon100())) {
			headIcon.setImageResource(R.drawable.blank_boy);
			headIcon.setClickable(true);
		} else {
			final LazyImage cachedImage = ImageRequestManager.getInstance()
					.getCacheEntry(user.getIcon100());
			if (cachedImage != null) {
				headIcon.setImageDrawable(new BitmapDrawable(cachedImage
						.getBitmap()));
				headIcon.setClickable(true);
			} else {
				headIcon.setImageResource(R.drawable.blank_boy);
				headIcon.setClickable(false);

				uiHandler.sendMessage(uiHandler
						.obtainMessage(2,
								user.getIcon100()));
			}
		}

		// Bind only full loading info
		if (userDataManager.getMode() == 2) {
			genderView
					.setImageResource(user.isMale() ? R.drawable.ic_male
							: R.drawable.ic_female);
			// INVISIBLE keeps the row's space. It is used when the POI id is 0 or negative or the
			// name is empty.
			if (user.getLastCheckInPoiId() <= 0
					|| TextUtils.isEmpty(user.getLastCheckInPoiName())) {
				lastCheckInView.setVisibility(View.INVISIBLE);
			} else {
				lastCheckInView.setVisibility(View.VISIBLE);
				lastCheckInView.setText(getString(R.string.me_last_checkin)
						+ user.getLastCheckInPoiName());
				lastCheckInView.setOnClickListener(new GroupClickListener(this,
						user));
			}

			// Progress bar
			pointProgressBar.setMax(user.getHighExp());
			pointProgressBar.setProgress(user.getCurrentExp());
			pointGoal.setText(String.valueOf(user.getHighExp()));

			// Bind common friends staff
			commonFriendsLayout.setVisibility(View.VISIBLE);
			// Chooses between the common-friends strip and the plain friends-list row.
			bindCommonFriends(user.getFriends());

			// Bind About view
			aboutLayout.setVisibility(View.VISIBLE);

			final User aboutUser = userDataManager.getUser();
			if (aboutUser != null) {
				final View aboutUserDetailView = findViewById(R.id.page_other_user_about_user_detail);
				final View checkInView = findViewById(R.id.page_other_user_about_place);
				final TextView checkInText = (TextView) findViewById(R.id.page_other_user_about_place_text);
				final View mayorshipView = findViewById(R.id.page_other_user_about_mayouships);
				final TextView mayorShipText = (TextView) findViewById(R.id.page_other_user_about_mayorship_text);
				final View stampView = findViewById(R.id.page_other_user_about_stamp);
				final TextView stampTextView = (TextView) findViewById(R.id.page_other_user_about_stamp_text);

				aboutUserDetailView
						.setOnClickListener(new CallUserListener(this));

				// Negative counts are clamped to 0. For example, a count of -1 shows 0 and removes
				// the click listener, so only positive counts open a list.
				final int checkInCount = (aboutUser.getCheckInCount() > 0 ? aboutUser
						.getCheckInCount() : 0);
				checkInText.setText(getString(
						R.string.me_user_checkin_content, checkInCount));
				if (checkInCount > 0) {
					checkInView
							.setOnClickListener(new SendMessageListener(this));
				} else {
					checkInView.setOnClickListener(null);
				}

				final int mayorshipCount = (aboutUser.getMayorships() > 0 ? aboutUser
						.getMayorships() : 0);
				mayorShipText.setText(getString(R.string.me_mayorship_content,
						mayorshipCount));
				// Tests the raw getter, but since only values above 0 pass, the result matches the
				// clamped mayorshipCount.
				if (aboutUser.getMayorships() > 0) {
					mayorshipView.setOnClickListener(new AddFriendListener(
							this));
				} else {
					mayorshipView.setOnClickListener(null);
				}

				final int stampWallCount = (aboutUser.getBadges() > 0 ? aboutUser
						.getBadges() : 0);
				stampTextView.setText(getString(R.string.me_stamp_content,
						stampWallCount));
				if (stampWallCount > 0) {
					stampView.setOnClickListener(new RemoveFriendListener(this));
				} else {
					stampView.setOnClickListener(null);
				}
			}

			// When the server count is 0 but photos were sent, the list size is used instead. For
			// example, 3 photos with count 0 become count 3, so the check below passes.
			if (user.getPhotoCount() == 0 && user.getPhotos() != null
					&& !user.getPhotos().isEmpty()) {
				user.setPhotoCount(user.getPhotos().size());
			}
			// Bind photo
			if (user.getPhotos() != null && !user.getPhotos().isEmpty()
					&& user.getPhotoCount() > 0) {
				photoView.setVisibility(View.VISIBLE);

				trackEvent("Button", "Show",
						"User_pics", 0);
				bindPhotos(user.getPhotos(), user.getPhotoCount());
			}

			// Update buttons
			if (user.getFriendState() == 0) {
				trackEvent("Button", "Show",
						"User_addFriends", 0);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.me_add_friends_request);
				actionButton.setOnClickListener(new BlockUserListener(this));
			} else if (user.getFriendState() == 1) {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.me_accept_friends_request);
				actionButton.setOnClickListener(new ReportUserListener(this));
			} else if (user.getFriendState() == 2) {
				bgEmptyView.setVisibility(View.VISIBLE);
				toolbarView.setVisibility(View.VISIBLE);
				pushView.setOnClickListener(new MoreMenuListener(this));
				messageView.setOnClickListener(new BackClickListener2(this));
				// Despite its name, hasPhone is also true when only an email is set. Any one of
				// mobile, tel or email turns the contact icon on and attaches its listener.
				final boolean hasPhone = !TextUtils
						.isEmpty(userDataManager.getUser().getMobile())
						|| !TextUtils
								.isEmpty(userDataManager.getUser().getTel())
						|| !TextUtils
								.isEmpty(userDataManager.getUser().getEmail());
				if (hasPhone) {
					contactImgView
							.setImageResource(R.drawable.ic_other_user_contact_on);
					contactView.setOnClickListener(new MenuDialogListener(this));
				} else {
					contactImgView
							.setImageResource(R.drawable.ic_other_user_contact_off);
					contactView.setOnClickListener(null);
				}

				// Only status 1 shows the button; status 2 and every other value hide it.
				if (user.getExchangePhoneStatus() == 1) {
					// 对方已发起
					trackEvent("Button", "Show",
							"User_exchangePhone", 0);
					actionButton.setVisibility(View.VISIBLE);
					actionButton.setText(R.string.me_exchange_phone);
					actionButton
							.setOnClickListener(new ToggleFollowListener(this));
				} else if (user.getExchangePhoneStatus() == 2) {
					// 已交换
					actionButton.setVisibility(View.GONE);
				} else {
					actionButton.setVisibility(View.GONE);
				}
			} else if (user.getFriendState() == 3) {
				// 已发送好友申请
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.me_has_send_friend_request);
				actionButton
						.setOnClickListener(new ShowDialogOneListener(this));
			}

			// 仅好友显示常去地点
			if (user.getFriendState() == 2) {
				// Only the first five POIs can appear, since bindTopPlaces has five fixed slots.
				if (user.getPois() != null && user.getPois().size() > 0) {
					topPlaceView.setVisibility(View.VISIBLE);
					bindTopPlaces(user.getPois());
				}
			}
		}
	}

	/**
	 * Picks a layout. With commonCount above 0 and a non-empty commonList it shows the title and
	 * icon strip. Otherwise it shows the plain friends row with totalCount. Both click listeners
	 * get the same Friends object.
	 */
	private void bindCommonFriends(final Friends commonFriends1) {
		final TextView commonFriendsTitle = (TextView) findViewById(R.id.page_other_user_common_friends_title);
		final View commonFriendsIconsView = findViewById(R.id.page_other_user_common_friends_icons);
		final View friendsListView = findViewById(R.id.page_other_user_friends_list);
		if (commonFriends1.commonCount > 0 && commonFriends1.commonList != null
				&& commonFriends1.commonList.size() > 0) {
			commonFriendsTitle.setVisibility(View.VISIBLE);
			commonFriendsIconsView.setVisibility(View.VISIBLE);
			friendsListView.setVisibility(View.GONE);
			// Argument order is totalCount, then commonCount; the me_friends_has_common format
			// string must take them in that order.
			commonFriendsTitle.setText(String.format(
					getString(R.string.me_friends_has_common),
					commonFriends1.totalCount, commonFriends1.commonCount));
			final PhotoStrip photoStripView = (PhotoStrip) findViewById(R.id.page_other_user_common_friends_icon_view);
			final int total = commonFriends1.commonList.size();
			final ArrayList<String> icons = new ArrayList<String>(total);

			// One icon35 URL per common friend in list order; null values are added as they are.
			for (int index = 0; index < total; index++) {
				final User friend = commonFriends1.commonList.get(index);
				icons.add(friend.getIcon35());
			}
			photoStripView.setItems(icons, true);
			findViewById(R.id.page_other_user_common_friends_list).setOnClickListener(
					new FriendDetailListener(this, commonFriends1));
		} else {
			commonFriendsTitle.setVisibility(View.GONE);
			commonFriendsIconsView.setVisibility(View.GONE);
			friendsListView.setVisibility(View.VISIBLE);
			final TextView tclText = (TextView) findViewById(R.id.page_other_user_friends_list_text);
			tclText.setText(String.format(getString(R.string.me_friends_no_common),commonFriends1.totalCount));
			findViewById(R.id.page_other_user_friends_list_view).setOnClickListener(
					new FriendChatListener(this, commonFriends1));
		}
	}

	/**
	 * The title shows totalPhotos while the strip shows only the list's thumbnails. For example, a
	 * count of 20 with 6 listed photos shows "20" and 6 small images. The click listener gets both
	 * values.
	 */
	private void bindPhotos(final ArrayList<Photo> photos, final int totalPhotos) {
		final TextView photoText = (TextView) findViewById(R.id.page_other_user_photo_title);
		final PhotoStrip photoStripView = (PhotoStrip) findViewById(R.id.page_other_user_photo_view);

		photoText.setText(getString(R.string.me_pics_content, totalPhotos));

		photoStripView.setVisibility(View.VISIBLE);
		final int total = photos.size();
		final ArrayList<String> thumbnails = new ArrayList<String>(total);

		for (int index = 0; index < total; index++) {
			final Photo photo = photos.get(index);
			thumbnails.add(photo.smallImgUrl);
		}
		photoStripView.setItems(thumbnails, false);

		findViewById(R.id.page_other_user_photo_layout)
				.setOnClickListener(
						new FriendListClickListener(this, photos,	totalPhotos));
	}

	/**
	 * Fills five fixed slots from the POI list, hiding unused slots. Backgrounds: a single place
	 * gets the single style; otherwise the first gets up, the one at index total-1 gets down, and
	 * the rest get mid. For example, 3 places give up, mid, down, and slots 3 and 4 are hidden.
	 * With more than five places, slot 4 is not index total-1 and keeps mid.
	 */
	private void bindTopPlaces(ArrayList<POI> pois) {
		final int total = pois.size();

		final int[] topPlaceIds = { R.id.page_other_user_top_place_item_0,
				R.id.page_other_user_top_place_item_1,
				R.id.page_other_user_top_place_item_2,
				R.id.page_other_user_top_place_item_3,
				R.id.page_other_user_top_place_item_4 };

		for (int index = 0; index < 5; index++) {
			final View topPlaceView = findViewById(topPlaceIds[index]);
			if (index < total) {
				topPlaceView.setVisibility(View.VISIBLE);
				if (total == 1) {
					topPlaceView
							.setBackgroundResource(R.drawable.selector_bg_round_corner_single);
				} else {
					if (index == 0) {
						topPlaceView
								.setBackgroundResource(R.drawable.selector_bg_round_corner_up);
					} else if (index == total - 1) {
						topPlaceView
								.setBackgroundResource(R.drawable.selector_bg_round_corner_down);
					} else {
						topPlaceView
								.setBackgroundResource(R.drawable.selector_bg_round_corner_mid);
					}
				}
				final POI poi = pois.get(index);

				final ImageView markerView = (ImageView) topPlaceView
						.findViewById(R.id.item_top_place_other_user_icon);
				final ImageView specialView = (ImageView) topPlaceView
						.findViewById(R.id.item_top_place_other_user_special);
				final TextView placeText = (TextView) topPlaceView
						.findViewById(R.id.item_top_place_other_user_poiname);
				final TextView addressText = (TextView) topPlaceView
						.findViewById(R.id.item_top_place_other_user_poiaddress);
				final TextView countText = (TextView) topPlaceView
						.findViewById(R.id.item_top_place_other_user_count);

				final TextView tVenueEventTitle = (TextView) topPlaceView
						.findViewById(R.id.item_top_place_other_user_event_title);
				final ImageView tVenueEventIcon = (ImageView) topPlaceView
						.findViewById(R.id.item_top_place_other_user_icon_event);

				ImageRequestManager irm = ImageRequestManager.getInstance();
				int poiType = poi.typeId;
				int subType = poi.subTypeId;
				// The marker comes from a local bitmap named after the POI type, with
				// ic_poi_default when none loads.
				Bitmap bm = irm.loadLocalBitmap(PageOtherUser.this,
						PoiUtils.iconNameForPoiType(poiType));
				if (bm != null) {
					markerView.setImageDrawable(new BitmapDrawable(bm));
				} else {
					markerView.setImageResource(R.drawable.ic_poi_default);
				}
				placeText.setText(String.valueOf(poi.poiName));
				addressText.setText(String.valueOf(poi.address));
				// The check-in count is turned into a string before formatting, so the format must
				// take a string argument.
				countText.setText(String.format(
						getString(R.string.me_top_place_checkin_count),
						String.valueOf(poi.checkInCount)));

				topPlaceView.setOnClickListener(new PoiClickListener6(this, poi));

				String specialImgUrl = poi.smallIconUrl;
				// A bitmap returned at once is shown with its width scaled from the view's layout
				// height by ScreenUtil.scaleWidth. Otherwise the view is hidden now, and the
				// AvatarBindCallback for specialView is handed to the loader for a later result.
				if (specialImgUrl != null && !specialImgUrl.equals("")) {
					Bitmap bitmap = imageLoader.loadBitmap(specialImgUrl,
							new AvatarBindCallback(this, specialView));
					if (bitmap != null) {
						specialView.setImageBitmap(bitmap);
						LinearLayout.LayoutParams policy = (LinearLayout.LayoutParams) specialView
								.getLayoutParams();
						int scaleWidth = ScreenUtil.scaleWidth(policy.height,
								bitmap);
						policy.width = scaleWidth;
						specialView.setLayoutParams(policy);
						specialView.setVisibility(View.VISIBLE);
					} else {
						specialView.setVisibility(View.GONE);
					}
				} else {
					specialView.setVisibility(View.GONE);
				}
				if (poi.eventInfo != null) {
					tVenueEventIcon.setVisibility(View.VISIBLE);
					tVenueEventTitle.setVisibility(View.VISIBLE);
					tVenueEventTitle.setText(poi.eventInfo.eventTitle);
				} else {
					tVenueEventIcon.setVisibility(View.GONE);
					tVenueEventTitle.setVisibility(View.GONE);
				}
			} else {
				topPlaceView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs the spinner with isBusy, since requests can finish while another screen is on
		// top.
		updateTitleBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userDataManager != null) {
			// Cancels all five request kinds the loader tracks, matching the five running flags.
			userDataManager.cancelProfile();
			userDataManager.cancelRemark();
			userDataManager.cancelRelation();
			userDataManager.cancelFriend();
			userDataManager.cancelPicture();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Request code 2 comes from openUserPush. resultCode is not checked, so any returned data
		// updates the push state, with 1 when USER_PUSH is absent. Results for code 1 from
		// openSendMessage are ignored.
		if (requestCode == 2 && data != null) {
			final int userPush = data.getIntExtra("USER_PUSH", 1);

			User user = userDataManager.getUser();
			user.setPushState(userPush);
		}
	}

	/**
	 * Dialog ids: 0 is the contact list, 1 the request-already-sent hint, and 2 the exchange-phone
	 * confirmation opened by onExchangePhoneClick. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: {
			// Managed dialogs are created once per id and then reused, so this adapter keeps the
			// User object passed the first time dialog 0 is shown.
			final UserActionsAdapter adapter = new UserActionsAdapter(this,
					userDataManager.getUser());
			dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.common_contract))
					.setAdapter(adapter, new ShareDialogClickListener(this, adapter))
					.create();
		}
			break;
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.common_hint))
					.setMessage(getString(R.string.me_has_send_friend_request_tips))
					.setPositiveButton(getString(R.string.common_isee),
							new CancelDialogListener3(this));
			dialog = builder.create();
			break;
		case 2:
			AlertDialog.Builder ebuilder = new AlertDialog.Builder(this);
			ebuilder.setTitle(R.string.common_hint)
					.setMessage(R.string.me_exchange_phone_tips)
					.setPositiveButton(R.string.common_continue,
							new ConfirmDialogListener(this))
					.setNegativeButton(R.string.common_cancel,
							new DismissDialogListener3(this));
			dialog = ebuilder.create();
			break;
		}
		return dialog;
	}

	private void updateTitleBar() {
		// Called after every running-flag change so the spinner reflects whether any request is
		// still active.
		if (userDataManager.isBusy()) {
			titleBar.showProgress();
		} else {
			titleBar.hideProgress();
		}
	}

	/**
	 * Builds the profile URL from the user id and fromRef. While the mode is below 2 it also
	 * fetches the user synchronously through ImageRequestManager.getUser. On success it stores the
	 * user, sets mode 2 and rebinds. Exceptions are only logged, and the URL is returned either
	 * way. Because bindViews touches views, this must run on the thread that created them.
	 */
	private String loadUserUrl() {
		updateTitleBar();
		User user = userDataManager.getUser();
		String userUrl = QKApiUtil.getUserUrl(user.getUserId(), fromRef);

		if (userDataManager.getMode() < 2) {
			try {
				ActivateResult activateResult = ImageRequestManager
						.getInstance().getUser(userUrl, true, false);
				if (activateResult != null && activateResult.user != null) {
					userDataManager.setUser(activateResult.user);
					userDataManager.setMode(2);
					bindViews();
				}
			} catch (Exception e) {
				Logger.getInstance().debug(TAG, e);
			}
		}

		return userUrl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && fromRef == 1 && !mainTabCreated){
			// 主界面尚未创建，返回时启动主界面
			ScreenUtil.startMainActivity((Context) this);
		}
		
		// The key still goes to super, so Back closes this page as usual after the main activity
		// is started.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These static helpers let the handler and listener classes reach private members through the
	 * page instance.
	 */
	public static PageOtherUserLoader getUserDataManager(PageOtherUser page) {
		return page.userDataManager;
	}

	public static void openFeedsDetail(PageOtherUser page, int groupId, int feedId) {
		// groupId is stored in Dynamic.userId and feedId in feedId. The Dynamic is passed as the
		// "DYNAMIC" extra, so it must be Serializable or Parcelable for putExtra.
		Intent intent = new Intent(page, PageFeedsDetailGroupActivity.class);
		Dynamic dynamic = new Dynamic();
		dynamic.feedId = feedId;
		dynamic.userId = groupId;
		intent.putExtra("DYNAMIC", dynamic);
		page.startActivity(intent);
	}

	public static void openPoiDetail(PageOtherUser page, int poiId,
			String poiName) {
		// Only id and name are set on the POI handed to the venue screen.
		POI poi = new POI();
		poi.poiId = poiId;
		poi.poiName = poiName;
		PoiUtils.startVenueActivity(page, poi);
	}

	/**
	 * Makes the icon clickable again in every case. With a bitmap it draws it and rebinds the
	 * page. With only an error it shows the error, and with neither it shows nothing. The remark
	 * flag is cleared before the spinner refresh so isBusy sees it.
	 */
	public static void onHeadIconLoaded(PageOtherUser page, Bitmap bitmap,
			Exception error) {
		page.headIcon.setClickable(true);
		if (bitmap != null) {
			page.headIcon.setImageDrawable(new BitmapDrawable(bitmap));
			page.bindViews();
		} else if (error != null) {
			ErrorHandler.showError(page, error);
		}
		page.userDataManager.setRemarkRunning(false);
		page.updateTitleBar();
	}

	public static void onFriendRequestDone(PageOtherUser page,
			ApiResult result, Exception error) {
		// Cleared first so the spinner and a later request see the relation call as finished on
		// every path.
		page.userDataManager.setRelationRunning(false);

		boolean errorVisible = true;

		// On success the button text and listener change in place without a rebind, RESULT_OK is
		// set, and an add_friends_request broadcast carries USERID. On failure, a special code
		// that handleResponse accepts hides any error. Another response code replaces the incoming
		// error with a QKException from the server message. With no response code, only the
		// incoming error, if any, is shown.
		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(page);
			if (result.success) {
				Toast.makeText(page, R.string.me_send_request_success,
						Toast.LENGTH_SHORT).show();
				page.actionButton
						.setText(R.string.me_has_send_friend_request);
				page.actionButton
						.setOnClickListener(new ReportDialogListener(page));
				page.setResult(RESULT_OK);
				Intent intent = new Intent();
				intent.putExtra("USERID", page.userDataManager
						.getUser().getUserId());
				intent.setAction("com.quararex.qieke.intent.action.add_friends_request");
				page.sendBroadcast(intent);
			} else {
				if (result.response.hasResponseCode()) {
					if (result.response.isSpecialCode()) {
						if (result.response.handleResponse(page, result.response)) {
							errorVisible = false;
						}
					} else {
						error = new QKException(result.response
								.getMessage());
					}
				}
			}
		}

		if (errorVisible && error != null) {
			ErrorHandler.showError(page, error);
		}
	}

	public static void onUserLoaded(PageOtherUser page,
			ActivateResult result, Exception error) {
		// Clears the profile flag and the spinner before looking at the result, so an early return
		// still leaves the spinner off.
		page.userDataManager.setProfileRunning(false);
		page.updateTitleBar();

		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(page);
			// Only code 100 with a non-null user switches to mode 2; code 100 without a user keeps
			// the current data and mode.
			if (result.response.isCode100()) {
				if (result.user != null) {
					page.userDataManager.setUser(result.user);
					page.userDataManager
							.setMode(2);
				}
			} else {
				if (result.response.hasResponseCode()) {
					if (result.response.isSpecialCode()) {
						if (result.response.handleResponse(page, result.response)) {
							// A special code handled by handleResponse returns before binding and
							// before any error is shown.
							return;
						}
					} else {
						error = new QKException(
								result.response.getMessage());
					}
				}
			}
		}
		// 显示数据
		page.bindViews();

		if (error != null) {
			ErrorHandler.showError(page, error);
		}
	}

	public static void openFriendsList(PageOtherUser page,
			Friends friends) {
		// A non-empty common list opens the common-friends screen. Otherwise the full friends list
		// opens with "others", no banner, and a title of the nickname plus common_friend_suffix,
		// or common_friend when the nickname is empty.
		if (friends.commonList != null && friends.commonList.size() > 0) {
			User user = page.userDataManager.getUser();
			if (user != null) {
				Intent intent = new Intent(page, PageFriendsInCommon.class);
				intent.putExtra("USERID", user.getUserId());
				intent.putExtra("FRIENDS_IN_COMMON", friends);
				page.startActivity(intent);
			}
		} else {
			User user = page.userDataManager.getUser();
			if (user != null) {
				Intent intent = new Intent(page,
						PageFriendsList.class);
				intent.putExtra("USERID", user.getUserId());
				intent.putExtra(
						"com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_WHOSE",
						"others");
				intent.putExtra("com.quararex.qieke.PageFriendsList.showBanner", false);
				String nickName = user.getNickname();
				if (TextUtils.isEmpty(nickName)) {
					intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_TITLE",
							page.getString(R.string.common_friend));
				} else {
					intent.putExtra(
							"com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_TITLE",
							nickName
									+ page.getString(R.string.common_friend_suffix));
				}
				page.startActivity(intent);
			}
		}
	}

	public static void openPhotoList(PageOtherUser page,
			ArrayList photos) {
		User user = page.userDataManager.getUser();
		// Does nothing when there is no user or the id is 0. The raw ArrayList goes out as a
		// Serializable extra, and the click is tracked only after the screen is started.
		if (user != null && user.getUserId() != 0) {
			Intent intent = new Intent(page.getApplicationContext(),
					PageUserPhotoList.class);
			intent.putExtra("USERID", page.userDataManager
					.getUser().getUserId());
			intent.putExtra(
					"com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_PHOTO_LIST",
					photos);
			page.startActivity(intent);
			page.trackEvent("Button",
					"Click", "User_pics", 0);
		}
	}

	public static CallbackHandler getUiHandler(PageOtherUser page) {
		return page.uiHandler;
	}

	public static void onAddFriendDone(PageOtherUser page,
			ApiResult result, Exception error) {
		// Same result handling as onFriendRequestDone. On success the button is hidden, a
		// friends_request broadcast carries USERID, and message 1 reloads the profile so the new
		// friend state is bound.
		page.userDataManager.setFriendRunning(false);

		boolean hasError = true;

		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(page);
			if (result.success) {
				Toast.makeText(page, R.string.me_friends_request_success,
						Toast.LENGTH_SHORT).show();
				page.actionButton.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("USERID", page.userDataManager
						.getUser().getUserId());
				intent.setAction("com.quararex.qieke.intent.action.friends_request");
				page.sendBroadcast(intent);
				page.uiHandler.sendEmptyMessage(1);
			} else {
				if (result.response.hasResponseCode()) {
					if (result.response.isSpecialCode()) {
						if (result.response.handleResponse(page,	result.response)) {
							hasError = false;
						}
					} else {
						error = new QKException(
								result.response.getMessage());
					}
				}
			}
		}

		if (hasError && error != null) {
			ErrorHandler.showError(page, error);
		}
	}

	public static void openUploadHeadIcon(PageOtherUser page) {
		Intent intent = new Intent(page, PageUploadHeadIcon.class);
		User user = page.userDataManager.getUser();
		if (user != null) {
			intent.putExtra("USERID", user.getUserId());
			intent.putExtra("USERICON100", user.getIcon100());
			page.startActivity(intent);
		}
	}

	public static void onExchangePhoneDone(PageOtherUser page,
			ApiResult result, Exception error) {
		// The exchange-phone request is tracked with the loader's picture flag.
		page.userDataManager.setPictureRunning(false);

		boolean hasError = true;

		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(page);
			if (result.success) {
				Toast.makeText(page, R.string.me_exchange_phone_success,
						Toast.LENGTH_SHORT).show();
				// The button stays visible but disabled; nothing here rebinds the page.
				page.actionButton.setEnabled(false);
			} else {
				if (result.response.hasResponseCode()) {
					if (result.response.isSpecialCode()) {
						if (result.response.handleResponse(page,	result.response)) {
							hasError = false;
						}
					} else {
						error = new QKException(
								result.response.getMessage());
					}
				}
			}
		}

		if (hasError && error != null) {
			ErrorHandler.showError(page, error);
		}
	}

	public static void onAddFriendsClick(PageOtherUser page) {
		page.trackEvent("Button",
				"Click", "User_addFriends",
				0);
		// Tracks the click, then leaves the request to the handler's message 3.
		page.uiHandler.sendEmptyMessage(3);
	}

	public static void notifyFourthUpdate(PageOtherUser page) {
		page.uiHandler.sendEmptyMessage(4);
	}

	public static void openUserPush(PageOtherUser page) {
		Intent intent = new Intent(page, PageUserPush.class);
		intent.putExtra("USERID", page.userDataManager.getUser()
				.getUserId());
		intent.putExtra("USERNAME", page.userDataManager.getUser()
				.getNickname());
		intent.putExtra("USER_PUSH", page.userDataManager.getUser()
				.getPushState());
		// Request code 2 is the one onActivityResult reads back. The current push state is sent so
		// the next screen starts from it.
		page.startActivityForResult(intent, 2);
	}

	public static void openSendMessage(PageOtherUser page) {
		User user = page.userDataManager.getUser();
		if (user != null) {
			Intent intent = new Intent(page, PageSendMessage.class);
			intent.putExtra("USERID", user.getUserId());
			intent.putExtra("PageSendMessage.max_text_number",
					140);
			// Request code 1 with a 140-character limit extra; onActivityResult does not handle
			// this code.
			page.startActivityForResult(intent,
					1);
		}
	}

	public static void onExchangePhoneClick(PageOtherUser page) {
		page.trackEvent("Button",
				"Click", "User_exchangePhone", 0);
		// Opens managed dialog 2, the exchange-phone confirmation, whose positive button uses
		// ConfirmDialogListener.
		page.showDialog(2);
	}

	public static void openUserWebPageWithRef(PageOtherUser page) {
		User user = page.userDataManager.getUser();
		if (user != null) {
			Intent intent = new Intent(page, PageWebView.class);
			// The URL is built from the user id and the app's short version name.
			intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
					QKApiUtil.getMyInfoSetUrl(user.getUserId(),
							ScreenUtil.getShortVersionName(page)));
			page.startActivity(intent);
		}
	}

	public static void openCheckInList(PageOtherUser page) {
		User user = page.userDataManager.getUser();
		if (user != null) {
			Intent intent = new Intent(page, PageCheckInList.class);
			intent.putExtra("USERID", user.getUserId());
			page.startActivity(intent);
		}
	}

	public static void openMayorshipList(PageOtherUser page) {
		User user = page.userDataManager.getUser();
		if (user != null) {
			Intent intent = new Intent(page, PageMayorshipList.class);
			intent.putExtra("USERID", user.getUserId());
			page.startActivity(intent);
		}
	}

	public static void openUserWebPage(PageOtherUser page) {
		User user = page.userDataManager.getUser();
		if (user != null) {
			Intent intent = new Intent(page, PageWebView.class);
			intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
					QKApiUtil.getStampListUrl(user.getUserId()));
			page.startActivity(intent);
		}
	}

	public static String getUserUrl(PageOtherUser page) {
		// May do a synchronous fetch and a rebind while the mode is below 2, not only return the
		// URL.
		return page.loadUserUrl();
	}

	public static void resetLoadingState(PageOtherUser page) {
		// Clears the profile flag and refreshes the spinner without binding anything or showing an
		// error.
		page.userDataManager.setProfileRunning(false);
		page.updateTitleBar();
	}

	public static void updateTitleBarState(PageOtherUser page) {
		page.updateTitleBar();
	}

	public static void resetHeadIconState(PageOtherUser page) {
		// Matches onHeadIconLoaded when no bitmap arrives, but without showing an error.
		page.headIcon.setClickable(true);
		page.userDataManager.setRemarkRunning(false);
		page.updateTitleBar();
	}

	public static int getFromRef(PageOtherUser page) {
		return page.fromRef;
	}

}
