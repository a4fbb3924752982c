/*
 * Shows the outcome of one check-in from a CheckInData read from the "INTENT_PARAM_CHECKINDATA"
 * extra: message, stamps, mayor text, points, up to three leaderboard rows, specials, a popular
 * tip and action buttons. The data and the venue live in a CheckInDataHolder, which
 * onRetainNonConfigurationInstance returns and onCreate takes back, so a configuration change
 * reuses it instead of reading the intent again. showResults builds the whole page once; it must
 * set the inflater before bindPoints and bindSpecials use it. Stamp images missing from the image
 * cache get a placeholder, and the stamp views, handler and a delayed StampImageRefreshTask are
 * handed to helper classes through static accessors. On pause, the ids of unlocked specials go
 * into the image manager's cache, and a bind-account prompt appears at most once per user.
 */
package com.quararex.qieke;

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

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.BindInfo;
import com.quararex.qieke.basetype.CheckInData;
import com.quararex.qieke.basetype.LeaderBoard;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Point;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.Stamp;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.util.HtmlViewUtil;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import unnamed.LazyImage;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.CheckInTextFormatter;
import unnamed.ScreenUtil;
import unnamed.CheckInResultClickListener;
import unnamed.CheckInOkClickListener;
import unnamed.CheckInReportSafetyClickListener;
import unnamed.CheckInDialogCancelListener;
import unnamed.CheckInWebViewDialogListener;
import unnamed.SpecialClickListener4;
import unnamed.StampImageRefreshTask;
import unnamed.BindInfoLoadTask2;
import unnamed.PageCheckInResultObserver;
import unnamed.CheckInDataHolder;

public class PageCheckInResult extends QKCommonActivity 
{
	public static final String TAG = PageCheckInResult.class.getSimpleName();
	
	/**
	 * One inflated row per stamp, in data order; it stays null when the check-in has no stamps.
	 */
	private ArrayList<View> stampViews;
	private CheckInDataHolder resultHolder;
	private LayoutInflater inflater;
	private Handler handler;
	private PageCheckInResultObserver dataListener;
	private BindInfoLoadTask2 refreshTask;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	private POI venue;
	
	/**
	 * Created with the activity and removed from handler in onDestroy, so it cannot run after
	 * teardown.
	 */
	private Runnable delayedRunnable = new StampImageRefreshTask(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_checkin_results_activity);
        
        QKApplication app = (QKApplication) this.getApplication();
        prefs = app.getAppPrefs();
        prefsEditor = prefs.edit();
        
        // A holder retained across a configuration change is reused as is; in that case the venue
        // field is not set here, and the POI stays inside the holder.
        Object dataHolder = this.getLastNonConfigurationInstance();
        if (dataHolder != null && (dataHolder instanceof CheckInDataHolder)) {
        	resultHolder = (CheckInDataHolder) dataHolder;
        } else {
	        resultHolder = new CheckInDataHolder();
	        
	        final Intent intent = this.getIntent();
	        final Bundle extras = intent.getExtras();
	        
	        // Without the check-in extra the activity finishes and returns before the handler, the
	        // observer or any views are set up.
	        if (extras == null || !extras.containsKey("INTENT_PARAM_CHECKINDATA")) {
	            Logger.getInstance().warn(TAG, "PageCheckInResult requires a CheckInData parcel its intent extras.");
	            this.finish();
	            return;
	        }
	
	        resultHolder.setCheckInData((CheckInData) extras.getSerializable("INTENT_PARAM_CHECKINDATA"));
	        
	        venue = new POI();
	        // A missing venue id becomes -1.
	        venue.poiId = extras.getInt("venue_id", -1);
	        venue.poiName = extras.getString("venue_name");
	        venue.address = extras.getString("venue_address");
	        
	        resultHolder.setPoi(venue);
        }
        
        handler = new Handler();
        dataListener = new PageCheckInResultObserver(this);
        // Registered with the image manager here and removed in onDestroy.
        ImageRequestManager.getInstance().addObserver(dataListener);
        
