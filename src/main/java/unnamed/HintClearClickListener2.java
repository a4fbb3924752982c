/*
 * On click, clears the shout input's hint. When the page holds a cached message, it also selects
 * all the text, so typing replaces it.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckIn;

public class HintClearClickListener2 implements View.OnClickListener {
    
    final PageCheckIn page;
    
    public HintClearClickListener2(PageCheckIn page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        PageCheckIn.getShoutInput(page).setHint("");
        if (PageCheckIn.getCachedMessage(page) != null)
            PageCheckIn.getShoutInput(page).selectAll();
    }
    
}
