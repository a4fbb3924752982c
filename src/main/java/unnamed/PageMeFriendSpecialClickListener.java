package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeFriendSpecialClickListener implements View.OnClickListener {
    final PageMe page;
    public PageMeFriendSpecialClickListener(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.openFriendSpecial(page);
    }
}
