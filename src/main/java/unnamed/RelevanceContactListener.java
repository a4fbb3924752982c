package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.uvanmobile.PageAddFriendsToContacts;
import com.quararex.uvanmobile.PageAddFriendsToContactsHint;

/**
 * The start button of PageAddFriendsToContactsHint: opens the contact step,
 * PageAddFriendsToContacts.
 */
public class RelevanceContactListener implements View.OnClickListener {

    final PageAddFriendsToContactsHint page;

    public RelevanceContactListener(PageAddFriendsToContactsHint page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.startActivity(new Intent(page, PageAddFriendsToContacts.class));
    }
}
