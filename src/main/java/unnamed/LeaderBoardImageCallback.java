/*
 * Takes an avatar load for one leaderboard row and sets it only if the url equals the entry's
 * icon35 and the photo view's tag is still that same entry object. A recycled row therefore never
 * gets an older entry's avatar.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.LeaderBoard;

class LeaderBoardImageCallback implements BitmapLoadCallback
{
	final LeaderBoardAdapter adapter;
	final LeaderBoard board;
	final LeaderBoardHolder holder;

	LeaderBoardImageCallback( LeaderBoardAdapter leaderboardadapter, LeaderBoard leaderboard1, LeaderBoardHolder leaderboardholder1)
	{
		adapter = leaderboardadapter;
		board = leaderboard1;
		holder = leaderboardholder1;
	}

	@Override
	public void onImageLoaded( Bitmap bitmap, String s)
	{
		if(board.icon35.equals(s) && holder.photoView.getTag() == board)
            holder.photoView.setMainBitmap(bitmap);
	}

	@Override
	public void onImageReset()
	{
	}
}
