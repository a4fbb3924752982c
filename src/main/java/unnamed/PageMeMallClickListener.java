package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeMallClickListener implements View.OnClickListener {
    final PageMe page;
    public PageMeMallClickListener(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.openMyAttention(page);
    }
}
