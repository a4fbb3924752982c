/*
 * Keeps the page's complete button enabled only while the watched compound button is checked,
 * updating it on every change of check state.
 */
package unnamed;

import android.widget.CompoundButton;

import com.quararex.qieke.PageActivateUser;

public class ActivateToggleListener implements CompoundButton.OnCheckedChangeListener {

	final PageActivateUser page;

	public ActivateToggleListener(PageActivateUser pageActivateUser) {
		this.page = pageActivateUser;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PageActivateUser.getCompleteButton(page).setEnabled(isChecked);
	}
}
