/*
 * Checks the add-venue form in order: name, address, category, location. It stops at the first
 * failure, showing a hint. When all pass, it sends message 1 to the page's handler, which
 * MessageHandlerCallback2 turns into storing the name and starting the submission.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageAddPoiForWebMap;
import com.quararex.uvanmobile.R;

public class SubmitClickListener2 implements View.OnClickListener {
    final PageAddPoiForWebMap page;

    public SubmitClickListener2(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // validate venue name
        String name = PageAddPoiForWebMap.getNameEdit(page).getText().toString();
        // The trimmed name is written back to the field. The length below counts the name without
        // surrounding whitespace, e.g. "  Cafe " has length 4.
        PageAddPoiForWebMap.getNameEdit(page).setText(ScreenUtil.trimWhitespace(name));
        int nameLen = ScreenUtil.trimWhitespace(name).length();
        if (nameLen == 0) {
            // An empty name returns without any hint.
            return;
        }
        // Names longer than 20 characters after trimming are refused and the name field takes
        // focus.
        if (nameLen > 20) {
            PageAddPoiForWebMap.getNameEdit(page).requestFocus();
            new AlertDialogHelper(page, R.string.common_hint, R.string.page_add_poi_name_too_long, false).show2();
            return;
        }

        // validate address
        String address = PageAddPoiForWebMap.getAddressEdit(page).getText().toString();
        // The address is only checked for emptiness after trimming; the field itself is left
        // untrimmed.
        int addrLen = ScreenUtil.trimWhitespace(address).length();
        if (addrLen == 0) {
            new AlertDialogHelper(page, R.string.common_hint, R.string.page_add_poi_address_required, false).show2();
            return;
        }

        // validate category
        if (PageAddPoiForWebMap.getSelectedCategory(page) == -1 || PageAddPoiForWebMap.getSelectedSubCategory(page) == -1) {
            new AlertDialogHelper(page, R.string.common_hint, R.string.page_add_poi_category_required, false).show2();
            return;
        }

        if (!PageAddPoiForWebMap.isLocationValid(page)) {
            Toast.makeText(page, page.getString(R.string.page_add_poi_location_invalid), Toast.LENGTH_SHORT).show();
            return;
        }

        // all set
        PageAddPoiForWebMap.getHandler(page).sendEmptyMessage(1);
    }
}
