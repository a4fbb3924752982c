/*
 * Starts a nickname search with the input field's current text when the editor reports action id
 * 0.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.quararex.qieke.PageAddFriendsByNickname;

// 昵称查找好友页面的EditorActionListener
public class NicknameEditorActionListener implements TextView.OnEditorActionListener
{
  final PageAddFriendsByNickname page;

  /**
   * 构造方法, page为上下文的activity
   * @param page
   */
  public NicknameEditorActionListener(PageAddFriendsByNickname page)
  {
    this.page = page;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    // 0 is the value of EditorInfo.IME_NULL and IME_ACTION_UNSPECIFIED; other action ids are
    // ignored. Returning false leaves the event to the default handling.
    if (actionId == 0) {
      String name = PageAddFriendsByNickname.getNicknameInput(this.page).getText().toString();
      PageAddFriendsByNickname.startSearch(this.page, name);
    }
    return false;
  }
}