        showResults();
    }
    
	@Override
	protected void onResume() 
	{
		super.onResume();
		// After a check-in, the user's count is raised to at least 1, e.g. 0 becomes 1 while 5
		// stays 5.
		if (User.getCurrentCheckInCount() <= 0) {
			User.updateCheckInCount(1);
		}
	}
    
	@Override
	public void onPause() {
		super.onPause();
		// Only specials with unlocked == 1 are collected, walking from last to first, so ids
		// [4,7,9] with 4 and 9 unlocked are stored as [9,4]. Nothing is written when there are no
		// specials.
		ArrayList<Special> specials = resultHolder.getCheckInData().specials;
		if (specials != null && !specials.isEmpty()) {
			ArrayList<Integer> unlockedSpecialIds = new ArrayList<Integer>();
	        for (int i = specials.size() - 1; i >= 0; i--) {
	        	Special it = specials.get(i);
	            if (it.unlocked == 1) {
	            	unlockedSpecialIds.add(it.specialId);
	            }
	        }
	        ImageRequestManager.getInstance().putCache("local_special_state_list", unlockedSpecialIds, false, true);
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(delayedRunnable);
		}
		if (dataListener != null) {
			ImageRequestManager.getInstance().removeObserver(dataListener);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// For request code 1, whatever the result code, any unfinished bind-info task is cancelled
		// and a fresh one is started.
		case 1:
			if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
				refreshTask.cancel(true);
				refreshTask = null;
			}
			refreshTask = new BindInfoLoadTask2();
			refreshTask.execute();
			break;
		}
	}
	
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // This is the object getLastNonConfigurationInstance hands back in onCreate.
        return resultHolder;
    }
    
    private void showResults() {
    	
        // bindPoints and bindSpecials inflate rows with this inflater, so they must run after this
        // assignment.
        inflater = LayoutInflater.from(this);
        
        final CheckInData results = resultHolder.getCheckInData();
        
        if (results == null) {
            finish();
        }
        
        CustomTitleBarWidget titleBar = (CustomTitleBarWidget) findViewById(R.id.CheckInResultsTitlebar);
    	titleBar.attach(this);

        TextView msg = (TextView) this.findViewById(R.id.checkinResultsMessage);
        
        if (results.msg != null) {
        	// The template and its values are linkified first, and the result is rendered as HTML
        	// into the message view.
        	HtmlViewUtil parser = new HtmlViewUtil(msg, null, 0, CheckInTextFormatter.linkifyCheckInValues(results.msg.template, results.msg.values));
        	parser.applyHtml();
        }
        
        CheckInData data = this.resultHolder.getCheckInData();
        LinearLayout headView = (LinearLayout) this.findViewById(R.id.checkinResultsHeaderStamp);
        LinearLayout bodyView = (LinearLayout) this.findViewById(R.id.checkinResultsBodyStamp);
        // When there are no stamps, both the header and the body of the stamp section are hidden.
        if (data.stamps != null && data.stamps.size() != 0) {
        	stampViews = new ArrayList<View>(data.stamps.size());
            for (Stamp it : data.stamps) {
            	View v = inflater.inflate(R.layout.page_checkin_results_activity_stamp_item, null);
                ImageView iv = (ImageView) v.findViewById(R.id.stamp);
                TextView t1 = (TextView) v.findViewById(R.id.message1);
                TextView t2 = (TextView) v.findViewById(R.id.message2);

                t1.setText(it.stampName);
                t2.setText(it.stampDesc);
                // A cached bitmap is used directly. Otherwise the default stamp is shown, the view
                // is tagged with the image URL, and notifyChanged is called for that URL; an
                // exception there is printed and the row is still added.
                LazyImage entry = ImageRequestManager.getInstance().getCacheEntry(it.imgUrl);
                if (entry != null) {
                    iv.setImageBitmap(entry.getBitmap());
                } else {
                    iv.setImageResource(R.drawable.ic_default_stamp);
                    iv.setTag(it.imgUrl);
                    try {
                    	ImageRequestManager.getInstance().notifyChanged(it.imgUrl);
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }

                stampViews.add(v);
            	bodyView.addView(v);
            }
        } else {
        	headView.setVisibility(View.GONE);
        	bodyView.setVisibility(View.GONE);
        }
        
        TextView mayorMsg = (TextView) this.findViewById(R.id.checkinResultsBodyLordText);
        TextView mayorDiff = (TextView) this.findViewById(R.id.checkinResultsBodyLordCalendarText);

        if (results.mayor != null) {
        	HtmlViewUtil parser = new HtmlViewUtil(mayorMsg, null, 0, CheckInTextFormatter.linkifyCheckInValues(results.mayor.template, results.mayor.values));
        	parser.applyHtml();
        }
        // The day count is shown even when there is no mayor message.
        mayorDiff.setText(String.valueOf(results.mayorDiffDays));
        
    	bindPoints();

        TextView lbTop = (TextView) this.findViewById(R.id.checkinResultsHeaderLeaderboardMessage);

        if (!TextUtils.isEmpty(results.leaderboardMessage)) {
            lbTop.setVisibility(View.VISIBLE);
            lbTop.setText(results.leaderboardMessage);
        } else {
            lbTop.setVisibility(View.GONE);
        }
        
        LinearLayout leaderboard1 = (LinearLayout) this.findViewById(R.id.checkinResultsLeaderboard0);
        LinearLayout leaderboard2 = (LinearLayout) this.findViewById(R.id.checkinResultsLeaderboard1);
        LinearLayout leaderboard3 = (LinearLayout) this.findViewById(R.id.checkinResultsLeaderboard2);
        
        // At most three rows are filled; e.g. with two entries, rows 0 and 1 are bound and row 2
        // is hidden, and any entries past the third are not shown. The section becomes clickable
        // only when at least one entry exists.
        if (results.leaderboard != null && results.leaderboard.size() > 0) {
            final int n = results.leaderboard.size();
        	bindLeaderBoardRow(leaderboard1, results.leaderboard.get(0));
        	if (n > 1) {
        		bindLeaderBoardRow(leaderboard2, results.leaderboard.get(1));
        	} else {
        		leaderboard2.setVisibility(View.GONE);
        	}
        	if (n > 2) {
        		bindLeaderBoardRow(leaderboard3, results.leaderboard.get(2));
        	} else {
        		leaderboard3.setVisibility(View.GONE);
        	}
        	
            View c = this.findViewById(R.id.checkinResultsBodyLeaderboard);
            c.setOnClickListener(new CheckInResultClickListener(this));
        } else {
        	leaderboard1.setVisibility(View.GONE);
        	leaderboard2.setVisibility(View.GONE);
        	leaderboard3.setVisibility(View.GONE);
        }

    	bindSpecials();
        
        LinearLayout tipHeadView = (LinearLayout) this.findViewById(R.id.checkinResultsHeaderPopularTip);
        RelativeLayout tipBodyView = (RelativeLayout) this.findViewById(R.id.checkinResultsBodyPopularTip);
        if (results.popularTip == null) {
        	tipHeadView.setVisibility(View.GONE);
        	tipBodyView.setVisibility(View.GONE);
        } else {
        	TextView tipText = (TextView) tipBodyView.findViewById(R.id.checkinResultsBodyPopularTipText);
			TextView tipdDate = (TextView) tipBodyView.findViewById(R.id.checkinResultsBodyPopularTipDate);
			tipText.setText(results.popularTip.msg);
        	// The tip time is in seconds, and appending "000" turns it into milliseconds, e.g. 12
        	// becomes 12000. It is formatted as year, month, day and weekday, then followed by the
        	// nickname and the common_add string.
        	tipdDate.setText(new SimpleDateFormat("yyyy年MM月dd日 E").format(Long.parseLong(results.popularTip.time + "000")) + " " + results.popularTip.nickName + getString(R.string.common_add));
        }
        
        Button ok = (Button) findViewById(R.id.checkinResultsBtnClose);
        ok.setOnClickListener(new CheckInOkClickListener(this));

        Button btnReportSafety = (Button) findViewById(R.id.checkinResultsBtnReportSafety);
        // Only triggerEvent 1 shows the report button and records a "Show" event. Otherwise the
        // button is INVISIBLE, which keeps its layout space.
        if (data.triggerEvent == 1) {
            btnReportSafety.setVisibility(View.VISIBLE);
            this.trackEvent("Button", "Show", "CheckIn_reportSafty", 0);
            btnReportSafety.setOnClickListener(new CheckInReportSafetyClickListener(this, data));
        } else {
        	btnReportSafety.setVisibility(View.INVISIBLE);
        }
                
        // True as soon as any non-null BindInfo of the current user is bound.
        boolean hasBinded = false;
        ArrayList<BindInfo> list = User.getCurrentBindInfos();
        if (list != null && list.size() > 0) {
            final int n = list.size();
            for (int i = 0; i < n; i++) {
                BindInfo info = list.get(i);
                if (info != null && info.bound) {
                	hasBinded = true;
                    break;
                }
            }
        }
        
        // The flag is kept per user id and written right after the dialog opens, before any
        // answer, so the prompt appears at most once per user even if it is dismissed.
        final String key = "has_pop_bind_dialog" + String.valueOf(User.getCurrentUserId());
        boolean hasPopDialog = prefs.getBoolean(key, false);
        
        if (!hasBinded && !hasPopDialog) {
            new AlertDialog.Builder(this)
                .setTitle(R.string.common_hint)
                .setMessage(R.string.checkin_result_bind_setting)
                .setPositiveButton(R.string.checkin_result_bind_setting_now, new CheckInWebViewDialogListener(this))
                .setNegativeButton(R.string.version_download_later, new CheckInDialogCancelListener(this))
                .create().show();
            prefsEditor.putBoolean(key, true).commit();
        }
    }
    
	/**
	 * Only the image cache is consulted for the avatar; on a miss the placeholder is shown and
	 * nothing is requested.
	 */
	private void bindLeaderBoardRow(LinearLayout parent, LeaderBoard board)
	{
        LinearLayout mask = (LinearLayout) parent.findViewById(R.id.leaderboardMeMarker);
		ImageView photo = (ImageView) parent.findViewById(R.id.leaderboardUserPhoto);
		TextView rankText = (TextView) parent.findViewById(R.id.leaderboardRank);
		TextView nameText = (TextView) parent.findViewById(R.id.leaderboardUsername);
		TextView placeText = (TextView) parent.findViewById(R.id.leaderboardScore);
		
		LazyImage entry = ImageRequestManager.getInstance().getCacheEntry(board.icon35);
		if (entry != null) {
			photo.setImageBitmap(entry.getBitmap());
		} else {
			photo.setImageResource(R.drawable.blank_boy);
		}
        rankText.setText("#" + board.rank);
        nameText.setText(board.nickName);
        placeText.setText(String.valueOf(board.exp));
        
        // Only the signed-in user's row gets the marker and black text; other rows keep their
        // layout defaults.
        if (User.getCurrentUserId() == board.userId) {
            mask.setVisibility(View.VISIBLE);
            rankText.setTextColor(Color.BLACK);
            nameText.setTextColor(Color.BLACK);
            placeText.setTextColor(Color.BLACK);
        }
	}
	
	/**
	 * Uses the inflater set in showResults, so it is only called after that assignment.
	 */
	private void bindPoints() {
        CheckInData data = resultHolder.getCheckInData();
        TextView pt = (TextView) findViewById(R.id.checkinResultsBodyPointsMessage);
        TextView cnt = (TextView) findViewById(R.id.checkinResultsBodyPointsValue);
        pt.setText(data.pointsMessage);
        cnt.setText("+" + String.valueOf(data.pointsExp));

        if (data.pointDetails != null && data.pointDetails.size() != 0) {
        	LinearLayout scoreBodyView = (LinearLayout) this.findViewById(R.id.checkinResultsBodyPoints);
            for (Point it : data.pointDetails) {
            	View v = inflater.inflate(R.layout.page_checkin_results_activity_point_item, null);
                ImageView iv = (ImageView) v.findViewById(R.id.point_icon);
                TextView t1 = (TextView) v.findViewById(R.id.point_message);
                TextView t2 = (TextView) v.findViewById(R.id.points);
                {
                	// Icons 1 to 11, except 9, are used as is; any other value falls back to 8,
                	// e.g. 9 becomes 8, 0 becomes 8, and 5 stays 5.
                	int type = 8;
                	if (it.icon != 9 && it.icon <= 11 && it.icon >= 1) {
                		type = it.icon;
                	}
                	
					iv.setImageBitmap(ImageRequestManager.getInstance().loadBitmap(ScreenUtil.getScoreTypeIconName(type), false));
                }
                t1.setText(it.msg);
                t2.setText("+" + String.valueOf(it.exp));

                scoreBodyView.addView(v);
            }
        }
	}
	
	/**
	 * The specials header is shown only when there is at least one special; each special adds one
	 * row to the body.
	 */
	private void bindSpecials() {
        CheckInData data = resultHolder.getCheckInData();
        LinearLayout specialBodyView = (LinearLayout) this.findViewById(R.id.checkinResultsBodySpecials);
        LinearLayout specialHeadView = (LinearLayout) this.findViewById(R.id.checkinResultsHeaderSpecials);

        if (data.specials != null && data.specials.size() > 0) {
            specialHeadView.setVisibility(View.VISIBLE);

            for (Special it : data.specials) {
            	View v = inflater.inflate(R.layout.page_checkin_results_activity_special_item, null);
                TextView t = (TextView)v.findViewById(R.id.special_message);
                ImageView iv = (ImageView) v.findViewById(R.id.special_icon);

                // Only 0 counts as locked here, while onPause treats only 1 as unlocked.
                if (it.unlocked == 0) {
                    iv.setBackgroundResource(R.drawable.ic_special_lock_locked);
                } else {
                	iv.setBackgroundResource(R.drawable.ic_special_lock_unlocked);
                }
                
                t.setText(it.content);

                // Only specials with a positive id get a click listener.
                if (it.specialId > 0) {
                	v.setClickable(true);
                    v.setOnClickListener(new SpecialClickListener4(this, it));
                } else {
                	v.setClickable(false);
                }

                specialBodyView.addView(v);
            }
        } else {
        	specialHeadView.setVisibility(View.GONE);
        }
	}
	
	//////////////////////////////////////////////////////////////
	// listeners

	public static void openLeaderBoard(PageCheckInResult activity)
	{
        // The signed-in user's id is passed under "USERID".
        Intent intent = new Intent(activity, PageLeaderBoardList.class);
        intent.putExtra("USERID", User.getCurrentUserId());
        activity.startActivity(intent);
	}

	public static void openReportSafety(PageCheckInResult activity, String itemName)
	{
        Intent intent = new Intent(activity, PageReportSafety.class);
        intent.putExtra("INTENT_PARAM_REPORT_SAFETY_CONTENT", itemName);
        activity.startActivity(intent);
	}
	
	/**
	 * Forwards to the inherited trackEvent; trackReportEvent below does exactly the same.
	 */
	public static void trackEvent(PageCheckInResult activity, String category, String action, String label, int value)
	{
		activity.trackEvent(category, action, label, value);
	}
	
	/**
	 * This is the same runnable that onDestroy removes from the handler.
	 */
	public static Runnable getStampRefresher(PageCheckInResult activity)
	{
		return activity.delayedRunnable;
	}
	
	public static void trackReportEvent(PageCheckInResult activity, String category, String action, String label, int value)
	{
		activity.trackEvent(category, action, label, value);
	}
	public static Handler getHandler(PageCheckInResult activity) {
	    return activity.handler;
	}
	
	/**
	 * Returns null when the check-in had no stamps.
	 */
	public static ArrayList<View> getStampViews(PageCheckInResult activity)
	{
	    return activity.stampViews;
	}
}
