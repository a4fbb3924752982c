/*
 * Handles the map button on the address form. Once PageAddPoiAddress.validateAddress passes, it
 * copies the form's text fields into the POI object held by the page. It then opens one of three
 * map activities, passing that POI as the "venue" extra with request code 1. The target depends on
 * ScreenUtil.isInChina for the POI's coordinates, on whether the application has a map manager,
 * and on whether Google Maps is installed on a new enough platform.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageAddPoiAddress;
import com.quararex.qieke.PageAddPoiBDMap;
import com.quararex.qieke.PageAddPoiWebMap;
import com.quararex.qieke.QKApplication;
import com.quararex.uvanmobile.R;

public class AddressMapClickListener implements View.OnClickListener{

	final PageAddPoiAddress page;
	
	public AddressMapClickListener(PageAddPoiAddress page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// If validation fails, nothing is copied or launched and the click is dropped.
		if (PageAddPoiAddress.validateAddress(page)) {
			PageAddPoiAddress.getPoi(page).address = PageAddPoiAddress.getAddressNameEdit(page).getText()
					.toString();
			PageAddPoiAddress.getPoi(page).tel = PageAddPoiAddress.getPhoneEdit(page).getText().toString();
			// Fields are stored by the code's own pairing, not by matching names: cross street
			// goes into areaName, city into category, state into districtName and zip into
			// cityName.
			PageAddPoiAddress.getPoi(page).areaName = PageAddPoiAddress.getCrossStreetEdit(page).getText()
					.toString();
			PageAddPoiAddress.getPoi(page).category = PageAddPoiAddress.getCityEdit(page).getText().toString();
			PageAddPoiAddress.getPoi(page).districtName = PageAddPoiAddress.getStateEdit(page).getText()
					.toString();
			PageAddPoiAddress.getPoi(page).cityName = PageAddPoiAddress.getZipEdit(page).getText().toString();
			if (ScreenUtil.isInChina(PageAddPoiAddress.getPoi(page).lat, PageAddPoiAddress.getPoi(page).lng)) {// 根据经纬度范围提供不同的最佳添加地图方案
				// Without a map manager from QKApplication, no activity starts; a short toast is
				// shown instead.
				if (((QKApplication) page.getApplication()).getMapManager() != null) {
					Intent intent = new Intent(page, PageAddPoiBDMap.class);
					intent.putExtra("venue", PageAddPoiAddress.getPoi(page));
					page.startActivityForResult(intent, 1);
				} else {
					Toast.makeText(page,
							R.string.baidu_map_init_failure,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// Build.VERSION.SDK is the API level as a string. It is parsed so it can be
				// compared with 4, so this path needs level 5 or higher.
				int sdkVersion = new Integer(Build.VERSION.SDK).intValue();
				if (ScreenUtil.isGoogleMapsInstalled() && sdkVersion > 4) {
					// This activity is started by an action string rather than a class, so Android
					// resolves whichever activity declares this action.
					Intent intent = new Intent(
							"com.quararex.qieke.intent.action.AddPoiMap");
					intent.putExtra("venue", PageAddPoiAddress.getPoi(page));
					page.startActivityForResult(intent, 1);
				} else {
					// The web map is the fallback when Google Maps is absent or the API level is 4
					// or lower.
					Intent intent = new Intent(page, PageAddPoiWebMap.class);
					intent.putExtra("venue", PageAddPoiAddress.getPoi(page));
					page.startActivityForResult(intent, 1);
				}
			}		
		}
	
	}

}
