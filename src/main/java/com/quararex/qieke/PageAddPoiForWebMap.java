/*
 * A form screen for adding a point of interest, with name, category and address fields and a
 * static map image. onCreate loads the category names and icon values from resource arrays into
 * parallel tables, attaches listeners built with this activity, and fills the draft POI from the
 * last known location. When that location is not stale it also sends message 2 to the handler.
 * Geocoding, submission and map-image results come back through onLocationResult, onSubmitResult
 * and onMapImageLoaded, and each first clears its own flag on the shared TaskManager. The static
 * methods take the activity as an argument and read or write its private fields, and
 * showPickerDialog builds all three levels of the category picker from the tables.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.BackToFirstDialogListener;
import unnamed.BackToSecondDialogListener;
import unnamed.CategoryAdapter;
import unnamed.CategoryDialogClickListener2;
import unnamed.AddressPickTouchListener;
import unnamed.DismissAndFocusAltListener;
import unnamed.DismissAndFocusListener;
import unnamed.ErrorHandler;
import unnamed.TypeCodeMapper;
import unnamed.PoiUtils;
import unnamed.LocationHandler;
import unnamed.Logger;
import unnamed.PoiResult;
import unnamed.ScreenUtil;
import unnamed.AlertDialogHelper;
import unnamed.MessageHandlerCallback2;
import unnamed.OpenLocationClickListener;
import unnamed.PagedItem;
import unnamed.PoiCallback;
import unnamed.PoiResult2;
import unnamed.SubCategoryClickListener;
import unnamed.SubItemSelectListener;
import unnamed.SubmitClickListener2;
import unnamed.TaskManager;
import unnamed.TouchResetListener;
import unnamed.VenueTextWatcher;
import unnamed.WebMapPickClickListener;

/**
 * Implements PoiCallback, so onConfirm opens the venue page for the current draft POI and then
 * closes this screen.
 */
public class PageAddPoiForWebMap extends QKCommonActivity implements PoiCallback {
  private static final String logTag = PageAddPoiForWebMap.class.getSimpleName();
  private CustomTitleBarWidget titleBar;
  private EditText nameEdit;
  private EditText categoryEdit;
  private EditText addressEdit;
  private ImageView mapView;
  private Button submitButton;
  /**
   * Holds the submit button's intended state. setSubmitEnabled writes to the button only when this
   * value actually changes.
   */
  private boolean submitEnabled = false;
  /**
   * The draft being edited. onActivityResult replaces it whole with a picker's POI, and a code-100
   * submit replaces it with the server's POI.
   */
  private POI poi;
  private TaskManager progressController;
  private LocationHandler handler;
  /**
   * Both request codes are handled the same way in onActivityResult.
   */
  private static final int REQUEST_CODE_PICK_ADDRESS = 1;
  private static final int REQUEST_CODE_PICK_MAP = 2;

  private String[] categoryNames;
  private int[] categoryIcons;
  /**
   * Rows 0-9 are the second-level lists, indexed by top-level position, and rows 10-14 are the
   * third-level lists. There are categoryNames.length + thirdCategoryNames.length rows in all, and
   * subCategoryIcons has the same shape.
   */
  private String[][] subCategoryNames;
  private int[][] subCategoryIcons;
  private String[] thirdCategoryNames; // 三级相关的一级名字
  private int selectedCategory;
  private int selectedSubCategory;
  /**
   * The row (10-14) used by the most recent third-level dialog.
   */
  private int thirdCategoryPosition;
  /**
   * The row (0-9) used by the most recent second-level dialog.
   */
  private int subCategoryPosition;
  /**
   * Set only when the last known location is not stale; otherwise it stays 0.
   */
  private float accuracy;
  private String lastQuery;
  private boolean busy = false;
  private int[] thirdCategoryIndexes;
  /**
   * -1 means no category id has been set yet.
   */
  private int categoryId = -1;
  private AlertDialog categoryDialog, subCategoryDialog, thirdCategoryDialog;
  private CategoryAdapter categoryAdapter, subCategoryAdapter;
  private int retryCount;
  private String dialogTitle;
  /**
   * Passed to the third-level adapter as its defaultCategory, so that list opens with this item
   * marked.
   */
  private int thirdCategorySelection;

