/*
 * Passes each check change of the push toggle straight to setPushEnabled, including changes made
 * in code through setChecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.quararex.qieke.PagePushSetting;

public class PushCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PagePushSetting page;

    public PushCheckedListener(PagePushSetting page) {

        this.page = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        PagePushSetting.setPushEnabled(page, isChecked);
    }
}
