/*
 * Lets the user edit a Poi's address details, prefilled from the Poi passed in the "POI" extra,
 * and hands an updated Poi back to the caller. Saving is wired to SaveClickListener. Code outside
 * the class reaches the edit boxes and the poi through the static getters, and can check input
 * with validateAddress. A result for request code 1 is passed straight back as this activity's own
 * result, closing it.
 */
package com.quararex.uvanmobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.Poi;
import unnamed.HintDialogBuilder;
import unnamed.Logger;
import unnamed.DeviceInfo;
import unnamed.SaveClickListener;

/**
 * Poi地址信息添加页
 *
 */
public class PageAddPoiAddress extends CommonTitleBarActivity {
	private static final String className = PageAddPoiAddress.class.getName();
	
	// 地址信息
	private Poi poi;
	
	private EditText addressNameEdit;	//地址输入框
	private EditText crossStreetEdit;	//交叉路口
	private EditText phoneEdit;			//电话
	private EditText cityEdit;			//城市
	private EditText stateEdit;			//省份
	private EditText zipEdit;			//邮编
	
	//按钮
	private Button saveButton;		//保存
	
	/**
	 * 静态方法：判断地址信息输入是否有效
	 */
	public static boolean validateAddress(PageAddPoiAddress addActivity){
		// Writes the DeviceInfo.trimText form back into the box, then accepts lengths 3 to 50
		// inclusive. An empty result shows the required hint and any other out-of-range length
		// shows the length hint, both returning false. Example: 2 characters fails, 3 passes, 51
		// fails.
		boolean result = false;
		
		String name = addActivity.addressNameEdit.getText().toString();
		addActivity.addressNameEdit.setText(DeviceInfo.trimText(name));
		name = DeviceInfo.trimText(name);
		if(name.length() == 0){
			new HintDialogBuilder(addActivity,
					R.string.common_hint,
					R.string.page_add_poi_address_required, false).display();
			result = false;
		}else if(name.length() < 3 || name.length() > 50){
			new HintDialogBuilder(addActivity,
					R.string.common_hint,
					R.string.page_add_poi_address_length_invalid, false).display();
			result = false;
		}else{
			result = true;
		}
		
		return result;
	}
	
	public static Poi getPoi(PageAddPoiAddress addActivity) {
		return addActivity.poi;
	}
	
	public static EditText getAddressNameEdit(PageAddPoiAddress addActivity) {
		return addActivity.addressNameEdit;
	}
	
	public static EditText getPhoneEdit(PageAddPoiAddress addActivity) {
		return addActivity.phoneEdit;
	}
	
	public static EditText getCrossStreetEdit(PageAddPoiAddress addActivity) {
		return addActivity.crossStreetEdit;
	}
	
	public static EditText getCityEdit(PageAddPoiAddress addActivity) {
		return addActivity.cityEdit;
	}
	
	public static EditText getStateEdit(PageAddPoiAddress addActivity) {
		return addActivity.stateEdit;
	}
	
	public static EditText getZipEdit(PageAddPoiAddress addActivity) {
		return addActivity.zipEdit;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with an OK result forwards the returned Poi unchanged as this page's OK
		// result and finishes; other results leave the page open.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			poi = (Poi) data.getSerializableExtra("POI");
			Intent intent = new Intent();
			intent.putExtra("POI", poi);
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.page_add_poi_address);
		
		//获取地址信息
		poi = (Poi) getIntent().getExtras().getSerializable("POI");
		// A missing Poi ends the page at once with RESULT_CANCELED, returning before any views are
		// looked up.
		if(poi == null){
			Logger.getInstance().warn(className, "PageAddPoiAddress poi is null");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		addressNameEdit = (EditText) findViewById(R.id.page_add_poi_address_addressname);
		// Each box is filled only when its Poi field is non-empty, so null or empty fields leave
		// the layout's own text.
		if(!TextUtils.isEmpty(poi.address)){
			addressNameEdit.setText(poi.address);
		}
		crossStreetEdit = (EditText) findViewById(R.id.page_add_poi_address_crossstreet);
		if(!TextUtils.isEmpty(poi.crossStreet)){
			crossStreetEdit.setText(poi.crossStreet);
		}
		cityEdit = (EditText) findViewById(R.id.page_add_poi_address_city);
		if(!TextUtils.isEmpty(poi.city)){
			cityEdit.setText(poi.city);
		}
		stateEdit = (EditText) findViewById(R.id.page_add_poi_address_state);
		if(!TextUtils.isEmpty(poi.state)){
			stateEdit.setText(poi.state);
		}
		zipEdit = (EditText) findViewById(R.id.page_add_poi_address_zip);
		if(!TextUtils.isEmpty(poi.zip)){
			zipEdit.setText(poi.zip);
		}
		phoneEdit = (EditText) findViewById(R.id.page_add_poi_address_phone);
		if(!TextUtils.isEmpty(poi.phone)){
			phoneEdit.setText(poi.phone);
		}
		
		//设置保存按钮是否可用
		saveButton = (Button) findViewById(R.id.page_add_poi_address_save);
		// Enabled unconditionally, unlike the add page, whose submit button follows the name flag.
		saveButton.setEnabled(true);
		
		// 设置保存按钮点击事件
		saveButton.setOnClickListener(new SaveClickListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