  /**
   * False when the last known location was stale at startup. isLocationValid reports it.
   */
  private boolean hasLocation = false;

  /**
   * The raw name text as last seen by sanitizeNameInput, before newlines or leading blanks are
   * removed.
   */
  private String nameText;

  public static POI getPoi(PageAddPoiForWebMap activity) {
    return activity.poi;
  }

  /**
   * Like the other static setters, returns the value it stores, so a call can stand in for an
   * assignment expression.
   */
  public static String setDialogTitle(PageAddPoiForWebMap activity, String title) {
    activity.dialogTitle = title;
    return title;
  }

  /*
   * -100 shows the top-level categories, 0-9 a second-level list, 10-14 a third-level list
   */
  public static void showPickerDialog(PageAddPoiForWebMap activity, int position) {
    // The position argument picks both which dialog to build and which table row to fill it from.
    Dialog dialog;
    switch (position) {
      case -100: {
        ArrayList<PagedItem> items = new ArrayList<PagedItem>();
        // Reads categoryIcons at the same index, so that array must be at least as long as
        // categoryNames. The icon value travels in item.pageSize.
        for (int index = 0; index < activity.categoryNames.length; index++) {
          PagedItem item = new PagedItem();
          item.pageSize = activity.categoryIcons[index];
          item.title = activity.categoryNames[index];
          items.add(item);
        }
        // A new adapter is made on each call, so no selection state carries over from an earlier
        // dialog.
        activity.categoryAdapter = new CategoryAdapter(activity, activity.handler);
        activity.categoryAdapter.setItems(items);
        activity.categoryAdapter.notifyDataSetChanged();
        activity.categoryDialog = new AlertDialog.Builder(activity)
            .setTitle(R.string.page_add_poi_pick_a_categorie)
            .setSingleChoiceItems(activity.categoryAdapter, -1, new CategoryDialogClickListener2(activity))
            .create();
        // The dialog is kept in categoryDialog and is also shown below.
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
      case 9: {
        ArrayList<PagedItem> items = new ArrayList<PagedItem>();
        // The row is the top-level position, so position 3 lists subCategoryNames[3] with
        // subCategoryIcons[3].
        for (int index = 0; index < activity.subCategoryNames[position].length; index++) {
          PagedItem item = new PagedItem();
          item.pageSize = activity.subCategoryIcons[position][index];
          item.title = activity.subCategoryNames[position][index];
          items.add(item);
        }
        activity.subCategoryAdapter = new CategoryAdapter(activity, activity.handler);
        // Recorded so getSubCategoryPosition can report which second-level list is open.
        activity.subCategoryPosition = position;
        activity.subCategoryAdapter.showSelection = true;
        activity.subCategoryAdapter.setItems(items);
        activity.subCategoryAdapter.notifyDataSetChanged();
        // Uses the title last stored through setDialogTitle, so that title has to be set before
        // this level opens.
        activity.subCategoryDialog = new AlertDialog.Builder(activity)
            .setTitle(activity.dialogTitle)
            .setOnKeyListener(new BackToFirstDialogListener(activity))
            .setSingleChoiceItems(activity.subCategoryAdapter, -1, new SubCategoryClickListener(activity))
            .create();
        dialog = activity.subCategoryDialog;
        break;
      }
      case 10:
      case 11:
      case 12:
      case 13:
      case 14: {
        ArrayList<PagedItem> items = new ArrayList<PagedItem>();
        // Third-level rows sit in the same tables after the ten second-level rows; position 12
        // reads row 12.
        for (int index = 0; index < activity.subCategoryNames[position].length; index++) {
          PagedItem item = new PagedItem();
          item.pageSize = activity.subCategoryIcons[position][index];
          item.title = activity.subCategoryNames[position][index];
          items.add(item);
        }
        activity.subCategoryAdapter = new CategoryAdapter(activity, activity.handler);
        activity.thirdCategoryPosition = position;
        // Only this level marks a default item. The checked item passed to the builder stays -1 at
        // every level.
        activity.subCategoryAdapter.defaultCategory = activity.thirdCategorySelection;
        activity.subCategoryAdapter.showSelection = true;
        activity.subCategoryAdapter.setItems(items);
        activity.subCategoryAdapter.notifyDataSetChanged();
        activity.thirdCategoryDialog = new AlertDialog.Builder(activity)
            .setTitle(activity.dialogTitle)
            .setOnKeyListener(new BackToSecondDialogListener(activity))
            .setSingleChoiceItems(activity.subCategoryAdapter, -1, new SubItemSelectListener(activity))
            .create();
        dialog = activity.thirdCategoryDialog;
        break;
      }
      default:
        dialog = null;
        break;
    }
    dialog.show();
  }

  /*
   * 去掉名字中的换行和开头的空白
   */
  public static void sanitizeNameInput(PageAddPoiForWebMap activity, Editable editable) {
    // The raw text is saved before any cleaning.
    activity.nameText = editable.toString();
    String singleLine = activity.nameText.replaceAll("\n", "");
    if (!singleLine.equals(activity.nameText)) {
      // Replacing only when the text differs means a later pass over text that is already clean
      // makes no edit. A text watcher that calls this method again therefore stops there.
      editable.replace(0, editable.length(), singleLine);
    }
    // Removes only spaces and tabs at the start and keeps trailing blanks. For example, "\t
    // Cafe\n" becomes "\t  Cafe" after the first step and "Cafe" after this one.
    String trimmed = singleLine.replaceAll("^[ \t]+", "");
    if (!trimmed.equals(singleLine)) {
      editable.replace(0, editable.length(), trimmed);
    }
  }

  public static void onLocationResult(PageAddPoiForWebMap activity, PoiResult result, Exception exp) {
    // Cleared first, so the geocoding flag is reset on every path, including the early return.
    activity.progressController.setGeocoding(false);
    // With no status or no response, the position is left as it was and only the error and
    // refresh below run.
    if (result.response != null && result.response.isOk()) {
      result.response.saveAutoLogin(activity);
      if (result.location != null) {
        activity.poi.lat = result.location.lat;
        activity.poi.lng = result.location.lng;
        // Geocoded coordinates are tagged with type code 8. onCreate tags last-known coordinates
        // with code 5.
        activity.poi.description = TypeCodeMapper.codeForType(8);
      } else if (result.response.hasResponseCode()) {
        if (result.response.isSpecialCode()) {
          if (result.response.handleResponse(activity, result.response)) {
            return;
          }
        } else {
          exp = new QKException(result.response.getMessage());
        }
      }
    }
    if (exp != null) {
      ErrorHandler.showError(activity, exp);
    }
    // The refresh runs even after an error is shown.
    activity.requestRefresh();
  }

  public static void onSubmitResult(PageAddPoiForWebMap activity, PoiResult2 result, Exception exp) {
    // Cleared first, so the submit flag is reset on every path.
    activity.progressController.setSubmitting(false);
    if (result.response != null && result.response.isOk()) {
      result.response.saveAutoLogin(activity);
      if (result.response.isCode100()) {
        // On code 100 with no POI in the result, nothing else happens and the screen stays open.
        if (result.poi != null) {
          activity.poi = result.poi;
          // A poiId of 0 skips the venue page, but the screen still finishes.
          if (activity.poi != null && activity.poi.poiId != 0) {
            PoiUtils.startVenueActivity(activity, activity.poi);
          }
          activity.finish();
        }
      } else if (result.response.isCode141()) {
        // Code 141 only shows the hint dialog with the frequent-submission message.
        new AlertDialogHelper(activity, R.string.common_hint, R.string.page_add_poi_error_frequent, true).show2();
      } else if (result.response.isCode155()) {
        // Code 155 builds a dialog around the POI the server returned for the repeated name.
        POI existing = result.poi;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.common_hint);
        StringBuilder message = new StringBuilder();
        // With an existing id, the message joins the repeat-name text, the address if there is
        // one, and the see-or-rename text. It offers both an open button and a rename button.
        if (existing != null && existing.poiId != 0) {
          message.append(activity.getString(R.string.page_add_poi_error_repeat_name));
          if (!TextUtils.isEmpty(existing.address)) {
            message.append(activity.getString(R.string.page_add_poi_address_format, existing.address));
          }
          message.append(activity.getString(R.string.page_add_poi_see_or_rename));
          builder.setPositiveButton(R.string.page_add_poi_have_a_look,
              new OpenLocationClickListener(activity, existing));
          builder.setNegativeButton(R.string.page_add_poi_rename, new DismissAndFocusListener(activity));
        } else {
          message.append(activity.getString(R.string.page_add_poi_error_repeat_name_empty_response));
          builder.setNegativeButton(R.string.page_add_poi_rename, new DismissAndFocusAltListener(activity));
        }
        builder.setMessage(message.toString());
        builder.show();
      } else if (result.response.hasResponseCode()) {
        if (result.response.isSpecialCode()) {
          if (result.response.handleResponse(activity, result.response)) {
            return;
          }
        } else {
          exp = new QKException(result.response.getMessage());
        }
      }
    }
    if (exp != null) {
      ErrorHandler.showError(activity, exp);
    }
  }

