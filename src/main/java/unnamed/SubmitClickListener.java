/*
 * Checks the add-POI form and, when every check passes, sends message 1 to the page's UI handler,
 * which starts the submit. Checks run in order: the trimmed name is non-empty and at most 20
 * characters, the trimmed address is non-empty, both category indexes are set, and the location is
 * valid. The first failure shows a hint dialog or toast and stops.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageAddPoiForBDMap;
import com.quararex.uvanmobile.R;

public class SubmitClickListener implements View.OnClickListener{

	final PageAddPoiForBDMap page;
	
	public SubmitClickListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Strip leading and trailing spaces from name.
		String name = PageAddPoiForBDMap.getNameEdit(page).getText().toString();
		// The trimmed name is written back into the field, so the user sees the stored value.
		PageAddPoiForBDMap.getNameEdit(page).setText(ScreenUtil.trimWhitespace(name));
		int length = ScreenUtil.trimWhitespace(name).length();

		// An empty name ends the click silently, with no hint shown.
		if (length != 0) {
			// For example, a 21-character name focuses the field and shows the too-long hint.
			if (length > 20) {
				PageAddPoiForBDMap.getNameEdit(page).requestFocus();
				new AlertDialogHelper(page, R.string.common_hint,
						R.string.page_add_poi_name_too_long, false).show2();
				return;
			}

			String address = ScreenUtil.trimWhitespace(PageAddPoiForBDMap.getAddressEdit(page).getText()
					.toString());
			if (address.length() == 0) {
				new AlertDialogHelper(page, R.string.common_hint,
						R.string.page_add_poi_address_required, false).show2();
				return;
			}
			// -1 means nothing was chosen: thirdChoice comes from the top-level dialog and
			// categoryIndex from the second-level one.
			if (PageAddPoiForBDMap.getThirdChoice(page) == -1 || PageAddPoiForBDMap.getCategoryIndex(page) == -1 ) {
				new AlertDialogHelper(page, R.string.common_hint,
						R.string.page_add_poi_category_required, false).show2();
				return;
			}
			// An invalid location only shows a toast; the form stays open for correction.
			if (!PageAddPoiForBDMap.isLocationValid(page)) {
				// location is not valid. tell the user
				Toast
						.makeText(
								page,
								page
										.getString(R.string.page_add_poi_location_invalid),
								Toast.LENGTH_SHORT).show();
			} else if (length <= 20) {
				PageAddPoiForBDMap.getUiHandler(page).sendEmptyMessage(1);
			}
		}
	}

}
