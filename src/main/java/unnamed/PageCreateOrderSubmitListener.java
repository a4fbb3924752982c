/*
 * Checks the phone field before an order is submitted. Blank or whitespace-only input shows the
 * empty-number toast. A trimmed length other than 11 shows the format-error toast, e.g. "138 0000
 * 0000" trims to 13 characters and fails. Otherwise message 23 asks the page's handler to start
 * the order load.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageCreateOrder;
import com.quararex.uvanmobile.R;

public class PageCreateOrderSubmitListener implements
		android.view.View.OnClickListener {
	
    final PageCreateOrder page;
    public PageCreateOrderSubmitListener(PageCreateOrder page) {
        this.page = page;
    }

	@Override
	public void onClick(View v) {
        if (TextUtils.isEmpty(PageCreateOrder.getPhoneEdit(page).getText().toString().trim())) {
			Toast.makeText(page, R.string.page_order_detail_phone_num_empty, Toast.LENGTH_SHORT).show();
		} else if (PageCreateOrder.getPhoneEdit(page).getText().toString().trim().length() != 11) {
			Toast.makeText(page, R.string.page_order_detail_phone_num_error, Toast.LENGTH_SHORT).show();
		} else {
			PageCreateOrder.getHandler(page).sendEmptyMessage(23);
		}

	}

}