  public static void applySubmitEnabled(PageAddPoiForWebMap activity, boolean enabled) {
    // Goes through setSubmitEnabled, so the button is touched only when the state changes.
    activity.setSubmitEnabled(enabled);
  }

  public static int setSelectedCategory(PageAddPoiForWebMap activity, int value) {
    activity.selectedCategory = value;
    return value;
  }

  public static EditText getNameEdit(PageAddPoiForWebMap activity) {
    return activity.nameEdit;
  }

  public static String setLastQuery(PageAddPoiForWebMap activity, String value) {
    activity.lastQuery = value;
    return value;
  }

  public static boolean setBusy(PageAddPoiForWebMap activity, boolean value) {
    activity.busy = value;
    return value;
  }

  public static int setSelectedSubCategory(PageAddPoiForWebMap activity, int value) {
    activity.selectedSubCategory = value;
    return value;
  }

  public static EditText getAddressEdit(PageAddPoiForWebMap activity) {
    return activity.addressEdit;
  }

  public static String getLogTag() {
    return logTag;
  }

  public static int getSelectedCategory(PageAddPoiForWebMap activity) {
    return activity.selectedCategory;
  }

  public static int findThirdCategoryPosition(PageAddPoiForWebMap activity, int id) {
    // Searches from the last index down, so with duplicates the highest index wins. For example,
    // {3, 7, 3} with id 3 gives 2, and an id that is absent gives -1.
    for (int index = activity.thirdCategoryIndexes.length - 1; index >= 0; index--) {
      if (activity.thirdCategoryIndexes[index] == id) {
        return index;
      }
    }
    return -1;
  }

