package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageFriendsCheckinDetails;

/**
 * Runs PageFriendsCheckinDetails's two tasks, one of each kind at a time: loading a page of the
 * feed's comments, and deleting a comment. The page clears the flags when a result arrives.
 */
public class CommentTaskController {

    final PageFriendsCheckinDetails page;
    private FeedCommentsLoadTask loadTask;
    private CommentDeleteTask deleteTask;
    private boolean loadingFeeds;
    private boolean deleting;

    public CommentTaskController(PageFriendsCheckinDetails page) {
        this.page = page;
    }

    public void setLoadingFeeds(boolean loadingFeeds) {
        this.loadingFeeds = loadingFeeds;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    /**
     * Loads the page of comments the screen's page index names, unless a load runs.
     */
    public void loadFeeds() {
        if (!loadingFeeds) {
            loadingFeeds = true;
            loadTask = new FeedCommentsLoadTask(page);
            loadTask.execute();
        }
    }

    public void cancelLoad() {
        if (loadingFeeds && loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadingFeeds = false;
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void deleteComment(int commentId) {
        if (!deleting) {
            deleting = true;
            deleteTask = new CommentDeleteTask(page);
            deleteTask.execute(commentId);
        }
    }

    public void cancelDelete() {
        if (deleting && deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleting = false;
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }
}
