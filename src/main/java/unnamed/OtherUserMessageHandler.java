/*
 * Handler callback that maps message codes 1 to 5 onto the refresh, status, bind-info, photo and
 * user-change calls of the page's user data manager. It returns false, so the owning Handler's own
 * handleMessage still runs afterwards.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

public class OtherUserMessageHandler
    implements Handler.Callback
{

	final PageOtherUser page;

	public OtherUserMessageHandler(PageOtherUser activity)
	{
        this.page = activity;
	}

	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_ANDROID_REFRESH:
			PageOtherUser.getUserDataManager(page).onRefresh(page);
			break;
		case MSG_ANDROID_BINDINFO_CHANGED:
			PageOtherUser.getUserDataManager(page).onBindInfosChanged(page);
			break;
		case MSG_ANDROID_PHOTO_CHANGED:
			PageOtherUser.getUserDataManager(page).onPhotosChanged(page);
			break;
		case MSG_ANDROID_DETAIL_CHANGED:
			// Code 2 must carry its text as a String in msg.obj; a message with a null obj is
			// skipped.
			if (msg.obj != null)
			{
				String s = (String)msg.obj;
				PageOtherUser.getUserDataManager(page).onStatusUpdated(page, s);	
            }
            break;
		case MSG_ANDROID_AVATAR_CHANGED:
            User user = PageOtherUser.getUserDataManager(page).getUser();
			// With no user loaded yet, code 5 does nothing; otherwise the manager receives that
			// user's id.
			if (user != null)
			{
                PageOtherUser.getUserDataManager(page).onUserChanged(page, user.getUserId());
			}
			break;
		}
		return false;
	}

	private static final int MSG_ANDROID_AVATAR_CHANGED = 5;
	private static final int MSG_ANDROID_BINDINFO_CHANGED = 3;
	private static final int MSG_ANDROID_DETAIL_CHANGED = 2;
	private static final int MSG_ANDROID_PHOTO_CHANGED = 4;
	private static final int MSG_ANDROID_REFRESH = 1;
}
