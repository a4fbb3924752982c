package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.uvanmobile.PageAddToDo;

/**
 * Keeps PageAddToDo's counter at "used/limit" (e.g. "12/140") while the text changes; the input
 * itself stops at the limit.
 */
public class AddToDoTextWatcher implements TextWatcher {

    final PageAddToDo page;

    public AddToDoTextWatcher(PageAddToDo page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        PageAddToDo.getCharsLeft(page).setText(s.length() + "/" + 140);
    }
}
