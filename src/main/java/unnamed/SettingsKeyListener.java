/*
 * Consumes the Back key so it cannot close the dialog; every other key returns false and gets the
 * dialog's normal handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PageSettings;

public class SettingsKeyListener implements DialogInterface.OnKeyListener {
	public SettingsKeyListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
		return false;
	}

	final PageSettings page;
}
