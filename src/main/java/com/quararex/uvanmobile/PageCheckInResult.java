/*
 * Shows the result of a check-in: a header message, earned stamps, a points breakdown, up to three
 * leaderboard rows, specials, a popular tip, and close and report buttons, all filled from one
 * CheckInData. onCreate takes that data either from the holder retained across a configuration
 * change or from the launching intent. bindResults then fills the layout once, calling bindPoints
 * and bindSpecials along the way. Stamp icons missing from the ConfigManager cache are requested
 * from it, while a StatusListener is registered with it from onCreate until onDestroy. Public
 * static methods let code outside the class reach its private state and open the follow-on
 * screens.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.util.HtmlViewUtil;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import unnamed.Account;
import unnamed.CheckInData;
import unnamed.CheckInHolder;
import unnamed.CachedBitmap;
import unnamed.CloseClickListener;
import unnamed.BindLaterClickListener;
import unnamed.BindNowClickListener;
import unnamed.ConfigManager;
import unnamed.LeaderboardClickListener;
import unnamed.LeaderboardEntry;
import unnamed.LoadTask;
import unnamed.Logger;
import unnamed.PendingRunnable;
import unnamed.PointItem;
import unnamed.Poi;
import unnamed.ReportSafetyClickListener;
import unnamed.Settings;
import unnamed.SpecialClickListener;
import unnamed.SpecialItem;
import unnamed.StampItem;
import unnamed.StatusListener;
import unnamed.TextFormatter;

public class PageCheckInResult extends CommonTitleBarActivity {
	
	/**
	 * Carries the CheckInData and the Poi, and is the object retained across configuration
	 * changes, so binding reads from here rather than from the intent.
	 */
	private CheckInHolder dataHolder;
	private Handler handler;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	private LayoutInflater inflater;
	/**
	 * Inflated stamp rows in display order; stays null when the check-in has no stamps.
	 */
	private ArrayList stampViews;
	private StatusListener statusListener;
	private ConfigManager iconManager;
		
	/**
	 * Set only when the data comes from the intent; after a configuration change the Poi is read
	 * from dataHolder instead.
	 */
	private Poi poiInfo;
	
	/**
	 * Reload started from onActivityResult; a running one is cancelled before a new one starts, so
	 * at most one runs at a time.
	 */
	private LoadTask loadTask;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from request 1 reloads, whatever the result code, and an unfinished earlier
		// load is cancelled first so two never overlap.
		if (1 == requestCode) {
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				loadTask.cancel(true);
				loadTask = null;
			}
			loadTask = new LoadTask(this);
			loadTask.execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.page_checkin_results_activity);
		
		UVANApplication app = (UVANApplication) getApplication();
		prefs = app.getUvanPreferences();
		prefsEditor = prefs.edit();

		// A non-null value means the activity was recreated after a configuration change, so the
		// holder from onRetainNonConfigurationInstance is reused without reading the intent again.
		Object data = getLastNonConfigurationInstance();
		if (data != null && data instanceof CheckInHolder) {
			dataHolder = (CheckInHolder) data;
		} else {
			dataHolder = new CheckInHolder();
			Bundle bundle = getIntent().getExtras();
			// Without the check-in extra there is nothing to show, so the activity finishes before
			// handler and iconManager are created; the null checks in onDestroy cover this path.
			if (bundle == null || !bundle.containsKey("INTENT_PARAM_CHECKINDATA")) {
				Logger.getInstance().warn("PageCheckInResult", "PageCheckInResult requires a CheckInData parcel its intent extras.");finish();
				return;
			}

			dataHolder.setCheckInData((CheckInData) bundle.getSerializable("INTENT_PARAM_CHECKINDATA"));
			poiInfo = new Poi();
			// A missing POI_ID gives -1.
			poiInfo.id = bundle.getInt("POI_ID", -1);
			poiInfo.name = bundle.getString("POINAME");
			poiInfo.address = bundle.getString("POIADDRESS");
			
			dataHolder.setPoi(poiInfo);
		}
		handler = new Handler();
		iconManager = ConfigManager.getInstance();
		statusListener = new StatusListener(this);
		// The listener is in place before bindResults issues any bitmap requests, and it is
		// removed again in onDestroy.
		iconManager.addListener(statusListener);
		bindResults();

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the holder to the next instance, which picks it up in onCreate through
		// getLastNonConfigurationInstance.
		return dataHolder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops any queued posts of pendingRunnable so it does not run against the destroyed
			// activity.
			handler.removeCallbacks(pendingRunnable);
		}
		if (iconManager != null) {
			// Stops ConfigManager from notifying this activity after it is gone.
			iconManager.removeListener(statusListener);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	private void bindResults() {
		 inflater = LayoutInflater.from(this);
		 CheckInData results = dataHolder.getCheckInData();
		 
		 // Null data closes the screen before any view is touched.
		 if (results == null) {
			 finish();
			 return;
		 }
		 
		 // Sets up the call to action (headerMessage).
		 TextView header = (TextView)findViewById(R.id.checkinResultsMessage);
		 if (results.headerMessage != null) {
		    // The header is a template filled with its args by TextFormatter and then rendered as
		    // HTML; with no headerMessage the view keeps its layout text.
		    String text = TextFormatter.format(results.headerMessage.text, results.headerMessage.args);
		    new HtmlViewUtil(header, null, 0, text).render();

	     }

		CheckInData checkInData = dataHolder.getCheckInData();

		LinearLayout stampHeader = (LinearLayout) findViewById(R.id.checkinResultsHeaderStamp);
		LinearLayout stampBody   = (LinearLayout) findViewById(R.id.checkinResultsBodyStamp);
		ArrayList<StampItem> stampItems = checkInData.stamps;
		
		if (stampItems != null && stampItems.size() != 0) {
			stampViews = new ArrayList<View>(stampItems.size());

			for (StampItem stampItem : stampItems) {
				View stampView = inflater.inflate(
					R.layout.page_checkin_results_activity_stamp_item, null);

				ImageView image = (ImageView) stampView.findViewById(R.id.stamp);
				TextView message1 = (TextView) stampView.findViewById(R.id.message1);
				TextView message2 = (TextView) stampView.findViewById(R.id.message2);
				message1.setText(stampItem.title);
				message2.setText(stampItem.subtitle);
				
				// A cached icon is shown at once. Otherwise the default stamp is shown, the view
				// is tagged with the stamp id, and ConfigManager is asked for the bitmap; a
				// failing request is only printed, and the default stays.
				CachedBitmap cachedImg = iconManager.getCachedBitmap(stampItem.stampId);
				if (cachedImg != null) {
					image.setImageBitmap(cachedImg.getBitmap());
				} else {
					image.setImageResource(R.drawable.ic_default_stamp);
					image.setTag(stampItem.stampId);
					
					try {
						iconManager.requestBitmap(stampItem.stampId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Each row is kept in stampViews as well as added to the layout, so it can be
				// reached later through getStampViews.
				stampViews.add(stampView);
				stampBody.addView(stampView);
			}

		} else {
			// No stamps hides both the section header and its body.
			stampHeader.setVisibility(View.GONE);
			stampBody.setVisibility(View.GONE);
		}

		TextView lordText = (TextView) findViewById(R.id.checkinResultsBodyLordText);
		TextView lordCalendarText = (TextView) findViewById(R.id.checkinResultsBodyLordCalendarText);
		
		 if (checkInData.bodyMessage != null) {
			String text = TextFormatter.format(checkInData.bodyMessage.text, checkInData.bodyMessage.args);
			new HtmlViewUtil(lordText, null, 0, text).render();
		}

        lordCalendarText.setText(String.valueOf(checkInData.calendarText));

		bindPoints();

		// Bind the leaderboard.
		TextView leaderboardMessage = (TextView) findViewById(R.id.checkinResultsHeaderLeaderboardMessage);
		if (!TextUtils.isEmpty(checkInData.leaderboardMessage)) {
			leaderboardMessage.setVisibility(View.VISIBLE);
			leaderboardMessage.setText(checkInData.leaderboardMessage);
		} else
			leaderboardMessage.setVisibility(View.GONE);
		
		LinearLayout row0 = (LinearLayout) findViewById(R.id.checkinResultsLeaderboard0);
		LinearLayout row1 = (LinearLayout) findViewById(R.id.checkinResultsLeaderboard1);
		LinearLayout row2 = (LinearLayout) findViewById(R.id.checkinResultsLeaderboard2);

		// At most the first three entries are shown, and entries after index 2 are ignored. With 2
		// entries, rows 0 and 1 are bound and row 2 is hidden. The whole block opens the full
		// leaderboard only when at least one entry exists.
		if (checkInData.leaderboardEntries != null
				&& checkInData.leaderboardEntries.size() > 0) {
			int size = checkInData.leaderboardEntries.size();
			bindLeaderboardRow(row0, (LeaderboardEntry) checkInData.leaderboardEntries.get(0));
			if (size > 1) {
				bindLeaderboardRow(row1, (LeaderboardEntry) checkInData.leaderboardEntries.get(1));
			} else {
				row1.setVisibility(View.GONE);
			}
			if (size > 2) {
				bindLeaderboardRow(row2, (LeaderboardEntry) checkInData.leaderboardEntries.get(2));
			} else {
				row2.setVisibility(View.GONE);
			}
			View leaderboard = findViewById(R.id.checkinResultsBodyLeaderboard);
			leaderboard.setOnClickListener(new LeaderboardClickListener(this));
		} else {
			// With no entries only the rows are hidden, and the container gets no click listener.
			row0.setVisibility(View.GONE);
			row1.setVisibility(View.GONE);
			row2.setVisibility(View.GONE);
		}

		bindSpecials();

		LinearLayout tipsHeader = (LinearLayout) findViewById(R.id.checkinResultsHeaderPopularTip);
		RelativeLayout tipsBody = (RelativeLayout) findViewById(R.id.checkinResultsBodyPopularTip);
		// A null tip hides the section; otherwise the section shows the tip text and its date.
		if (checkInData.popularTip == null) {
			tipsHeader.setVisibility(View.GONE);
			tipsBody.setVisibility(View.GONE);
		} else {
			TextView tipText = (TextView) tipsBody.findViewById(R.id.checkinResultsBodyPopularTipText);
			TextView tipTime = (TextView) tipsBody.findViewById(R.id.checkinResultsBodyPopularTipDate);

			tipText.setText(checkInData.popularTip.tipText);
			// Appending "000" multiplies the value by 1000, e.g. 1400000000 becomes 1400000000000,
			// the millisecond form that SimpleDateFormat formats.
			Long tipTimestamp = Long.valueOf(Long.parseLong(checkInData.popularTip.timestamp + "000"));
			// Year, month, day and the short weekday name, in the device's default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 E");			
			tipTime.setText(dateFormat.format(tipTimestamp) + " "
					+ checkInData.popularTip.suffix + getString(R.string.common_add));
		}
		
		Button closeButton = (Button) findViewById(R.id.checkinResultsBtnClose);
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		Button reportSafety = (Button) findViewById(R.id.checkinResultsBtnReportSafety);
		// Only type 1 shows the report button; for other types INVISIBLE, rather than GONE, keeps
		// its space in the layout.
		if(checkInData.reportSafetyType == 1) {
			reportSafety.setVisibility(View.VISIBLE);
			reportSafety.setOnClickListener(new ReportSafetyClickListener(this, checkInData));
		} else {
			reportSafety.setVisibility(View.INVISIBLE);
		}
		
		// bindPop becomes true as soon as one account reports isBound; null entries are skipped.
		boolean bindPop = false;
		ArrayList<Account> accounts = Settings.getAccounts();
		if( null != accounts && accounts.size() > 0 ) {
			int count = accounts.size();
			for (int i = 0; i < count; i++) {
				Account account = accounts.get(i);
				if (null != account && account.isBound) {
					bindPop = true;
					break;
				}
			}
		}
		// The flag is per user, e.g. user 42 uses key has_pop_bind_dialog42, so each user sees the
		// binding prompt at most once in these preferences while none of their accounts is bound.
		String key = "has_pop_bind_dialog" + String.valueOf(Settings.getCurrentUserId());
		boolean hasPop = prefs.getBoolean(key, false);
		if( !bindPop && !hasPop ) {
			new AlertDialog.Builder(this).setTitle(R.string.common_hint)
								.setMessage(R.string.checkin_result_bind_setting)
								.setPositiveButton(R.string.checkin_result_bind_setting_now, new BindNowClickListener(this))
								.setNegativeButton(R.string.version_download_later, new BindLaterClickListener(this))
								.create().show();
			// The flag is written as soon as the dialog is shown, before either button is pressed,
			// so dismissing the dialog also counts; commit writes synchronously.
			prefsEditor.putBoolean(key, true).commit();
		}

	}

	// Fills a leaderboard row and highlights the current user's entry.
	private void bindLeaderboardRow(LinearLayout row, LeaderboardEntry entry) {
		LinearLayout bg = (LinearLayout)row.findViewById(R.id.leaderboardMeMarker);
		ImageView img = (ImageView)row.findViewById(R.id.leaderboardUserPhoto);
		TextView n = (TextView)row.findViewById(R.id.leaderboardRank);
		TextView name = (TextView)row.findViewById(R.id.leaderboardUsername);
		TextView score = (TextView)row.findViewById(R.id.leaderboardScore);
		
		// Unlike stamps, a missing photo is not requested, and the row keeps the blank
		// placeholder.
		CachedBitmap cachedImg = iconManager.getCachedBitmap(entry.photoKey);
		if (cachedImg != null) {
			img.setImageBitmap(cachedImg.getBitmap());
		} else {
			img.setImageResource(R.drawable.blank_boy);
		}		
		
		n.setText("#" + entry.rank);
		name.setText(entry.name);
		score.setText(String.valueOf(entry.score));
		// Only the current user's row changes: the marker is shown and the text turns black, while
		// other rows keep the layout's colours and marker.
		if(Settings.getCurrentUserId() == entry.userId) {
			bg.setVisibility(View.VISIBLE);
			n.setTextColor(Color.BLACK);
			name.setTextColor(Color.BLACK);
			score.setTextColor(Color.BLACK);
		} 
	}

	/**
	 * Static entry points like this act on a given instance from outside the class; this one
	 * passes straight to forwardDialog.
	 */
	public static void openDialog(PageCheckInResult activity, String type, String title, String url, int height) {
		activity.forwardDialog(type, title, url, height);
	}

	public static void openLeaderboard(PageCheckInResult activity) {
		Settings session = Settings.getCurrent();
		// Falls back to loading the saved settings; if that also yields null, nothing opens.
		if (session == null)
			session = Settings.load(activity);
		if (session != null) {
			Intent intent = new Intent(activity, PageLeaderBoardList.class);
			intent.putExtra("USERID", session.getUserId());
			activity.startActivity(intent);
		}
	}
	
	public static void openReportSafety(PageCheckInResult activity,String content) {
		Intent intent = new Intent(activity, PageReportSafety.class);
		intent.putExtra("INTENT_PARAM_REPORT_SAFETY_CONTENT", content);
		activity.startActivity(intent);
	}
	
	private void bindPoints() {
		CheckInData checkInData = dataHolder.getCheckInData();

		TextView pointsMessageTextView = (TextView) findViewById(R.id.checkinResultsBodyPointsMessage);
		TextView pointsValueTextView = (TextView) findViewById(R.id.checkinResultsBodyPointsValue);

		pointsMessageTextView.setText(checkInData.pointsMessage);
		// The total gets a plus sign, e.g. 5 shows as +5.
		pointsValueTextView.setText("+" + String.valueOf(checkInData.pointsValue));

		ArrayList<PointItem> pointItems = checkInData.pointItems;
		// The message and total are set even when there are no itemised points; only the list is
		// skipped.
		if (pointItems == null || pointItems.size() == 0) return;

		LinearLayout pointsBody = (LinearLayout) findViewById(R.id.checkinResultsBodyPoints);

		for (PointItem pointItem : pointItems) {
			View pointsView = inflater.inflate(
				R.layout.page_checkin_results_activity_point_item, null);

			ImageView image = (ImageView) pointsView.findViewById(R.id.point_icon);
			TextView txt = (TextView) pointsView.findViewById(R.id.point_message);
			TextView val = (TextView) pointsView.findViewById(R.id.points);
			// Types outside 1..11, and type 9, fall back to icon 8.
			int type = (pointItem.type != 9
				&& pointItem.type <= 11
				&& pointItem.type >= 1) ? pointItem.type : 8;
			// E.g. type 3 looks up the bitmap named ic_scoretype_3, while 0, 9 or 12 all look up
			// ic_scoretype_8.
			image.setImageBitmap(ConfigManager.getInstance().getBitmapByName(String.format("ic_scoretype_%d", type), false));
			txt.setText(pointItem.label);
			val.setText("+" + String.valueOf(pointItem.value));
			pointsBody.addView(pointsView);			
		}
	}

	/** Displays the earned specials. */
	private void bindSpecials() {
		CheckInData checkInData = dataHolder.getCheckInData();
		// The POI comes from the holder, so specials still get it after a configuration change,
		// when poiInfo is not set.
		Poi poi = dataHolder.getPoi();
		
		LinearLayout specialsHeader = (LinearLayout) findViewById(R.id.checkinResultsHeaderSpecials);
		LinearLayout specialsBody = (LinearLayout) findViewById(R.id.checkinResultsBodySpecials);

		if (checkInData.specials != null && checkInData.specials.size() > 0) {
			for (final SpecialItem special : (ArrayList<SpecialItem>) checkInData.specials) {
				View specialView = inflater.inflate(
					R.layout.page_checkin_results_activity_special_item, null);
				TextView message = (TextView)specialView.findViewById(R.id.special_message);
				ImageView img = (ImageView)specialView.findViewById(R.id.special_icon);
				// A locked value of 0 selects the locked icon; any other value selects the
				// unlocked one.
				if(0 == special.locked) {
					img.setBackgroundResource(R.drawable.ic_special_lock_locked);
				} else {
					img.setBackgroundResource(R.drawable.ic_special_lock_unlocked);
				}
				
				message.setText(special.label);
				// Each row's listener gets its own special together with the shared POI.
				specialView.setOnClickListener(new SpecialClickListener(this, special, poi));
				specialsBody.addView(specialView);
			}
		} else {
			specialsHeader.setVisibility(View.GONE);
			specialsBody.setVisibility(View.GONE);
		}
	}
	
	public static Handler getHandler(PageCheckInResult activity) {
		return activity.handler;
	}	
	
	/**
	 * Created once with the instance, so the same object is posted and later removed in onDestroy.
	 */
	private Runnable pendingRunnable = new PendingRunnable(this);
	
	public static Runnable getPendingRunnable(PageCheckInResult activity) {
		return activity.pendingRunnable;
	}	
	
	/**
	 * Null when the check-in had no stamps.
	 */
	public static  ArrayList getStampViews(PageCheckInResult activity) {
		return activity.stampViews;
	}
	
	public static ConfigManager getIconManager(PageCheckInResult activity) {
		return activity.iconManager;
	}
}
