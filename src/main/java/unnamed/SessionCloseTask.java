package unnamed;

/**
 * 在线程中执行关闭操作
 * 
 */
class SessionCloseTask implements Runnable {
    final SecureCodeCancelListener cancelListener;

    SessionCloseTask(SecureCodeCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void run() {
        // Closes the progress dialog, on whatever thread runs this task.
        SessionState.dismissProgress();
    }
}
