/*
 * Turns exceptions from network and parsing work into user-facing text and shows that text as a
 * toast. showError logs the error, asks getErrorMessage for the text and shows it. getErrorMessage
 * sends an analytics event naming the exception kind when the application's analytics have
 * started, then picks a string resource for known types. Each analytics call sits in its own try
 * block, so a failing tracker does not stop the message from being built.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.error.QKException;
import com.quararex.uvanmobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class ErrorHandler {
    public static void showError(final Activity act, Exception error) {
        Logger.getInstance().error("NotificationsUtil", error);
        String errorMessage = getErrorMessage(act, error);
        int lengthType = Toast.LENGTH_SHORT;
        // QKException text comes from the exception itself, so it gets the long toast duration;
        // every other kind uses the short one.
        if (error instanceof QKException) {
            lengthType = Toast.LENGTH_LONG;
        }
        // getErrorMessage returns null for types it does not map, and for a QKException without a
        // message, so nothing is shown in those cases.
        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(act, errorMessage, lengthType)
                    .show();
        }
    }

    /**
     * Returns the localized text for the exception's type, or null when the type is not one of the
     * checked ones.
     */
    public static String getErrorMessage(Activity act, Exception error) {
        Logger.getInstance().error("NotificationsUtil", error);
        String errorMessage = null;

        // When analytics have started, every call first sends a general Exception event; the chain
        // below then sends one more event naming the specific type.
        try {
            ((QKApplication)act.getApplication()).getAnalyticsTracker();
            if (((QKApplication)act.getApplication()).isAnalyticsStarted()) {
                ((QKApplication)act.getApplication()).getAnalyticsTracker().trackEvent("Response", "Return", "Exception", 0);
            }
        } catch (Exception e) {

        }

        // SocketTimeoutException, UnknownHostException and SocketException are all IOException
        // subclasses, so they must be tested before the IOException branch or they would get the
        // generic I/O message.
        if (error instanceof SocketTimeoutException) {
            try {
                if (((QKApplication)act.getApplication()).isAnalyticsStarted()) {
                    ((QKApplication)act.getApplication()).getAnalyticsTracker().trackEvent("Response", "Return", "SocketTimeout_Exception", 0);
                }
            } catch (Exception e) {

            }
            errorMessage = act.getString(R.string.error_socket_timeout_exception);
        }
        else if (error instanceof UnknownHostException) {
            try {
                if (((QKApplication)act.getApplication()).isAnalyticsStarted()) {
                    ((QKApplication)act.getApplication()).getAnalyticsTracker().trackEvent("Response", "Return", "UnknownHostException_Exception", 0);
                }
            } catch (Exception e) {

            }
            errorMessage = act.getString(R.string.error_unknown_host_exception);
        }
        else if (error instanceof SocketException) {
            try {
                if (((QKApplication)act.getApplication()).isAnalyticsStarted()) {
                    ((QKApplication)act.getApplication()).getAnalyticsTracker().trackEvent("Response", "Return", "SocketException_Exception", 0);
                }
            } catch (Exception e) {

            }
            errorMessage = act.getString(R.string.error_socket_exception);
        }
        else if (error instanceof IOException) {
            try {
                if (((QKApplication)act.getApplication()).isAnalyticsStarted()) {
                    ((QKApplication)act.getApplication()).getAnalyticsTracker().trackEvent("Response", "Return", "IOException_Exception", 0);
                }
            } catch (Exception e) {

            }
            errorMessage = act.getString(R.string.error_io_exception);
        }
        else if (error instanceof ClassCastException) {
            try {
                if (((QKApplication)act.getApplication()).isAnalyticsStarted()) {
                    ((QKApplication)act.getApplication()).getAnalyticsTracker().trackEvent("Response", "Return", "ClassCastException_Exception", 0);
                }
            } catch (Exception e) {

            }
            errorMessage = act.getString(R.string.error_class_cast_exception);
        }
        else if (error instanceof JSONException) {
            try {
                if (((QKApplication)act.getApplication()).isAnalyticsStarted()) {
                    ((QKApplication)act.getApplication()).getAnalyticsTracker().trackEvent("Response", "Return", "JSONException_Exception", 0);
                }
            } catch (Exception e) {

            }
            errorMessage = act.getString(R.string.error_json_exception);
        }
        else if (error instanceof QKException) {
            try {
                if (((QKApplication)act.getApplication()).isAnalyticsStarted()) {
                    ((QKApplication)act.getApplication()).getAnalyticsTracker().trackEvent("Response", "Return", "QKException_Exception", 0);
                }
            } catch (Exception e) {

            }
            // A QKException carries its own display text, so its message is used instead of a
            // resource string.
            errorMessage = error.getMessage();
        }
        else {
            try {
                if (((QKApplication)act.getApplication()).isAnalyticsStarted()) {
                    ((QKApplication)act.getApplication()).getAnalyticsTracker().trackEvent("Response", "Return", "Default_Exception", 0);
                }
            } catch (Exception e) {

            }

            // Types not checked above are only logged, which leaves errorMessage null.
            Logger.getInstance().error("NotificationsUtil", error);
        }

        // Callers such as VerifySessionTask pass this value, which may be null, straight to
        // onFailure.
        return errorMessage;
    }
}
