package unnamed;

/**
 * 在线程中执行关闭操作
 * 
 */
class SessionCloseTask implements Runnable {
    final SessionCancelListener cancelListener;

    SessionCloseTask(SessionCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void run() {
        // Closes using the owner's context, on whatever thread runs this task.
        ActivityHelper.close(cancelListener.owner.context);
    }
}
