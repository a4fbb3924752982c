package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMePointsClickListener implements View.OnClickListener {
    final PageMe page;
    public PageMePointsClickListener(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.openLeaderBoard(page);
    }
}
