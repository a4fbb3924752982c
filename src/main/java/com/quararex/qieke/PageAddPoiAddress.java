/*
 * Form for editing the address parts of a POI passed in under "venue", prefilling each field only
 * when that value is non-empty; without a POI it closes at once with RESULT_CANCELED. Saving is
 * handled by AddressMapClickListener, which reaches the fields through the static accessors, and
 * validateAddress checks only the address-name field. When a child activity started with request
 * code 1 returns OK with data, its POI is handed back to the caller under "POI" with RESULT_OK and
 * this screen closes.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.AlertDialogHelper;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.AddressMapClickListener;

public class PageAddPoiAddress extends QKCommonActivity {
	private static final String TAG = PageAddPoiAddress.class.getSimpleName();

	private Button saveButton;
	private EditText addressNameEdit;
	private EditText crossStreetEdit;	
	private EditText cityEdit;
	private EditText stateEdit;
	private EditText zipEdit;
	private EditText phoneEdit;
	private CustomTitleBarWidget titleBar;
	private POI poi;



	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_add_poi_address);
				
		this.poi = (POI) this.getIntent().getExtras().getSerializable("venue");
		// Returning here skips all view setup, so no field exists on this path.
		if (this.poi == null) {
			Logger.getInstance().warn(TAG, "PageAddPoiAddress poi is null");
			this.setResult(RESULT_CANCELED);
			this.finish();
			return;
		}
		titleBar = (CustomTitleBarWidget) this
				.findViewById(R.id.page_add_poi_address_titlebar);
		titleBar.attach(this);
		addressNameEdit = (EditText) findViewById(R.id.page_add_poi_address_addressname);
		if(!TextUtils.isEmpty(this.poi.address))
			addressNameEdit.setText(this.poi.address);
		crossStreetEdit = (EditText) findViewById(R.id.page_add_poi_address_crossstreet);
		// Field mapping: cross street from areaName, city from category, state from districtName,
		// zip from cityName, phone from tel.
		if(!TextUtils.isEmpty(this.poi.areaName))
			crossStreetEdit.setText(this.poi.areaName);	
		cityEdit = (EditText) findViewById(R.id.page_add_poi_address_city);
		if(!TextUtils.isEmpty(this.poi.category))
			cityEdit.setText(this.poi.category);	
		stateEdit = (EditText) findViewById(R.id.page_add_poi_address_state);
		if(!TextUtils.isEmpty(this.poi.districtName))
			stateEdit.setText(this.poi.districtName);
		zipEdit = (EditText) findViewById(R.id.page_add_poi_address_zip);
		if(!TextUtils.isEmpty(this.poi.cityName))
			zipEdit.setText(this.poi.cityName);	
		phoneEdit = (EditText) findViewById(R.id.page_add_poi_address_phone);
		if(!TextUtils.isEmpty(this.poi.tel))
			phoneEdit.setText(this.poi.tel);	
		
		this.saveButton = (Button) this.findViewById(R.id.page_add_poi_address_save);
		// Always enabled; checks happen only when the button is clicked.
		saveButton.setEnabled(true);
		saveButton.setOnClickListener(new AddressMapClickListener(this));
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
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == 1 && resultCode == RESULT_OK && data != null) {
			this.poi = (POI) data.getSerializableExtra("POI");
			Intent intent = new Intent();
			intent.putExtra("POI", poi);
			this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Trims the address name with ScreenUtil.trimWhitespace, writes the trimmed text back into the
	 * field, and accepts lengths from 3 to 50 inclusive; blank input shows the required notice,
	 * "ab" shows the length notice, and 51 characters are rejected.
	 */
	public static boolean validateAddress(PageAddPoiAddress activity) {
		boolean nameValid = false;
		String name = activity.addressNameEdit.getText().toString();
		activity.addressNameEdit.setText(ScreenUtil.trimWhitespace(name));

		int nameLength = ScreenUtil.trimWhitespace(name).length();
		if (nameLength == 0) {
			new AlertDialogHelper(activity,
					R.string.common_hint,
					R.string.page_add_poi_address_required, false).show2();
		} else if (nameLength < 3 || nameLength > 50) {
			new AlertDialogHelper(activity,
					R.string.common_hint,
					R.string.page_add_poi_address_length_invalid, false)
					.show2();
		} else {
			nameValid = true;
		}
		return nameValid;
	}

	/**
	 * Accessors used by the save listener, which has no other access to these private fields.
	 */
	public static POI getPoi(PageAddPoiAddress activity) {
		return activity.poi;
	}

	public static EditText getAddressNameEdit(PageAddPoiAddress activity) {
		return activity.addressNameEdit;
	}

	public static EditText getPhoneEdit(PageAddPoiAddress activity) {
		return activity.phoneEdit;
	}

	public static EditText getCrossStreetEdit(PageAddPoiAddress activity) {
		return activity.crossStreetEdit;
	}

	public static EditText getCityEdit(PageAddPoiAddress activity) {
		return activity.cityEdit;
	}

	public static EditText getStateEdit(PageAddPoiAddress activity) {
		return activity.stateEdit;
	}

	public static EditText getZipEdit(PageAddPoiAddress activity) {
		return activity.zipEdit;
	}
}
