/*
 * Drives a screen where the user corrects a POI's name, category, address and phone, then uploads
 * the result as feedback. onCreate reads the POI from the intent extras, loads the category name
 * and type-id tables from resources, fills the form and attaches listener and watcher objects,
 * each built with this activity. The static methods that take the activity as first argument give
 * those helpers read and write access to its private state, and openDialog builds the three levels
 * of category pickers from the tables. Three filled flags gate the save button, and the loader's
 * running flag decides the title bar spinner. onUploadResult closes the screen once the upload
 * answers.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.CallbackHandler;
import unnamed.CategoryAdapter;
import unnamed.ErrorHandler;
import unnamed.FeedBackDetailAddressWatcher;
import unnamed.FeedBackDetailBackKeyListener;
import unnamed.FeedBackDetailCategoryListener;
import unnamed.FeedBackDetailDismissListener;
import unnamed.FeedBackDetailKeyListener;
import unnamed.FeedBackDetailLoader;
import unnamed.FeedBackDetailMessageHandler;
import unnamed.FeedBackDetailNameWatcher;
import unnamed.FeedBackDetailPhoneWatcher;
import unnamed.FeedBackDetailSubCategoryListener;
import unnamed.FeedBackDetailSubmitListener;
import unnamed.FeedBackDetailTypeListener;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.PagedItem;
import unnamed.PoiUtils;
import unnamed.QKApiUtil;

/**
 * Lets the user correct the name, category, address and phone of a POI.
 */
public class PagePOIFeedBackDetail extends QKCommonActivity
{
	private static final String TAG = PagePOIFeedBackDetail.class.getSimpleName();

	/**
	 * Filled from the intent extra "POI"; onCreate prefills the form from it, and buildFeedbackUrl
	 * sends its fields rather than the text fields.
	 */
	private POI poi;

	/**
	 * Upload task whose running flag refreshTitleBar mirrors; onDestroy asks it to cancel.
	 */
	private FeedBackDetailLoader loader;

	private CustomTitleBarWidget titleBar;

	/**
	 * Wraps FeedBackDetailMessageHandler; the save menu item sends MESSAGE_SAVE_DETAIL_ID through
	 * it, and every CategoryAdapter built by openDialog receives it.
	 */
	private CallbackHandler callbackHandler;

	private MyProgressDialog progressDialog;

	private EditText nameEdit;

	private TextView categoryView;

	private ImageView categoryIcon;

	private LinearLayout categoryLayout;

	/**
	 * Top-level type ids, matched to categoryNames by position; openDialog(-100) puts each one in
	 * its item's pageSize.
	 */
	private int[] categoryIds;

	/**
	 * Its length plus the length of thirdCategoryNames sets the row count of subCategoryNames and
	 * subCategoryIconIds.
	 */
	private String[] categoryNames;

	/**
	 * Names of the sub categories (0-9) and third level categories (10-14).
	 */
	private String[][] subCategoryNames;

	/**
	 * Type ids of the sub categories (0-9) and third level categories (10-14).
	 */
	private int[][] subCategoryIconIds;

	/**
	 * Each dialog field holds the dialog last built by openDialog for that level; a new call
	 * replaces it.
	 */
	private AlertDialog categoryDialog;

	private AlertDialog subCategoryDialog;

	private AlertDialog thirdCategoryDialog;

	private CategoryAdapter categoryAdapter;

	/**
	 * Shared by the sub and third level lists, so opening either one replaces the adapter of the
	 * other.
	 */
	private CategoryAdapter optionAdapter;

	private EditText addressEdit;

	private EditText phoneEdit;

	private Button saveButton;

	/**
	 * Title of the next sub or third level dialog, written by setDialogItems.
	 */
	private String dialogTitle;

	private String selectedText;

	private int categoryIndex;

	private int subCategoryIndex;

	/**
	 * Names from addpoi_thirdcategory; their count decides how many rows follow the sub category
	 * rows in the two tables.
	 */
	private String[] thirdCategoryNames;

