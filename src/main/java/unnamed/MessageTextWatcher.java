/*
 * After each edit, removes newlines from the message text, cuts it to the page's maximum length
 * and shows the count as "length/max".
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageSendMessage;

public class MessageTextWatcher implements TextWatcher {
    public MessageTextWatcher(PageSendMessage page) {
        this.page = page;
    }
    
	@Override
	public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable text) {
		ScreenUtil.removeNewlines(text);
        // With a maximum of 140 and 150 characters pasted, characters 140 to 149 are deleted and
        // "140/140" is shown; the delete calls the watcher again, which then finds nothing to
        // trim.
        if(text.length() > PageSendMessage.getMaxTextLength(page)) {
            text.delete(PageSendMessage.getMaxTextLength(page), text.length());
        }
        
        PageSendMessage.getCharactersLeft(page).setText(text.length() + "/" + PageSendMessage.getMaxTextLength(page));
	}

	final PageSendMessage page;
}
