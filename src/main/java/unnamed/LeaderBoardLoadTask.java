/*
 * Fetches leaderboard data for a PageLeaderBoardList off the UI thread. onPreExecute reads the
 * query from the page, and loadLeaderBoard chooses the request flag from the page's load mode.
 * onLoaded then shows the result or the caught error on the page and clears the reference, so
 * later callbacks do nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageLeaderBoardList;

public class LeaderBoardLoadTask extends AsyncTask<Void, Void, InCommonResult> {

  private Exception error;
  private String query;
  private PageLeaderBoardList leaderBoardList;

  public LeaderBoardLoadTask(PageLeaderBoardList leaderBoardList) {
    super();
    this.leaderBoardList = leaderBoardList;
  }

  @Override
  protected void onPreExecute() {
    // With no page the query stays null, and loadLeaderBoard returns an empty result without a
    // request.
    if (leaderBoardList != null) {
      query = PageLeaderBoardList.getQuery(leaderBoardList);
    }
  }

  @Override
  protected InCommonResult doInBackground(Void... arg) {
    return loadLeaderBoard();
  }

  @Override
  protected void onPostExecute(InCommonResult result) {
    onLoaded(result);
  }

  /**
   * Load leader board data from server.
   */
  protected InCommonResult loadLeaderBoard() {
    InCommonResult result;
    if (leaderBoardList == null) {
      result = new InCommonResult();
    } else {
      try {
        // Load mode 0 requests with the third argument true and any other mode with false; the
        // special flags are passed in both cases.
        if (PageLeaderBoardList.getLoadMode(leaderBoardList) == 0) {
          result = ImageRequestManager.getInstance().getLeaderBoard(query,
              false, true, PageLeaderBoardList.getSpecialFlags(leaderBoardList));
        } else {
          result = ImageRequestManager.getInstance().getLeaderBoard(query,
              false, false, PageLeaderBoardList.getSpecialFlags(leaderBoardList));
        }
      } catch (Exception e) {
        // An exception is not rethrown: it is kept for showResult and an empty InCommonResult is
        // returned.
        this.error = e;
        result = new InCommonResult();
      }
    }
    return result;
  }

  /**
   * Called in UI thread.
   */
  protected void onLoaded(InCommonResult result) {
    if (leaderBoardList != null) {
      PageLeaderBoardList.showResult(leaderBoardList, result, this.error);
      leaderBoardList = null;
    }
  }

  /**
   * super.onCancelled runs only when the page was still attached.
   */
  protected void onCancelled() {
    if (leaderBoardList != null) {
      PageLeaderBoardList.onLoadCancelled(leaderBoardList);
      leaderBoardList = null;
      super.onCancelled();
    }
  }

}
