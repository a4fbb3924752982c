/*
 * Activity that collects a venue or event, a message of up to 140 characters, an optional photo
 * and per-site sharing choices, then starts a check-in. Launch data comes from intent extras or,
 * when there are none, from query parameters of the launch URI; a typed draft is cached per venue
 * when the back key is pressed. Helper listeners, the CallbackHandler and tasks reach the private
 * state only through the static accessors at the end. startCheckIn shows a spinner, then either
 * waits for a location fix through an observer and a polling timer or sends message 100 to the
 * handler at once. broadcastCheckIn builds a Dynamic for the new check-in and broadcasts it. A
 * CheckInTaskManager is handed across configuration changes and is cancelled in onDestroy only
 * when it was not handed on.
 */
package com.quararex.qieke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.BindInfo;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.localchange.valuetype.DynamicValue;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.CustomCheckInTitleBarWidget;
import com.quararex.qieke.widget.KeyboardLayout;
import com.quararex.qieke.widget.PercentageProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Observer;
import java.util.Timer;

import unnamed.BindInfoLoadTask;
import unnamed.CallbackHandler;
import unnamed.CheckInClickListener2;
import unnamed.CheckInDoubanClickListener;
import unnamed.CheckInHandler2;
import unnamed.CheckInLocationObserver;
import unnamed.CheckInRenrenClickListener;
import unnamed.CheckInTaskManager;
import unnamed.ContentLengthWatcher;
import unnamed.HintClearClickListener2;
import unnamed.ImageRequestManager;
import unnamed.KaixinBindClickListener;
import unnamed.LazyImage;
import unnamed.LocationObserver2;
import unnamed.LocationTimeoutTask2;
import unnamed.Logger;
import unnamed.OpenOptionClickListener;
import unnamed.PhotoClickListener;
import unnamed.BackKeyListener;
import unnamed.TencentBindClickListener;
import unnamed.TitleCheckInClickListener;
import unnamed.SinaBindClickListener;

public class PageCheckIn extends QKCommonActivity {

	private static final String logTag = PageCheckIn.class.getSimpleName();

	/**
	 * True only from the stale-location branch of startCheckIn until onPause, so onPause removes
	 * appListener only when it was added.
	 */
	private boolean listenerRegistered = false;
	private LocationObserver2 appListener = new LocationObserver2();

	/**
	 * Taken from the "INTENT_PARAM_IMGURL" cache entry in onResume and recycled in onDestroy if
	 * not already recycled.
	 */
	private Bitmap photoBitmap;
	/**
	 * Set by helpers through setPhotoBytes; when non-null, broadcastCheckIn reports one picture.
	 */
	private byte[] photoBytes;

	private int venueId;
	private String venueName;
	private String venueAddress;
	private String shoutText;
	/**
	 * Message prefilled into the input when no cached draft exists for this venue.
	 */
	private String venueDefContent;
	/**
	 * 0 means a plain venue check-in; any other value makes the header show the event name above
	 * the venue name.
	 */
	private int eventId;
	private String eventName;

	private TextView venueNameView;
	private TextView venueAddressView;
	private EditText shoutInput;
	private TextView charactersLeftView;
	private ImageButton addPhotoButton;
	private Button checkInButton;
	private Button sinaButton;
	private Button qqButton;
	private Button kaixinButton;
	private Button renrenButton;
	private Button doubanButton;
	private KeyboardLayout keyboardLayout;
	private CustomCheckInTitleBarWidget titleBar;
	private RelativeLayout optionerLayout;
	private TextView optionerTextView;
	private PercentageProgressDialog percentageDialog;
	/**
	 * 0 shows the all-friends option text and 1 the contact-friends text; share buttons are
	 * enabled only for 0, and startCheckIn skips setting the task manager state for 1.
	 */
	private int checkInOpenOption;
	/**
	 * Defaults to true and is overwritten only by a RESULT_OK reply to request code 2.
	 */
	private boolean checkInShapePhoto = true;

	private LazyImage cachedPhoto;
	private CheckInTaskManager taskManager;
	/**
	 * Set when the manager is handed to the next instance, so that onDestroy leaves it running.
	 */
	private boolean taskManagerRetained = false;
	/**
	 * Bind-info load started for request code 3; one still running is cancelled before a new one
	 * starts.
	 */
	private BindInfoLoadTask uploadTask;

