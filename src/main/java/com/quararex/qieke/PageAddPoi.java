/*
 * Screen for creating a new place: it builds an editable POI from an optional name passed in the
 * intent and from the last known location, shows it as a single marker on a map, and offers
 * category dialogs and a save button. Listener and handler classes reach its private state only
 * through the public static accessors and drive the flow from outside. The save button follows
 * only the name-valid flag, and coordinates are filled only when the last location is not stale.
 * Results of geocoding and saving come back through handleLoadResult and handleSaveResult, which
 * hide the matching progress indicator first and may replace the POI, redraw the map or close the
 * screen.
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

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quararex.qieke.activity.QKMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.CategoryAdapter;
import unnamed.PagedItem;
import unnamed.CallbackHandler;
import unnamed.PoiResult;
import unnamed.PoiResult2;
import unnamed.PoiOverlay;
import unnamed.AlertDialogHelper;
import unnamed.PoiCallback;
import unnamed.TypeCodeMapper;
import unnamed.ErrorHandler;
import unnamed.PoiUtils;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.PoiNameTextWatcher;
import unnamed.PoiFirstDialogKeyListener;
import unnamed.PoiNavigateClickListener;
import unnamed.PoiNameDialogClickListener;
import unnamed.PoiAddressDialogClickListener;
import unnamed.PoiBackTouchListener;
import unnamed.PoiAddressTouchListener;
import unnamed.PoiMapTouchListener;
import unnamed.PoiSubmitClickListener;
import unnamed.PoiCategoryDialogListener;
import unnamed.PoiSubCategoryDialogListener;
import unnamed.PoiSecondDialogKeyListener;
import unnamed.PoiLocationDialogListener;
import unnamed.PageAddPoiHandler;
import unnamed.PoiTaskManager;

/**
 * Activity state is private and instance methods are few, so helper classes use the static
 * accessors below, each taking the activity as its first argument.
 */
public class PageAddPoi extends QKMapActivity implements PoiCallback {
	private static final String TAG = PageAddPoi.class.getSimpleName();

	private PoiOverlay poiOverlay;
	private MapView mapView;
	private MapController mapController;
	private Drawable poiIcon;
	/**
	 * True only after onCreate found a last known location that was not stale; the coordinates in
	 * poi are unset otherwise.
	 */
	private boolean locationValid = false;
	private CustomTitleBarWidget titleBar;
	private EditText nameEdit;
	private EditText addressEdit;
	private Button saveButton;
	/**
	 * Top-level and third-level category names, read from string array resources in onCreate.
	 */
	private String[] categories, thirdCategories;
	/**
	 * Rows 0 to 9 hold the subcategory names of the top categories and rows 10 to 14 the
	 * third-level names; showCategoryDialog indexes it directly by its group argument.
	 */
	private String[][] subcategoryNames;
	private int[] categoryIcons, thirdCategoryIndexes;
	/**
	 * Parallel to subcategoryNames: element [g][i] is the icon value for name [g][i].
	 */
	private int[][] subcategoryIcons;
	private EditText categoryEdit;
	private int selectedCategory;
	/**
	 * -1 means no subcategory has been chosen yet.
	 */
	private int selectedSubcategory = -1;
	private String selectedCategoryName;
	private boolean nameValid = false;
	private boolean nameChanged = false;
	private int sourceType;
	/**
	 * Copied into the third-level adapter's defaultCategory when a group from 10 to 14 is shown.
	 */
	private int thirdCategoryPos;
	private CallbackHandler uiHandler;
	private PoiTaskManager progressController;
	private CategoryAdapter subcategoryAdapter;
	private CategoryAdapter categoryAdapter;
	private POI poi;
	private AlertDialog subcategoryDialog;
	private AlertDialog categoryDialog;
	private AlertDialog thirdCategoryDialog;
	/**
	 * Stays -1 until showCategoryDialog opens a group from 10 to 14, then holds that group.
	 */
	private int thirdCategoryGroup = -1;
	private int subcategoryGroup;
	/**
	 * Set through setDialogTitle before a second- or third-level dialog is shown, and used as that
	 * dialog's title.
	 */
	private String dialogTitle;

	/**
	 * Accuracy of the location used for the coordinates; left at 0 when the location was stale.
	 */
	private float accuracy;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Raw text of the name field as last seen by trimName, before newlines and leading blanks are
	 * removed.
	 */
	private String name;

