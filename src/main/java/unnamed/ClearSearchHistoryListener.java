/*
 * Clears the page's search history when the dialog button is clicked and confirms it with a long
 * toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.qieke.PageSettings;
import com.quararex.uvanmobile.R;

public class ClearSearchHistoryListener implements DialogInterface.OnClickListener {
	public ClearSearchHistoryListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 清除搜索记录
		PageSettings.clearSearchHistory(page);
		// The toast is built from the application context rather than the page.
		Toast.makeText(page.getApplicationContext(), R.string.setting_clean_search_history_success, Toast.LENGTH_LONG).show();
	}

	final PageSettings page;
}