	/**
	 * Type ids that findLastCategoryIndex searches; it returns positions in this array.
	 */
	private int[] thirdCategoryIndexes;

	/**
	 * Written by setLastTypeId and read back by getLastTypeId.
	 */
	private int defaultCategory;

	/**
	 * Shown when no local bitmap exists for the POI's type.
	 */
	private Drawable defaultIcon;

	/**
	 * Row 0-9 of the sub category list that openDialog opened last.
	 */
	private int selectedCategory;

	private int selectedThirdCategory;

	/**
	 * Set through setParentTypeId; openDialog hands it to the third level adapter as its
	 * defaultCategory.
	 */
	private int pendingCategoryId;

	/**
	 * Both strings are loaded in onCreate and stay empty before that.
	 */
	private String uploadingText = "";

	private String uploadSuccessText = "";

	/**
	 * The three flags start false; onCreate sets all of them true, so save starts enabled, and
	 * helpers change them later through markNameFilled, setTypeSelected and markAddressFilled.
	 */
	private boolean nameFilled = false;

	private boolean categoryFilled = false;

	private boolean addressFilled = false;

	/**
	 * Only set and read through setReturningFromLastCategory and isReturningFromLastCategory.
	 */
	private boolean dirty = false;

	/**
	 * Id of the save menu item and of the message it sends.
	 */
	private static final int MESSAGE_SAVE_DETAIL_ID = 1;

	public static EditText getNameEdit(PagePOIFeedBackDetail detail)
	{
		return detail.nameEdit;
	}

	/**
	 * Stores the title for the next sub or third level openDialog call and returns it unchanged.
	 */
	public static String setDialogItems(PagePOIFeedBackDetail detail, String title)
	{
		detail.dialogTitle = title;
		return title;
	}

	/**
	 * Shows the top level categories for -100, a sub category list for 0-9
	 * and a third level category list for 10-14.
	 */
	public static void openDialog(PagePOIFeedBackDetail detail, int category)
	{
		Dialog dialog;
		switch (category)
		{
			// Top-level picker: rows follow categoryNames, and the loop also reads categoryIds at
			// each position, so that array must be at least as long.
			case -100:
			{
				ArrayList<PagedItem> items = new ArrayList<PagedItem>();
				for (int i = 0; i < detail.categoryNames.length; i++)
				{
					PagedItem item = new PagedItem();
					item.pageSize = detail.categoryIds[i];
					item.title = detail.categoryNames[i];
					items.add(item);
				}
				detail.categoryAdapter = new CategoryAdapter(detail, detail.callbackHandler);
				detail.categoryAdapter.setItems(items);
				detail.categoryAdapter.notifyDataSetChanged();
				// -1 leaves no row checked; FeedBackDetailCategoryListener handles the tap.
				detail.categoryDialog = new AlertDialog.Builder(detail).setTitle(R.string.page_add_poi_pick_a_categorie)
						.setSingleChoiceItems(detail.categoryAdapter, -1, new FeedBackDetailCategoryListener(detail)).create();
				dialog = detail.categoryDialog;
				break;
			}
			// The category value indexes the table rows directly; for example, 2 lists
			// subCategoryNames[2] with type ids from subCategoryIconIds[2].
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
			{
				ArrayList<PagedItem> items = new ArrayList<PagedItem>();
				for (int i = 0; i < detail.subCategoryNames[category].length; i++)
				{
					PagedItem item = new PagedItem();
					item.pageSize = detail.subCategoryIconIds[category][i];
					item.title = detail.subCategoryNames[category][i];
					items.add(item);
				}
				detail.optionAdapter = new CategoryAdapter(detail, detail.callbackHandler);
				// Kept so later handling can read back which sub list is open through
				// getSelectedCategory.
				detail.selectedCategory = category;
				detail.optionAdapter.showSelection = true;
				detail.optionAdapter.setItems(items);
				detail.optionAdapter.notifyDataSetChanged();
				// The title is whatever setDialogItems stored last, so it has to be set before
				// this case runs.
				detail.subCategoryDialog = new AlertDialog.Builder(detail).setTitle(detail.dialogTitle)
						.setOnKeyListener(new FeedBackDetailKeyListener(detail))
						.setSingleChoiceItems(detail.optionAdapter, -1, new FeedBackDetailSubCategoryListener(detail)).create();
				dialog = detail.subCategoryDialog;
				break;
			}
			// Rows 10-14 hold the third level lists, filled the same way as the sub lists.
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			{
				ArrayList<PagedItem> items = new ArrayList<PagedItem>();
				for (int i = 0; i < detail.subCategoryNames[category].length; i++)
				{
					PagedItem item = new PagedItem();
					item.pageSize = detail.subCategoryIconIds[category][i];
					item.title = detail.subCategoryNames[category][i];
					items.add(item);
				}
				detail.optionAdapter = new CategoryAdapter(detail, detail.callbackHandler);
				// Row index of the third level list now open, read back through
				// getLastCategoryRow.
				detail.selectedThirdCategory = category;
				// The adapter marks the id stored by setParentTypeId, so that call has to come
				// before this case.
				detail.optionAdapter.defaultCategory = detail.pendingCategoryId;
				detail.optionAdapter.showSelection = true;
				detail.optionAdapter.setItems(items);
				detail.optionAdapter.notifyDataSetChanged();
				detail.thirdCategoryDialog = new AlertDialog.Builder(detail).setTitle(detail.dialogTitle)
						.setOnKeyListener(new FeedBackDetailBackKeyListener(detail))
						.setSingleChoiceItems(detail.optionAdapter, -1, new FeedBackDetailTypeListener(detail)).create();
				dialog = detail.thirdCategoryDialog;
				break;
			}
			default:
				dialog = null;
				break;
		}
		dialog.show();
	}

