package unnamed;

import android.widget.RadioGroup;

import com.quararex.qieke.PageActivateUser;

/**
 * The male button gives sex 0, the female one 1.
 */
public class SexCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final PageActivateUser page;

    public SexCheckedListener(PageActivateUser page) {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PageActivateUser.setSexChoice(page, checkedId == PageActivateUser.getMaleRadioButton(page).getId() ? 0 : 1);
    }

}
