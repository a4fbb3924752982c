/*
 * Runs a form for adding a point of interest, with a name, a category and sub-category picked
 * through two chained dialogs, an address and a phone number. Text watchers trim the input and
 * keep three flags that enable the Add button only when all are set. A click re-checks the lengths
 * and sends MESSAGE_ADDPOI to m_localHandler; LocalCallback then starts an AddPOITask unless one
 * is already running. The task sends the cached location and the form fields through UVANAPIUtil
 * and ResourceManager and shows a result dialog, and buttonConfirmCallBack then opens the venue
 * page. The location starts from UVANLocation's last known fix and is refreshed by GPS and network
 * updates between onResume and onPause.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.uvanmobile.basetype.ActionResponse;
import com.quararex.uvanmobile.basetype.UVANLocation;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.DialogUtils;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.Util;

/**
 * Implementing DialogUtilsCallBack supplies buttonConfirmCallBack for the result dialog;
 * implementing PagePOIAddMessageType brings MESSAGE_ADDPOI into scope unqualified.
 */
public class PagePOIAdd extends Activity implements DialogUtils.DialogUtilsCallBack, Constants, PagePOIAddMessageType{
	
	private static final String TAG = "PagePOIAdd";
	
	/**
	 * Updates are requested in onResume and removed in onPause, so the cached location only
	 * changes while the activity is in the foreground.
	 */
	LocationManager 	m_locationManager;
	
	LocalHandler		m_localHandler;
	
	EditText			m_etPOIName;
	Button				m_btPOICategory;
	EditText			m_etPOIAddress;
	EditText			m_etPOIPhone;
	Button				m_btAddPOI;
	private AlertDialog messageDlg;
	
	/**
	 * The Add button is enabled only when all three flags are true. The watchers set the name and
	 * address flags. The category flag turns true when a sub-category is chosen and false when a
	 * new top category is chosen.
	 */
	private boolean		m_bPoiNameAvailable			=	false;
	private boolean		m_bCategoryAvailable		=	false;
	private boolean		m_bAddressAvailable			=	false;

	private AlertDialog categoryDlg;
	private AlertDialog subCategoryDlg;
	/**
	 * Rows are indexed by category list position. categoryIndexArray maps that position to the
	 * category value sent to the server, and subCategoryIdArray[category][sub] gives the
	 * sub-category value sent.
	 */
	String[] categoryArray;
	String[][] subCategoryArray;
	int[] categoryIndexArray;
	int[][] subCategoryIdArray;
	/**
	 * -1 means nothing chosen yet, and the submit check rejects it.
	 */
	int m_category;
	int m_subCategory;
	String m_categoryName;
	String m_subCategoryName;
	private int m_dialogState;
	String m_strEditText;
	
	/**
	 * Dialog id of the top category list, kept at 100 so it cannot clash with the sub-category
	 * dialog ids 0 to 11.
	 */
	public static final int k_Category					= 100;

	/**
	 * Each value is a position in R.array.uvan_addpoi_category and the row used in subCategoryArray and
	 * subCategoryIdArray. The category list position is passed straight to showDialog, so this
	 * order must match that array.
	 */
	public static final int k_SubCategory_education				= 0;
	public static final int k_SubCategory_offices				= 1;
	public static final int k_SubCategory_government			= 2;
	public static final int k_SubCategory_roadsfacilities		= 3;
	public static final int k_SubCategory_transportation		= 4;
	public static final int k_SubCategory_lifeservices			= 5;
	public static final int k_SubCategory_Foods					= 6;
	public static final int k_SubCategory_Sports				= 7;
	public static final int k_SubCategory_Hotels				= 8;
	public static final int k_SubCategory_Shopping				= 9;
	public static final int k_SubCategory_Entertainment			= 10;
	public static final int k_SubCategory_Travelling			= 11;
	
	public static final float k_ACCURACY_FOR_ADD_POI = 50.0f;
	
