/*
 * Runs a search screen whose list header holds a text box, a search button and a layout of hot
 * words, above an expandable list of venue categories and their sub-categories built from
 * resources. Hot words are loaded during onCreate into one shared list: first from a tag request
 * with the last known location, then without it, then from a string resource. A later result
 * delivered through handleSpecialTagResult refills the same list. A search or a hot word opens the
 * special search result activity with a "query" extra, and openFilter starts the filter page with
 * a venue type and sub-type. The listener and handler objects receive this page and reach its
 * private fields through the static methods here.
 */
package com.quararex.qieke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.quararex.qieke.activity.QKExpandableListActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.SearchTag;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.HotWordLayout;
import com.quararex.uvanmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CallbackHandler;
import unnamed.InCommonResult;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.QKApiUtil;
import unnamed.ShakeDetector;
import unnamed.TabChildClickListener;
import unnamed.TabEditorActionListener;
import unnamed.TabHotwordListener;
import unnamed.TabMessageHandler;
import unnamed.TabSearchCallback;
import unnamed.TabSearchClickListener;
import unnamed.TabSearchController;
import unnamed.TypeCodeMapper;

public class PageSearchTab extends QKExpandableListActivity {
	private final static String TAG = PageSearchTab.class.getSimpleName();

	private CustomTitleBarWidget titleBar;
	private EditText searchEdit;
	private HotWordLayout hotWordLayout;
	private CallbackHandler messageHandler;
	private TabSearchController tagLoader;
	private ArrayList hotWords;
	private ShakeDetector shakeDetector;
	
	private ExpandableListView expandableListView;
	private LayoutInflater inflater;
	private ExpandableListAdapter listAdapter;

	// sub-category name arrays, one per category
	private final static int[] subCategoryArrays = {
		R.array.filter_sub_category_food,
		R.array.filter_sub_category_entertainment,
		R.array.filter_sub_category_service,
		R.array.filter_sub_category_shopping,
		R.array.filter_sub_category_nightlife,
		R.array.filter_sub_category_education,
		R.array.filter_sub_category_sport,
		R.array.filter_sub_category_hotel,
		R.array.filter_sub_category_outdoor,
	};
	
