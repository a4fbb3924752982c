package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the dialogs that a login result asks for. The dialogs build views, so they are posted to
 * the main thread.
 */
class ErrorDialogHelper {

    private static void post(Runnable dialog) {
        new Handler(Looper.getMainLooper()).post(dialog);
    }

    /**
     * Secure-card login: one digit field per position in options.
     */
    static void showLoginOptions(String userName, String[] options, String[] values, Context context,
            LoginListener listener, boolean okEnabled) {
        post(new SecureCodeDialog(context, options, values, userName, listener, okEnabled));
    }

    /**
     * Dynamic-password login: a challenge code, or a dynamic key read character by character.
     */
    static void showLoginError(String userName, String challenge, String dynamicKey, Context context,
            LoginListener listener, boolean needsInput) {
        post(new DynamicPasswordDialog(context, challenge, dynamicKey, userName, listener, needsInput));
    }

    /**
     * Verification-code login for the account, with the server's extra information.
     */
    static void showLoginExtra(String userName, String extraInfo, String hint, Context context,
            LoginListener listener, boolean showErrorToast) {
        post(new VerifyHost(userName, extraInfo, hint, context, listener, showErrorToast));
    }

    /**
     * The phone login dialog again, with the given entries.
     */
    static void showLoginDialog(DetailedCallback listener, boolean showProgress, String[] items,
            Context context, String countryCode, boolean isFirstAttempt) {
        post(new PhoneLoginDialog(listener, showProgress, items, context, countryCode, isFirstAttempt));
    }
}
