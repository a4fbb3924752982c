/*
 * Collects a new POI's name, category and address on a form with a Baidu map preview, and submits
 * it. onCreate seeds the POI from the last known location: coordinates only when the fix is not
 * stale, and the address only when accuracy is under 50. It also loads category names and icon
 * values into parallel tables and wires listeners that receive this activity. Categories are
 * picked through a chain of dialogs built by showCategoryDialog. Geocoding and submission run
 * through loadingController and report back through onLocationResult and onSubmitResult, each of
 * which first clears its busy flag. The submit button is enabled only while hasName is true, and a
 * POI returned for request 1 or 2 replaces the current one.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.activity.QKBDMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.BackToFirstDialogKeyListener;
import unnamed.BackToSecondDialogKeyListener;
import unnamed.BaiduPoiOverlay;
import unnamed.CallbackHandler;
import unnamed.CategoryAdapter;
import unnamed.CategoryDialogClickListener;
import unnamed.ConfirmSubCategoryClickListener;
import unnamed.DismissFocusAddressListener;
import unnamed.DismissFocusNameListener;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.AlertDialogHelper;
import unnamed.Logger;
import unnamed.PoiResult;
import unnamed.NameTextWatcher;
import unnamed.NavigateClickListener2;
import unnamed.OpenAddressTouchListener;
import unnamed.OpenBDMapTouchListener;
import unnamed.PagedItem;
import unnamed.PageAddPoiForBDMapHandler;
import unnamed.PoiCallback;
import unnamed.PoiResult2;
import unnamed.PoiTaskManagerForBDMap;
import unnamed.PoiUtils;
import unnamed.ResetTouchListener;
import unnamed.ScreenUtil;
import unnamed.SubCategoryDialogClickListener;
import unnamed.SubmitClickListener;
import unnamed.TypeCodeMapper;

public class PageAddPoiForBDMap extends QKBDMapActivity implements PoiCallback {

	private static final String TAG = PageAddPoiForBDMap.class.getSimpleName();

	private BMapManager mapManager = null;

	private EditText nameEdit, addressEdit;
	private EditText categoryEdit;
	private CustomTitleBarWidget titleBar;

	private MapView mapView;
	private MapController mapController;
	private BaiduPoiOverlay poiOverlay;
	private Drawable poiIcon;

	private boolean locationReady = false;
	/**
	 * Top-level index (0–9) of the second-level dialog last built by showCategoryDialog;
	 * getPreviousChoice returns it.
	 */
	private int categoryPos;
	private POI poi;

	private Button submitButton;

	/**
	 * Holds the geocoding and submitting flags and the pending tasks. onPause cancels both tasks
	 * only when the activity is finishing.
	 */
	private PoiTaskManagerForBDMap loadingController;

	/**
	 * Wraps PageAddPoiForBDMapHandler. onCreate posts message 2 to it once a fresh fix has been
	 * copied into the POI, and every CategoryAdapter is built with it.
	 */
	private CallbackHandler uiHandler;

	/**
	 * Set only when the last known location is not stale; otherwise it keeps its default of 0.
	 */
	private float accuracy;

	/**
	 * Drives the submit button. Change it only through setNameValid so the button is refreshed.
	 */
	private boolean hasName = false;

	public static POI getPoi(PageAddPoiForBDMap activity) {
		return activity.poi;
	}

	private AlertDialog thirdCategoryDialog;

	/**
	 * thirdCategoryChoice is reset to -1 in onCreate. thirdCategoryPos starts at -1, meaning no
	 * third-level position is set.
	 */
	private int thirdCategoryChoice, thirdCategoryPos = -1;
	private String[] thirdCategories;
	/**
	 * Category ids searched by findThirdCategoryPosition; the position of a match is what that
	 * method returns.
	 */
	private int[] thirdCategoryIndexes;
	private String[] categories;// 一级类别
	private String[][] subCategories;// 二三级类别；前十个是二级类别的list，后五个是三级类别的list
											
	/**
	 * Parallel to categories and read at the same index when the top-level dialog is built.
	 */
	private int[] categoryIcons;
	/**
	 * Parallel to subCategories. showCategoryDialog reads subCategoryIcons[id][i] for every i of
	 * subCategories[id], so each icon array must be at least as long as its name array.
	 */
	private int[][] subCategoryIcons;

	/**
	 * Set to -1 in onCreate and stays there until a top-level category is chosen.
	 */
	private int categoryIndex;// 一级类别
	private boolean locationValid = false;// 定位数据是否有效

	private String nameText;
	private String subCategoryName;

	private String dialogTitle;

	private AlertDialog categoryDialog;
	private AlertDialog subCategoryDialog;
	private CategoryAdapter categoryAdapter;
	private CategoryAdapter subCategoryAdapter;

	/**
	 * Stays -1 until a third-level dialog is built. It then holds the dialog id 10–14, not a
	 * position inside the third-level list.
	 */
	private int subCategoryIndex = -1;
	/**
	 * Becomes the third-level adapter's defaultCategory when that dialog is built.
	 */
	private int selectedIconIndex;

	public static String setDialogTitle(PageAddPoiForBDMap activity,
			String dialogTitle) {
		activity.dialogTitle = dialogTitle;
		return dialogTitle;
	}

	/**
	 * Callers must pass 0–14 or -100, since no other id sets dialog before show(). Each call
	 * builds a fresh CategoryAdapter and AlertDialog and stores them in the activity's fields,
	 * replacing earlier ones. For example, id 3 lists subCategories[3] with icons from
	 * subCategoryIcons[3], sets categoryPos to 3 and attaches BackToFirstDialogKeyListener.
	 */
	public static void showCategoryDialog(PageAddPoiForBDMap activity, int id) {

		Dialog dialog = null;

		switch (id) {// 此处是判断选中了一级类别还是二三级别，若是二三级的则数据会大于0，在在此对齐进行组装
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9: {

			ArrayList<PagedItem> items = new ArrayList<PagedItem>();

			for (int i = 0, n = activity.subCategories[id].length; i < n; i++) {
				PagedItem item = new PagedItem();
				// The icon value is carried in PagedItem.pageSize, and rows keep the order of the
				// resource array.
				item.pageSize = activity.subCategoryIcons[id][i];
				item.title = activity.subCategories[id][i];
				items.add(item);
			}
			activity.subCategoryAdapter = new CategoryAdapter(activity,
					activity.uiHandler);
			// Records which top-level list is open so getPreviousChoice can report it.
			activity.categoryPos = id;
			activity.subCategoryAdapter.showSelection = true;
			activity.subCategoryAdapter.setItems(items);
			activity.subCategoryAdapter.notifyDataSetChanged();

			// Checked item -1 opens the list with nothing preselected. The title is whatever
			// setDialogTitle last stored.
			activity.subCategoryDialog = new AlertDialog.Builder(activity)
					.setTitle(activity.dialogTitle)
					.setOnKeyListener(new BackToFirstDialogKeyListener(activity))
					.setSingleChoiceItems(activity.subCategoryAdapter, -1,
							new SubCategoryDialogClickListener(activity))
					.create();
			dialog = activity.subCategoryDialog;// 显示二级类别

		}
			break;
		case 10:
		case 11:
		case 12:
		case 13:
		case 14: {// 点击二级类别，显示三级类别列表

			ArrayList<PagedItem> items = new ArrayList<PagedItem>();

			for (int i = 0, n = activity.subCategories[id].length; i < n; i++) {
				PagedItem item = new PagedItem();
				item.pageSize = activity.subCategoryIcons[id][i];
				item.title = activity.subCategories[id][i];
				items.add(item);
			}
			activity.subCategoryAdapter = new CategoryAdapter(activity,
					activity.uiHandler);
			activity.subCategoryIndex = id;
			// Unlike the second level, this adapter is told which item to mark by default, taken
			// from selectedIconIndex.
			activity.subCategoryAdapter.defaultCategory = activity.selectedIconIndex;
			activity.subCategoryAdapter.showSelection = true;
			activity.subCategoryAdapter.setItems(items);
			activity.subCategoryAdapter.notifyDataSetChanged();

			activity.thirdCategoryDialog = new AlertDialog.Builder(activity)
					.setTitle(activity.dialogTitle)
					.setOnKeyListener(new BackToSecondDialogKeyListener(activity))
					.setSingleChoiceItems(activity.subCategoryAdapter, -1,
							new ConfirmSubCategoryClickListener(activity))
					.create();
			dialog = activity.thirdCategoryDialog;// 显示三级类别
		}
			break;
		// The top-level list uses a fixed title string and leaves showSelection and
		// defaultCategory at the adapter's defaults.
		case -100: {
			ArrayList<PagedItem> items = new ArrayList<PagedItem>();

			for (int i = 0, n = activity.categories.length; i < n; i++) {// 显示一级类别
				PagedItem item = new PagedItem();
				item.pageSize = activity.categoryIcons[i];
				item.title = activity.categories[i];
				items.add(item);
			}
			activity.categoryAdapter = new CategoryAdapter(activity,
					activity.uiHandler);
			activity.categoryAdapter.setItems(items);
			activity.categoryAdapter.notifyDataSetChanged();
			activity.categoryDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.page_add_poi_pick_a_categorie)
					.setSingleChoiceItems(activity.categoryAdapter, -1,
							new CategoryDialogClickListener(activity)).create();
			dialog = activity.categoryDialog;
		}
			break;
		default:
			break;
		}
		// Only the dialog built in this call is shown; earlier dialogs held in the fields are not
		// dismissed here.
		dialog.show();
		Logger.getInstance().debug(TAG, "showMyDialog....");
	}

	/**
	 * Removes every newline anywhere in the text, then any leading spaces or tabs. It writes back
	 * into the Editable only when a step changed something, and trailing or inner spaces stay.
	 * nameText keeps the raw text from before filtering. Example: "  A\nB" becomes "  AB" after
	 * the first step and "AB" after the second, each step replacing the whole Editable. Every
	 * replace fires the Editable's TextWatchers again.
	 */
	public static void sanitizeName(PageAddPoiForBDMap activity,
			Editable editable) {
		activity.nameText = editable.toString();

		String filtered = activity.nameText.replaceAll("\n", "");
		if (!filtered.equals(activity.nameText)) {
			editable.replace(0, editable.length(), filtered);
		}
		String trimmed = filtered.replaceAll("^[ \t]+", "");
		if (!trimmed.equals(filtered)) {
			editable.replace(0, editable.length(), trimmed);
		}
	}

	/**
	 * The geocoding flag is cleared first so it is reset on every path. The map recenters at the
	 * end, even when nothing was updated, unless handleResponse consumed the result.
	 */
	public static void onLocationResult(PageAddPoiForBDMap activity,
			PoiResult result, Exception error) {

		activity.loadingController.setGeocoding(false);

		// With no response, only the passed error is shown before the map recenters.
		if (result.response != null) {

			if (result.response.isOk()) {
				result.response.saveAutoLogin(activity);
				// The same POI object is updated in place and put back into overlay slot 0 with
				// type code 7. onCreate uses type 4 for a fix copied from the last location.
				// refresh and invalidate make the moved marker redraw.
				if (result.location != null) {
					activity.poi.lat = result.location.lat;
					activity.poi.lng = result.location.lng;
					activity.poi.description = TypeCodeMapper.codeForType(7);
					activity.poiOverlay.setItemAt(activity.poi, 0);
					activity.poiOverlay.refresh();
					activity.mapView.invalidate();
				} else if (result.response.hasResponseCode()) {
					if (result.response.isSpecialCode()) {
						if (result.response.handleResponse(activity,
								result.response)) {
							return;
						}
					} else {
						error = new QKException(result.response.getMessage());
					}
				}
			}

		}
		if (error != null) {
			ErrorHandler.showError(activity, error);
		}
		activity.centerOnPoi();
	}

	/**
	 * The submitting flag is cleared first so it is reset on every path, including the early
	 * return after handleResponse.
	 */
	public static void onSubmitResult(PageAddPoiForBDMap activity,
			PoiResult2 result, Exception error) {

		activity.loadingController.setSubmitting(false);

		// A missing or non-ok response falls through to showing the passed error, if there is one.
		if (result.response != null) {
			if (result.response.isOk()) {
				result.response.saveAutoLogin(activity);
				// Code 100 with a POI adopts the server's POI, opens its venue page only when
				// poiId is nonzero, and finishes either way. Code 100 without a POI does nothing
				// more.
				if (result.response.isCode100()) {
					if (null != result.poi) {
						activity.poi = result.poi;
						if (null != activity.poi && 0 != activity.poi.poiId) {
							PoiUtils.startVenueActivity(activity, activity.poi);
						}
						activity.finish();
					}
				} else if (result.response.isCode141()) {
					// Code 141 only shows a hint dialog; the form stays open.
					new AlertDialogHelper(activity, R.string.common_hint,
							R.string.page_add_poi_error_frequent, true).show2();
				} else if (result.response.isCode155()) {
					// Code 155 means the name clashes with an existing POI. When the server
					// returns that POI with an id, the message adds its address if any, and the
					// buttons offer viewing it or renaming. Otherwise only renaming is offered,
					// through DismissFocusAddressListener instead of DismissFocusNameListener.
					POI poi = result.poi;

					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setTitle(R.string.common_hint);
					StringBuilder builder2 = new StringBuilder();
					if (null != poi && 0 != poi.poiId) {
						builder2.append(activity
								.getString(R.string.page_add_poi_error_repeat_name));
						if (!TextUtils.isEmpty(poi.address)) {
							builder2.append(activity.getString(
									R.string.page_add_poi_address_format,
									poi.address));
						}
						builder2.append(activity
								.getString(R.string.page_add_poi_see_or_rename));
						builder.setPositiveButton(R.string.page_add_poi_have_a_look,
								new NavigateClickListener2(activity, poi));
						builder.setNegativeButton(R.string.page_add_poi_rename, new DismissFocusNameListener(
								activity));
					} else {
						builder2.append(activity
								.getString(R.string.page_add_poi_error_repeat_name_empty_response));
						builder.setNegativeButton(R.string.page_add_poi_rename, new DismissFocusAddressListener(
								activity));
					}
					builder.setMessage(builder2.toString());
					builder.show();
				} else if (result.response.hasResponseCode()) {
					if (result.response.isSpecialCode()) {
						if (result.response.handleResponse(activity,
								result.response)) {
							return;
						}
					} else {
						error = new QKException(result.response.getMessage());
					}
				}

			}

		}
		if (error != null) {
			ErrorHandler.showError(activity, error);
		}
	}

	/**
	 * Delegates to setNameValid, which refreshes the button only when the value changes.
	 */
	public static void setSubmitEnabled(PageAddPoiForBDMap activity,
			boolean valid) {
		activity.setNameValid(valid);
	}

	public static int setThirdChoice(PageAddPoiForBDMap activity,
			int thirdCategoryChoice) {
		activity.thirdCategoryChoice = thirdCategoryChoice;
		return thirdCategoryChoice;
	}

	public static EditText getNameEdit(PageAddPoiForBDMap activity) {
		return activity.nameEdit;
	}

	public static String getTag() {
		return TAG;
	}

	public static String setSubCategoryName(PageAddPoiForBDMap activity,
			String subCategoryName) {
		activity.subCategoryName = subCategoryName;
		return subCategoryName;
	}

	public static boolean setLocationReady(PageAddPoiForBDMap activity,
			boolean locationReady) {
		activity.locationReady = locationReady;
		return locationReady;
	}

	public static int setCategoryIndex(PageAddPoiForBDMap activity,
			int categoryIndex) {
		activity.categoryIndex = categoryIndex;
		return categoryIndex;
	}

	public static EditText getAddressEdit(PageAddPoiForBDMap activity) {
		return activity.addressEdit;
	}

	public static int getThirdChoice(PageAddPoiForBDMap activity) {
		return activity.thirdCategoryChoice;
	}

	// 返回该类别在三级类别索引中的位置，找不到时返回 -1
	public static int findThirdCategoryPosition(PageAddPoiForBDMap activity,
			int categoryId) {
		// Scans from the end, so if an id appears more than once the last position wins.
		for (int i = activity.thirdCategoryIndexes.length - 1; i >= 0; i--) {
			if (activity.thirdCategoryIndexes[i] == categoryId) {
				return i;
			}
		}
		return -1;
	}

	public static int getCategoryIndex(PageAddPoiForBDMap activity) {
		return activity.categoryIndex;
	}

	public static int setSelectedIconIndex(PageAddPoiForBDMap activity,
			int selectedIconIndex) {
		activity.selectedIconIndex = selectedIconIndex;
		return selectedIconIndex;
	}

	public static int setThirdCategoryPos(PageAddPoiForBDMap activity,
			int thirdCategoryPos) {
		activity.thirdCategoryPos = thirdCategoryPos;
		return thirdCategoryPos;
	}

	public static boolean isLocationValid(PageAddPoiForBDMap activity) {
		return activity.locationValid;
	}

	public static CallbackHandler getUiHandler(PageAddPoiForBDMap activity) {
		return activity.uiHandler;
	}

	public static String[] getCategories(PageAddPoiForBDMap activity) {
		return activity.categories;
	}

	public static int[][] getSubCategoryIcons(PageAddPoiForBDMap activity) {
		return activity.subCategoryIcons;
	}

	public static String[] getThirdCategories(PageAddPoiForBDMap activity) {
		return activity.thirdCategories;
	}

	public static String[][] getSubCategories(PageAddPoiForBDMap activity) {
		return activity.subCategories;
	}

	public static String getSubCategoryName(PageAddPoiForBDMap activity) {
		return activity.subCategoryName;
	}

	public static EditText getCategoryEdit(PageAddPoiForBDMap activity) {
		return activity.categoryEdit;
	}

	public static boolean isLocationReady(PageAddPoiForBDMap activity) {
		return activity.locationReady;
	}

	public static int getSubCategoryIndex(PageAddPoiForBDMap activity) {
		return activity.subCategoryIndex;
	}

	public static int getPreviousChoice(PageAddPoiForBDMap activity) {
		return activity.categoryPos;
	}

	public static PoiTaskManagerForBDMap getLoadingController(
			PageAddPoiForBDMap activity) {
		return activity.loadingController;
	}

	public static float getAccuracy(PageAddPoiForBDMap activity) {
		return activity.accuracy;
	}

	public static int[] getCategoryIcons(PageAddPoiForBDMap activity) {
		return activity.categoryIcons;
	}

	public static int getThirdCategoryPos(PageAddPoiForBDMap activity) {
		return activity.thirdCategoryPos;
	}

	public static void stopSubmitLoading(PageAddPoiForBDMap activity) {
		activity.loadingController.setSubmitting(false);
	}

	public static void stopLocationLoading(PageAddPoiForBDMap activity) {
		activity.loadingController.setGeocoding(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_add_poi_activity_for_bdmap);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Same manager lookup as PageAddPoiBDMap: one initBaiduMap attempt, then finish() if the
		// manager is still null, with setup continuing afterward.
		mapManager = ((QKApplication) getApplication()).getMapManager();
		if (mapManager == null) {
			((QKApplication) getApplication()).initBaiduMap();
			mapManager = ((QKApplication) getApplication()).getMapManager();
		}
		if (mapManager != null) {
			super.initMapActivity(mapManager);
		} else {
			this.finish();
		}

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_add_poi_for_bdmap_titlebar);
		titleBar.attach(this);

		// Address and tel start as empty strings rather than null. lat and lng are set below only
		// when the location is fresh.
		poi = new POI();
		poi.address = "";
		poi.tel = "";

		loadingController = new PoiTaskManagerForBDMap(this);

		uiHandler = new CallbackHandler(new PageAddPoiForBDMapHandler(this));

		categories = getResources().getStringArray(R.array.addpoi_category);
		thirdCategories = getResources().getStringArray(
				R.array.addpoi_thirdcategory);

		try {
			// Both tables are sized categories.length + thirdCategories.length, but slots 0–14 are
			// filled by fixed index, so the two string arrays must total at least 15 entries. Slot
			// k of subCategories and of subCategoryIcons loads arrays with the same numeric
			// suffix, which keeps names and icons paired. Slots 10–14 hold the lists that
			// showCategoryDialog opens for ids 10–14.
			subCategories = new String[categories.length
					+ thirdCategories.length][];
			subCategories[0] = getResources().getStringArray(
					R.array.addpoi_subcategory_142);
			subCategories[1] = getResources().getStringArray(
					R.array.addpoi_subcategory_159);
			subCategories[2] = getResources().getStringArray(
					R.array.addpoi_subcategory_49);
			subCategories[3] = getResources().getStringArray(
					R.array.addpoi_subcategory_72);
			subCategories[4] = getResources().getStringArray(
					R.array.addpoi_subcategory_123);
			subCategories[5] = getResources().getStringArray(
					R.array.addpoi_subcategory_1);
			subCategories[6] = getResources().getStringArray(
					R.array.addpoi_subcategory_113);
			subCategories[7] = getResources().getStringArray(
					R.array.addpoi_subcategory_96);
			subCategories[8] = getResources().getStringArray(
					R.array.addpoi_subcategory_305);
			subCategories[9] = getResources().getStringArray(
					R.array.addpoi_subcategory_300);
			subCategories[10] = getResources().getStringArray(
					R.array.addpoi_thirdcategory_153);
			subCategories[11] = getResources().getStringArray(
					R.array.addpoi_thirdcategory_25);
			subCategories[12] = getResources().getStringArray(
					R.array.addpoi_thirdcategory_132);
			subCategories[13] = getResources().getStringArray(
					R.array.addpoi_thirdcategory_41);
			subCategories[14] = getResources().getStringArray(
					R.array.addpoi_thirdcategory_111);

			categoryIcons = getResources().getIntArray(
					R.array.addpoi_category_index);
			thirdCategoryIndexes = getResources().getIntArray(
					R.array.thirdcategory_index_array);
			subCategoryIcons = new int[categories.length
					+ thirdCategories.length][];
			subCategoryIcons[0] = getResources().getIntArray(
					R.array.subcategory_icon_array_142);
			subCategoryIcons[1] = getResources().getIntArray(
					R.array.subcategory_icon_array_159);
			subCategoryIcons[2] = getResources().getIntArray(
					R.array.subcategory_icon_array_49);
			subCategoryIcons[3] = getResources().getIntArray(
					R.array.subcategory_icon_array_72);
			subCategoryIcons[4] = getResources().getIntArray(
					R.array.subcategory_icon_array_123);
			subCategoryIcons[5] = getResources().getIntArray(
					R.array.subcategory_icon_array_1);
			subCategoryIcons[6] = getResources().getIntArray(
					R.array.subcategory_icon_array_113);
			subCategoryIcons[7] = getResources().getIntArray(
					R.array.subcategory_icon_array_96);
			subCategoryIcons[8] = getResources().getIntArray(
					R.array.subcategory_icon_array_305);
			subCategoryIcons[9] = getResources().getIntArray(
					R.array.subcategory_icon_array_300);
			subCategoryIcons[10] = getResources().getIntArray(
					R.array.thirdcategory_icon_array_153);
			subCategoryIcons[11] = getResources().getIntArray(
					R.array.thirdcategory_icon_array_25);
			subCategoryIcons[12] = getResources().getIntArray(
					R.array.thirdcategory_icon_array_132);
			subCategoryIcons[13] = getResources().getIntArray(
					R.array.thirdcategory_icon_array_41);
			subCategoryIcons[14] = getResources().getIntArray(
					R.array.thirdcategory_icon_array_111);
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.getInstance().error(TAG, e);
		}

		// -1 marks that no top-level or third-level choice has been made yet.
		categoryIndex = -1;
		thirdCategoryChoice = -1;

		poiIcon = getResources().getDrawable(R.drawable.ic_baidu_map_poi);

		nameEdit = (EditText) findViewById(R.id.page_add_poi_for_bdmap_name);

		NameTextWatcher nameTextWatcher = new NameTextWatcher(this);
		nameEdit.addTextChangedListener(nameTextWatcher);

		categoryEdit = (EditText) findViewById(R.id.page_add_poi_for_bdmap_category);
		categoryEdit.setOnTouchListener(new ResetTouchListener(this));

		addressEdit = (EditText) findViewById(R.id.page_add_poi_for_bdmap_address);
		addressEdit.setOnTouchListener(new OpenAddressTouchListener(this));

		mapView = (MapView) findViewById(R.id.page_add_poi_for_bdmap_mapview);

		mapView.setBuiltInZoomControls(false);
		mapView.setOnTouchListener(new OpenBDMapTouchListener(this));

		mapController = mapView.getController();

		submitButton = (Button) findViewById(R.id.page_add_poi_for_bdmap_btn);
		submitButton.setOnClickListener(new SubmitClickListener(this));

		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			if (!TextUtils.isEmpty(bundle
					.getString("INTENT_PARAM_POIADD_NAME"))) {
				nameEdit.setText(bundle
						.getString("INTENT_PARAM_POIADD_NAME"));
				// A name passed in the intent counts as valid at once, which enables submit.
				setNameValid(true);
			}
		}

		// Needed even without a prefilled name: hasName already starts false, so
		// setNameValid(false) would change nothing and the button state is set here directly.
		updateSubmitState();

		float fAccuracy = QKLocation.copyLastKnown().getAccuracy();

		// The address is copied only from a fix with accuracy under 50, and only when
		// ScreenUtil.isPrintable accepts it; otherwise it stays empty.
		if (fAccuracy < 50) {
			String strAddress = QKLocation.copyLastKnown().getAddress();
			if (ScreenUtil.isPrintable(strAddress)) {
				addressEdit.setText(strAddress);
				poi.address = strAddress;
			}
		}

		// The city name from the last location is stored in poi.category, not a category chosen in
		// the dialogs.
		if (!TextUtils.isEmpty(QKLocation.copyLastKnown().getCityName())) {
			poi.category = QKLocation.copyLastKnown().getCityName();
		}
		// A stale fix leaves locationValid false and the coordinates unset, and only a toast tells
		// the user.
		if (QKLocation.isLastKnownStale()) {
			locationValid = false;
			Toast.makeText(this,
					getString(R.string.page_add_poi_location_invalid),
					Toast.LENGTH_SHORT).show();
		} else {
			QKLocation qkLoc = QKLocation.copyLastKnown();
			accuracy = qkLoc.getAccuracy();

			poi.lat = qkLoc.getLatitude();
			poi.lng = qkLoc.getLongitude();
			// Type code 4 is used for a fix copied here; onLocationResult writes type 7 after
			// geocoding.
			poi.description = TypeCodeMapper.codeForType(4);

			locationValid = true;

			// Message 2 is sent to the handler only on the fresh-fix path.
			uiHandler.sendEmptyMessage(2);
		}
		// The overlay is built on both paths, so with a stale fix the marker uses whatever lat and
		// lng the new POI holds. Clearing first keeps this marker the only overlay.
		poiOverlay = new BaiduPoiOverlay(this, poiIcon);
		poiOverlay.addItem(poi);
		mapView.getOverlays().clear();
		mapView.getOverlays().add(poiOverlay);
	}

	private void setNameValid(boolean valid) {
		// Only a real change refreshes the button, so repeated calls with the same value do
		// nothing.
		if (hasName != valid) {
			hasName = valid;
			updateSubmitState();
		}
	}

	private void updateSubmitState() {
		boolean hasName = this.hasName;
		submitButton.setEnabled(hasName);
	}

	private void centerOnPoi() {

		// Same centering as PageAddPoiBDMap.onResume, but it runs after a geocode result or a
		// returned POI rather than on resume.
		if (poiOverlay != null && poiOverlay.size() > 0) {
			GeoPoint centerPoint = poiOverlay.getCenter();
			mapController.animateTo(centerPoint);
			mapController.setZoom(16);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapManager != null) {
			mapManager.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapManager != null) {
			mapManager.stop();
		}
		// Pending submit and geocode tasks are cancelled only when the activity is finishing, so a
		// plain pause lets them continue and report back.
		if (isFinishing()) {
			loadingController.cancelSubmit();
			loadingController.cancelGeocode();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageRequestManager.getInstance().recycleBitmap(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * The PoiCallback confirmation opens the venue page for the current POI and closes this form.
	 */
	@Override
	public void onConfirm() {

		PoiUtils.startVenueActivity(this, poi);
		finish();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 both return a whole POI under "POI", the key PageAddPoiBDMap sets.
		// That POI replaces the current one, a new overlay is built around it, and the address
		// field is updated. A result without data is ignored.
		if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
			if (data != null) {
				poi = (POI) data.getSerializableExtra("POI");
				poiOverlay = new BaiduPoiOverlay(this, poiIcon);
				poiOverlay.addItem(poi);
				mapView.getOverlays().clear();
				mapView.getOverlays().add(poiOverlay);
				centerOnPoi();
				addressEdit.setText(poi.address);
			}
		}

	}

}
