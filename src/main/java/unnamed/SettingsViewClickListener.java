/*
 * Forwards each view click to the settings page's click handler, passing along the clicked view.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSettings;

public class SettingsViewClickListener implements View.OnClickListener {
	public SettingsViewClickListener(PageSettings page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View view) {
		PageSettings.handleClick(page, view);
	}

	final PageSettings page;
}