	/**
	 * Parallel to subCategoryArrays: entry i names the type-code array for the sub-categories of
	 * category i, in the same order, and getSubCategoryTypes hands it out. Both arrays hold nine
	 * entries, so the filter_category resource may list at most nine categories.
	 */
	private final static int[] categoryTypeArrays = {
		R.array.filter_sub_category_food_type,
		R.array.filter_sub_category_entertainment_type,
		R.array.filter_sub_category_service_type,
		R.array.filter_sub_category_shopping_type,
		R.array.filter_sub_category_nightlife_type,
		R.array.filter_sub_category_education_type,
		R.array.filter_sub_category_sport_type,
		R.array.filter_sub_category_hotel_type,
		R.array.filter_sub_category_outdoor_type,
	};
	/**
	 * Type values of the top-level categories, read from filter_category_type and returned by
	 * getCategoryTypes. They are indexed like the groups of the list.
	 */
	private int[] categoryTypes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_search_tab);
		
		// Loaded before buildCategoryList so that getCategoryTypes returns data as soon as the
		// list can be tapped.
		categoryTypes = this.getResources().getIntArray(R.array.filter_category_type);
		
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_search_tab_title_bar);
		titleBar.setTitle(getString(R.string.common_search));
		titleBar.attach(this);
		
		expandableListView = this.getExpandableListView();
		expandableListView.setGroupIndicator(this.getResources().getDrawable(R.drawable.expander_group));
		this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is added here, before buildCategoryList sets the adapter at the end of
		// onCreate. Keep it ahead of setListAdapter, because ListView on older platform levels
		// throws when a header is added after an adapter is set.
		expandableListView.addHeaderView(inflater.inflate(R.layout.header_search_tab, null));

		expandableListView.setOnChildClickListener(new TabChildClickListener(PageSearchTab.this));
		
		searchEdit = (EditText) findViewById(R.id.page_search_tab_et);
		searchEdit.setOnEditorActionListener(new TabEditorActionListener(PageSearchTab.this));
		this.hotWordLayout = (HotWordLayout) findViewById(R.id.page_search_tab_random_text);
		this.hotWordLayout.setListener(new TabHotwordListener(PageSearchTab.this));
		
		this.messageHandler = new CallbackHandler(new TabMessageHandler(PageSearchTab.this));
		this.tagLoader = new TabSearchController(PageSearchTab.this);
		this.hotWords = new ArrayList();
		
		Button searchButton = (Button) this.findViewById(R.id.page_search_tab_btn_search);
		searchButton.setOnClickListener(new TabSearchClickListener(PageSearchTab.this));
		
		this.shakeDetector = new ShakeDetector(PageSearchTab.this);
		this.shakeDetector.setListener(new TabSearchCallback(PageSearchTab.this));
		
		InCommonResult result = null;
		boolean hasTag = false;
		// First attempt, made only when the last known location is not stale. An exception is
		// logged and counts as no result, so the location-less attempt below still runs.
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
		
		// Reached when the first attempt was skipped, threw, or gave null or an empty item list.
		// It repeats the request without coordinates.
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
		
		// Neither request produced items, so the bundled hot_word_text words are shown instead.
		if (!hasTag) {
			showDefaultHotWords();
		}
		
		// Compares calendar days in yyyyMMdd form, so a missing timestamp (default 0, a day in
		// 1970) or one from an earlier day triggers message 305. The key is shared with
		// PageSearchSpecial, so a successful tag fetch on either page suppresses the message on
		// both for the rest of that day.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		String dateFormatted = dateFormatter.format(new Date());
		long getTagsTimeStamp = ((QKApplication) QKApplication.getAppContext()).getDefaultPrefs()
				.getLong("get_special_tag_time", 0L);
		String getTagsDateFormatted = dateFormatter.format(new Date(getTagsTimeStamp));
		if (!getTagsDateFormatted.equals(dateFormatted)) {
			this.messageHandler.sendEmptyMessage(305);
		}
		
		// The category list is built last, after the header view was added above.
		buildCategoryList();
	}

	/**
	 * Builds one group map per entry of filter_category and, for group i, one child map per entry
	 * of the array at subCategoryArrays[i]. Every map holds its text under "NAME", which the
	 * adapter binds to android.R.id.text1 in both row layouts. Example: three category names yield
	 * three groups whose children come from the food, entertainment and service arrays, in that
	 * order.
	 */
	private void buildCategoryList() {
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();

		String[] category_array = getResources().getStringArray(R.array.filter_category);
		int length = category_array.length;
		for (int i = 0; i < length; i++) {
			Map<String, String> groupData = new HashMap<String, String>();
			groups.add(groupData);
			groupData.put("NAME", category_array[i]);

			List<Map<String, String>> childData_list = new ArrayList<Map<String, String>>();
			// The group index selects the sub-category array, so a tenth category would throw
			// ArrayIndexOutOfBoundsException.
			String[] sub_category_array = getResources().getStringArray(subCategoryArrays[i]);
			int sub_category_length = sub_category_array.length;
			for (int j = 0; j < sub_category_length; j++) {
				Map<String, String> childData = new HashMap<String, String>();
				childData_list.add(childData);
				childData.put("NAME", sub_category_array[j]);
			}
			children.add(childData_list);
		}

		listAdapter = new SimpleExpandableListAdapter(
				this,
				groups,
				R.layout.item_simple_expandable_list,
				new String[] { "NAME" },
				new int[] { android.R.id.text1 },
				children,
				R.layout.item_simple_expandable_list_child,
				new String[] { "NAME" },
				new int[] { android.R.id.text1 });

		setListAdapter(listAdapter);
	}

	/**
	 * Each SearchTag gets only its tagName. An empty hot_word_text array clears the list but
	 * leaves the layout as it was.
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
		// Pairs with register in onResume, so shake events are only handled while the page is
		// visible.
		shakeDetector.unregister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shakeDetector.register();
	}

	@Override
	protected void onDestroy() {
		// Null check for a destroy in which onCreate never assigned the controller.
		if (tagLoader != null) {
			tagLoader.cancelSearch();
		}
		
		super.onDestroy();
	};

	/**
	 * Empty text shakes the field and reports value 100 without searching. Any other text,
	 * whitespace included, opens the results and reports value 0.
	 */
	public static void startSearchFromInput(PageSearchTab searchPage) {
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
	
	public static void startSearch(PageSearchTab searchPage, String keyword) {
		searchPage.openSearchResult(keyword);
	}
	
	/**
	 * Opens the same PageSpecialSearchResult activity as the special search page, with
	 * ACTION_SEARCH and the keyword in the "query" extra.
	 */
	private void openSearchResult(String keyword) {
		Intent searchIntent = new Intent(this.getApplicationContext(), PageSpecialSearchResult.class);
		searchIntent.setAction(Intent.ACTION_SEARCH);
		searchIntent.putExtra("query", keyword);
		this.startActivity(searchIntent);
	}

	/**
	 * With withLoc true, the URL uses the latitude, longitude and accuracy text of a copy of the
	 * last known location; with false, those three are null. The type code and the two trailing
	 * arguments are the same in both cases, and callers check staleness before passing true.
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
	 * This and the next two methods forward unchanged to trackEvent for callers that hold the
	 * page.
	 */
	public static void reportEvent(PageSearchTab searchPage,
			String category, String action, String label, int value) {
		searchPage.trackEvent(category, action, label, value);
	}
	
	public static void reportActionEvent(PageSearchTab searchPage,
			String category, String action, String label, int value) {
		searchPage.trackEvent(category, action, label, value);
	}
	
	public static void reportClickEvent(PageSearchTab searchPage,
			String category, String action, String label, int value) {
		searchPage.trackEvent(category, action, label, value);
	}
	
	public static EditText getSearchEdit(PageSearchTab searchPage) {
		return searchPage.searchEdit;
	}
	
	public static HotWordLayout getHotWordLayout(PageSearchTab searchPage) {
		return searchPage.hotWordLayout;
	}
	
	public static TabSearchController getTagLoader(PageSearchTab searchPage) {
		return searchPage.tagLoader;
	}
	
	/**
	 * Chooses the location-less URL by itself when the last known location is stale, otherwise the
	 * same form as buildSearchQuery(true).
	 */
	public static String buildLocationQuery(PageSearchTab searchPage) {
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
	
	public static void stopTagLoader(PageSearchTab searchPage) {
		searchPage.tagLoader.setRunning(false);
	}
	
	/**
	 * Marks the loader not running before anything else. On an OK response the auto-login data is
	 * saved. A code-100 result with a non-null list stores the current time under
	 * get_special_tag_time even if the list is empty, and only a non-empty list replaces the hot
	 * words and refreshes the layout. A special response code goes to handleResponse with this
	 * page.
	 */
	public static void handleSpecialTagResult(PageSearchTab searchPage, InCommonResult result, Exception error) {
		searchPage.tagLoader.setRunning(false);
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
	
	/**
	 * Returns the static array itself, not a copy. Entry i belongs to group i of the category
	 * list.
	 */
	public static int[] getSubCategoryTypes() {
		return categoryTypeArrays;
	}
	
	public static int[] getCategoryTypes(PageSearchTab searchPage) {
		return searchPage.categoryTypes;
	}
	
	/**
	 * Reports the click before starting PageSpecialFilter, which receives the two values in the
	 * "venue_type" and "venue_sub_type" extras.
	 */
	public static void openFilter(PageSearchTab searchPage, int type, int subType) {
		searchPage.trackEvent("Button", "Click", "Search_Tab_Filter", 0);
		Intent intent = new Intent(searchPage, PageSpecialFilter.class);
		intent.putExtra("venue_type", type);
		intent.putExtra("venue_sub_type", subType);
		searchPage.startActivity(intent);
	}
}
