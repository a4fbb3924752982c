/*
 * Handler callback that turns leaderboard messages into loads through the page's loader. A manual
 * refresh first sets load mode 0, which makes LeaderBoardLoadTask pass true as the third
 * getLeaderBoard argument. Located and automatic refreshes keep the current mode.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageLeaderBoardList;

public class LeaderBoardHandler implements Handler.Callback {

  public static final int LEADERBOARD_AUTO_REFRESH = 200;
  public static final int LEADERBOARD_MANUAL_REFRESH = 2;
  public static final int LEADERBOARD_LOCATED_REFRESH = 1;
  
  final PageLeaderBoardList leaderBoardList;
  
  public LeaderBoardHandler(PageLeaderBoardList leaderBoardList) {
    super();
    this.leaderBoardList = leaderBoardList;
  }

  private void refresh(boolean refreshNow) {
    if (refreshNow) {
      PageLeaderBoardList.setLoadMode(leaderBoardList, 0);
    }

    // startLoad ignores the call while a load is already marked running, so a refresh message can
    // be dropped.
    PageLeaderBoardList.getLoader(leaderBoardList).startLoad(leaderBoardList);
  }
  
  @Override
  public boolean handleMessage(Message msg) {
    switch(msg.what) {
    case LEADERBOARD_MANUAL_REFRESH:
      refresh(true);
      break;
    case LEADERBOARD_LOCATED_REFRESH:
    case LEADERBOARD_AUTO_REFRESH:
      refresh(false);
      break;
    // Other message codes are ignored.
    default:        
    }
    return false;
  }
}
