/*
 * Removes the message input's hint when clicked, and when the page has a draft selects all its
 * text, so typing replaces the draft.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSendMessage;

public class HintClearClickListener implements View.OnClickListener {
    public HintClearClickListener(PageSendMessage page) {
        this.page = page;
    }
    
	@Override
	public void onClick(View view) {
        PageSendMessage.getMessageInput(page).setHint("");
        if (PageSendMessage.getDraft(page) != null) {
        	PageSendMessage.getMessageInput(page).selectAll();
        }
    }

    final PageSendMessage page;
}