  public static int getSelectedSubCategory(PageAddPoiForWebMap activity) {
    return activity.selectedSubCategory;
  }

  public static int setThirdCategorySelection(PageAddPoiForWebMap activity, int value) {
    activity.thirdCategorySelection = value;
    return value;
  }

  public static int setCategoryId(PageAddPoiForWebMap activity, int value) {
    activity.categoryId = value;
    return value;
  }

  public static boolean isLocationValid(PageAddPoiForWebMap activity) {
    // Reflects only the startup check of the last known location and is not updated afterwards.
    return activity.hasLocation;
  }

  public static LocationHandler getHandler(PageAddPoiForWebMap activity) {
    return activity.handler;
  }

  public static String[] getCategoryNames(PageAddPoiForWebMap activity) {
    return activity.categoryNames;
  }

  public static int[][] getSubCategoryIcons(PageAddPoiForWebMap activity) {
    return activity.subCategoryIcons;
  }

  public static String[] getThirdCategoryNames(PageAddPoiForWebMap activity) {
    return activity.thirdCategoryNames;
  }

  public static String[][] getSubCategoryNames(PageAddPoiForWebMap activity) {
    return activity.subCategoryNames;
  }

  public static String getLastQuery(PageAddPoiForWebMap activity) {
    return activity.lastQuery;
  }