	/**
	 * The button is refreshed only when the flag actually flips, so repeated calls with the same
	 * value do nothing.
	 */
	private void setNameValid(boolean nameValid) {
		if (this.nameValid != nameValid) {
			this.nameValid = nameValid;
			updateSaveButton();
		}
	}

	/**
	 * Only the name decides whether saving is allowed; location and category are not checked here.
	 */
	private void updateSaveButton() {
		boolean isSavable = nameValid;
		saveButton.setEnabled(isSavable);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_add_poi_activity);
		this.titleBar = (CustomTitleBarWidget) this
				.findViewById(R.id.page_add_poi_titlebar);
		this.titleBar.attach(this);
		// Address and phone start as empty strings, not null, and keep that value when no usable
		// address is found below.
		this.poi = new POI();
		this.poi.address = "";
		this.poi.tel = "";
		this.progressController = new PoiTaskManager(this);
		// Its PageAddPoiHandler receives the messages this activity posts and is also passed to
		// each category adapter.
		this.uiHandler = new CallbackHandler(new PageAddPoiHandler(this));
		this.categories = this.getResources().getStringArray(
				R.array.addpoi_category);
		this.thirdCategories = this.getResources().getStringArray(
				R.array.addpoi_thirdcategory);
		try {
			// One row per top and third-level category; the fixed rows 0 to 14 below assume the
			// two arrays together hold at least 15 entries.
			this.subcategoryNames = new String[this.categories.length
			                                + this.thirdCategories.length][];
			this.subcategoryNames[0] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_142);
			this.subcategoryNames[1] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_159);
			this.subcategoryNames[2] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_49);
			this.subcategoryNames[3] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_72);
			this.subcategoryNames[4] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_123);
			this.subcategoryNames[5] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_1);
			this.subcategoryNames[6] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_113);
			this.subcategoryNames[7] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_96);
			this.subcategoryNames[8] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_305);
			this.subcategoryNames[9] = this.getResources().getStringArray(
	                R.array.addpoi_subcategory_300);
			this.subcategoryNames[10] = this.getResources().getStringArray(
	                R.array.addpoi_thirdcategory_153);
			this.subcategoryNames[11] = this.getResources().getStringArray(
	                R.array.addpoi_thirdcategory_25);
			this.subcategoryNames[12] = this.getResources().getStringArray(
	                R.array.addpoi_thirdcategory_132);
			this.subcategoryNames[13] = this.getResources().getStringArray(
	                R.array.addpoi_thirdcategory_41);
			this.subcategoryNames[14] = this.getResources().getStringArray(
	                R.array.addpoi_thirdcategory_111);
			
			// Parallel to categories; element i becomes the pageSize of the i-th item in the
			// top-level dialog.
			this.categoryIcons = this.getResources().getIntArray(
	                R.array.addpoi_category_index);
			// Searched by findThirdCategoryIndex to turn a value into a position in this array.
			this.thirdCategoryIndexes =
				this.getResources().getIntArray(R.array.thirdcategory_index_array);
			this.subcategoryIcons = new int[this.categories.length +
			                                this.thirdCategories.length][];
			this.subcategoryIcons[0] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_142);
			this.subcategoryIcons[1] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_159);
			this.subcategoryIcons[2] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_49);
			this.subcategoryIcons[3] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_72);
			this.subcategoryIcons[4] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_123);
			this.subcategoryIcons[5] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_1);
			this.subcategoryIcons[6] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_113);
			this.subcategoryIcons[7] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_96);
			this.subcategoryIcons[8] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_305);
			this.subcategoryIcons[9] = this.getResources().getIntArray(
	                R.array.subcategory_icon_array_300);
			this.subcategoryIcons[10] = this.getResources().getIntArray(
	                R.array.thirdcategory_icon_array_153);
			this.subcategoryIcons[11] = this.getResources().getIntArray(
	                R.array.thirdcategory_icon_array_25);
			this.subcategoryIcons[12] = this.getResources().getIntArray(
	                R.array.thirdcategory_icon_array_132);
			this.subcategoryIcons[13] = this.getResources().getIntArray(
	                R.array.thirdcategory_icon_array_41);
			this.subcategoryIcons[14] = this.getResources().getIntArray(
	                R.array.thirdcategory_icon_array_111); }
		catch (ArrayIndexOutOfBoundsException e) {
	    	// 因为 categories, thirdCategories, subcategories, categoryIcons,
	    	// thirdCategoryIndexes, subcategoryIcons 这6个数组存在对应关系，所以有可能
	    	// 出现不相等报错，为防止直接白屏程序崩溃，显示文案的资源占用极小，直接忽略错误
	        Logger.getInstance().error(TAG, e);
		}
		// -1 in both fields means nothing has been set yet.
		this.sourceType = -1;
		this.selectedCategory = -1;
		this.poiIcon = this.getResources().getDrawable(
				R.drawable.ic_baidu_map_poi);
		this.nameEdit = (EditText) this.findViewById(R.id.page_add_poi_name);
		PoiNameTextWatcher watcher = new PoiNameTextWatcher(this);
		this.nameEdit.addTextChangedListener(watcher);
		this.categoryEdit = (EditText) this
				.findViewById(R.id.page_add_poi_category);
		this.categoryEdit.setOnTouchListener(new PoiBackTouchListener(this));
		this.addressEdit = (EditText) this.findViewById(R.id.page_add_poi_address);
		this.addressEdit.setOnTouchListener(new PoiAddressTouchListener(this));
		this.mapView = (MapView) this
				.findViewById(R.id.page_add_poi_mapview);
		this.mapView.setBuiltInZoomControls(true);
		this.mapView.setOnTouchListener(new PoiMapTouchListener(this));
		this.mapController = this.mapView.getController();
		this.saveButton = (Button) this.findViewById(R.id.page_add_poi_btn);
		saveButton.setOnClickListener(new PoiSubmitClickListener(this));

		// A non-empty name passed in the intent counts as valid at once, so saving is enabled
		// without typing.
		if (this.getIntent().getExtras() != null && !TextUtils.isEmpty(this.getIntent().getExtras().getString("INTENT_PARAM_POIADD_NAME"))) {
			this.nameEdit.setText(this.getIntent().getExtras().getString("INTENT_PARAM_POIADD_NAME"));
			this.setNameValid(true);
		}
		
		// Needed even without a prefilled name: nameValid starts false, so setNameValid(false)
		// would skip the refresh and leave the button in its layout state.
		this.updateSaveButton();
			
		// The address is copied only when accuracy is below 50 and the text passes isPrintable;
		// for example accuracy 30 fills the field, 80 leaves it empty.
		if (QKLocation.copyLastKnown().getAccuracy() < 50.0F) {
			String addr = QKLocation.copyLastKnown().getAddress();
			if (ScreenUtil.isPrintable(addr)) {
				this.addressEdit.setText(addr);
				this.poi.address = addr;
			}
		}
		// The last known city name is stored in poi.category.
		if (!TextUtils.isEmpty(QKLocation.copyLastKnown().getCityName())) {
			this.poi.category = QKLocation.copyLastKnown().getCityName();
		}

		// A stale location leaves the coordinates unset, keeps locationValid false and tells the
		// user; otherwise the coordinates are copied, the description gets the code for type 5 and
		// message 2 is posted to uiHandler.
		if(QKLocation.isLastKnownStale()) {
			this.locationValid = false;
			 Toast.makeText(this, getString(R.string.page_add_poi_location_invalid), Toast.LENGTH_SHORT)
				.show();
		}else {
			// Read once so accuracy, latitude and longitude all come from the same returned
			// object.
			QKLocation targetLoc = QKLocation.copyLastKnown();
			this.accuracy = targetLoc.getAccuracy();
			this.poi.lat = targetLoc.getLatitude();
			this.poi.lng = targetLoc.getLongitude();
			this.poi.description = TypeCodeMapper.codeForType(5);
			this.locationValid = true;
			this.uiHandler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Only request codes 1 and 2 with RESULT_OK and data are handled; the returned POI
		// replaces the current one as a whole, then the map and address field are refreshed from
		// it.
		if ((reqCode == 1 || reqCode == 2) && resultCode == RESULT_OK && data != null) {
			poi = (POI) data.getSerializableExtra("POI");
			showPoiOnMap();
			addressEdit.setText(poi.address);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending submit and geocode work is cancelled before the map references are cleared.
		if (this.progressController != null) {
			this.progressController.cancelSubmit();
			this.progressController.cancelGeocode();
		}
		this.poiOverlay = null;
		this.mapController = null;
		this.mapView = null;
	}	

	/**
	 * Each call builds a new overlay holding just the current POI and clears every other overlay,
	 * then centres on it at zoom level 17.
	 */
	private void showPoiOnMap() {
		this.poiOverlay = new PoiOverlay(poiIcon);
		ArrayList<POI> poiList = new ArrayList<POI>();
		poiList.add(poi);
		this.poiOverlay.setItems(poiList);
		this.mapView.getOverlays().clear();
		this.mapView.getOverlays().add(this.poiOverlay);
		if (poiOverlay != null && this.poiOverlay.size() > 0) {
			GeoPoint center = this.poiOverlay.getCenter();
			this.mapController.animateTo(center);
			this.mapController.setZoom(17);
		}
	}

	@Override
	public void onConfirm() {		
		// Opens the venue page for the current POI and closes this screen.
		PoiUtils.startVenueActivity(PageAddPoi.this, poi);
		PageAddPoi.this.finish();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	public static POI getPoi(PageAddPoi activity) {
		return activity.poi;
	}

	/**
	 * Returns the title it stored so the caller can use it in one expression; the other setters
	 * below follow the same pattern.
	 */
	public static String setDialogTitle(PageAddPoi activity, String title) {
		activity.dialogTitle = title;
		return title;
	}

	// -100 shows the top categories, 0-9 a category's subcategories, 10-14 the third-level categories
	public static void showCategoryDialog(PageAddPoi activity, int group) {
		// Each branch turns the parallel arrays into PagedItem entries, icon value into pageSize
		// and name into title, builds a new adapter on uiHandler and keeps the dialog in its own
		// field.
		Dialog dialog;
		switch (group) {
			// Top level: no preset selection, and choices go to PoiCategoryDialogListener.
			case -100: {
				ArrayList<PagedItem> list = new ArrayList<PagedItem>();
				for (int i = 0; i < activity.categories.length; i++) {
					PagedItem item = new PagedItem();
					item.pageSize = activity.categoryIcons[i];
					item.title = activity.categories[i];
					list.add(item);
				}
				activity.categoryAdapter = new CategoryAdapter(activity, activity.uiHandler);
				activity.categoryAdapter.setItems(list);
				activity.categoryAdapter.notifyDataSetChanged();
				activity.categoryDialog = new AlertDialog.Builder(activity)
						.setTitle(R.string.page_add_poi_pick_a_categorie)
						.setSingleChoiceItems(activity.categoryAdapter, -1,
								new PoiCategoryDialogListener(activity)).create();
				dialog = activity.categoryDialog;
				break;
			}
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			// Second level: the group is recorded so later handlers know which row was listed, and
			// the back key is handled by PoiSecondDialogKeyListener.
			case 9: {
				ArrayList<PagedItem> list = new ArrayList<PagedItem>();
				for (int i = 0; i < activity.subcategoryNames[group].length; i++) {
					PagedItem item = new PagedItem();
					item.pageSize = activity.subcategoryIcons[group][i];
					item.title = activity.subcategoryNames[group][i];
					list.add(item);
				}
				activity.subcategoryAdapter = new CategoryAdapter(activity, activity.uiHandler);
				activity.subcategoryGroup = group;
				activity.subcategoryAdapter.showSelection = true;
				activity.subcategoryAdapter.setItems(list);
				activity.subcategoryAdapter.notifyDataSetChanged();
				activity.subcategoryDialog = new AlertDialog.Builder(activity)
						.setTitle(activity.dialogTitle)
						.setOnKeyListener(new PoiSecondDialogKeyListener(activity))
						.setSingleChoiceItems(activity.subcategoryAdapter, -1,
								new PoiSubCategoryDialogListener(activity)).create();
				dialog = activity.subcategoryDialog;
				break;
			}
			case 10:
			case 11:
			case 12:
			case 13:
			// Third level: the group is recorded, and the adapter starts with thirdCategoryPos as
			// its default, so a stored position of 2 marks the third item; choices go to
			// PoiLocationDialogListener.
			case 14: {
				ArrayList<PagedItem> list = new ArrayList<PagedItem>();
				for (int i = 0; i < activity.subcategoryNames[group].length; i++) {
					PagedItem item = new PagedItem();
					item.pageSize = activity.subcategoryIcons[group][i];
					item.title = activity.subcategoryNames[group][i];
					list.add(item);
				}
				activity.subcategoryAdapter = new CategoryAdapter(activity, activity.uiHandler);
				activity.thirdCategoryGroup = group;
				activity.subcategoryAdapter.defaultCategory = activity.thirdCategoryPos;
				activity.subcategoryAdapter.showSelection = true;
				activity.subcategoryAdapter.setItems(list);
				activity.subcategoryAdapter.notifyDataSetChanged();
				activity.thirdCategoryDialog = new AlertDialog.Builder(activity)
						.setTitle(activity.dialogTitle)
						.setOnKeyListener(new PoiFirstDialogKeyListener(activity))
						.setSingleChoiceItems(activity.subcategoryAdapter, -1,
								new PoiLocationDialogListener(activity)).create();
				dialog = activity.thirdCategoryDialog;
				break;
			}
			default:
				dialog = null;
				break;
		}
		dialog.show();
		Logger.getInstance().debug(TAG, "showMyDialog....");
	}

	// strips line breaks and leading blanks from the typed name
	public static void trimName(PageAddPoi activity, Editable editable) {
		// Example: "\n  Cafe " first becomes "  Cafe " and then "Cafe "; trailing blanks are kept.
		activity.name = editable.toString();
		String singleLine = activity.name.replaceAll("\n", "");
		// The Editable is replaced only when the text really changed; each replace notifies any
		// text watchers again, so an unconditional replace inside a watcher would keep firing.
		if (!singleLine.equals(activity.name)) {
			editable.replace(0, editable.length(), singleLine);
		}
		String trimmed = singleLine.replaceAll("^[ \t]+", "");
		if (!trimmed.equals(singleLine)) {
			editable.replace(0, editable.length(), trimmed);
		}
	}

	/**
	 * The progress indicator is hidden first. A returned point overwrites the coordinates and tags
	 * the description with code 8. The map is redrawn in every case except when handleResponse
	 * returns true. A null status goes straight to the error check and the redraw.
	 */
	public static void handleLoadResult(PageAddPoi activity, PoiResult result, Exception e) {
		activity.progressController.showGeocodeProgress(false);
		if (result.response != null && result.response.isOk()) {
			// A successful response refreshes the saved login before its content is examined.
			result.response.saveAutoLogin(activity);
			if (result.location != null) {
				activity.poi.lat = result.location.lat;
				activity.poi.lng = result.location.lng;
				activity.poi.description = TypeCodeMapper.codeForType(8);
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(activity, result.response)) {
						return;
					}
				} else {
					e = new QKException(result.response.getMessage());
				}
			}
		}
		// An error from the task itself or from the response is shown here, and the map is redrawn
		// afterwards.
		if (e != null) {
			ErrorHandler.showError(activity, e);
		}
		activity.showPoiOnMap();
	}

	/**
	 * Hides the submit progress first, then acts on the response code: 100 adopts the saved POI,
	 * 141 shows a too-frequent notice, 155 reports a duplicate name, and other codes are handled
	 * as in handleLoadResult.
	 */
	public static void handleSaveResult(PageAddPoi activity, PoiResult2 result, Exception e) {
		activity.progressController.showSubmitProgress(false);
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(activity);
			if (result.response.isCode100()) {
				// With code 100 but no POI in the result, nothing more happens and the screen
				// stays open.
				if (result.poi != null) {
					activity.poi = result.poi;
					// The venue page opens only for a nonzero poiId, but the screen closes either
					// way.
					if (activity.poi != null && activity.poi.poiId != 0) {
						PoiUtils.startVenueActivity(activity, activity.poi);
					}
					activity.finish();
				}
			} else if (result.response.isCode141()) {
				new AlertDialogHelper(activity, R.string.common_hint,
						R.string.page_add_poi_error_frequent, true).show2();
			} else if (result.response.isCode155()) {
				POI existing = result.poi;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.common_hint);
				StringBuilder message = new StringBuilder();
				// A returned POI with poiId 0 counts as no match, so the dialog offers only
				// renaming.
				if (existing != null && existing.poiId != 0) {
					// The message is the duplicate-name text, then the existing address when it is
					// non-empty, then the see-or-rename prompt; the positive button opens the
					// existing place.
					message.append(activity.getString(R.string.page_add_poi_error_repeat_name));
					if (!TextUtils.isEmpty(existing.address)) {
						message.append(activity.getString(R.string.page_add_poi_address_format,
								new Object[] { existing.address }));
					}
					message.append(activity.getString(R.string.page_add_poi_see_or_rename));
					builder.setPositiveButton(R.string.page_add_poi_have_a_look,
							new PoiNavigateClickListener(activity, existing));
					builder.setNegativeButton(R.string.page_add_poi_rename,
							new PoiNameDialogClickListener(activity));
				} else {
					message.append(activity.getString(R.string.page_add_poi_error_repeat_name_empty_response));
					builder.setNegativeButton(R.string.page_add_poi_rename,
							new PoiAddressDialogClickListener(activity));
				}
				builder.setMessage(message.toString());
				builder.show();
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(activity, result.response)) {
						return;
					}
				} else {
					e = new QKException(result.response.getMessage());
				}
			}
		}
		// Error display only; unlike handleLoadResult, the map is not redrawn after a save.
		if (e != null) {
			ErrorHandler.showError(activity, e);
		}
	}

	public static void setNameValid(PageAddPoi activity, boolean valid) {
		activity.setNameValid(valid);
	}

	public static int setSelectedCategory(PageAddPoi activity, int category) {
		activity.selectedCategory = category;
		return category;
	}

	public static EditText getNameEdit(PageAddPoi activity) {
		return activity.nameEdit;
	}

	public static String getTagName() {
		return TAG;
	}

	public static String setSelectedCategoryName(PageAddPoi activity, String categoryName) {
		activity.selectedCategoryName = categoryName;
		return categoryName;
	}

	public static boolean setNameChanged(PageAddPoi activity, boolean changed) {
		activity.nameChanged = changed;
		return changed;
	}

	public static int setSourceType(PageAddPoi activity, int type) {
		activity.sourceType = type;
		return type;
	}

	public static EditText getAddressEdit(PageAddPoi activity) {
		return activity.addressEdit;
	}

	public static int getSelectedCategory(PageAddPoi activity) {
		return activity.selectedCategory;
	}

	// returns the position of the given value in the third category index array, or -1
	public static int findThirdCategoryIndex(PageAddPoi activity, int value) {
		int index;
		// Scanning runs from the end, so with duplicates the last match wins: for {3, 7, 3} and
		// value 3 the result is 2.
		for (index = activity.thirdCategoryIndexes.length - 1; index >= 0; index--) {
			if (activity.thirdCategoryIndexes[index] == value) {
				return index;
			}
		}
		index = -1;
		return index;
	}

	public static int getSourceType(PageAddPoi activity) {
		return activity.sourceType;
	}

	public static int setThirdCategoryPos(PageAddPoi activity, int pos) {
		activity.thirdCategoryPos = pos;
		return pos;
	}

	public static int setSelectedSubcategory(PageAddPoi activity, int subcategory) {
		activity.selectedSubcategory = subcategory;
		return subcategory;
	}

	/**
	 * Reports whether onCreate was able to take coordinates from the last known location.
	 */
	public static boolean isLocationValid(PageAddPoi activity) {
		return activity.locationValid;
	}

	public static CallbackHandler getUiHandler(PageAddPoi activity) {
		return activity.uiHandler;
	}

	public static String[] getCategories(PageAddPoi activity) {
		return activity.categories;
	}

	public static int[][] getSubcategoryIcons(PageAddPoi activity) {
		return activity.subcategoryIcons;
	}

	public static String[] getThirdCategories(PageAddPoi activity) {
		return activity.thirdCategories;
	}

	public static String[][] getSubcategoryNames(PageAddPoi activity) {
		return activity.subcategoryNames;
	}

	public static String getSelectedCategoryName(PageAddPoi activity) {
		return activity.selectedCategoryName;
	}

	public static EditText getCategoryEdit(PageAddPoi activity) {
		return activity.categoryEdit;
	}

	public static boolean isNameChanged(PageAddPoi activity) {
		return activity.nameChanged;
	}

	public static int getThirdCategoryGroup(PageAddPoi activity) {
		return activity.thirdCategoryGroup;
	}

	public static int getSubcategoryGroup(PageAddPoi activity) {
		return activity.subcategoryGroup;
	}

	public static PoiTaskManager getProgressController(PageAddPoi activity) {
		return activity.progressController;
	}

	public static float getAccuracy(PageAddPoi activity) {
		return activity.accuracy;
	}

	public static int[] getCategoryIcons(PageAddPoi activity) {
		return activity.categoryIcons;
	}

	public static int getSelectedSubcategory(PageAddPoi activity) {
		return activity.selectedSubcategory;
	}

	/**
	 * Hide the submit or geocode progress indicator without touching the POI.
	 */
	public static void hideSaving(PageAddPoi activity) {
		activity.progressController.showSubmitProgress(false);
	}

	public static void hideLoading(PageAddPoi activity) {
		activity.progressController.showGeocodeProgress(false);
	}
}