	/**
	 * Removes line breaks and leading and trailing blanks from the input.
	 */
	public static void normalizeInput(PagePOIFeedBackDetail detail, Editable editable)
	{
		String text = editable.toString();
		// Each replace on the Editable notifies its text watchers again, so it runs only when the
		// text changed; for example, " ab\n" becomes " ab" and then "ab".
		String singleLine = text.replaceAll("\n", "");
		if (!singleLine.equals(text))
		{
			editable.replace(0, editable.length(), singleLine);
		}
		// Only spaces and tabs at the two ends are removed; inner blanks stay.
		String trimmed = singleLine.replaceAll("^[ \t]+|[ \t]+$", "");
		if (!trimmed.equals(singleLine))
		{
			editable.replace(0, editable.length(), trimmed);
		}
	}

	/**
	 * The spinner is cleared and the loader marked idle before the response is read. A server
	 * error replaces the passed error only when isSpecialCode() is false. The activity finishes
	 * on every path.
	 */
	public static void onUploadResult(PagePOIFeedBackDetail detail, ApiResult result, Exception error)
	{
		detail.dismissProgress();
		detail.loader.setRunning(false);
		detail.refreshTitleBar();
		// A missing or not-ok response leaves the passed error as it is.
		if (result.response != null && result.response.isOk())
		{
			// The auto-login data is saved for any ok response, before success is checked.
			result.response.saveAutoLogin(detail);
			if (result.success)
			{
				Toast.makeText(detail, detail.uploadSuccessText, Toast.LENGTH_LONG).show();
			}
			else
			{
				if (result.response.hasResponseCode())
				{
					if (result.response.isSpecialCode())
					{
						result.response.handleResponse(detail, result.response);
					}
					else
					{
						error = new QKException(result.response.getMessage());
					}
				}
			}
		}
		if (error != null)
		{
			ErrorHandler.showError(detail, error);
		}
		detail.finish();
	}

	public static void showProgressDialog(PagePOIFeedBackDetail detail, String item, AsyncTask progress)
	{
		// Closes a dialog that is still showing, so progressDialog only ever holds the newest one;
		// the AsyncTask goes to MyProgressDialog.
		if (detail.progressDialog != null && detail.progressDialog.isShowing() && detail.progressDialog.getWindow() != null)
		{
			detail.closeProgressDialog();
			detail.progressDialog = null;
		}
		detail.progressDialog = new MyProgressDialog(detail, item, progress);
		detail.progressDialog.show();
	}

