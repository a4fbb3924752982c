package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageAddFriends;

/**
 *
 * @描述：添加好友的Activity的message handler
 */
public class AddFriendsMessageHandler implements Handler.Callback
{
  final PageAddFriends page;

  public AddFriendsMessageHandler(PageAddFriends page)
  {
    // The byte argument is unused; it only selects the private constructor.
    this(page, (byte)0);
  }

  private AddFriendsMessageHandler(PageAddFriends page, byte ignored)
  {
    this.page = page;
  }

    /**
     * 处理添加好友页面的消息
     * @param message
     */
  @Override
  public boolean handleMessage(Message message) {
	  switch (message.what)
	  {
	  default:
		  break;
	  case 1:
		  PageAddFriends.getTaskManager(this.page).startContactsTask(this.page);
		  break;
	  case 3:
		  this.page.trackEvent("Button", "Click", "Contact_add", 0);
		  // obj must be an Integer user id. When it is null, neither the task nor the entry
		  // removal happens.
		  if (message.obj != null) {
			  int i = ((Integer)message.obj).intValue();
			  // The entry is removed only when the request starts; while an ids task is still
			  // running the start is ignored and the entry stays.
			  if (PageAddFriends.getTaskManager(this.page).startIdsTask(this.page, i)) {
				  PageAddFriends.removeUserEntry(this.page, i);
			  }
		  }
		  break;
	  case 15:
		  PageAddFriends.logEvent(this.page, "Button", "Click", "Contact_ignore", 0);
		  if (message.obj != null)
		  {
			  int j = ((Integer)message.obj).intValue();
			  // As with adding, the entry is removed only when the start is not ignored.
			  if (PageAddFriends.getTaskManager(this.page).startFriendListTask(this.page, j)) {
				  PageAddFriends.removeUserEntry(this.page, j);
			  }
		  }
		  break;
	  case 14:
		  PageAddFriends.getTaskManager(this.page).startDetailTask(this.page);
		  break;
      }
	// Returning false lets the Handler's own handleMessage run as well.
	return false;
  }
}