  public static EditText getCategoryEdit(PageAddPoiForWebMap activity) {
    return activity.categoryEdit;
  }

  public static boolean isBusy(PageAddPoiForWebMap activity) {
    return activity.busy;
  }

  public static int getThirdCategoryPosition(PageAddPoiForWebMap activity) {
    return activity.thirdCategoryPosition;
  }

  public static int getSubCategoryPosition(PageAddPoiForWebMap activity) {
    return activity.subCategoryPosition;
  }

  public static TaskManager getProgressController(PageAddPoiForWebMap activity) {
    return activity.progressController;
  }

  public static float getAccuracy(PageAddPoiForWebMap activity) {
    return activity.accuracy;
  }

  public static int[] getCategoryIcons(PageAddPoiForWebMap activity) {
    return activity.categoryIcons;
  }

  public static int getCategoryId(PageAddPoiForWebMap activity) {
    return activity.categoryId;
  }

  public static void stopSubmitting(PageAddPoiForWebMap activity) {
    // Clears the flag without showing anything, unlike onSubmitResult.
    activity.progressController.setSubmitting(false);
  }

  public static void stopLocating(PageAddPoiForWebMap activity) {
    activity.progressController.setGeocoding(false);
  }

  public static int getRetryCount(PageAddPoiForWebMap activity) {
    return activity.retryCount;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView adds content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.page_add_poi_activity_for_webmap);
    poi = new POI();
    // Address and tel start as empty strings rather than null.
    poi.address = "";
    poi.tel = "";
    progressController = new TaskManager(this);
    // Messages sent to this handler are handled by a MessageHandlerCallback2 built with this
    // activity.
    handler = new LocationHandler(new MessageHandlerCallback2(this));

