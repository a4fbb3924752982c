/*
 * Click listener that opens PageOtherUser for one user from the owning adapter's activity. It
 * passes the user's id, nickname and icon35 url as the USERID, USERNAME and USERICON35 extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

class OpenUserClickListener implements View.OnClickListener
{
	final FriendRequestAdapter2 owner;
	final User user;

	OpenUserClickListener( FriendRequestAdapter2 friendrequestadapter2, User user1 )
	{
		owner = friendrequestadapter2;
		user = user1;
	}

	public void onClick( View view )
	{
		Intent intent = new Intent( owner.activity, PageOtherUser.class );
		intent.putExtra( "USERID", user.getUserId() );
		intent.putExtra( "USERNAME", user.getNickname() );
		intent.putExtra( "USERICON35", user.getIcon35() );
		owner.activity.startActivity( intent );
	}
}
