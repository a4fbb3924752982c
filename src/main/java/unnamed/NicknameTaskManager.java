package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriendsByNickname;

/**
 * Runs one nickname search, one friend request and one reply at a time. A start while its flag is
 * set does nothing until the result handler, a setter or a cancel clears it.
 */
public class NicknameTaskManager {
    private NicknameSearchTask searchTask;
    private NicknameRequestTask requestTask;
    private NicknameReplyTask replyTask;

    private boolean nicknameRunning = false;
    private boolean sendRequestRunning = false;
    private boolean replyRunning = false;

    /**
     * True while no search result is listed, so the empty view may show its state.
     */
    private boolean enabled = true;

    public boolean isNicknameRunning() {
        return nicknameRunning;
    }

    public void setNicknameRunning(boolean running) {
        this.nicknameRunning = running;
    }

    public void setSendRequestRunning(boolean running) {
        this.sendRequestRunning = running;
    }

    public void setReplyRunning(boolean running) {
        this.replyRunning = running;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void startNicknameSearch(PageAddFriendsByNickname page) {
        if (!nicknameRunning) {
            nicknameRunning = true;
            searchTask = new NicknameSearchTask(page);
            searchTask.execute();
        }
    }

    public void cancelNicknameSearch() {
        if (nicknameRunning && searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            nicknameRunning = false;
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    public void startSendRequest(PageAddFriendsByNickname page, int userId) {
        if (!sendRequestRunning) {
            sendRequestRunning = true;
            requestTask = new NicknameRequestTask(page, userId);
            requestTask.execute();
        }
    }

    public void cancelSendRequest() {
        if (sendRequestRunning && requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            sendRequestRunning = false;
            requestTask.cancel(true);
            requestTask = null;
        }
    }

    public void startReply(PageAddFriendsByNickname page, int userId, int reply) {
        if (!replyRunning) {
            replyRunning = true;
            replyTask = new NicknameReplyTask(page, userId, reply);
            replyTask.execute();
        }
    }

    public void cancelReply() {
        if (replyRunning && replyTask != null && replyTask.getStatus() != AsyncTask.Status.FINISHED) {
            replyRunning = false;
            replyTask.cancel(true);
            replyTask = null;
        }
    }
}
