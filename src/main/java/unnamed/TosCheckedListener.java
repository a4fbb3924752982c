/*
 * Keeps the register page's join button enabled only while the terms checkbox is checked, and
 * disables it again when unchecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.quararex.qieke.PageRegister;

public class TosCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PageRegister page;

    public TosCheckedListener(PageRegister page) {

        this.page = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        PageRegister.getJoinButton(page).setEnabled(isChecked);
    }
}
