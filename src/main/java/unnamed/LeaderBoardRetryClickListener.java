/*
 * Retry button handler that posts the same manual-refresh message as the refresh button, so a
 * retry and a refresh take the same path.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageLeaderBoardList;

public class LeaderBoardRetryClickListener 
implements android.view.View.OnClickListener {

  final PageLeaderBoardList leaderBoardList;
  
  public LeaderBoardRetryClickListener(PageLeaderBoardList leaderBoardList) {
    super();
    this.leaderBoardList = leaderBoardList;
  }

  @Override
  public void onClick(View v) {
    PageLeaderBoardList.getHandler(leaderBoardList).sendEmptyMessage(LeaderBoardHandler.LEADERBOARD_MANUAL_REFRESH);
  }

}
