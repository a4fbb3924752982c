/*
 * Guards the leaderboard page against overlapping loads and keeps the hasMore flag, which starts
 * true. startLoad starts a new task only while loading is false. Nothing here resets loading when
 * the task completes, so setLoading(false) or cancelLoad must be called before the next load can
 * start.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageLeaderBoardList;

public class LeaderBoardLoader {

  final PageLeaderBoardList leaderBoardList;
  private LeaderBoardLoadTask loadTask;
  private boolean hasMore;
  private boolean loading;

  public LeaderBoardLoader(PageLeaderBoardList leaderBoardList) {
    super();
    this.leaderBoardList = leaderBoardList;
    this.loading = false;
    this.hasMore = true;
  }

  public boolean hasMore() {
    return hasMore;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public boolean isLoading() {
    return loading;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }
  
  public void startLoad(PageLeaderBoardList leaderBoardList) {
    if (!loading) {
      loading = true;
      // The task gets the page passed in, not the leaderBoardList field.
      loadTask = new LeaderBoardLoadTask(leaderBoardList);
      loadTask.execute();
    }
  }
  
  public void cancelLoad() {
    // Does nothing when no load is active or the task has already finished.
    if (loading && loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
      loading = false;
      loadTask.cancel(true);
      loadTask = null;
    }
  }

}