	public static void markNameFilled(PagePOIFeedBackDetail detail, boolean filled)
	{
		detail.setNameFilled(filled);
	}

	public static int setCategoryIndex(PagePOIFeedBackDetail detail, int index)
	{
		detail.categoryIndex = index;
		return index;
	}

	public static POI getPoiData(PagePOIFeedBackDetail detail)
	{
		return detail.poi;
	}

	public static String setTypeName(PagePOIFeedBackDetail detail, String text)
	{
		detail.selectedText = text;
		return text;
	}

	public static void markAddressFilled(PagePOIFeedBackDetail detail, boolean filled)
	{
		detail.setAddressFilled(filled);
	}

	public static int getCategoryIndex(PagePOIFeedBackDetail detail)
	{
		return detail.categoryIndex;
	}

	public static int setSubCategoryIndex(PagePOIFeedBackDetail detail, int index)
	{
		detail.subCategoryIndex = index;
		return index;
	}

	public static void setTypeSelected(PagePOIFeedBackDetail detail, boolean filled)
	{
		detail.setCategoryFilled(filled);
	}

	public static int getSubCategoryIndex(PagePOIFeedBackDetail detail)
	{
		return detail.subCategoryIndex;
	}

	/**
	 * Returns the position of the type id in the third category index array,
	 * or -1 if it is not there.
	 */
	public static int findLastCategoryIndex(PagePOIFeedBackDetail detail, int subTypeId)
	{
		int base = -1;
		int length = detail.thirdCategoryIndexes.length - 1;
		// Scans from the end, so with a repeated id the last position wins; for example, ids {5,
		// 7, 5} and 5 give 2.
		for (int i = length; i >= 0; i--)
		{
			if (subTypeId == detail.thirdCategoryIndexes[i])
			{
				base = i;
				break;
			}
		}
		return base;
	}

	public static boolean setReturningFromLastCategory(PagePOIFeedBackDetail detail, boolean dirty)
	{
		detail.dirty = dirty;
		return dirty;
	}

	public static int setParentTypeId(PagePOIFeedBackDetail detail, int id)
	{
		detail.pendingCategoryId = id;
		return id;
	}

	public static int[] getCategoryIds(PagePOIFeedBackDetail detail)
	{
		return detail.categoryIds;
	}

	public static int setLastTypeId(PagePOIFeedBackDetail detail, int category)
	{
		detail.defaultCategory = category;
		return category;
	}

	public static int[][] getSubCategoryIds(PagePOIFeedBackDetail detail)
	{
		return detail.subCategoryIconIds;
	}

	public static int getLastTypeId(PagePOIFeedBackDetail detail)
	{
		return detail.defaultCategory;
	}

	public static EditText getAddressEdit(PagePOIFeedBackDetail detail)
	{
		return detail.addressEdit;
	}

	public static EditText getTelEdit(PagePOIFeedBackDetail detail)
	{
		return detail.phoneEdit;
	}

	public static CallbackHandler getHandler(PagePOIFeedBackDetail detail)
	{
		return detail.callbackHandler;
	}

	public static String[] getSubCategoryItems(PagePOIFeedBackDetail detail)
	{
		return detail.categoryNames;
	}

	public static String[] getLastCategoryItems(PagePOIFeedBackDetail detail)
	{
		return detail.thirdCategoryNames;
	}

	public static String[][] getSubCategoryNames(PagePOIFeedBackDetail detail)
	{
		return detail.subCategoryNames;
	}

	public static String getTypeName(PagePOIFeedBackDetail detail)
	{
		return detail.selectedText;
	}

	public static TextView getTypeText(PagePOIFeedBackDetail detail)
	{
		return detail.categoryView;
	}

	public static ImageView getTypeIcon(PagePOIFeedBackDetail detail)
	{
		return detail.categoryIcon;
	}

	public static Drawable getDefaultTypeIcon(PagePOIFeedBackDetail detail)
	{
		return detail.defaultIcon;
	}