    categoryNames = this.getResources().getStringArray(R.array.addpoi_category);
    thirdCategoryNames = this.getResources().getStringArray(R.array.addpoi_thirdcategory);
    try {
      // The fixed assignments to rows 0-14 need categoryNames.length + thirdCategoryNames.length
      // to be at least 15. If it is smaller, the exception is caught and logged below. Rows set
      // before that point keep their values, and the tables not yet reached stay null.
      subCategoryNames = new String[categoryNames.length + thirdCategoryNames.length][];
      subCategoryNames[0] = this.getResources().getStringArray(R.array.addpoi_subcategory_142);
      subCategoryNames[1] = this.getResources().getStringArray(R.array.addpoi_subcategory_159);
      subCategoryNames[2] = this.getResources().getStringArray(R.array.addpoi_subcategory_49);
      subCategoryNames[3] = this.getResources().getStringArray(R.array.addpoi_subcategory_72);
      subCategoryNames[4] = this.getResources().getStringArray(R.array.addpoi_subcategory_123);
      subCategoryNames[5] = this.getResources().getStringArray(R.array.addpoi_subcategory_1);
      subCategoryNames[6] = this.getResources().getStringArray(R.array.addpoi_subcategory_113);
      subCategoryNames[7] = this.getResources().getStringArray(R.array.addpoi_subcategory_96);
      subCategoryNames[8] = this.getResources().getStringArray(R.array.addpoi_subcategory_305);
      subCategoryNames[9] = this.getResources().getStringArray(R.array.addpoi_subcategory_300);
      subCategoryNames[10] = this.getResources().getStringArray(R.array.addpoi_thirdcategory_153);
      subCategoryNames[11] = this.getResources().getStringArray(R.array.addpoi_thirdcategory_25);
      subCategoryNames[12] = this.getResources().getStringArray(R.array.addpoi_thirdcategory_132);
      subCategoryNames[13] = this.getResources().getStringArray(R.array.addpoi_thirdcategory_41);
      subCategoryNames[14] = this.getResources().getStringArray(R.array.addpoi_thirdcategory_111);

      // One value per top-level category, shown through item.pageSize in the top-level dialog.
      categoryIcons = this.getResources().getIntArray(R.array.addpoi_category_index);

      // The table that findThirdCategoryPosition searches.
      thirdCategoryIndexes = this.getResources().getIntArray(R.array.thirdcategory_index_array);
      // 同理二级分类图标数组
      subCategoryIcons = new int[categoryNames.length + thirdCategoryNames.length][];
      subCategoryIcons[0] = this.getResources().getIntArray(R.array.subcategory_icon_array_142);
      subCategoryIcons[1] = this.getResources().getIntArray(R.array.subcategory_icon_array_159);
      subCategoryIcons[2] = this.getResources().getIntArray(R.array.subcategory_icon_array_49);
      subCategoryIcons[3] = this.getResources().getIntArray(R.array.subcategory_icon_array_72);
      subCategoryIcons[4] = this.getResources().getIntArray(R.array.subcategory_icon_array_123);
      subCategoryIcons[5] = this.getResources().getIntArray(R.array.subcategory_icon_array_1);
      subCategoryIcons[6] = this.getResources().getIntArray(R.array.subcategory_icon_array_113);
      subCategoryIcons[7] = this.getResources().getIntArray(R.array.subcategory_icon_array_96);
      subCategoryIcons[8] = this.getResources().getIntArray(R.array.subcategory_icon_array_305);
      subCategoryIcons[9] = this.getResources().getIntArray(R.array.subcategory_icon_array_300);
      subCategoryIcons[10] = this.getResources().getIntArray(R.array.thirdcategory_icon_array_153);
      subCategoryIcons[11] = this.getResources().getIntArray(R.array.thirdcategory_icon_array_25);
      subCategoryIcons[12] = this.getResources().getIntArray(R.array.thirdcategory_icon_array_132);
      subCategoryIcons[13] = this.getResources().getIntArray(R.array.thirdcategory_icon_array_41);
      subCategoryIcons[14] = this.getResources().getIntArray(R.array.thirdcategory_icon_array_111);
    } catch (ArrayIndexOutOfBoundsException e) {
      Logger.getInstance().error(logTag, e);
    }
    // -1 in both means nothing has been picked yet.
    selectedSubCategory = selectedCategory = -1;

    titleBar = (CustomTitleBarWidget) findViewById(R.id.page_add_poi_for_webmap_titlebar);
    titleBar.attach(this);

    nameEdit = (EditText) findViewById(R.id.page_add_poi_for_webmap_name);
    VenueTextWatcher nameWatcher = new VenueTextWatcher(this);
    nameEdit.addTextChangedListener(nameWatcher);

    categoryEdit = (EditText) findViewById(R.id.page_add_poi_for_webmap_category);
    categoryEdit.setOnTouchListener(new TouchResetListener(this));

    addressEdit = (EditText) findViewById(R.id.page_add_poi_for_webmap_address);
    addressEdit.setOnTouchListener(new AddressPickTouchListener(this));

    mapView = (ImageView) findViewById(R.id.page_add_poi_for_webmap_mapview);
    mapView.setOnClickListener(new WebMapPickClickListener(this));

    submitButton = (Button) findViewById(R.id.page_add_poi_for_webmap_btn);
    submitButton.setOnClickListener(new SubmitClickListener2(this));

