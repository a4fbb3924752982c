package unnamed;

/**
 * 动态密码取消后执行的任务
 * 
 */
class DelayedCloseTask implements Runnable {
    final PasswordCancelListener cancelListener;

    DelayedCloseTask(PasswordCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Closes the login module's progress dialog.
     */
    public void run() {
        SessionState.dismissProgress();
    }
}