	public static boolean isReturningFromLastCategory(PagePOIFeedBackDetail detail)
	{
		return detail.dirty;
	}

	public static int getLastCategoryRow(PagePOIFeedBackDetail detail)
	{
		return detail.selectedThirdCategory;
	}

	public static int getSelectedTypeId(PagePOIFeedBackDetail detail)
	{
		return detail.pendingCategoryId;
	}

	public static int getSelectedCategory(PagePOIFeedBackDetail detail)
	{
		return detail.selectedCategory;
	}

	public static FeedBackDetailLoader getUploadTask(PagePOIFeedBackDetail detail)
	{
		return detail.loader;
	}

	public static String getUploadingText(PagePOIFeedBackDetail detail)
	{
		return detail.uploadingText;
	}

	/**
	 * Builds the feedback request for the edited POI details.
	 */
	public static String buildFeedbackUrl(PagePOIFeedBackDetail detail)
	{
		// Updates the spinner from the loader's running flag before the request is built.
		detail.refreshTitleBar();

		HashMap<String, String> args = new HashMap<String, String>();
		// Values come from poi, not from the EditTexts, so edits are sent only once they have been
		// written into poi.
		args.put("poiName", detail.poi.poiName);
		args.put("address", detail.poi.address);
		args.put("typeID", String.valueOf(detail.poi.typeId));
		args.put("subTypeID", String.valueOf(detail.poi.subTypeId));
		args.put("lastTypeID", String.valueOf(detail.poi.lastTypeId));
		args.put("phone", detail.poi.tel);
		// Passes 1 as the feedback kind; the map screen passes 2 for the same call.
		return QKApiUtil.sendPoiFeedBackUrl(detail.poi.poiId, 1, args);
	}

	/**
	 * Does the same teardown as the start of onUploadResult but leaves the activity open.
	 */
	public static void resetUploadState(PagePOIFeedBackDetail detail)
	{
		detail.dismissProgress();
		detail.loader.setRunning(false);
		detail.refreshTitleBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_poi_feedback_detail);

		loader = new FeedBackDetailLoader(this);
		callbackHandler=new CallbackHandler(new FeedBackDetailMessageHandler(this));
		uploadingText = getString(R.string.flag_uploading);
		uploadSuccessText = getString(R.string.flag_upload_success);

		Intent upAct = this.getIntent();
		Bundle upBundle = upAct.getExtras();
		// The caller must supply the POI under the key "POI"; if it is null, the screen logs this
		// and finishes.
		poi = (POI) upBundle.getSerializable("POI");
		if (poi == null)
		{
			Logger.getInstance().info(TAG, "poi feedback param is null");
			finish();
			return;
		}

