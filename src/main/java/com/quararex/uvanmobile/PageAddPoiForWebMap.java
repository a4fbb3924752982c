/*
 * Collects the details of a new point of interest (name, category, subcategory, address and
 * position), checks them and submits them. onCreate loads the category tables from resources,
 * wires a listener to each input and pre-fills the name from the intent and the position and
 * address from LocationManager2. Picker screens, geocoding and saving report back through
 * onActivityResult and the static handle… methods, and most of these steps then post a message to
 * the shared MessageHandler. The static accessors take the activity as an argument and read or
 * write its private fields for code outside the class.
 */
package com.quararex.uvanmobile;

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

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;

import unnamed.AddPoiHandlerCallback;
import unnamed.AddPoiProgressController;
import unnamed.AddressTouchListener;
import unnamed.ApiException;
import unnamed.CategoryChoiceListener;
import unnamed.CategoryItem;
import unnamed.CategoryTouchListener;
import unnamed.ErrorDisplay;
import unnamed.GeoResult;
import unnamed.HintDialogBuilder;
import unnamed.DeviceInfo;
import unnamed.LocationManager2;
import unnamed.Logger;
import unnamed.MapImageClickListener;
import unnamed.MessageHandler;
import unnamed.Poi;
import unnamed.PoiCallback;
import unnamed.PoiCategoryAdapter;
import unnamed.PoiNameTextWatcher;
import unnamed.PoiSaveResult;
import unnamed.RenamePoiAfterEmptyResponseClickListener;
import unnamed.RenamePoiClickListener;
import unnamed.Settings;
import unnamed.SubcategoryChoiceListener;
import unnamed.SubcategoryDialogKeyListener;
import unnamed.SubmitPoiClickListener;
import unnamed.ViewExistingPoiClickListener;

/**
 * Implements PoiCallback through openVenuePage. The draft in poi is the single object that the
 * location, picker, geocode and save steps all update in turn.
 */
public class PageAddPoiForWebMap extends CommonTitleBarActivity implements PoiCallback{
    
    
    /**
     * Holds the name as typed before handleNameChanged strips it, so it can still contain newlines
     * or leading blanks.
     */
    private String nameText;
    private String categoryName;
    /**
     * Set only when the location is valid at creation; otherwise it keeps its default of 0.
     */
    private float locationAccuracy;
    /**
     * The draft being built. Map-picker results and a successful save replace the whole object
     * rather than single fields.
     */
    private Poi poi;
    private String selectedAddress;
    /**
     * -1 means no category chosen yet; otherwise a position in categoryNames.
     */
    private int selectedCategory;
    /**
     * -1 means no subcategory chosen yet; otherwise a position in the chosen category's row of
     * subcategoryNames.
     */
    private int selectedSubcategory;
    private AlertDialog categoryDialog;
    private AlertDialog subcategoryDialog;
    private PoiCategoryAdapter categoryAdapter;
    private PoiCategoryAdapter subcategoryAdapter;
    /**
     * Mirrors the submit button's enabled state; change it through setSubmitEnabled so the button
     * stays in step.
     */
    private boolean submitEnabled = false;
    /**
     * False when LocationManager2 reported an invalid fix at creation, in which case the draft has
     * no coordinates from it.
     */
    private boolean locationValid = false;
    
    private EditText nameInput;
    private EditText categoryInput;
    private EditText addressInput;
    private ImageView mapImage;
    private Button submitButton;
    private AddPoiProgressController progressController;

    private MessageHandler handler;


