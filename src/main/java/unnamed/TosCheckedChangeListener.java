package unnamed;

import android.widget.CompoundButton;

import com.quararex.uvanmobile.PageAction;

/**
 * PageAction's terms box: the next button is enabled only while it is checked.
 */
public class TosCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final PageAction page;

    public TosCheckedChangeListener(PageAction page) {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PageAction.getNextButton(page).setEnabled(isChecked);
    }
}