		defaultIcon = getResources().getDrawable(R.drawable.ic_poi_default);
		categoryNames = getResources().getStringArray(R.array.addpoi_category);
		thirdCategoryNames = getResources().getStringArray(R.array.addpoi_thirdcategory);
		try
		{
			// Rows 0-9 take sub category arrays and rows 10-14 take third level arrays; if the two
			// name arrays total fewer than 15 entries, a fixed row index throws, and the catch
			// logs it and leaves the later rows unset.
			subCategoryNames = new String[categoryNames.length + thirdCategoryNames.length][];
			subCategoryNames[0] = getResources().getStringArray(R.array.addpoi_subcategory_142);
			subCategoryNames[1] = getResources().getStringArray(R.array.addpoi_subcategory_159);
			subCategoryNames[2] = getResources().getStringArray(R.array.addpoi_subcategory_49);
			subCategoryNames[3] = getResources().getStringArray(R.array.addpoi_subcategory_72);
			subCategoryNames[4] = getResources().getStringArray(R.array.addpoi_subcategory_123);
			subCategoryNames[5] = getResources().getStringArray(R.array.addpoi_subcategory_1);
			subCategoryNames[6] = getResources().getStringArray(R.array.addpoi_subcategory_113);
			subCategoryNames[7] = getResources().getStringArray(R.array.addpoi_subcategory_96);
			subCategoryNames[8] = getResources().getStringArray(R.array.addpoi_subcategory_305);
			subCategoryNames[9] = getResources().getStringArray(R.array.addpoi_subcategory_300);
			subCategoryNames[10] = getResources().getStringArray(R.array.addpoi_thirdcategory_153);
			subCategoryNames[11] = getResources().getStringArray(R.array.addpoi_thirdcategory_25);
			subCategoryNames[12] = getResources().getStringArray(R.array.addpoi_thirdcategory_132);
			subCategoryNames[13] = getResources().getStringArray(R.array.addpoi_thirdcategory_41);
			subCategoryNames[14] = getResources().getStringArray(R.array.addpoi_thirdcategory_111);
			// Loaded inside the same try, so a throw above also leaves these id arrays unset.
			categoryIds = getResources().getIntArray(R.array.addpoi_category_index);
			thirdCategoryIndexes = getResources().getIntArray(R.array.thirdcategory_index_array);
			subCategoryIconIds = new int[categoryNames.length + thirdCategoryNames.length][];
			subCategoryIconIds[0] = getResources().getIntArray(R.array.subcategory_icon_array_142);
			subCategoryIconIds[1] = getResources().getIntArray(R.array.subcategory_icon_array_159);
			subCategoryIconIds[2] = getResources().getIntArray(R.array.subcategory_icon_array_49);
			subCategoryIconIds[3] = getResources().getIntArray(R.array.subcategory_icon_array_72);
			subCategoryIconIds[4] = getResources().getIntArray(R.array.subcategory_icon_array_123);
			subCategoryIconIds[5] = getResources().getIntArray(R.array.subcategory_icon_array_1);
			subCategoryIconIds[6] = getResources().getIntArray(R.array.subcategory_icon_array_113);
			subCategoryIconIds[7] = getResources().getIntArray(R.array.subcategory_icon_array_96);
			subCategoryIconIds[8] = getResources().getIntArray(R.array.subcategory_icon_array_305);
			subCategoryIconIds[9] = getResources().getIntArray(R.array.subcategory_icon_array_300);
			subCategoryIconIds[10] = getResources().getIntArray(R.array.thirdcategory_icon_array_153);
			subCategoryIconIds[11] = getResources().getIntArray(R.array.thirdcategory_icon_array_25);
			subCategoryIconIds[12] = getResources().getIntArray(R.array.thirdcategory_icon_array_132);
			subCategoryIconIds[13] = getResources().getIntArray(R.array.thirdcategory_icon_array_41);
			subCategoryIconIds[14] = getResources().getIntArray(R.array.thirdcategory_icon_array_111);

		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			Logger.getInstance().error(TAG, e);
		}

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_poi_feedback_titlebar);
		titleBar.attach(this);
		nameEdit = (EditText) findViewById(R.id.page_poi_feedback_nameEditText);
		categoryView = (TextView) findViewById(R.id.page_poi_feedback_addVenueCategoryTextView);
		categoryIcon = (ImageView) findViewById(R.id.page_poi_feedback_addVenueCategoryIcon);
		addressEdit = (EditText) findViewById(R.id.page_poi_feedback_addressEditText);
		phoneEdit = (EditText) findViewById(R.id.page_poi_feedback_phoneEditText);
		saveButton = (Button) findViewById(R.id.page_poi_feedback_editVenueButton);

		// Prefill runs before each addTextChangedListener, so setting the starting text does not
		// reach the watchers.
		nameEdit.setText(poi.poiName);
		setNameFilled(true);
		nameEdit.addTextChangedListener(new FeedBackDetailNameWatcher(this));

		TextView levelView = categoryView;

		// find the name that belongs to the POI's type id
		int fullTypeId = poi.subTypeId;
		String fullTypeName = "";
		// Walks every row of subCategoryIconIds, so all rows must have been set above.
		int majorlen = subCategoryIconIds.length;
		for (int i = 0; i < majorlen; i++)
		{
			int minorlen = subCategoryIconIds[i].length;
			for (int j = 0; j < minorlen; j++)
			{
				if (fullTypeId == subCategoryIconIds[i][j])
				{
					fullTypeName = subCategoryNames[i][j];
				}
			}

		}
		levelView.setText(fullTypeName);

		int iconTypeId = poi.subTypeId;
		// The icon name comes from the same subTypeId through PoiUtils, and a null bitmap falls
		// back to defaultIcon.
		Bitmap bitmap = ImageRequestManager.getInstance().loadLocalBitmap(this, PoiUtils.iconNameForPoiTypeId(iconTypeId));
		if (bitmap != null)
		{
			categoryIcon.setImageDrawable(new BitmapDrawable(bitmap));
		}
		else
		{
			categoryIcon.setImageDrawable(defaultIcon);
		}
		setCategoryFilled(true);

		categoryLayout = (LinearLayout) findViewById(R.id.page_poi_feedback_addVenueCategoryLayout);
		categoryLayout.setClickable(true);
		// A tap on the category row goes to FeedBackDetailDismissListener.
		categoryLayout.setOnClickListener(new FeedBackDetailDismissListener(this));

		addressEdit.setText(poi.address);
		setAddressFilled(true);
		addressEdit.addTextChangedListener(new FeedBackDetailAddressWatcher(this));

		// The phone field gets a phone keypad, and it has no filled flag, so it never affects the
		// save button.
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.setText(poi.tel);
		phoneEdit.addTextChangedListener(new FeedBackDetailPhoneWatcher(this));

		saveButton.setOnClickListener(new FeedBackDetailSubmitListener(this));

	}

	/**
	 * All three setters recompute the button only when the flag actually changes.
	 */
	private void setNameFilled(boolean filled)
	{
		if (nameFilled != filled)
		{
			nameFilled = filled;
			updateSaveButton();
		}
	}

	private void setCategoryFilled(boolean filled)
	{
		if (categoryFilled != filled)
		{
			categoryFilled = filled;
			updateSaveButton();
		}
	}

	private void setAddressFilled(boolean filled)
	{
		if (addressFilled != filled)
		{
			addressFilled = filled;
			updateSaveButton();
		}
	}

	/**
	 * Enables the save button only when name, category and address are filled.
	 */
	private void updateSaveButton()
	{
		boolean enabled = nameFilled && categoryFilled && addressFilled;
		saveButton.setEnabled(enabled);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Restores the spinner on return, because the loader may still be running.
		refreshTitleBar();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Closes the progress dialog before the window goes away, then asks the loader to cancel.
		dismissProgress();
		if (loader != null)
		{
			loader.cancelLoad();
		}
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu id equals MESSAGE_SAVE_DETAIL_ID, so the same value is sent as the message in
		// onOptionsItemSelected.
		menu.add(Menu.NONE, MESSAGE_SAVE_DETAIL_ID, 1, R.string.flag_confirm_edit).setIcon(R.drawable.ic_save);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MESSAGE_SAVE_DETAIL_ID:
				// Saving goes through the handler and does not run directly in this callback.
				callbackHandler.sendEmptyMessage(MESSAGE_SAVE_DETAIL_ID);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void dismissProgress()
	{
		// Only a dialog that is showing and still has a window is dismissed, but the reference is
		// cleared in every case.
		if (progressDialog != null && progressDialog.isShowing() && progressDialog.getWindow() != null)
		{
			closeProgressDialog();
		}
		progressDialog = null;
	}

	private void closeProgressDialog()
	{
		try
		{
			// Dismissing a dialog whose window is no longer attached can throw
			// IllegalArgumentException, which is logged here and not rethrown.
			progressDialog.dismiss();
		}
		catch (IllegalArgumentException e)
		{
			Logger.getInstance().error(TAG, e);
		}
	}

	/**
	 * Shows the title bar progress while the loader is running.
	 */
	private void refreshTitleBar()
	{
		if (loader.isRunning())
		{
			titleBar.showProgress();
		}
		else
		{
			titleBar.hideProgress();
		}
	}

}
