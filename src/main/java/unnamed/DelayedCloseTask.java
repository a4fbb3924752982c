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
     * Closes using the context of the dialog that owns the cancel listener.
     */
    public void run() {
        ActivityHelper.close(cancelListener.dialog.context);
    }
}