	/**
	 * Overwrites the cached fields with each fix from either provider, so the last fix reported
	 * wins whatever its accuracy.
	 */
	LocationListener 	m_locationListner	=	new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			synchronized (this)
			{
				m_latitude = (float) location.getLatitude();
				m_longitude = (float) location.getLongitude();
				m_accuracy = location.getAccuracy();
			}
		}

		public void onProviderDisabled(String provider)
		{
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	};
	
	/* BEGIN: CACHED LOCATION */
	float m_latitude			=	-9999;
	float m_longitude			=	-9999;
	float m_accuracy			=	9999;
	/* END */
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// BEGIN: LOGIN
		if (!User.isUserLogin())
		{
			Intent page = new Intent(this, PageLogin.class);
			startActivity(page);
		}
		// END
		
		setContentView(R.layout.pagepoi_addpoi_layout);
		((TextView) findViewById(R.id.application_titlebar_title)).setText(R.string.addPOI);
		
		m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// BEGIN: CACHED LOCATION
		UVANLocation location = UVANLocation.getLastKnownLocation();
		m_latitude = location.m_lat;
		m_longitude = location.m_lng;
		m_accuracy = location.m_acc;
		// END
		
		m_localHandler = new LocalHandler(new LocalCallback());
		
		m_etPOIName = (EditText)findViewById(R.id.pagepoi_addpoi_et_poiname);
		TextWatcher watcherPOIName = new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
            	// Trimming comes first, so text of only spaces, such as "   ", becomes empty and
            	// keeps the flag false.
            	trimWhitespace(s);
            	boolean bAvailable = !TextUtils.isEmpty(s);
            	setPOINameAvailable(bAvailable);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        m_etPOIName.addTextChangedListener(watcherPOIName);
        
        m_btPOICategory = (Button)findViewById(R.id.pagepoi_addpoi_bt_category);
        m_btPOICategory.setText(R.string.select_category);
        
        m_etPOIAddress = (EditText)findViewById(R.id.pagepoi_addpoi_et_poiaddress);
        TextWatcher watcherPOIAddress =new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
            	trimWhitespace(s);
            	boolean bAvailable = !TextUtils.isEmpty(s);
            	setAddressAvailable(bAvailable);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        m_etPOIAddress.addTextChangedListener(watcherPOIAddress);
        
        m_etPOIPhone = (EditText)findViewById(R.id.pagepoi_addpoi_et_poitelephone);
        // The phone number is not validated; it is sent exactly as typed.
        m_etPOIPhone.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        
        m_btAddPOI = (Button)findViewById(R.id.pagepoi_addpoi_bt_addpoi);
        
        // An optional name passed by the caller fills the name field. setText already fires the
        // watcher, and the explicit call does nothing more because the setter only acts on a
        // change.
        Bundle param = getIntent().getExtras();
        if((param != null) && !TextUtils.isEmpty(param.getString("INTENT_PARAM_POIADD_NAME"))){
        	m_etPOIName.setText(param.getString("INTENT_PARAM_POIADD_NAME"));
        	setPOINameAvailable(true);
        }
        
        m_btPOICategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(k_Category);
				
			}
		});
        
        // The length of this array sizes both row arrays below.
        categoryArray = getResources().getStringArray(R.array.uvan_addpoi_category);
        
        // If R.array.uvan_addpoi_category has fewer than 12 entries, an assignment throws. The
        // remaining rows and arrays then stay null.
        try
        {
        	subCategoryArray = new String[categoryArray.length][];
	        subCategoryArray[k_SubCategory_education] = getResources().getStringArray(R.array.addpoi_subcategory_1);
	        subCategoryArray[k_SubCategory_offices] = getResources().getStringArray(R.array.addpoi_subcategory_offices);
	        subCategoryArray[k_SubCategory_government] = getResources().getStringArray(R.array.addpoi_subcategory_government);
	        subCategoryArray[k_SubCategory_roadsfacilities] = getResources().getStringArray(R.array.addpoi_subcategory_roadsfacilities);
	        subCategoryArray[k_SubCategory_transportation] = getResources().getStringArray(R.array.addpoi_subcategory_transportation);
	        subCategoryArray[k_SubCategory_lifeservices] = getResources().getStringArray(R.array.addpoi_subcategory_49);
	        subCategoryArray[k_SubCategory_Foods] = getResources().getStringArray(R.array.addpoi_subcategory_72);
	        subCategoryArray[k_SubCategory_Sports] = getResources().getStringArray(R.array.addpoi_subcategory_96);
	        subCategoryArray[k_SubCategory_Hotels] = getResources().getStringArray(R.array.addpoi_subcategory_113);
	        subCategoryArray[k_SubCategory_Shopping] = getResources().getStringArray(R.array.addpoi_subcategory_123);
	        subCategoryArray[k_SubCategory_Entertainment] = getResources().getStringArray(R.array.addpoi_subcategory_142);
	        subCategoryArray[k_SubCategory_Travelling] = getResources().getStringArray(R.array.addpoi_subcategory_159);
	        
	        categoryIndexArray = getResources().getIntArray(R.array.uvan_addpoi_category_index);
	        
	        subCategoryIdArray = new int[categoryArray.length][];
	        subCategoryIdArray[k_SubCategory_education] = getResources().getIntArray(R.array.subcategory_icon_array_1);
	        subCategoryIdArray[k_SubCategory_offices] = getResources().getIntArray(R.array.subcategory_icon_array_20);
	        subCategoryIdArray[k_SubCategory_government] = getResources().getIntArray(R.array.subcategory_icon_array_25);
	        subCategoryIdArray[k_SubCategory_roadsfacilities] = getResources().getIntArray(R.array.subcategory_icon_array_32);
	        subCategoryIdArray[k_SubCategory_transportation] = getResources().getIntArray(R.array.subcategory_icon_array_40);
	        subCategoryIdArray[k_SubCategory_lifeservices] = getResources().getIntArray(R.array.subcategory_icon_array_49);
	        subCategoryIdArray[k_SubCategory_Foods] = getResources().getIntArray(R.array.subcategory_icon_array_72);
	        subCategoryIdArray[k_SubCategory_Sports] = getResources().getIntArray(R.array.subcategory_icon_array_96);
	        subCategoryIdArray[k_SubCategory_Hotels] = getResources().getIntArray(R.array.subcategory_icon_array_113);
	        subCategoryIdArray[k_SubCategory_Shopping] = getResources().getIntArray(R.array.subcategory_icon_array_123);
	        subCategoryIdArray[k_SubCategory_Entertainment] = getResources().getIntArray(R.array.subcategory_icon_array_142);
	        subCategoryIdArray[k_SubCategory_Travelling] = getResources().getIntArray(R.array.subcategory_icon_array_159);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
        	if (UVANConfig.DEBUG)
        	{
        		Log.e(TAG, e.toString());
        	}
        }
        
        // -1 also serves as the checked item of the category dialog, so no entry starts checked.
        m_subCategory = -1;
		m_category = -1;
        
        // Stays null until a task returns a response.
        m_response = null;
        
        // Checks run on the text with trailing spaces and tabs dropped. The watchers have already
        // removed leading ones. The name must be 1..20 characters and the address 3..50. For
        // example, " ab " becomes "ab", which is 2 characters and is rejected as an address.
        m_btAddPOI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {                                  
				
				String strPOINameText 		= m_etPOIName.getText().toString().replaceAll("[ \t]+$", "");
				int iPOINameTextLength		= strPOINameText.length();
				if (iPOINameTextLength == 0) {
					new DialogUtils(PagePOIAdd.this, R.string.hint, R.string.poi_name_required, false).show();
					return;
				} else if (iPOINameTextLength > 20) {
					new DialogUtils(PagePOIAdd.this, R.string.hint, R.string.poi_name_too_long, false).show();
					return;
				}
				
				if (m_category == -1 || m_subCategory == -1) {
					new DialogUtils(PagePOIAdd.this, R.string.hint, R.string.poi_category_required, false).show();
					return;
				}
				
				String strPOIAddressText 	= m_etPOIAddress.getText().toString().replaceAll("[ \t]+$", "");
				int iPOIAddressTextLength	= strPOIAddressText.length();
				if (iPOIAddressTextLength == 0) {
					new DialogUtils(PagePOIAdd.this, R.string.hint, R.string.poi_address_required, false).show();
					return;
				} else if (iPOIAddressTextLength < 3 || iPOIAddressTextLength > 50) {
					new DialogUtils(PagePOIAdd.this, R.string.hint, R.string.poi_address_length_invalid, false).show();
					return;
				}
				
				/* Send add_poi request */
				m_localHandler.sendEmptyMessage(MESSAGE_ADDPOI);
			}
		});
        // Starts disabled. Even a prefilled name and address leave it off until a sub-category is
        // picked.
        m_btAddPOI.setEnabled(false);
        m_btAddPOI.setBackgroundResource(R.drawable.bt_add_poi_disabled);
		
		// BEGIN: Add Street information
		addStreetInfo();
		// END
	}
	
	/**
	 * Fills the address only when the cached accuracy is under 500, so the default of 9999 skips
	 * it. setText fires the address watcher, which sets the address flag.
	 */
	private void addStreetInfo()
	{
		if (m_accuracy < 500.0f)
		{
			String strStreet = UVANLocation.getStreet();
			if (Util.isStringPrintable(strStreet))
			{
				m_etPOIAddress.setText(strStreet);
			}
		}
	}
	
	/**
	 * Each of the three setters calls setBtnAddPOI only when its flag actually changes, which
	 * avoids redundant background swaps.
	 */
	private void setPOINameAvailable(boolean bAvailable) {
		if (m_bPoiNameAvailable != bAvailable) {
			m_bPoiNameAvailable = bAvailable;
			setBtnAddPOI();
		}
	}
	
	private void setCategoryAvailable(boolean bAvailable) {
		if (m_bCategoryAvailable != bAvailable) {
			m_bCategoryAvailable = bAvailable;
			setBtnAddPOI();
		}
	}
	
	private void setAddressAvailable(boolean bAvailable) {
		if (m_bAddressAvailable != bAvailable) {
			m_bAddressAvailable = bAvailable;
			setBtnAddPOI();
		}
	}
	
	private void setBtnAddPOI() {
		// The background and the enabled state are always set together, so the button never looks
		// enabled while disabled.
		boolean bAddPOIBtnEnable = (m_bPoiNameAvailable && m_bCategoryAvailable && m_bAddressAvailable)
									? true : false;
		if (bAddPOIBtnEnable)
		{
			m_btAddPOI.setBackgroundResource(R.drawable.style_bt_add_poi);
		}
		else
		{
			m_btAddPOI.setBackgroundResource(R.drawable.bt_add_poi_disabled);
		}
		m_btAddPOI.setEnabled(bAddPOIBtnEnable);
	}
	
	/**
	 * Removes all newlines, then leading spaces and tabs. Trailing ones stay so that further words
	 * can be typed. Editable.replace fires the watcher again. The nested pass finds nothing left
	 * to trim, so the recursion ends. For example, " a\nb " becomes "ab ".
	 */
	private void trimWhitespace(Editable s) {
		m_strEditText = s.toString();
    	String tempString = m_strEditText.replaceAll("\n", "");
    	
    	if (!tempString.equals(m_strEditText)) {
    		s.replace(0, s.length(), tempString);
    	}
    	
    	// Works on tempString rather than s, so the second replace holds both edits. For example,
    	// "\n a" becomes " a" and then "a".
    	String tempString2 = tempString.replaceAll("^[ \t]+", "");
    	
    	if (!tempString2.equals(tempString)) {
    		s.replace(0, s.length(), tempString2);
    	}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Each provider reports at most about once per 1000 ms and only after a move of 50 m. Both
		// share one listener.
		m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 50, m_locationListner);
		m_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 50, m_locationListner);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		m_locationManager.removeUpdates(m_locationListner);
		
		// Cancelling with interruption makes AsyncTask call onCancelled instead of onPostExecute,
		// which still closes the progress dialog.
		if (  m_addPOITask != null 
			   &&(m_addPOITask.getStatus() != AsyncTask.Status.FINISHED)) {
			m_addPOITask.cancel(true);
		}
	}
	
	/**
	 * Reads the form on a background thread, sends the add request, and reports the outcome on the
	 * main thread.
	 */
	class AddPOITask extends AsyncTask<Void, Void, ActionResponse> {
		
		MyProgressDialog m_pDialog;
		/**
		 * Holds the exception thrown in doInBackground so that onPostExecute can report it on the
		 * main thread.
		 */
		Exception mReason;
	
		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG)
			{
				Log.d(TAG, "onPreExecute AddPOITask");
			}
			
			m_pDialog = new MyProgressDialog(PagePOIAdd.this, getResources().getString(R.string.add_poi_ing), this);
			m_pDialog.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected ActionResponse doInBackground(Void... params) {
			
			try {
				// Validation ran before MESSAGE_ADDPOI was sent, so m_category and m_subCategory
				// are not -1 here. The name and address are trimmed with the same pattern the
				// validation used.
				String strAction = UVANAPIUtil.UVANAPI_addPOI(
						m_latitude,
						m_longitude,
						m_etPOIName.getText().toString().replaceAll("[ \t]+$", ""),
						categoryIndexArray[m_category],
						subCategoryIdArray[m_category][m_subCategory],
						m_categoryName, 
						m_subCategoryName,
						m_etPOIAddress.getText().toString().replaceAll("[ \t]+$", ""),
						m_etPOIPhone.getText().toString());
				return ResourceManager.getInstance().requestAddPOI(strAction);
			} catch (Exception ex) {
				mReason = ex;
				// A null result sends onPostExecute to the failure path. If requestAddPOI itself
				// returns null without throwing, mReason stays null and is passed on as is.
				return null;
			}
		}
		@Override
        protected void onPostExecute(ActionResponse result) {
			if (result != null)
			{
				// Saved before the dialog is shown, because buttonConfirmCallBack later reads the
				// POI id and name from it.
				m_response = result;
				
				// PagePOIAdd.this is passed as the DialogUtilsCallBack, the interface that
				// declares buttonConfirmCallBack.
				Dialog dlg = DialogUtils.getDialog(PagePOIAdd.this, 
						8,
						m_response.m_exp, 
						m_response.m_diffExp, 
						PagePOIAdd.this);
				dlg.show();
			}
			else
			{
				NotificationUtils.ToastReasonForFailure(PagePOIAdd.this, mReason);
			}
			// The progress dialog closes on both the success and the failure path.
			m_pDialog.cancel();
        }
		
		@Override
        protected void onCancelled() {
			if (UVANConfig.DEBUG)
			{
				Log.d(TAG, "onCancelled AddPOITask");
			}
			
			m_pDialog.cancel();
			super.onCancelled();
        }
	}
	
	/**
	 * Only one request runs at a time. A new one can start only when this is null or FINISHED.
	 */
	AddPOITask m_addPOITask;
	
	private class LocalCallback implements Handler.Callback
	{
		
		private void addPOI()
		{
			if (  m_addPOITask == null 
				||(m_addPOITask.getStatus() == AsyncTask.Status.FINISHED)) 
			{
				// A fresh task is made for every request, because an AsyncTask instance can
				// execute only once.
				m_addPOITask = new AddPOITask();
				m_addPOITask.execute();
			}
		}
		
		
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what)
			{
			
			case MESSAGE_ADDPOI:
				addPOI();
				break;
				
			default:
				if (UVANConfig.DEBUG)
				{
					Log.e(TAG, "Unknown message [" + msg.what + "] sent to queue");
				}
				break;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
		
	}
	
	ActionResponse m_response;
	
	/**
	 * m_response was set in onPostExecute before the dialog appeared. finish() drops this form, so
	 * Back does not return to it.
	 */
	@Override
	public void buttonConfirmCallBack()
	{
		Intent pageIntegration = new Intent(this, com.quararex.qieke.PageVenue.class);
		pageIntegration.putExtra("venue_id", m_response.m_poiID);
		pageIntegration.putExtra("venue_name", m_response.m_poiName);
		startActivity(pageIntegration);		
		finish();
	}
	
	/**
	 * Ids 0 to 11 build the sub-category list of that category, and k_Category builds the top
	 * list. Managed dialogs are created once per id and then reused, so the title and initial
	 * checked item are fixed at first creation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id)
		{
			case k_SubCategory_education:
			case k_SubCategory_offices:
			case k_SubCategory_government:
			case k_SubCategory_roadsfacilities:
			case k_SubCategory_transportation:
			case k_SubCategory_lifeservices:
			case k_SubCategory_Foods:
			case k_SubCategory_Sports:
			case k_SubCategory_Hotels:
			case k_SubCategory_Shopping:
			case k_SubCategory_Entertainment:
			case k_SubCategory_Travelling:
			{
				subCategoryDlg = new AlertDialog.Builder(this)
								.setIcon(R.drawable.ic_dialog_menu_generic)
								.setTitle(m_categoryName)
								.setOnKeyListener(new DialogInterface.OnKeyListener(){
									@Override
									public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
										boolean ret = false;
										// Back returns to the category list
										if(keyCode == KeyEvent.KEYCODE_BACK) {
											dialog.cancel();
											showDialog(k_Category);
											ret = true;
										}
										return ret;
									}
								})
								.setSingleChoiceItems(subCategoryArray[id], 0, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										m_subCategory = whichButton;
										// m_category equals id here, because this dialog is always
										// opened through showDialog(m_category).
										m_subCategoryName = subCategoryArray[m_category][whichButton];
										m_btPOICategory.setText(m_subCategoryName);
										
										setCategoryAvailable(true);
										
										dialog.cancel();
									}
								}).create();
				return subCategoryDlg;
			}
			case k_Category :{
				categoryDlg = new AlertDialog.Builder(this)
								.setIcon(R.drawable.ic_dialog_menu_generic)
								.setTitle(R.string.title_category)
								.setSingleChoiceItems(categoryArray, m_category, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										m_category = whichButton;
										m_categoryName = categoryArray[m_category];
										// Clears the earlier sub-category. For example, after
										// picking a Foods entry and then choosing Hotels, the flag
										// stays false until a Hotels entry is picked.
										m_subCategory = -1;
										m_btPOICategory.setText(R.string.select_category);
										setCategoryAvailable(false);
										// Open the sub-category dialog of the chosen category
										dialog.cancel();
										// The category position is used directly as the
										// sub-category dialog id, which is why the k_SubCategory_
										// order must match the category array.
										showDialog(whichButton);
									}
								}).create();
				return categoryDlg;
			}
		}
		// Unknown ids get no dialog.
		return null;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Adds nothing, so reused dialogs keep the state they were created with.
		super.onPrepareDialog(id, dialog);
	}
	
}
