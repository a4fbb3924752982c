package unnamed;

/**
 * Closes the login module's screen after the verification dialog was cancelled.
 */
class CancelNotifyRunnable implements Runnable {
    final CancelDialogListener2 listener;

    CancelNotifyRunnable(CancelDialogListener2 listener) {
        this.listener = listener;
    }

    public void run() {
        SessionState.dismissProgress();
    }
}
