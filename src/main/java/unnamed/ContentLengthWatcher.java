/*
 * Keeps the shout text free of newlines and at most 140 characters long, and shows the length as
 * n/140.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageCheckIn;

public class ContentLengthWatcher implements TextWatcher {
    
    final PageCheckIn page;
    
    public ContentLengthWatcher(PageCheckIn page) {
        super();
        this.page = page;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        ScreenUtil.removeNewlines(s);
        // For example, a pasted 150-character text keeps its first 140 characters and shows
        // 140/140.
        if (s.length() > 140){
            s.delete(140, s.length());
        }
        PageCheckIn.getCharactersLeftView(page).setText(s.length() + "/140");
    }
    
}