    // Extras are absent when the screen is started without any. A non-empty
    // INTENT_PARAM_POIADD_NAME pre-fills the name and enables submit.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      if (!TextUtils.isEmpty(extras.getString("INTENT_PARAM_POIADD_NAME"))) {
        nameEdit.setText(extras.getString("INTENT_PARAM_POIADD_NAME"));
        setSubmitEnabled(true);
      }
    }
    // Needed because setSubmitEnabled writes to the button only on a change. Without this call, a
    // button left at its default false would keep the layout's own enabled state.
    updateSubmitButton();

    /*
     * 不使用定位服务，而使用最后定位结果
     */
    if (QKLocation.copyLastKnown().getAccuracy() < 50f) {
      String address = QKLocation.copyLastKnown().getAddress();
      if (ScreenUtil.isPrintable((CharSequence) address)) {
        addressEdit.setText(address);
        poi.address = address;
      }
    }
    String cityName = QKLocation.copyLastKnown().getCityName();
    if (!TextUtils.isEmpty(cityName)) {
      // The city name, when present, is stored in poi.category.
      poi.category = QKLocation.copyLastKnown().getCityName();
    }
    // When stale: no coordinates are set, hasLocation is false, a toast is shown and no handler
    // message is sent. Otherwise the coordinates and accuracy are copied, the POI is tagged with
    // code 5, and message 2 is sent.
    if (QKLocation.isLastKnownStale()) {
      hasLocation = false;
      Toast.makeText(this, getString(R.string.page_add_poi_location_invalid), Toast.LENGTH_SHORT)
          .show();
    } else {
      QKLocation loc = QKLocation.copyLastKnown();
      accuracy = loc.getAccuracy();
      poi.lat = loc.getLatitude();
      poi.lng = loc.getLongitude();
      poi.description = TypeCodeMapper.codeForType(5);
      hasLocation = true;
      handler.sendEmptyMessage(2);
    }
  }

  private void setSubmitEnabled(boolean nextState) {
    if (submitEnabled != nextState) {
      submitEnabled = nextState;
      updateSubmitButton();
    }
  }

  private void updateSubmitButton() {
    // Applies submitEnabled as it stands, with no other condition.
    boolean nextState = submitEnabled;
    submitButton.setEnabled(nextState);
  }

  private void requestRefresh() {
    // Sent after a geocode result and after a picker returns a new POI.
    handler.sendEmptyMessage(3);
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
    // The null check covers an onCreate that ended before the controller was created. The three
    // cancels cover POI loading, geocoding and map loading.
    if (progressController != null) {
      progressController.cancelLoadingPoi();
      progressController.cancelGeocoding();
      progressController.cancelLoadingMap();
    }
  }

  @Override
  public void onConfirm() {
    // Uses whatever draft POI is current when the callback fires.
    PoiUtils.startVenueActivity(this, poi);
    finish();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_CODE_PICK_MAP:
      case REQUEST_CODE_PICK_ADDRESS: {
        // A cancelled pick or missing data leaves the current draft untouched.
        if (resultCode == Activity.RESULT_OK) {
          if (data != null) {
            POI p = (POI) data.getSerializableExtra("POI");
            // The whole draft is replaced, so category, tel and coordinates set earlier are
            // dropped in favour of the picker's POI.
            poi = p;
            requestRefresh();
            // The address field is updated from the new POI after the refresh request is sent.
            addressEdit.setText(poi.address);
          }
        }
        break;
      }
      default:
        break;
    }
  }

  /*
   * 更新静态地图
   */
  public void onMapImageLoaded(Bitmap imageBitmap, Exception exp) {
    // Cleared first, so the flag is reset on every path.
    progressController.setLoadingMap(false);
    // A null bitmap keeps the previous image. An error is shown independently, so a new image and
    // an error can both appear.
    if (imageBitmap != null) {
      mapView.setImageBitmap(imageBitmap);
    }
    if (exp != null) {
      ErrorHandler.showError(this, exp);
    }
  }

  public void stopMapLoading() {
    // Clears the map-loading flag without touching the image.
    progressController.setLoadingMap(false);
  }
}