	private Timer timer;
	private CallbackHandler handler;
	private ProgressDialog progressDialog;
	private Observer observer;

	private LazyImage cachedMessage;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	/**
	 * Measured by measureLayoutHeights and compared with the alternate layout's height in
	 * adjustLayoutForKeyboard to decide which views to hide.
	 */
	private int fullLayoutHeight;
	private int halfLayoutHeight;

	// 微博是否绑定
	private boolean sinaBound;
	private boolean qqBound;
	private boolean kaixinBound;
	private boolean renrenBound;
	private boolean doubanBound;
	
	// 微博绑定是否分享
	private int sinaShareCount;
	private int qqShareCount;
	private int kaixinShareCount;
	private int renrenShareCount;
	private int doubanShareCount;
	// 合计
	private int totalShareCount;

	/**
	 * Hold -1 and 5 until startPolling stores the caller's values; read back through
	 * getMessageWhat and getMaxPolls.
	 */
	private int messageWhat = -1;
	private int maxPolls = 5;
	/**
	 * Stores the handler, message code and poll limit first, then starts a new Timer that runs
	 * LocationTimeoutTask2 at once and every 500 ms; startCheckIn passes message 100 and 15 polls.
	 */
	protected void startPolling(CallbackHandler handler,int messageWhat, int maxPolls) {
		this.handler = handler;
        this.messageWhat = messageWhat;
        this.maxPolls = maxPolls;
        timer = new Timer();
        timer.schedule(new LocationTimeoutTask2(this), 0, 500);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.page_checkin_activity);
		// The editor is kept for helpers through getPreferencesEditor and for the option reset
		// below.
		preferences = ((QKApplication) QKApplication.getAppContext()).getDefaultPrefs();
		preferencesEditor = preferences.edit();
		checkInOpenOption = 0;

