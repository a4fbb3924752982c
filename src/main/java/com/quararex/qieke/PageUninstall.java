/*
 * A one-time uninstall feedback page: the first creation records uninstall_flag in the default
 * prefs and builds a Handler around UninstallHandler, and any later creation finishes at once.
 * onResume sends message 2 to that handler. The static methods let the listener, task and runnable
 * classes drive it: showReasonDialog offers the reason list, setSelectedReason stores the choice,
 * submitUninstall starts UninstallTask once, and buildUninstallMessage turns the chosen or default
 * reason into a feedback URL. Hiding the progress dialog also finishes the activity.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.uvanmobile.R;

import unnamed.QKApiUtil;
import unnamed.UninstallCancelListener;
import unnamed.UninstallChoiceListener;
import unnamed.UninstallConfirmListener;
import unnamed.UninstallHandler;
import unnamed.UninstallRefreshRunnable;
import unnamed.UninstallTask;

/**
 * 卸载此页用以封装卸载的相关tip
 */
public class PageUninstall extends QKAnalyticsActivity {

    private Handler handler;
    /**
     * Guards submitUninstall so UninstallTask runs at most once per activity.
     */
    private boolean submitted;

    private ProgressDialog progressDialog;

    /**
     * -1 means no reason chosen, which matches the -1 checked item passed to setSingleChoiceItems.
     */
    private int selectedReason = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences defaultPrefs = ((QKApplication) QKApplication.getAppContext()).getDefaultPrefs();
        // When onCreate finishes early, handler stays null; Android skips onResume after finish()
        // is called in onCreate.
        if (defaultPrefs.getBoolean("uninstall_flag", false)) {
            finish();
        } else {
            ((QKApplication) QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putBoolean("uninstall_flag", true).commit();
            // Must come before any content view is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            handler = new Handler(new UninstallHandler(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(2);
    }

    /**
     * The dialog is created once, cannot be cancelled by the user, and is reused. Passing false
     * dismisses it and also finishes the activity.
     */
    private void setProgressShown(boolean shown) {
        if (shown) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.uninstall_operating_msg));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            finish();
        }
    }

    public static void showReasonDialog(PageUninstall activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.uninstall_reason_tip)
                .setSingleChoiceItems(R.array.uninstall_tips, -1, new UninstallChoiceListener(activity))
                .setNeutralButton(R.string.common_complete, new UninstallConfirmListener(activity))
                .setOnCancelListener(new UninstallCancelListener(activity)).create().show();
    }

    public static void setSelectedReason(PageUninstall activity, int which) {
        activity.selectedReason = which;
    }

    public static void updateProgress(PageUninstall activity, boolean show) {
        activity.setProgressShown(show);
    }

    public static String buildUninstallMessage(PageUninstall activity) {
        // Schedules UninstallRefreshRunnable 3000 ms later as a side effect of building the
        // message.
        activity.handler.postDelayed(new UninstallRefreshRunnable(activity), 3000L);
        String urlString = null;
        String message;
        if (activity.selectedReason != -1) {
            // The stored choice indexes the same array the dialog lists; for example, choice 2
            // sends the third tip text.
            message = activity.getResources().getStringArray(R.array.uninstall_tips)[activity.selectedReason];
        } else {
            message = activity.getString(R.string.uninstall_default_msg);
        }
        urlString = QKApiUtil.feedBackUrl(message, 6);
        return urlString;
    }

    public static void submitUninstall(PageUninstall activity, boolean shown) {
        if (!activity.submitted) {
            // Set before the task starts, so repeated calls start only one task.
            activity.submitted = true;
            new UninstallTask(activity).execute(new Void[0]);
            if (shown) {
                activity.setProgressShown(true);
            }
        }
    }

    public static void hideProgress(PageUninstall activity) {
        activity.setProgressShown(false);
    }

    public static Handler getHandler(PageUninstall activity) {
        return activity.handler;
    }
}
