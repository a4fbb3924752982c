/*
 * Handles the message sent when a user-name link in a gallery caption is tapped, and opens that
 * user's profile screen. Only message code 5 is acted on. Its text is split on '#' into a tag, a
 * user id and a nickname, and the id picks the screen: the current user's own page or another
 * user's page. The callback always returns false.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

class MessageHandlerCallback implements Handler.Callback {
	final PhotoGalleryAdapter owner;
	
	MessageHandlerCallback(PhotoGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		// user name link clicked: "USERS#<userId>#<nickName>"
		case 5: {
			String textStr = (String) msg.obj;
			if (textStr != null && textStr.indexOf("#") != -1) {
				// A nickname containing '#' is cut at its first '#', because only parts 1 and 2
				// are read.
				String[] strTexts = textStr.split("#");
				if (strTexts.length >= 3) {
					// For "USERS#42#nick" the parts are [USERS, 42, nick], so userId is 42; a
					// non-numeric id makes valueOf throw NumberFormatException.
					int userId = Integer.valueOf(strTexts[1]);
					String nickName = strTexts[2];
					if (userId == User.getCurrentUserId()) {
						Intent intent = new Intent(owner.context, PageMe.class);
						intent.putExtra("USERID", userId);
						intent.putExtra("USERNAME", nickName);
						intent.putExtra("USERICON35", "");
						owner.context.startActivity(intent);
					} else {
						Intent intent = new Intent(owner.context, PageOtherUser.class);
						intent.putExtra("USERID", userId);
						intent.putExtra("USERNAME", nickName);
						intent.putExtra("USERICON35", "");
						owner.context.startActivity(intent);
					}
				}
			}
			break;
		}
		}
		return false;
	}
}