		// A retained CheckInTaskManager means the activity is being recreated after a
		// configuration change. Otherwise a new manager is made. The launch parameters are
		// read on both paths.
		Object lastConfig = getLastNonConfigurationInstance();
		if (lastConfig != null && lastConfig instanceof CheckInTaskManager) {
			taskManager = (CheckInTaskManager) lastConfig;
			taskManager.attach(this);
		} else {
			taskManager = new CheckInTaskManager();
		}
		// 获取传递进来的参数
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Missing extras fall back to venue_id -1 and POICHECKINEVENTID 0, the latter meaning
			// no event.
			this.venueId = extras.getInt("venue_id",
					-1);
			this.venueName = extras
					.getString("venue_name");
			this.venueAddress = extras
					.getString("venue_address");
			this.eventName = extras.getString("POICHECKINEVENTNAME");
			this.eventId = extras.getInt("POICHECKINEVENTID");
			this.venueDefContent = extras.getString("venue_defcontent");
		} else {
			// Without extras the venue comes from the URI: "?id=123&name=..." sets venueId 123,
			// while a missing id or one such as "12a" calls finish(), which only schedules
			// closing, so the rest of onCreate still runs with the fields unset.
			Uri launchUri = this.getIntent().getData();
			if (null != launchUri) {
				String venueid = launchUri.getQueryParameter("id");
				if (TextUtils.isEmpty(venueid) || !TextUtils.isDigitsOnly(venueid)) {
					finish();
				}else{
					this.venueId = Integer.valueOf(venueid);
					this.venueName = launchUri.getQueryParameter("name");
					this.venueAddress = launchUri.getQueryParameter("address");
					this.venueDefContent = launchUri.getQueryParameter("defContent");
				}
				
			}else{
				finish();
			}
			
		}

		// 初始化组件
		handler = new CallbackHandler(new CheckInHandler2(this));
				
		venueNameView = (TextView) this.findViewById(R.id.venueName);
		venueAddressView = (TextView) this.findViewById(R.id.venueAddress);
		shoutInput = (EditText) findViewById(R.id.editTextShout);
		charactersLeftView = (TextView) findViewById(R.id.shoutCharactersLeft);
		addPhotoButton = (ImageButton) findViewById(R.id.btnAddPhoto);
		checkInButton = (Button) findViewById(R.id.btnCheckin);
		sinaButton = (Button) findViewById(R.id.btnShareSina);
		qqButton = (Button) findViewById(R.id.btnShareTecent);
		kaixinButton = (Button) findViewById(R.id.btnShareKaixin);
		renrenButton = (Button) findViewById(R.id.btnShareRenren);
		doubanButton = (Button) findViewById(R.id.btnShareDouban);
		optionerLayout = (RelativeLayout) findViewById(R.id.rl_open_optioner);
		optionerTextView = (TextView) findViewById(R.id.tv_optioner_text);
		keyboardLayout = (KeyboardLayout) findViewById(R.id.pagecheckin_activity);

		titleBar = (CustomCheckInTitleBarWidget) findViewById(R.id.pageVenueTitlebar);
		titleBar.attachActivity(this);
		titleBar.setTitle(getString(R.string.common_checkin));
		titleBar.setCheckInClickListener(new TitleCheckInClickListener(this));
		// The title bar check-in stays hidden until adjustLayoutForKeyboard reports the keyboard
		// shown.
		titleBar.setCheckInVisible(false);

		// Any value other than 0 or 1 is reset to 0 and stored under "checkin_open_optin".
		if (checkInOpenOption == 0) {
			optionerTextView.setText(R.string.checkin_option_all_friends);
		} else {
			if (checkInOpenOption == 1) {
				optionerTextView
						.setText(R.string.checkin_option_contact_friends);
			} else {
				checkInOpenOption = 0;
				preferencesEditor.putInt("checkin_open_optin",
						checkInOpenOption).commit();
				optionerTextView.setText(R.string.checkin_option_all_friends);
			}
		}

		// For an event check-in the event name takes the name line and the venue name moves to the
		// address line.
		if (0 == eventId) {
			venueNameView.setText(venueName);
			venueAddressView.setText(venueAddress);
		} else {
			venueNameView.setText(eventName);
			venueAddressView.setText(venueName);
		}

		shoutInput.setBackgroundDrawable(null);
		// Draft key is the prefix plus the venue id, e.g. venue 42 uses
		// "KEY_CHECKINMESSAGE_TEMP42"; a draft beats the default content, and the hint shows only
		// when both are absent.
		cachedMessage = ImageRequestManager.getInstance().getCacheEntry(
				"KEY_CHECKINMESSAGE_TEMP" + venueId);
		if (null != cachedMessage) {
			String string = cachedMessage.getObject().toString();
			shoutInput.setText(string);
		} else {
			if (!TextUtils.isEmpty(venueDefContent)) {
				shoutInput.setText(venueDefContent);
			} else {
				shoutInput.setHint(R.string.checkin_hint);
			}

		}

		// Counter is the current length over 140, e.g. 23 characters show "23/140" and empty text
		// shows "0/140"; both branches for non-empty text produce the same form.
		String currentText = shoutInput.getText().toString();
		if (!TextUtils.isEmpty(currentText)) {
			if (currentText.length() == 140) {
				charactersLeftView.setText("140/140");
			} else {
				charactersLeftView.setText(currentText.length() + "/140");
			}
		} else {
			charactersLeftView.setText("0/140");
		}

		// register listeners
		shoutInput.addTextChangedListener(new ContentLengthWatcher(this));
		shoutInput.setOnClickListener(new HintClearClickListener2(this));
		checkInButton.setOnClickListener(new CheckInClickListener2(this));
		optionerLayout.setOnClickListener(new OpenOptionClickListener(this));
		keyboardLayout.setCallbackHandler(handler);

		// Handed out through getObserver.
		observer = new CheckInLocationObserver(this);
	}

	/**
	 * Enables or disables all five buttons, then, if bind infos exist, recomputes totalShareCount
	 * and for each recognised site zeroes its share count, sets its bound flag, background and a
	 * click listener holding that BindInfo. A site counts as bound only when bound, enabled and
	 * isEnabled all hold. When getCurrentBindInfos returns null, the counts and flags keep their
	 * earlier values.
	 */
	private void updateShareButtons(boolean isEnabled) {
		sinaButton.setEnabled(isEnabled);
		qqButton.setEnabled(isEnabled);
		kaixinButton.setEnabled(isEnabled);
		renrenButton.setEnabled(isEnabled);
		doubanButton.setEnabled(isEnabled);

		ArrayList<BindInfo> bindInfos = User.getCurrentBindInfos();
		if (null != bindInfos) {
			totalShareCount = 0;
			for (BindInfo bindInfo : bindInfos) {
				// Null infos and negative sync values do not add to the total; e.g. infos with
				// sync 1 and 0 give a total of 1.
				if (null != bindInfo && bindInfo.sync >= 0 && bindInfo.bound && bindInfo.enabled) {
						totalShareCount += bindInfo.sync;
				}
				// Sites are matched by exact string; an unrecognised site only contributes to the
				// total.
				if(bindInfo.site.equals("sina")){
					sinaShareCount = 0;
					if (bindInfo.bound && bindInfo.enabled && isEnabled) {
						sinaBound = true;
						sinaButton.setBackgroundResource(R.drawable.selector_bt_sina_press);
					} else {
						sinaBound = false;
						sinaButton.setBackgroundResource(R.drawable.selector_bt_sina_disabled);
					}
					sinaButton.setOnClickListener(new SinaBindClickListener(PageCheckIn.this,
							bindInfo));
				}else if(bindInfo.site.equals("qq")){
					qqShareCount = 0;
					if (bindInfo.bound && bindInfo.enabled && isEnabled) {
						qqBound = true;
						qqButton
								.setBackgroundResource(R.drawable.selector_bt_tecent_press);
					} else {
						qqBound = false;
						qqButton.setBackgroundResource(R.drawable.selector_bt_tecent_disabled);
					}
					qqButton.setOnClickListener(new TencentBindClickListener(
							PageCheckIn.this, bindInfo));
				}else if(bindInfo.site.equals("kaixin001")){
					kaixinShareCount = 0;
					if (bindInfo.bound && bindInfo.enabled && isEnabled) {
						kaixinBound = true;
						kaixinButton
								.setBackgroundResource(R.drawable.selector_bt_kaixin_press);
					} else {
						kaixinBound = false;
						kaixinButton
								.setBackgroundResource(R.drawable.selector_bt_kaixin_disabled);
					}
					kaixinButton.setOnClickListener(new KaixinBindClickListener(
							PageCheckIn.this, bindInfo));
				}else if(bindInfo.site.equals("renren")){
					renrenShareCount = 0;
					if (bindInfo.bound && bindInfo.enabled && isEnabled) {
						renrenBound = true;
						renrenButton
								.setBackgroundResource(R.drawable.selector_bt_renren_press);
					} else {
						renrenBound = false;
						renrenButton
								.setBackgroundResource(R.drawable.selector_bt_renren_disabled);
					}
					renrenButton.setOnClickListener(new CheckInRenrenClickListener(
							PageCheckIn.this, bindInfo));
				}else if(bindInfo.site.equals("douban")){
					doubanShareCount = 0;
					if (bindInfo.bound && bindInfo.enabled && isEnabled) {
						doubanBound = true;
						doubanButton
								.setBackgroundResource(R.drawable.selector_bt_douban_press);
					} else {
						doubanBound = false;
						doubanButton
								.setBackgroundResource(R.drawable.selector_bt_douban_disabled);
					}
					doubanButton.setOnClickListener(new CheckInDoubanClickListener(
							PageCheckIn.this, bindInfo));
				}
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rerun on each resume so the buttons match the current bind infos; they are enabled only
		// for the all-friends option.
		updateShareButtons(checkInOpenOption == 0);
		this.cachedPhoto = ImageRequestManager.getInstance().getCacheEntry("INTENT_PARAM_IMGURL"); 
		// With no cached photo the default add-photo image returns and the bitmap reference is
		// cleared.
		if (null != this.cachedPhoto) {
			this.photoBitmap = this.cachedPhoto.getBitmap();
			this.addPhotoButton.setImageBitmap(photoBitmap);
		} else {
			this.addPhotoButton.setImageResource(R.drawable.selector_checkin_addphoto);
			this.photoBitmap = null;
		}
		this.addPhotoButton.setOnClickListener(new PhotoClickListener(this));
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The manager is detached before being handed over; the next instance reattaches it in
		// onCreate.
		taskManager.attach(null);
		taskManagerRetained = true;
		return taskManager;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Removes the observer added by startCheckIn while waiting for a location fix.
		if (listenerRegistered) {
			((QKApplication) getApplication())
					.removeLocationObserver(appListener);
			listenerRegistered = false;
		}
	}

	@Override
	protected void onDestroy() {
		// From here getHandler returns null and the polling timer is stopped.
		this.handler = null;
		if (timer != null) {
			timer.cancel();
		}
		// A manager handed to the next instance must keep running, so only an unretained one is
		// cancelled.
		if (taskManager != null && !taskManagerRetained) {
			taskManager.cancel();
		}
		Logger.getInstance().debug("memory", "PageCheckInOrShout is destroy");
		// The dialog is dismissed before super.onDestroy while the activity window still exists.
		this.dismissDialog();
		super.onDestroy();
		this.photoBytes = null;
		ImageRequestManager imageManager = ImageRequestManager.getInstance();
		// Dropping the cache entry makes the next check-in page start without a photo.
		imageManager.removeCacheEntry("INTENT_PARAM_IMGURL");
		this.cachedPhoto = null;
		if (null != photoBitmap && !photoBitmap.isRecycled()) {
			Logger.getInstance().debug("memory", "PageCheckInOrShout onDestroy recycle");
			photoBitmap.recycle();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 1 does nothing here; code 2 reads the photo-shape choice only on RESULT_OK; code 3
		// reloads bind infos whatever the result code; other codes go to the superclass.
		if (requestCode == 1) {
		} else {
			if (requestCode == 2) {
				if (resultCode == RESULT_OK) {
					this.checkInShapePhoto = data.getBooleanExtra(
							"check_in_shape_photo", true);
				}
			} else {
				if (requestCode == 3) {
					if (null != uploadTask && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
						uploadTask.cancel(true);
						uploadTask = null;
					}
					uploadTask = new BindInfoLoadTask(PageCheckIn.this);
					uploadTask.execute();

				} else {
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
			
		}

	}

	/**
	 * Dismisses only a dialog that is showing and has a window; the field is cleared in every
	 * case.
	 */
	private void dismissDialog() {
		// dismiss progressDialog
		if (null != progressDialog && progressDialog.isShowing()
				&& progressDialog.getWindow() != null) {
			dismissSafely();
		}
		progressDialog = null;
	}

	/**
	 * dismiss() throws IllegalArgumentException when the dialog's window is no longer attached;
	 * the error is logged instead of crashing.
	 */
	private void dismissSafely() {
		try {
			progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			Logger.getInstance().error(logTag, e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Saves the draft under the venue key only when the text has a printable character, so
		// whitespace-only text is not stored; the key event still goes to super so back handling
		// is unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String str = shoutInput.getText().toString();
			if (!TextUtils.isEmpty(str) && TextUtils.isGraphic(str)) {
				ImageRequestManager.getInstance().putCache("KEY_CHECKINMESSAGE_TEMP" + venueId,
						str, false, true);

			}

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Accessors below give helper classes reach into private fields; each setter returns the value
	 * it stored.
	 */
	public static CustomCheckInTitleBarWidget getTitleBar(PageCheckIn activity) {
		return activity.titleBar;
	}

	public static Button getCheckInButton(PageCheckIn activity) {
		return activity.checkInButton;
	}

	// space needed above the keyboard for the input and the counter, and for the header
	public static void measureLayoutHeights(PageCheckIn activity) {
		// Twenty density-independent pixels rounded to pixels, e.g. density 1.5 gives 30.5 then
		// 30. Heights read before layout are 0, so this is only useful after the views are
		// measured.
		int padding = (int) (activity.getResources().getDisplayMetrics().density * 20.0F + 0.5F);
		activity.fullLayoutHeight = activity.findViewById(R.id.pagecheckin_input).getHeight()
				+ activity.charactersLeftView.getHeight() + padding;
		activity.halfLayoutHeight = padding + activity.findViewById(R.id.pagecheckin_header).getHeight();
	}

	public static String getShoutText(PageCheckIn activity) {
		return activity.shoutText;
	}

	public static boolean isCheckInShapePhoto(PageCheckIn activity) {
		return activity.checkInShapePhoto;
	}

	public static int getEventId(PageCheckIn activity) {
		return activity.eventId;
	}

	public static byte[] getPhotoBytes(PageCheckIn activity) {
		return activity.photoBytes;
	}

	public static Observer getObserver(PageCheckIn activity) {
		return activity.observer;
	}

	public static int setCheckInOpenOption(PageCheckIn activity, int option) {
		activity.checkInOpenOption = option;
		return option;
	}

	public static PercentageProgressDialog getPercentageDialog(PageCheckIn activity) {
		return activity.percentageDialog;
	}

	public static PercentageProgressDialog setPercentageDialog(PageCheckIn activity, PercentageProgressDialog dialog) {
		activity.percentageDialog = dialog;
		return dialog;
	}

	public static String getLogTag() {
		return logTag;
	}

	// sends the new check-in as a local dynamic change
	public static void broadcastCheckIn(PageCheckIn activity, int dynamicId, boolean synced) {
		Dynamic dynamic;
		if (!User.hasCurrentUser()) {
			dynamic = null;
		} else {
			dynamic = new Dynamic();
			dynamic.feedId = -100;
			// Seconds since the epoch, narrowed to int.
			dynamic.time = (int) (System.currentTimeMillis() / 1000L);
			dynamic.poiId = activity.venueId;
			dynamic.poiName = activity.venueName;
			dynamic.address = activity.venueAddress;
			dynamic.type = 1;
			dynamic.subTypeId = 2;
			dynamic.msg = activity.shoutText;
			dynamic.cmtCount = 0;
			if (activity.photoBytes != null) {
				dynamic.picCount = 1;
				// Small image path comes from the "local_change_temp_check_in_photo" cache entry
				// when it exists and holds a non-null string.
				LazyImage tempPhoto = ImageRequestManager.getInstance().getCacheEntry("local_change_temp_check_in_photo");
				if (tempPhoto != null) {
					String photoPath = tempPhoto.getString();
					if (photoPath != null) {
						dynamic.smallImgUrl = photoPath;
					}
				}
			} else {
				dynamic.picCount = 0;
			}
			dynamic.source = 2;
			dynamic.userId = User.getCurrentUserId();
			dynamic.nickName = User.getCurrentNickname();
			dynamic.icon35 = User.getCurrentIcon35();
			dynamic.isOwner = 1;
			QKLocation location;
			// A stale last-known fix is replaced by the cached location copy.
			if (QKLocation.isLastKnownStale()) {
				location = QKLocation.copyCached();
			} else {
				location = QKLocation.copyLastKnown();
			}
			dynamic.latitude = location.getLatitude();
			dynamic.longitude = location.getLongitude();
		}
		if (dynamic != null) {
			if (dynamicId != 0) {
				dynamic.feedId = dynamicId;
			}
			// An event title is added only with both a non-zero event id and a non-empty event
			// name.
			if (activity.eventId != 0 && !TextUtils.isEmpty(activity.eventName)) {
				dynamic.hasEvent = 1;
				dynamic.eventTitle = activity.getString(R.string.common_film_checkin, activity.eventName);
			}
			if (synced) {
				// Marks the dynamic when the caller reports it as synced.
				dynamic.flag = 1;
			}
			Intent intent = new Intent("com.quararex.qieke.intent.action.localchange.dynamic");
			intent.putExtra("com.quararex.qieke.dynamic.feedId", -100);
			intent.putExtra("com.quararex.qieke.dynamic.change", new DynamicValue("check_in", dynamic));
			activity.sendBroadcast(intent);
		}
	}

	/**
	 * Reuses a showing dialog by changing its message; otherwise creates a MyProgressDialog tied
	 * to the given task.
	 */
	public static void showProgress(PageCheckIn activity, String message, AsyncTask task) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.setMessage(message);
		} else {
			activity.progressDialog = new MyProgressDialog(activity, message, task);
			activity.progressDialog.show();
		}
	}

	public static void trackEvent(PageCheckIn activity, String category, String action, String label, int value) {
		activity.trackEvent(category, action, label, value);
	}

	public static void setButtonsEnabled(PageCheckIn activity, boolean isEnabled) {
		activity.updateShareButtons(isEnabled);
	}

	public static byte[] setPhotoBytes(PageCheckIn activity, byte[] bytes) {
		activity.photoBytes = bytes;
		return bytes;
	}

	public static int setSinaShareCount(PageCheckIn activity, int count) {
		activity.sinaShareCount = count;
		return count;
	}

	/**
	 * Reads the message, sets the task manager state, replaces any showing dialog with a spinner
	 * that has a back-key listener, then starts or defers the check-in through message 100.
	 * Because updateShareButtons zeroes the per-site counts, the state is the total plus whatever
	 * the per-site setters added since, e.g. total 2 and a sina count of 1 give 3.
	 */
	public static void startCheckIn(PageCheckIn activity) {
		activity.trackEvent("Button", "Click", "CheckIn", 0);
		activity.shoutText = activity.shoutInput.getText().toString();
		if (activity.checkInOpenOption != 1) {
			activity.taskManager.setState(activity.totalShareCount + activity.sinaShareCount
					+ activity.qqShareCount + activity.kaixinShareCount + activity.renrenShareCount
					+ activity.doubanShareCount);
		}
		String message = activity.getString(R.string.checkin_ing);
		if (activity.progressDialog != null && activity.progressDialog.isShowing()
				&& activity.progressDialog.getWindow() != null) {
			activity.dismissSafely();
			activity.progressDialog = null;
		}
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setOnKeyListener(new BackKeyListener(activity));
		activity.progressDialog.setMessage(message);
		activity.progressDialog.show();
		// wait for a location fix before checking in when one is being obtained
		if (QKLocation.isLastKnownStale()) {
			((QKApplication) activity.getApplication()).addLocationObserver(activity.appListener);
			activity.listenerRegistered = true;
			activity.startPolling(activity.handler, 100, 15);
		} else {
			activity.listenerRegistered = false;
			activity.handler.sendEmptyMessage(100);
		}
	}

	public static void reportEvent(PageCheckIn activity, String category, String action, String label, int value) {
		activity.trackEvent(category, action, label, value);
	}

	public static boolean setSinaBound(PageCheckIn activity, boolean bound) {
		activity.sinaBound = bound;
		return bound;
	}

	public static int setQqShareCount(PageCheckIn activity, int count) {
		activity.qqShareCount = count;
		return count;
	}

	public static TextView getCharactersLeftView(PageCheckIn activity) {
		return activity.charactersLeftView;
	}

	public static boolean setQqBound(PageCheckIn activity, boolean bound) {
		activity.qqBound = bound;
		return bound;
	}

	public static int setKaixinShareCount(PageCheckIn activity, int count) {
		activity.kaixinShareCount = count;
		return count;
	}

	public static EditText getShoutInput(PageCheckIn activity) {
		return activity.shoutInput;
	}

	public static boolean setKaixinBound(PageCheckIn activity, boolean bound) {
		activity.kaixinBound = bound;
		return bound;
	}

	public static int setRenrenShareCount(PageCheckIn activity, int count) {
		activity.renrenShareCount = count;
		return count;
	}

	public static LazyImage getCachedMessage(PageCheckIn activity) {
		return activity.cachedMessage;
	}

	public static boolean setRenrenBound(PageCheckIn activity, boolean bound) {
		activity.renrenBound = bound;
		return bound;
	}

	public static int getCheckInOpenOption(PageCheckIn activity) {
		return activity.checkInOpenOption;
	}

	public static int setDoubanShareCount(PageCheckIn activity, int count) {
		activity.doubanShareCount = count;
		return count;
	}

	public static boolean setDoubanBound(PageCheckIn activity, boolean bound) {
		activity.doubanBound = bound;
		return bound;
	}

	public static SharedPreferences.Editor getPreferencesEditor(PageCheckIn activity) {
		return activity.preferencesEditor;
	}

	// rearranges the content depending on whether the soft keyboard is shown
	public static void adjustLayoutForKeyboard(PageCheckIn activity, boolean keyboardShown) {
		ScrollView bodyView = (ScrollView) activity.findViewById(R.id.pagecheckin_layout_body);
		LinearLayout alterLayout = (LinearLayout) activity.findViewById(R.id.pagecheckin_layout_body_alter);
		View contentView = activity.findViewById(R.id.pagecheckin_content);
		activity.findViewById(R.id.pagecheckin_header);
		View tailView = activity.findViewById(R.id.pagecheckin_tail);
		if (keyboardShown) {
			activity.titleBar.setCheckInVisible(true);
			activity.checkInButton.setVisibility(View.GONE);
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// The parent check keeps the content from being added twice when the same state is
				// reported again.
				if (contentView.getParent().equals(bodyView)) {
					bodyView.removeView(contentView);
					alterLayout.addView(contentView);
				}
				if (alterLayout.getHeight() < activity.fullLayoutHeight) {
					tailView.setVisibility(View.GONE);
					activity.charactersLeftView.setVisibility(View.GONE);
					activity.venueNameView.setVisibility(View.GONE);
					activity.venueAddressView.setVisibility(View.GONE);
				} else if (alterLayout.getHeight() < activity.halfLayoutHeight) {
					tailView.setVisibility(View.GONE);
					activity.charactersLeftView.setVisibility(View.VISIBLE);
					activity.venueNameView.setVisibility(View.GONE);
					activity.venueAddressView.setVisibility(View.GONE);
				} else {
					activity.charactersLeftView.setVisibility(View.VISIBLE);
					tailView.setVisibility(View.VISIBLE);
					activity.venueNameView.setVisibility(View.VISIBLE);
					activity.venueAddressView.setVisibility(View.VISIBLE);
				}
				alterLayout.bringToFront();
			} else {
				activity.charactersLeftView.setVisibility(View.VISIBLE);
				tailView.setVisibility(View.VISIBLE);
				activity.venueNameView.setVisibility(View.VISIBLE);
				activity.venueAddressView.setVisibility(View.VISIBLE);
				if (contentView.getParent().equals(alterLayout)) {
					alterLayout.removeView(contentView);
					bodyView.addView(contentView);
					bodyView.bringToFront();
				}
			}
		} else {
			activity.titleBar.setCheckInVisible(false);
			activity.checkInButton.setVisibility(View.VISIBLE);
			activity.charactersLeftView.setVisibility(View.VISIBLE);
			tailView.setVisibility(View.VISIBLE);
			activity.venueNameView.setVisibility(View.VISIBLE);
			activity.venueAddressView.setVisibility(View.VISIBLE);
			// The content is moved back only in portrait, the only orientation in which the
			// shown-keyboard branch keeps it in the alternate layout.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				bodyView.bringToFront();
				if (contentView.getParent().equals(alterLayout)) {
					alterLayout.removeView(contentView);
					bodyView.addView(contentView);
				}
			}
		}
	}

	public static TextView getOptionerTextView(PageCheckIn activity) {
		return activity.optionerTextView;
	}

	public static boolean isSinaBound(PageCheckIn activity) {
		return activity.sinaBound;
	}

	public static Button getSinaButton(PageCheckIn activity) {
		return activity.sinaButton;
	}

	public static boolean isQqBound(PageCheckIn activity) {
		return activity.qqBound;
	}

	public static Button getQqButton(PageCheckIn activity) {
		return activity.qqButton;
	}

	public static boolean isKaixinBound(PageCheckIn activity) {
		return activity.kaixinBound;
	}

	public static Button getKaixinButton(PageCheckIn activity) {
		return activity.kaixinButton;
	}

	public static boolean isRenrenBound(PageCheckIn activity) {
		return activity.renrenBound;
	}

	public static Button getRenrenButton(PageCheckIn activity) {
		return activity.renrenButton;
	}

	public static boolean isDoubanBound(PageCheckIn activity) {
		return activity.doubanBound;
	}

	public static Button getDoubanButton(PageCheckIn activity) {
		return activity.doubanButton;
	}

	/**
	 * Values stored by startPolling.
	 */
	public static int getMaxPolls(PageCheckIn activity) {
		return activity.maxPolls;
	}

	public static CallbackHandler getHandler(PageCheckIn activity) {
		return activity.handler;
	}

	public static int getMessageWhat(PageCheckIn activity) {
		return activity.messageWhat;
	}

	public static Bitmap getPhotoBitmap(PageCheckIn activity) {
		return activity.photoBitmap;
	}

	public static int getVenueId(PageCheckIn activity) {
		return activity.venueId;
	}

	public static String getVenueName(PageCheckIn activity) {
		return activity.venueName;
	}

	public static String getVenueAddress(PageCheckIn activity) {
		return activity.venueAddress;
	}

	public static CheckInTaskManager getCheckInState(PageCheckIn activity) {
		return activity.taskManager;
	}

	/**
	 * Same rules as dismissDialog: dismissed only if showing with a window, field always cleared.
	 */
	public static void dismissProgressDialog(PageCheckIn activity) {
		activity.dismissDialog();
	}
}
