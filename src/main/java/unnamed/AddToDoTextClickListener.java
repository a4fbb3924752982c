package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quararex.uvanmobile.PageAddToDo;

/**
 * A tap on PageAddToDo's text field brings the keyboard back after it was hidden.
 */
public class AddToDoTextClickListener implements View.OnClickListener {

    final PageAddToDo page;

    public AddToDoTextClickListener(PageAddToDo page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(PageAddToDo.getTextInput(page), InputMethodManager.SHOW_IMPLICIT);
    }
}
