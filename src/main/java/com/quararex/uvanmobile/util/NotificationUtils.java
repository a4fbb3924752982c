/*
 * Shows a toast explaining why a request failed, chosen by the exception's type. Socket timeouts,
 * other socket errors and other IOExceptions each get a fixed message. LocationException and
 * UVANException show their own message. Anything else, including null, is shown only in debug
 * builds.
 */
package com.quararex.uvanmobile.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.qieke.error.LocationException;
import com.quararex.uvanmobile.error.UVANException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Use this to toast a NotificationsUtil message.
 *
 */
public class NotificationUtils {

    private static final String TAG = "NotificationsUtil";

    private static final boolean DEBUG = UVANConfig.DEBUG;

    /**
     * Display toast according to exception.
     *
     * @param context Context for the toast to use.
     * @param e the Exception encountered when making requests.
     */
    public static void ToastReasonForFailure(Context context, Exception e) {
        if (DEBUG) {
            Log.d(TAG, "Toasting for exception: ", e);
        }

        // SocketTimeoutException is not a SocketException, but both are IOExceptions, so both
        // tests must come before the IOException branch or they would get the generic network
        // message.
        if (e instanceof SocketTimeoutException) {
            Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
        } else if (e instanceof SocketException) {
            Toast.makeText(context, "服务器无响应", Toast.LENGTH_SHORT).show();
        } else if (e instanceof IOException) {
            Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
        } else if (e instanceof LocationException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } else if( e instanceof UVANException ) {
            // A UVANException with no message shows "Invalid Request" briefly; one with a message
            // shows it for the long duration.
            Toast.makeText(context, (e.getMessage() == null ? "Invalid Request" : e.getMessage()),
                    (e.getMessage() == null ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG)).show();
        } else {
            if (UVANConfig.DEBUG) {
                // A null e fails every instanceof test and lands here; outside debug builds
                // nothing is shown.
                if (e == null) {
                    Toast.makeText(context, "null response with no error", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
