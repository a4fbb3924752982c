/*
 * Click listener for a leaderboard row. It opens PageMe when the entry's userId equals the current
 * user's id, and PageOtherUser otherwise. Either page gets the same three extras from the entry:
 * USERID, USERNAME and USERICON35.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.LeaderBoard;
import com.quararex.qieke.basetype.User;

class LeaderBoardClickListener implements View.OnClickListener
{
	final LeaderBoardAdapter adapter;
	final LeaderBoard board;

	LeaderBoardClickListener( LeaderBoardAdapter leaderboardadapter, LeaderBoard leaderboard)
	{
		adapter = leaderboardadapter;
		board = leaderboard;
	}

	public void onClick( View view)
	{
		// Both branches put identical extras; only the target activity differs.
		if( board.userId == User.getCurrentUserId())
		{
			Intent intent = new Intent( adapter.activity, PageMe.class);
			intent.putExtra( "USERID", board.userId);
			intent.putExtra( "USERNAME", board.nickName);
			intent.putExtra( "USERICON35", board.icon35);
			adapter.activity.startActivity( intent);
		} else
		{
			Intent intent1 = new Intent( adapter.activity, PageOtherUser.class);
			intent1.putExtra( "USERID", board.userId);
			intent1.putExtra( "USERNAME", board.nickName);
			intent1.putExtra( "USERICON35", board.icon35);
			adapter.activity.startActivity( intent1);
		}
	}
}