    /**
     * Category labels. A label's position here is also the dialog id of its subcategory dialog and
     * its row in subcategoryNames and subcategoryIcons.
     */
    private String[] categoryNames;
    /**
     * Read in onCreateDialog as the icon of each category, paired with categoryNames by position.
     */
    private int[] categoryIndexes;
    private String[][] subcategoryNames;
    private int[][] subcategoryIcons;
    private int poiSource;
    private static final String className = PageAddPoiForWebMap.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_add_poi_activity_for_webmap);

        // Setup continues after the redirect call whether or not the user is logged in.
        if (!Settings.isLoggedIn()) {
            UVANApplication.redirectIfLoggedOut(this);
        }
        // Address and phone start as empty strings rather than null.
        poi = new Poi();
        poi.address = "";
        poi.phone = "";
        progressController = new AddPoiProgressController(this);
        // Messages 2 (valid location at creation) and 3 (poi changed) are posted to this handler
        // from this class.
        handler = new MessageHandler(new AddPoiHandlerCallback(this));

        categoryNames = getResources().getStringArray(R.array.addpoi_category);
        try {
            // Rows are filled at fixed positions 0 to 11, so the category array needs at least 12
            // entries. With 10 entries, for example, the write to row 11 throws, the catch logs
            // it, and the later rows, categoryIndexes and subcategoryIcons stay unset.
            subcategoryNames = new String[categoryNames.length][];
            // The row index is the category's position in addpoi_category, not the number in the
            // resource name.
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
            categoryIndexes = getResources().getIntArray(R.array.addpoi_category_index);
            subcategoryIcons = new int[categoryNames.length][];

            // Icon rows use the same positions as the name rows above; each icon row must be as
            // long as its name row because onCreateDialog reads both with one index.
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
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.getInstance().logException(className, e);
        }
        // Set after the try block so both selections start at -1 even if loading the tables
        // failed.
        selectedSubcategory = -1;
        selectedCategory = -1;

        nameInput = (EditText) findViewById(R.id.page_add_poi_for_webmap_name);
        PoiNameTextWatcher nameWatcher = new PoiNameTextWatcher(this);
        nameInput.addTextChangedListener(nameWatcher);
        
        categoryInput = (EditText) findViewById(R.id.page_add_poi_for_webmap_category);
        categoryInput.setOnTouchListener(new CategoryTouchListener(this));
        
        addressInput = (EditText) findViewById(R.id.page_add_poi_for_webmap_address);
        addressInput.setOnTouchListener(new AddressTouchListener(this));
        
        mapImage = (ImageView) findViewById(R.id.page_add_poi_for_webmap_mapview);
        mapImage.setOnClickListener(new MapImageClickListener(this));
        
        submitButton = (Button) findViewById(R.id.page_add_poi_for_webmap_btn);
        submitButton.setOnClickListener(new SubmitPoiClickListener(this));

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            // A name passed by the caller enables submit at once; without it the button starts
            // disabled.
            if (!TextUtils.isEmpty(b.getString("INTENT_PARAM_POIADD_NAME"))) {
                nameInput.setText(b.getString("INTENT_PARAM_POIADD_NAME"));
                this.setSubmitEnabled(true);
            }
        }

        // Needed because setSubmitEnabled touches the button only when the value changes, so the
        // initial false would otherwise never reach the button.
        updateSubmitButton();
        
        // The address is pre-filled only when the reported accuracy is below 50 and the address
        // has text; otherwise the user must enter it.
        if (LocationManager2.getInstance().getAccuracy() < 50) {
            String location = LocationManager2.getInstance().getAddress();
            if (DeviceInfo.hasText(location)) {
                addressInput.setText(location);
                this.poi.address = location;
            }
        }
        if (!TextUtils.isEmpty(LocationManager2.getInstance().getLocationInfo())) {
            this.poi.locationInfo = LocationManager2.getInstance().getLocationInfo();
        }
        // When the fix is invalid, latitude, longitude and source are left at Poi's defaults and
        // only a toast is shown.
        if (LocationManager2.isLocationInvalid()) {
            locationValid = false;
            Toast.makeText(this, getString(R.string.page_add_poi_location_invalid), Toast.LENGTH_SHORT).show();
        } else {
            LocationManager2 locationManager = LocationManager2.getInstance();
            locationAccuracy = locationManager.getAccuracy();
            this.poi.latitude = locationManager.getLatitude();
            this.poi.longitude = locationManager.getLongitude();
            // Marks the position as coming from the device location; handleGeocodeResult uses "22"
            // instead.
            this.poi.source = "12";
            locationValid = true;
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only on finishing, so that none of the three progress dialogs outlives the activity's
        // window; a plain pause leaves them showing.
        if (isFinishing()) {
            progressController.dismissGeocodeProgress();
            progressController.dismissMapProgress();
            progressController.dismissSaveProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Request codes 1 and 2 are handled the same way. A returned POI replaces the draft, the
       // handler is told (message 3) and the address field is refreshed from it.
       if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2) && data != null) {
            this.poi = (Poi) data.getSerializableExtra("POI");
            sendResultMessage();
            addressInput.setText(poi.address);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        ArrayList<CategoryItem> list;
        AlertDialog dialog = null;
        switch (id) {
            case 100:{
                list = new ArrayList<CategoryItem>();
                // categoryIndexes must be at least as long as categoryNames, since both are read
                // with the same index.
                for (int i = 0; i < categoryNames.length; i++) {
                    CategoryItem item = new CategoryItem();
                    item.icon = categoryIndexes[i];
                    item.name = categoryNames[i];
                    list.add(item);
                }
                categoryAdapter = new PoiCategoryAdapter(this, handler);
                categoryAdapter.setItems(list);
                categoryAdapter.notifyDataSetChanged();
                // -1 means no item starts checked; CategoryChoiceListener receives the user's
                // choice.
                categoryDialog = new AlertDialog.Builder(this).setTitle(R.string.page_add_poi_pick_a_categorie)
                        .setSingleChoiceItems(categoryAdapter, -1 ,
                                    new CategoryChoiceListener(this)).create();
                dialog = categoryDialog;
                break;
            }
            case 2: case 3: case 4: case 5:
            case 6: case 7: case 8: case 9:
            case 10: case 11: case 0: case 1: {
                list = new ArrayList<CategoryItem>();
                // Names and icons for the chosen category are paired by position within that
                // category's row.
                for (int i = 0; i < subcategoryNames[id].length; i++) {
                    CategoryItem item = new CategoryItem();
                    item.icon = subcategoryIcons[id][i];
                    item.name = subcategoryNames[id][i];
                    list.add(item);
                }
                subcategoryAdapter  = new PoiCategoryAdapter(this, handler);
                // Set before setItems so the adapter works in subcategory mode for this list.
                subcategoryAdapter.subcategoryMode = true;
                subcategoryAdapter.setItems(list);
                subcategoryAdapter.notifyDataSetChanged();
                subcategoryDialog = new AlertDialog.Builder(this).setTitle(categoryName)
                        .setOnKeyListener(new SubcategoryDialogKeyListener(this))
                        .setSingleChoiceItems(subcategoryAdapter, -1 ,
                                    new SubcategoryChoiceListener(this)).create();
                dialog = subcategoryDialog;
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Skips redundant button updates; repeated calls with the same value do nothing.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (submitEnabled != enabled) {
            submitEnabled = enabled;
            updateSubmitButton();
        }
    }
    
    private void updateSubmitButton() {
        submitButton.setEnabled(submitEnabled);
    }

    private void sendResultMessage() {
        // Message 3 tells the handler's callback that the draft poi has changed.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void openVenuePage() {
        Intent intent = new Intent(PageAddPoiForWebMap.this, PageVenue.class);
        intent.putExtra("POI_ID", poi.id);
        intent.putExtra("POINAME", nameInput.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * The progress indicator is hidden first in every case; a bitmap and an error can both be
     * handled in one call.
     */
    public void onMapImageLoaded(Bitmap bm, Exception error) {
        progressController.showMapProgress(false);
        if (bm != null) {
            mapImage.setImageBitmap(bm);
        }
        if (error != null) {
            ErrorDisplay.show(PageAddPoiForWebMap.this, error);
        }
    }

    public void hideMapProgress() {
        progressController.showMapProgress(false);
    }

    /**
     * Like the other static setters below, this stores the value on the given activity and returns
     * it unchanged, so a caller can assign and use it in one expression.
     */
    public static int setSelectedCategory(PageAddPoiForWebMap map, int category) {
        map.selectedCategory = category;
        return category;
    }

    public static Poi getPoi(PageAddPoiForWebMap map) {
        return map.poi;
    }

    public static String setCategoryName(PageAddPoiForWebMap map, String name) {
        map.categoryName = name;
        return name;
    }

    /**
     * result must not be null. If its status is missing or not valid, only the passed exception is
     * shown. A returned point overwrites the coordinates and sets source "22". A failed status
     * either is handled by itself, which ends the method early with no error and no message 3, or
     * becomes an ApiException built from the status message that replaces e. Otherwise the error,
     * if any, is shown and message 3 is always posted.
     */
    public static void handleGeocodeResult(PageAddPoiForWebMap map, GeoResult result, Exception e) {
        map.progressController.showGeocodeProgress(false);
        Exception error = e;
        if (result.status != null && result.status.isValid()) {
            result.status.report(map);
            if (result.point != null) {
                map.poi.latitude = result.point.latitude;
                map.poi.longitude = result.point.longitude;
                map.poi.source = "22";
            } else if (result.status.isFailed()) {
                if (result.status.canHandle()) {
                    if (result.status.handle(map, result.status)) {
                        return;
                    }
                } else {
                    error = new ApiException(result.status.getMessage());
                }
            }
        }
        if (error != null) {
            ErrorDisplay.show(map, error);
        }
        map.sendResultMessage();
    }

    // Strips line breaks and leading blanks from the typed name
    public static void handleNameChanged(PageAddPoiForWebMap map, Editable editable) {
        // nameText keeps the unstripped text, so it can differ from what the field shows after the
        // replacements below.
        map.nameText = editable.toString();
        String withoutNewlines = map.nameText.replaceAll("\n", "");
        // Example: "\n  Cafe" becomes "  Cafe" here and then "Cafe" below. If this runs from a
        // text watcher, each replace triggers it again; the next pass finds nothing to strip, so
        // the text does not keep changing.
        if (!withoutNewlines.equals(map.nameText)) {
            editable.replace(0, editable.length(), withoutNewlines);
        }
        // Only spaces and tabs at the start are removed; trailing blanks and blanks inside the
        // name are kept.
        String trimmed = withoutNewlines.replaceAll("^[ \t]+", "");
        if (!trimmed.equals(withoutNewlines)) {
            editable.replace(0, editable.length(), trimmed);
        }
    }

    /**
     * Unlike handleGeocodeResult, this never posts message 3.
     */
    public static void handleSaveResult(PageAddPoiForWebMap map, PoiSaveResult result, Exception e) {
        map.progressController.showSaveProgress(false);
        Exception error = e;
        if (result.status != null && result.status.isValid()) {
            result.status.report(map);
            // On success with a returned POI, that POI becomes the draft. The venue page opens
            // only when its id is nonzero, but the form finishes in either case. If the status is
            // success but no POI is returned, only the progress is hidden and any passed error is
            // shown.
            if (result.status.isSuccess()) {
                if (result.poi != null) {
                    map.poi = result.poi;
                    if (map.poi != null && map.poi.id != 0) {
                        Intent intent = new Intent(map, PageVenue.class);
                        intent.putExtra("POI_ID", map.poi.id);
                        intent.putExtra("POINAME", map.poi.name);
                        intent.putExtra("POIADDRESS", map.poi.address);
                        intent.putExtra("POIACTS", map.poi.acts);
                        intent.putExtra("POIPHONE", map.poi.phone);
                        map.startActivity(intent);
                    }
                    map.finish();
                }
            } else if (result.status.isTooFrequent()) {
                new HintDialogBuilder(map, R.string.common_hint, R.string.page_add_poi_error_frequent, true).show();
            } else if (result.status.isDuplicate()) {
                Poi existing = result.poi;
                AlertDialog.Builder builder = new AlertDialog.Builder(map);
                builder.setTitle(R.string.common_hint);
                StringBuilder message = new StringBuilder();
                if (existing != null && existing.id != 0) {
                    message.append(map.getString(R.string.page_add_poi_error_repeat_name));
                    if (!TextUtils.isEmpty(existing.address)) {
                        message.append(map.getString(R.string.page_add_poi_address_format, existing.address));
                    }
                    message.append(map.getString(R.string.page_add_poi_see_or_rename));
                    builder.setPositiveButton(R.string.page_add_poi_have_a_look, new ViewExistingPoiClickListener(map, existing));
                    builder.setNegativeButton(R.string.page_add_poi_rename, new RenamePoiClickListener(map));
                } else {
                    message.append(map.getString(R.string.page_add_poi_error_repeat_name_empty_response));
                    builder.setNegativeButton(R.string.page_add_poi_rename, new RenamePoiAfterEmptyResponseClickListener(map));
                }
                builder.setMessage(message.toString());
                builder.show();
            } else if (result.status.isFailed()) {
                if (!result.status.canHandle()) {
                    error = new ApiException(result.status.getMessage());
                } else if (result.status.handle(map, result.status)) {
                    return;
                }
            }
        }
        if (error != null) {
            ErrorDisplay.show(map, error);
        }
    }

    public static void changeSubmitEnabled(PageAddPoiForWebMap map, boolean enabled) {
        map.setSubmitEnabled(enabled);
    }

    public static int setSelectedSubcategory(PageAddPoiForWebMap map, int subcategory) {
        map.selectedSubcategory = subcategory;
        return subcategory;
    }

    public static EditText getNameInput(PageAddPoiForWebMap map) {
        return map.nameInput;
    }

    public static String setSelectedAddress(PageAddPoiForWebMap map, String address) {
        map.selectedAddress = address;
        return address;
    }

    public static EditText getAddressInput(PageAddPoiForWebMap map) {
        return map.addressInput;
    }

    /**
     * The class name, which is also the tag onCreate uses when logging a failure to load the
     * tables.
     */
    public static String getTag() {
        return className;
    }

    public static int getSelectedCategory(PageAddPoiForWebMap map) {
        return map.selectedCategory;
    }

    public static int getSelectedSubcategory(PageAddPoiForWebMap map) {
        return map.selectedSubcategory;
    }

    public static boolean isLocationValid(PageAddPoiForWebMap map) {
        return map.locationValid;
    }

    public static MessageHandler getHandler(PageAddPoiForWebMap map) {
        return map.handler;
    }

    public static String[] getCategoryNames(PageAddPoiForWebMap map) {
        return map.categoryNames;
    }

    public static String[][] getSubcategoryNames(PageAddPoiForWebMap map) {
        return map.subcategoryNames;
    }

    public static String getSelectedAddress(PageAddPoiForWebMap map) {
        return map.selectedAddress;
    }

    public static EditText getCategoryInput(PageAddPoiForWebMap map) {
        return map.categoryInput;
    }

    public static AddPoiProgressController getProgressController(PageAddPoiForWebMap map) {
        return map.progressController;
    }

    /**
     * Returns 0 when the location was invalid at creation.
     */
    public static float getLocationAccuracy(PageAddPoiForWebMap map) {
        return map.locationAccuracy;
    }

    public static int[] getCategoryIndexes(PageAddPoiForWebMap map) {
        return map.categoryIndexes;
    }

    public static int[][] getSubcategoryIcons(PageAddPoiForWebMap map) {
        return map.subcategoryIcons;
    }

    public static void hideSaveProgress(PageAddPoiForWebMap map) {
        map.progressController.showSaveProgress(false);
    }

    public static void hideGeocodeProgress(PageAddPoiForWebMap map) {
        map.progressController.showGeocodeProgress(false);
    }

    public static int getPoiSource(PageAddPoiForWebMap map) {
        return map.poiSource;
    }
}
