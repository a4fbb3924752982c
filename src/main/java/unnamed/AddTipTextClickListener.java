package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quararex.uvanmobile.PageAddTip;

/**
 * A tap on PageAddTip's text field brings the keyboard back after it was hidden.
 */
public class AddTipTextClickListener implements View.OnClickListener {

    final PageAddTip page;

    public AddTipTextClickListener(PageAddTip page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(PageAddTip.getTextInput(page), InputMethodManager.SHOW_IMPLICIT);
    }
}
