/*
 * Runs a search screen with a text box and a button that open a search-result activity, above a
 * layout of tappable hot words. During onCreate the hot words are filled from a tag request,
 * trying in turn the last known location, no location, and then a string resource. The listener,
 * callback and handler objects built in onCreate each receive this page and reach its private
 * state through the static methods below, so they can start searches, report events and hand back
 * a later tag result. The hotWords list is shared state: each source clears and refills it before
 * giving it to the layout. A timestamp in preferences, written when a tag result succeeds, limits
 * the extra refresh message to once per calendar day.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.SearchTag;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.HotWordLayout;
import com.quararex.uvanmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.CallbackHandler;
import unnamed.SpecialHotwordListener;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.ClearClickListener;
import unnamed.Logger;
import unnamed.QKApiUtil;
import unnamed.SearchButtonClickListener;
import unnamed.SearchEditorActionListener;
import unnamed.ShakeDetector;
import unnamed.SpecialMessageHandler;
import unnamed.SpecialSearchCallback;
import unnamed.SpecialSearchController;
import unnamed.TypeCodeMapper;

public class PageSearchSpecial extends QKCommonActivity{
	private final static String TAG = PageSearchSpecial.class.getSimpleName();

	private CustomTitleBarWidget titleBar;
	private EditText searchEdit;
	private HotWordLayout hotWordLayout;
	private CallbackHandler messageHandler;
	private SpecialSearchController specialTagLoader;
	/**
	 * One list instance is handed to hotWordLayout every time. Each refill clears it first, so
	 * words from two sources are not mixed.
	 */
	private ArrayList hotWords;
	/**
	 * Registered in onResume and unregistered in onPause, so shake events reach the
	 * SpecialSearchCallback only while the page is in the foreground.
	 */
	private ShakeDetector shakeDetector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; Android rejects the request
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_search_special);
		
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_search_spe_title_bar);
		titleBar.setTitle(getString(R.string.common_search));
		titleBar.attach(this);
		
		searchEdit = (EditText) findViewById(R.id.page_search_tab_et);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(PageSearchSpecial.this));
		this.hotWordLayout = (HotWordLayout) findViewById(R.id.page_search_tab_random_text);
		this.hotWordLayout.setListener(new SpecialHotwordListener(PageSearchSpecial.this));
		
		this.messageHandler = new CallbackHandler(new SpecialMessageHandler(PageSearchSpecial.this));
		this.specialTagLoader = new SpecialSearchController(PageSearchSpecial.this);
		this.hotWords = new ArrayList();
		
		Button searchButton = (Button) this.findViewById(R.id.page_search_tab_btn_search);
		searchButton.setOnClickListener(new SearchButtonClickListener(PageSearchSpecial.this));
		
		LinearLayout shakeView = (LinearLayout) this.findViewById(R.id.page_search_tab_shake_ll);
		shakeView.setOnClickListener(new ClearClickListener(PageSearchSpecial.this));
		
		this.shakeDetector = new ShakeDetector(PageSearchSpecial.this);
		this.shakeDetector.setListener(new SpecialSearchCallback(PageSearchSpecial.this));
		
		InCommonResult result = null;
		boolean hasTag = false;
		// First of three attempts, made only when the last known location is not stale. Any
		// exception from the request is logged and treated like an empty result, so the next
		// attempt still runs.
		if (!QKLocation.isLastKnownStale()) {
			String url = buildSearchQuery(true);
			try {
				result = ImageRequestManager.getInstance().getSearchTags(url, false, true);
				if (result != null) {
					@SuppressWarnings("unchecked")
					ArrayList items = result.items;
					if (items != null && !items.isEmpty()) {
						hasTag = true;
						this.hotWords.clear();
						this.hotWords.addAll(items);
						this.hotWordLayout.setWords(hotWords);
					}
				}
			} catch (Exception e) {
				Logger.getInstance().error(TAG, e);
			}
		}
		
		// Second attempt, reached when the first was skipped, threw, or returned null or no items.
		// It sends the same request without coordinates.
		if (!hasTag) {
			String url = buildSearchQuery(false);
			try {
				result = ImageRequestManager.getInstance().getSearchTags(url, false, true);
				if (result != null) {
					@SuppressWarnings("unchecked")
					ArrayList items = result.items;
					if (items != null && !items.isEmpty()) {
						hasTag = true;
						this.hotWords.clear();
						this.hotWords.addAll(items);
						this.hotWordLayout.setWords(hotWords);
					}
				}
			} catch (Exception e) {
				Logger.getInstance().error(TAG, e);
			}
		}
		
		// Last resort when neither request produced items: the words bundled in the hot_word_text
		// resource.
		if (!hasTag) {
			showDefaultHotWords();
		}
		
		// Compares calendar days, not elapsed time. With the default stored time of 0, the value
		// formats to a day in 1970, which never equals today, so the message is sent on first use.
		// A time saved earlier today formats to today's yyyyMMdd string, so the message is
		// skipped.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		String dateFormatted = dateFormatter.format(new Date());
		long getTagsTimeStamp = ((QKApplication) QKApplication.getAppContext()).getDefaultPrefs()
				.getLong("get_special_tag_time", 0L);
		String getTagsDateFormatted = dateFormatter.format(new Date(getTagsTimeStamp));
		if (!getTagsDateFormatted.equals(dateFormatted)) {
			// Message 305 is handled by the SpecialMessageHandler wrapped in messageHandler above.
			this.messageHandler.sendEmptyMessage(305);
		}
	}

	/**
	 * Each SearchTag gets only its tagName, taken from the hot_word_text array. When that array is
	 * empty the list is still cleared but the layout is not updated, so it keeps whatever it
	 * showed before.
	 */
	private void showDefaultHotWords() {
		this.hotWords.clear();
		String[] hotwordTexts = this.getResources().getStringArray(R.array.hot_word_text);
		int length = hotwordTexts.length;
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				SearchTag tag = new SearchTag();
				tag.tagName = hotwordTexts[i];
				hotWords.add(tag);
			}
			
			hotWordLayout.setWords(hotWords);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		shakeDetector.unregister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shakeDetector.register();
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy in which onCreate never reached the assignment of the
		// controller.
		if (specialTagLoader != null) {
			specialTagLoader.cancelSearch();
		}
		
		super.onDestroy();
	};

	/**
	 * An empty box shakes the field and reports the event with value 100 instead of searching. Any
	 * other text, including whitespace only, opens the results and reports value 0.
	 */
	public static void startSearchFromInput(PageSearchSpecial searchPage) {
		String searchText = searchPage.searchEdit.getText().toString();
		if (TextUtils.isEmpty(searchText)) {
			Animation shake = AnimationUtils.loadAnimation(searchPage.getApplicationContext(), R.anim.shake);
			searchPage.searchEdit.startAnimation(shake);
			
			searchPage.trackEvent("Button", "Show", 
					"Search_Tab_Search_Result", 100);	
		} else {
			searchPage.openSearchResult(searchText);
			Logger.getInstance().debug(TAG, "start a search for special:" + searchText);
			
			searchPage.trackEvent("Button", "Show", 
					"Search_Tab_Search_Result", 0);
		}
	}
	
	public static void startSearch(PageSearchSpecial searchPage, String keyword) {
		searchPage.openSearchResult(keyword);
	}
	
	/**
	 * Both search paths end here; the result activity is started with ACTION_SEARCH and receives
	 * the keyword in the "query" extra.
	 */
	private void openSearchResult(String keyword) {
		Intent searchIntent = new Intent(this.getApplicationContext(), PageSpecialSearchResult.class);
		searchIntent.setAction(Intent.ACTION_SEARCH);
		searchIntent.putExtra("query", keyword);
		this.startActivity(searchIntent);
	}

	/**
	 * With withLoc true, the tag URL uses the latitude, longitude and accuracy text of a copy of
	 * the last known location. With false, all three are null and the type code and the other two
	 * arguments stay the same. Callers check staleness before passing true.
	 */
	private String buildSearchQuery(boolean withLoc) {
		String url = null;
		if (withLoc) {
			QKLocation lastKnown = QKLocation.copyLastKnown();
			url = QKApiUtil.getTagsUrl(
					lastKnown.getLatitudeText(),
					lastKnown.getLongitudeText(),
					TypeCodeMapper.codeForType(3),
					lastKnown.getAccuracyText(),
					15,
					1);
		} else {
			url = QKApiUtil.getTagsUrl(
					null,
					null,
					TypeCodeMapper.codeForType(3),
					null,
					15,
					1);
		}
		
		return url;
	}
	
	/**
	 * This and the next two methods are identical pass-throughs to trackEvent for callers that
	 * hold the page.
	 */
	public static void reportEvent(PageSearchSpecial searchPage,
			String category, String action, String label, int value) {
		searchPage.trackEvent(category, action, label, value);
	}
	
	public static void reportActionEvent(PageSearchSpecial searchPage,
			String category, String action, String label, int value) {
		searchPage.trackEvent(category, action, label, value);
	}
	
	public static void reportClickEvent(PageSearchSpecial searchPage,
			String category, String action, String label, int value) {
		searchPage.trackEvent(category, action, label, value);
	}
	
	/**
	 * The three getters hand out the page's own view and controller objects, so changes made
	 * through them show on this page.
	 */
	public static EditText getSearchEdit(PageSearchSpecial searchPage) {
		return searchPage.searchEdit;
	}
	
	public static HotWordLayout getHotWordLayout(PageSearchSpecial searchPage) {
		return searchPage.hotWordLayout;
	}
	
	public static SpecialSearchController getSpecialTagLoader(PageSearchSpecial searchPage) {
		return searchPage.specialTagLoader;
	}
	
	/**
	 * Builds the same URL as buildSearchQuery, but picks the location-less form itself when the
	 * last known location is stale, so a caller needs no check of its own.
	 */
	public static String buildLocationQuery(PageSearchSpecial searchPage) {
		String url = null;
		if (QKLocation.isLastKnownStale()) {
			url = QKApiUtil.getTagsUrl(
					null,
					null,
					TypeCodeMapper.codeForType(3),
					null,
					15,
					1);
		} else {
			QKLocation lastKnown = QKLocation.copyLastKnown();
			url = QKApiUtil.getTagsUrl(
					lastKnown.getLatitudeText(),
					lastKnown.getLongitudeText(),
					TypeCodeMapper.codeForType(3),
					lastKnown.getAccuracyText(),
					15,
					1);
		}
		
		return url;
	}
	
	public static void stopSpecialTagLoader(PageSearchSpecial searchPage) {
		searchPage.specialTagLoader.setRunning(false);
	}
	
	/**
	 * The loader is marked not running first, whatever the outcome. On an OK response the
	 * auto-login data is saved. A code-100 result with a non-null item list stores the current
	 * time under get_special_tag_time even when the list is empty, which stops onCreate from
	 * sending message 305 again that day. Only a non-empty list replaces the hot words and
	 * refreshes the layout.
	 */
	public static void handleSpecialTagResult(PageSearchSpecial searchPage, InCommonResult result, Exception error) {
		searchPage.specialTagLoader.setRunning(false);
		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(searchPage);
			
			if (result.response.isCode100()) {
				@SuppressWarnings("unchecked")
				ArrayList tags = result.items;
				if (tags != null) {
					QKApplication app = (QKApplication) QKApplication.getAppContext();
					app.getDefaultPrefs().edit().putLong("get_special_tag_time", System.currentTimeMillis()).commit();
					
					if (tags != null && tags.size() > 0) {
						searchPage.hotWords.clear();
						searchPage.hotWords.addAll(tags);
						searchPage.hotWordLayout.setWords(searchPage.hotWords);
						searchPage.hotWordLayout.refresh();
					}
				}
			} else if (result.response.hasResponseCode()) {
				// A special code is passed to handleResponse together with this page as context.
				if (result.response.isSpecialCode()) {
					boolean retry = result.response.handleResponse(searchPage, result.response);
					if (retry) {
					}
				} else {
					new QKException(result.response.getMessage());
				}
			}
		}		
	}
}
