package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeOrderClickListener implements View.OnClickListener {
    final PageMe page;
    public PageMeOrderClickListener(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.openOrderWebView(page);
    }
}
