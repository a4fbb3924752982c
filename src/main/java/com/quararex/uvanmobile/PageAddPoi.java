/*
 * Lets a logged-in user create a new point of interest: the activity builds a Poi from the current
 * location, a typed name, a chosen category and subcategory, and an address picked on another
 * screen, and shows it as a single marker on a map. Listeners, the text watcher and the message
 * handler live in other classes and reach the page's private state only through the static
 * accessors at the bottom, which take the page as an argument. Asynchronous work reports back
 * through onLocationResult and onSaveResult. Each first clears its LoadingHelper flag, then
 * updates the map, opens the venue page or shows an error. The submit button is enabled exactly
 * when the name is marked valid.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;

import unnamed.PoiCategoryAdapter;
import unnamed.Poi;
import unnamed.CategoryItem;
import unnamed.LocationManager2;
import unnamed.Settings;
import unnamed.MessageHandler;
import unnamed.GeoResult;
import unnamed.PoiSaveResult;
import unnamed.ApiException;
import unnamed.PoiOverlay;
import unnamed.HintDialogBuilder;
import unnamed.PoiCallback;
import unnamed.ErrorDisplay;
import unnamed.Logger;
import unnamed.DeviceInfo;
import unnamed.TitleClickListener;
import unnamed.HaveALookListener;
import unnamed.RenameListener;
import unnamed.RenameEmptyListener;
import unnamed.NameTextWatcher;
import unnamed.CategoryTouchListener;
import unnamed.AddressTouchListener;
import unnamed.MapTouchListener;
import unnamed.SubmitClickListener;
import unnamed.CategoryPickListener;
import unnamed.SubcategoryPickListener;
import unnamed.SubcategoryKeyListener;
import unnamed.LoadHandlerCallback;
import unnamed.LoadingHelper;

public class PageAddPoi extends MapActivity implements PoiCallback{
	
	/**
	 * Used as the tag for Logger calls and also returned by getClassName.
	 */
	private static final String className = PageAddPoi.class.getName();
	
	private LoadingHelper loadingHelper;
	
	private Button titleButton;		//标题按钮
	private EditText nameEdit;		//名称输入框
	private EditText categoryEdit;	//分类输入框
	private EditText addressEdit;	//地址输入框
	private Button submitButton;	//添加按钮
	private MapView mapView;		//地图视图
	private MapController mapController;	//地图控制器
	private PoiOverlay poiOverlay;			//Poi图层
	
	private MessageHandler messageHandler;	//消息处理器
	
	/**
	 * 输入的Poi名称
	 */
	private String nameText;
	
	/**
	 * 分类名称
	 */
	private String[] categoryNames;
	/**
	 * 分类图标ID
	 */
	private int[] categoryIcons;
	
	/**
	 * 子分类名称
	 */
	private String[][] subcategoryNames;
	/**
	 * 子分类图标ID
	 */
	private int[][] subcategoryIcons;
	/**
	 * 当前选中分类
	 */
	private int selectedCategory;
	/**
	 * 当前选中子分类
	 */
	private  int selectedSubcategory;
	/**
	 * 选中的分类名称
	 */
	private String subcategoryTitle;
	
	/**
	 * Only read and written through setCity and getCity; onCreate fills poi.city instead, so this
	 * field and poi.city are independent.
	 */
	private String city;
	
	/**
	 * 新添加的地址信息
	 */
	private Poi poi;
	/**
	 * 精度信息
	 */
	private float accuracy;
	
	/**
	 * Loaded once in onCreate and reused for every PoiOverlay that showPoiOnMap creates.
	 */
	private Drawable markerDrawable;
		
	/**
	 * Built lazily in onCreateDialog; each field holds the most recently created dialog of its
	 * kind.
	 */
	private AlertDialog categoryDialog;
	private AlertDialog subcategoryDialog;
	private PoiCategoryAdapter categoryAdapter;
	private PoiCategoryAdapter subcategoryAdapter;
	
	/**
	 * Changed only through setNameValid, so every change also refreshes the submit button.
	 */
	private boolean nameValid = false;
	
	/**
	 * Set only in onCreate from the startup fix; onLocationResult updates the coordinates but
	 * never this flag.
	 */
	private boolean locationValid = false;
	
	
	/**
	 * Opens the venue page for the current poi id with the name as typed in the edit box, then
	 * finishes this activity so it leaves the back stack.
	 */
	@Override
	public void openVenue() {
		Intent intent = new Intent(this, PageVenue.class);
		intent.putExtra("POI_ID", poi.id);
		intent.putExtra("POINAME", nameEdit.getText().toString());
		startActivity(intent);
		finish();
	}
    
    @Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Request codes 1 and 2 both return a whole Poi in the "POI" extra, which replaces the page's
	 * poi outright, so every field set in onCreate gives way to the returned one. Cancelled
	 * results or a null intent leave the form unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 从地址搜索页面返回
		if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK && data != null) {
			
			poi = (Poi) data.getSerializableExtra("POI");
			//设置地图中心点
			showPoiOnMap();
			
			addressEdit.setText(poi.address);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_add_poi_activity);
		
		if (!Settings.isLoggedIn()) {
			UVANApplication.redirectIfLoggedOut(this);
		}
		
		titleButton = (Button) findViewById(R.id.widget_common_titlebar_title);
		titleButton.setOnClickListener(new TitleClickListener(this));
		
		// Address and phone start as empty strings rather than null; the other Poi fields keep
		// their constructor defaults.
		poi = new Poi();
		poi.address ="";
		poi.phone = "";
		
		loadingHelper = new LoadingHelper(this);
		
		// The same handler is later given to both category adapters built in onCreateDialog, so
		// their messages also reach LoadHandlerCallback.
		messageHandler = new MessageHandler(new LoadHandlerCallback(this));
		
		
		categoryNames = getResources().getStringArray(R.array.addpoi_category);
		// Subcategory rows are indexed by the category's position in R.array.addpoi_category, not
		// by the number in each resource name: row 5 holds the education list, row 0 the
		// entertainment list. If that category array is too short for an index used here, the
		// exception is logged and every assignment after the failing one is skipped.
		try{
			//初始化子分类名称数据
			subcategoryNames = new String[categoryNames.length][];
			subcategoryNames[5] = getResources().getStringArray(R.array.addpoi_subcategory_education_1);
			subcategoryNames[2] = getResources().getStringArray(R.array.addpoi_subcategory_offices_20);
			subcategoryNames[9] = getResources().getStringArray(R.array.addpoi_subcategory_government_25);
			subcategoryNames[11] = getResources().getStringArray(R.array.addpoi_subcategory_roadsfacilities_32);
			subcategoryNames[10] = getResources().getStringArray(R.array.addpoi_subcategory_transportation_40);
			subcategoryNames[7] = getResources().getStringArray(R.array.addpoi_subcategory_lifeservices_49);
			subcategoryNames[3] = getResources().getStringArray(R.array.addpoi_subcategory_foods_72);
			subcategoryNames[8] = getResources().getStringArray(R.array.addpoi_subcategory_sports_96);
			subcategoryNames[6] = getResources().getStringArray(R.array.addpoi_subcategory_hotels_113);
			subcategoryNames[4] = getResources().getStringArray(R.array.addpoi_subcategory_shopping_123);
			subcategoryNames[0] = getResources().getStringArray(R.array.addpoi_subcategory_entertainment_142);
			subcategoryNames[1] = getResources().getStringArray(R.array.addpoi_subcategory_travelling_159);

			//初始化分类对应图标数据
			categoryIcons = getResources().getIntArray(R.array.addpoi_category_index);
			// categoryIcons lines up with categoryNames by position, and each subcategory icon row
			// must have at least as many entries as its names row, because onCreateDialog reads
			// names and icons with one shared index.
			subcategoryIcons = new int[categoryNames.length][];
			subcategoryIcons[5] = getResources().getIntArray(R.array.subcategory_icon_array_1);
			subcategoryIcons[2] = getResources().getIntArray(R.array.subcategory_icon_array_20);
			subcategoryIcons[9] = getResources().getIntArray(R.array.subcategory_icon_array_25);
			subcategoryIcons[11] = getResources().getIntArray(R.array.subcategory_icon_array_32);
			subcategoryIcons[10] = getResources().getIntArray(R.array.subcategory_icon_array_40);
			subcategoryIcons[7] = getResources().getIntArray(R.array.subcategory_icon_array_49);
			subcategoryIcons[3] = getResources().getIntArray(R.array.subcategory_icon_array_72);
			subcategoryIcons[8] = getResources().getIntArray(R.array.subcategory_icon_array_96);
			subcategoryIcons[6] = getResources().getIntArray(R.array.subcategory_icon_array_113);
			subcategoryIcons[4] = getResources().getIntArray(R.array.subcategory_icon_array_123);
			subcategoryIcons[0] = getResources().getIntArray(R.array.subcategory_icon_array_142);
			subcategoryIcons[1] = getResources().getIntArray(R.array.subcategory_icon_array_159);
			
		}catch(ArrayIndexOutOfBoundsException e){
			Logger.getInstance().error(className, e);
		}
		
		// -1 means nothing has been picked yet; the static setters are the only other writers of
		// these two fields.
		selectedSubcategory = -1;
		selectedCategory = -1;
		
		markerDrawable = getResources().getDrawable(R.drawable.ic_map_marker_blue);
		
		//设置名称编辑文本框改变事件
		nameEdit = (EditText) findViewById(R.id.page_add_poi_name);
		NameTextWatcher nameWatcher = new NameTextWatcher(this);
		nameEdit.addTextChangedListener(nameWatcher);
		
		categoryEdit = (EditText) findViewById(R.id.page_add_poi_category);
		// 设置分类编辑框点击事件
		categoryEdit.setOnTouchListener(new CategoryTouchListener(this));
		
		//设置地址编辑框点击事件
		addressEdit = (EditText) findViewById(R.id.page_add_poi_address);
		addressEdit.setOnTouchListener(new AddressTouchListener(this));
		
		mapView = (MapView) findViewById(R.id.page_add_poi_mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.setOnTouchListener(new MapTouchListener(this));
		mapController = mapView.getController();
		
		// 设置提交按钮点击事件
		submitButton = (Button) findViewById(R.id.page_add_poi_btn);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		
		Bundle extra = this.getIntent().getExtras();
		// A non-empty name from the caller prefills the box and counts as valid at once, so submit
		// is enabled without typing.
		if(extra != null && !TextUtils.isEmpty(extra.getString("INTENT_PARAM_POIADD_NAME"))){
			nameEdit.setText((String) extra.getString("INTENT_PARAM_POIADD_NAME"));
			setNameValid(true);
		}
		
		// Needed even when no name was passed: setNameValid refreshes the button only when the
		// flag changes, and the flag starts false.
		updateSubmitButton();
		
		LocationManager2  myLocationManager = LocationManager2.getInstance();
		//精度足够高时使用当前定位得到的地址
		if (myLocationManager.getAccuracy() < 50){
			String address = myLocationManager.getAddress(); // 地址
			if (DeviceInfo.hasText(address)) {
				addressEdit.setText(address);
				poi.address = address;
			}
		}
		
		if(!TextUtils.isEmpty(myLocationManager.getCity())){
			poi.city = myLocationManager.getCity();
		}
		
		//更新Poi地址，坐标位置
		if(LocationManager2.isLocationInvalid()){
			// Without a valid fix the poi keeps its default coordinates and only a toast is shown.
			locationValid = false;
			Toast.makeText(PageAddPoi.this, getString(R.string.page_add_poi_location_invalid),
					Toast.LENGTH_SHORT).show();
		}else{
			// With a valid fix, the fix's accuracy and coordinates are copied and message 2 is
			// posted to the handler. The source code "12" marks the startup fix; onLocationResult
			// writes "22" instead.
			accuracy = myLocationManager.getAccuracy();
			poi.latitude = myLocationManager.getLatitude();
			poi.longitude = myLocationManager.getLongitude();
			poi.locationSource = "12";
			//LBS位置定位正确
			locationValid = true;
			messageHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Id 100 builds the category picker and ids 0 to 11 build the subcategory picker for that
	 * category index; any other id returns null. Android caches the dialog made for each id on its
	 * first showDialog, so the list and the subcategoryTitle used as its title are fixed from then
	 * on.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id){
		case 100:
			//分类编辑框信息初始化
			
            ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
            // Each row pairs a name with the icon at the same index; the checked item -1 below
            // means no row starts selected.
            for (int index=0; index<categoryNames.length; index++) {
                CategoryItem info = new CategoryItem();
                info.icon = categoryIcons[index];
                info.name = categoryNames[index];
                categoryList.add(info); 
            }
            categoryAdapter = new PoiCategoryAdapter(this, messageHandler);
            categoryAdapter.setItems(categoryList);
            categoryAdapter.notifyDataSetChanged();
            categoryDialog =  new AlertDialog.Builder(this)
    	    .setTitle(R.string.page_add_poi_pick_a_categorie)
    	    .setSingleChoiceItems(categoryAdapter, -1,
			new CategoryPickListener(this))
    	    .create();
            dialog =  categoryDialog;
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			//建立子分类数据
            ArrayList<CategoryItem> subcategoryList = new ArrayList<CategoryItem>();
            // Relies on the row for this id having been filled in onCreate.
            for (int index=0; index<subcategoryNames[id].length; index++) {
                CategoryItem info = new CategoryItem();
                info.icon = subcategoryIcons[id][index];
                info.name = subcategoryNames[id][index];
                subcategoryList.add(info); 
            }
			// The subcategory adapter differs from the category one by isSubcategory, and its
			// dialog also gets a key listener.
			subcategoryAdapter = new PoiCategoryAdapter(this, messageHandler);
			subcategoryAdapter.isSubcategory = true;
            subcategoryAdapter.setItems(subcategoryList);
            subcategoryAdapter.notifyDataSetChanged();
            //初始化子分类对话框信息
            subcategoryDialog = new AlertDialog.Builder(this)
    		.setTitle(subcategoryTitle)
    		.setOnKeyListener(new SubcategoryKeyListener(this))
    	    .setSingleChoiceItems(subcategoryAdapter, -1,
    			new SubcategoryPickListener(this))
    	    .create();
            dialog = subcategoryDialog;
		}
		return dialog;
	}


	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Pending save and locate requests are cancelled only when the activity is finishing; a
		// pause for another screen, such as the address page, leaves them running.
		if (isFinishing()) {
			loadingHelper.cancelSaving();
			loadingHelper.cancelLocating();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((Button)findViewById(R.id.widget_common_titlebar_title)).setBackgroundResource(DeviceInfo.getTitleBackground(Settings.getThemeId()));
	}
	
	/**
	 * Does nothing when the value is unchanged, so repeated calls with the same value do not touch
	 * the button.
	 */
	private void setNameValid(boolean valid) {
		if (nameValid != valid) {
			nameValid = valid;
			updateSubmitButton();
		}
	}
	
	private void updateSubmitButton() {
		// Only the name flag decides; locationValid is not consulted.
		boolean enable = nameValid;
		submitButton.setEnabled(enable);
	}
	
	/**
	 * Replaces all map overlays with a fresh overlay holding only the current poi, so exactly one
	 * marker is ever shown. It then animates to its centre at zoom level 17.
	 */
	private void showPoiOnMap(){
		
		//设置中心点
        poiOverlay = new PoiOverlay(markerDrawable);
        ArrayList<Poi> poiList = new ArrayList<Poi>();
        poiList.add(poi);
        poiOverlay.setPois(poiList);
		
		mapView.getOverlays().clear();
		mapView.getOverlays().add(poiOverlay);

		if (poiOverlay != null && poiOverlay.size() > 0) {
			GeoPoint geoPoint = poiOverlay.getCenter();
			mapController.animateTo(geoPoint);
			mapController.setZoom(17);
		}
	}
	
	/**
	 * 定位请求返回后更新Poi坐标并刷新地图
	 */
	public static void onLocationResult(PageAddPoi page, GeoResult result, Exception e) {
		// Cleared before anything else so the flag is reset on every path, including the early
		// return.
		page.loadingHelper.setLocating(false);
		Exception error = e;
		// With a missing or invalid status the coordinates stay as they were, but the map is still
		// redrawn and e, if present, is shown.
		if (result.status != null && result.status.isValid()) {
			result.status.attach(page);
			if (result.location != null) {
				page.poi.latitude = result.location.latitude;
				page.poi.longitude = result.location.longitude;
				page.poi.locationSource = "22";
			} else if (result.status.hasError()) {
				// When no location came back, a handleable error that handle() reports as consumed
				// ends the method without redrawing. An unhandleable one becomes an ApiException
				// with the status's error message, replacing e.
				if (result.status.canHandle()) {
					if (result.status.handle(page, result.status)) {
						return;
					}
				} else {
					error = new ApiException(result.status.getErrorMessage());
				}
			}
		}
		page.showPoiOnMap();
		if (error != null) {
			ErrorDisplay.show(page, error);
		}
	}
	
	/**
	 * 名称输入改变时去掉换行和开头的空白
	 */
	public static void onNameChanged(PageAddPoi page, Editable editable) {
		// nameText keeps the text as received, before the cleanup below.
		page.nameText = editable.toString();
		String withoutNewlines = page.nameText.replaceAll("\n", "");
		if (!withoutNewlines.equals(page.nameText)) {
			// Writing into the Editable notifies its text watchers again; the equals checks keep
			// this from rewriting text that needs no change.
			editable.replace(0, editable.length(), withoutNewlines);
		}
		// Only leading spaces and tabs are removed; trailing blanks stay. Example: "\n  Cafe "
		// becomes "  Cafe " after the newline step and "Cafe " after this one.
		String trimmed = withoutNewlines.replaceAll("^[ \t]+", "");
		if (!trimmed.equals(withoutNewlines)) {
			editable.replace(0, editable.length(), trimmed);
		}
	}
	
	/**
	 * 提交Poi请求返回后的处理
	 */
	public static void onSaveResult(PageAddPoi page, PoiSaveResult result, Exception e) {
		// Cleared first so the saving flag is reset whatever the outcome.
		page.loadingHelper.setSaving(false);
		Exception error = e;
		if (result.status != null && result.status.isValid()) {
			result.status.attach(page);
			// On success with a returned poi, the page adopts it. It opens the venue page only
			// when its id is non-zero and finishes either way; success without a poi changes
			// nothing.
			if (result.status.isSuccess()) {
				if (result.poi != null) {
					page.poi = result.poi;
					if (page.poi != null && page.poi.id != 0) {
						Intent intent = new Intent(page, PageVenue.class);
						intent.putExtra("POI_ID", page.poi.id);
						intent.putExtra("POINAME", page.poi.name);
						intent.putExtra("POIADDRESS", page.poi.address);
						intent.putExtra("POIACTS", page.poi.acts);
						intent.putExtra("POIPHONE", page.poi.phone);
						page.startActivity(intent);
					}
					page.finish();
				}
			} else if (result.status.isTooFrequent()) {
				new HintDialogBuilder(page, R.string.common_hint, R.string.page_add_poi_error_frequent, true).display();
			} else if (result.status.isDuplicate()) {
				// 名称重复：提示查看已有的Poi或重新命名
				Poi existing = result.poi;
				// An existing poi with a non-zero id gets a message offering both a look at it and
				// renaming, with its address appended when non-empty. Otherwise only renaming is
				// offered, with a different message.
				AlertDialog.Builder builder = new AlertDialog.Builder(page);
				builder.setTitle(R.string.common_hint);
				StringBuilder message = new StringBuilder();
				if (existing != null && existing.id != 0) {
					message.append(page.getString(R.string.page_add_poi_error_repeat_name));
					if (!TextUtils.isEmpty(existing.address)) {
						message.append(page.getString(R.string.page_add_poi_address_format, new Object[]{existing.address}));
					}
					message.append(page.getString(R.string.page_add_poi_see_or_rename));
					builder.setPositiveButton(R.string.page_add_poi_have_a_look, new HaveALookListener(page, existing));
					builder.setNegativeButton(R.string.page_add_poi_rename, new RenameListener(page));
				} else {
					message.append(page.getString(R.string.page_add_poi_error_repeat_name_empty_response));
					builder.setNegativeButton(R.string.page_add_poi_rename, new RenameEmptyListener(page));
				}
				builder.setMessage(message.toString());
				builder.show();
			} else if (result.status.hasError()) {
				// Same rule as in onLocationResult: if handle() consumes the error, the method
				// returns before any error is shown.
				if (!result.status.canHandle()) {
					error = new ApiException(result.status.getErrorMessage());
				} else if (result.status.handle(page, result.status)) {
					return;
				}
			}
		}
		if (error != null) {
			ErrorDisplay.show(page, error);
		}
	}
	
	/**
	 * These static accessors expose the page's private fields to code outside the class, taking
	 * the page as their first argument; each setter returns the value it stored.
	 */
	public static void changeNameValid(PageAddPoi page, boolean valid) {
		page.setNameValid(valid);
	}
	
	public static String getClassName() {
		return className;
	}
	
	public static Poi getPoi(PageAddPoi page) {
		return page.poi;
	}
	
	public static int setSelectedCategory(PageAddPoi page, int category) {
		page.selectedCategory = category;
		return category;
	}
	
	public static int getSelectedCategory(PageAddPoi page) {
		return page.selectedCategory;
	}
	
	public static int setSelectedSubcategory(PageAddPoi page, int subcategory) {
		page.selectedSubcategory = subcategory;
		return subcategory;
	}
	
	public static int getSelectedSubcategory(PageAddPoi page) {
		return page.selectedSubcategory;
	}
	
	public static String setSubcategoryTitle(PageAddPoi page, String title) {
		page.subcategoryTitle = title;
		return title;
	}
	
	public static String setCity(PageAddPoi page, String city) {
		page.city = city;
		return city;
	}
	
	public static String getCity(PageAddPoi page) {
		return page.city;
	}
	
	public static EditText getNameEdit(PageAddPoi page) {
		return page.nameEdit;
	}
	
	public static EditText getAddressEdit(PageAddPoi page) {
		return page.addressEdit;
	}
	
	public static EditText getCategoryEdit(PageAddPoi page) {
		return page.categoryEdit;
	}
	
	public static boolean isLocationValid(PageAddPoi page) {
		return page.locationValid;
	}
	
	public static MessageHandler getMessageHandler(PageAddPoi page) {
		return page.messageHandler;
	}
	
	public static String[] getCategoryNames(PageAddPoi page) {
		return page.categoryNames;
	}
	
	public static String[][] getSubcategoryNames(PageAddPoi page) {
		return page.subcategoryNames;
	}
	
	public static int[] getCategoryIcons(PageAddPoi page) {
		return page.categoryIcons;
	}
	
	public static int[][] getSubcategoryIcons(PageAddPoi page) {
		return page.subcategoryIcons;
	}
	
	public static LoadingHelper getLoadingHelper(PageAddPoi page) {
		return page.loadingHelper;
	}
	
	public static float getAccuracy(PageAddPoi page) {
		return page.accuracy;
	}
	
	/**
	 * These call only setSaving(false) or setLocating(false), not the cancel methods used in
	 * onPause.
	 */
	public static void stopSaving(PageAddPoi page) {
		page.loadingHelper.setSaving(false);
	}
	
	public static void stopLocating(PageAddPoi page) {
		page.loadingHelper.setLocating(false);
	}
	
}
