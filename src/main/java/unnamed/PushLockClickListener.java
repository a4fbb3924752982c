/*
 * On each click, flips the push setting checkbox. setChecked notifies the checkbox's change
 * listener, which then sees the new state.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePushSetting;

public class PushLockClickListener implements View.OnClickListener {

    final PagePushSetting page;

    public PushLockClickListener(PagePushSetting page) {

        this.page = page;
    }

    @Override
    public void onClick(View v) {

        PagePushSetting.getPushCheckBox(page).setChecked(!PagePushSetting.getPushCheckBox(page).isChecked());
    }
}
