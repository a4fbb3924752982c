/*
 * Reads the nickname input's current text when the search button is clicked and passes it
 * unchanged to startSearch.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriendsByNickname;

// search button for nickname page
public class NicknameSearchClickListener implements View.OnClickListener
{
  final PageAddFriendsByNickname page;

  public NicknameSearchClickListener(PageAddFriendsByNickname page)
  {
    this.page = page;
  }

  @Override
  public void onClick(View v)
  {
    String name = PageAddFriendsByNickname.getNicknameInput(this.page).getText().toString();
    PageAddFriendsByNickname.startSearch(this.page, name);
  }
}
