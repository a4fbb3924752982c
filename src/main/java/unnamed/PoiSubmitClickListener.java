/*
 * Checks the add-POI form in a fixed order and sends message 1 to the page's UI handler only when
 * every check passes. First the name field is rewritten with its ScreenUtil.trimWhitespace result.
 * Then the checks cover the name length, a non-empty address, a chosen category and source type,
 * and a valid location, and the first failing check ends the click.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageAddPoi;
import com.quararex.uvanmobile.R;

public class PoiSubmitClickListener implements View.OnClickListener {
	
	final PageAddPoi poi;
	
	public PoiSubmitClickListener(PageAddPoi context) {
		this.poi = context;
	}

	@Override
	public void onClick(View v) {
				
		String name = PageAddPoi.getNameEdit(poi).getText().toString();
		PageAddPoi.getNameEdit(poi).setText(ScreenUtil.trimWhitespace(name));
		int nameTemp = ScreenUtil.trimWhitespace(name).length();
		if (nameTemp == 0) {
		} else if (nameTemp > 20) {
			PageAddPoi.getNameEdit(poi).requestFocus();
			new AlertDialogHelper(poi, R.string.common_hint,
					R.string.page_add_poi_name_too_long, false).show2();

		} else if (ScreenUtil.trimWhitespace(PageAddPoi.getAddressEdit(poi).getText().
				toString()).length() == 0) {
			new AlertDialogHelper(poi, R.string.common_hint,
					R.string.page_add_poi_address_required, false).show2();
		} else if (PageAddPoi.getSelectedCategory(poi) == -1
				|| PageAddPoi.getSourceType(poi) == -1) {
			new AlertDialogHelper(poi, R.string.common_hint,
					R.string.page_add_poi_category_required, false).show2();
		} else if (!PageAddPoi.isLocationValid(poi)) {
			Toast.makeText(poi,
					poi.getString(R.string.page_add_poi_location_invalid),
					Toast.LENGTH_SHORT).show();
		} else {
			PageAddPoi.getUiHandler(poi).sendEmptyMessage(1);
		}
	}
}
