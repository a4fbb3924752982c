/*
 * Keeps one leaderboard row's child views, found once at inflate time and read back from the row's
 * tag when the row is recycled.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quararex.qieke.widget.CustomImageViewWithIcon;

class LeaderBoardHolder
{
	final LeaderBoardAdapter owner;
	TextView blurbView;
	View meMarker;
	TextView usernameView;
	View parentView;
	CustomImageViewWithIcon photoView;
	TextView rankView;
	TextView scoreView;

	LeaderBoardHolder( LeaderBoardAdapter leaderboardadapter)
	{
		owner = leaderboardadapter;
	}
}
