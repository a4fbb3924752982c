/*
 * Modal progress dialog for a sized transfer. It shows a bar, a number and a percent, refreshed
 * through a handler message. The Back key asks for confirmation before cancelling.
 */
package com.quararex.qieke.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import unnamed.PercentageProgressCancelListener;
import unnamed.PercentageProgressDismissListener;
import unnamed.PercentageProgressHandler;

public class PercentageProgressDialog extends AlertDialog {

    private double currentSize;
    private double totalSize;
    /**
     * Shared formatters, read through static getters. The size pattern allows at most two
     * decimals.
     */
    private static final NumberFormat PERCENT_FORMAT = NumberFormat.getPercentInstance();
    private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("###.##");
    private ProgressBar progressBar;
    private TextView numberText;
    private TextView percentText;

    private Activity activity;
    private Context context;

    /**
     * Divisor for the stored sizes, 1024 or 1024×1024, set by setTotalSize. The number text reads
     * it through getUnit.
     */
    private int unit = 1024;

    private AsyncTask task;
    private boolean autoCancel;
    private Handler progressHandler;

    /**
     * The only message what sent to progressHandler, which asks for a redraw from the stored
     * sizes.
     */
    public final static int PROGRESS_FORCE_UPDATE = 1;

    private int state = 0;

    /**
     * These static accessors let the handler and button listeners classes read and change private
     * dialog state.
     */
    public static double getCurrentSize(PercentageProgressDialog dialog) {
        return dialog.currentSize;
    }

    public static int setState(PercentageProgressDialog dialog, int state) {
        dialog.state = state;
        return state;
    }

    public static DecimalFormat getSizeFormat() {
        return SIZE_FORMAT;
    }

    public static double getTotalSize(PercentageProgressDialog dialog) {
        return dialog.totalSize;
    }

    public static NumberFormat getPercentFormat() {
        return PERCENT_FORMAT;
    }

    public static int getState(PercentageProgressDialog dialog) {
        return dialog.state;
    }

    public static ProgressBar getProgressBar(PercentageProgressDialog dialog) {
        return dialog.progressBar;
    }

    public static int getUnit(PercentageProgressDialog dialog) {
        return dialog.unit;
    }

    public static TextView getNumberText(PercentageProgressDialog dialog) {
        return dialog.numberText;
    }

    public static TextView getPercentText(PercentageProgressDialog dialog) {
        return dialog.percentText;
    }

    public static AsyncTask getTask(PercentageProgressDialog dialog) {
        return dialog.task;
    }

    public static boolean isAutoCancel(PercentageProgressDialog dialog) {
        return dialog.autoCancel;
    }

    public static Activity getActivity(PercentageProgressDialog dialog) {
        return dialog.activity;
    }

    /**
     * The context must be an Activity, because of the cast. haveCancel is kept as autoCancel, and
     * the task is kept for the listeners.
     */
    public PercentageProgressDialog(Context context, String title, boolean haveCancel, AsyncTask task) {
        super(context);

        this.autoCancel = haveCancel;
        this.activity = (Activity) context;
        this.task = task;
        this.context = context;

        setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The handler is created here, so sendUpdate and setCurrentSize only work after onCreate.
        // Before that, progressHandler is null.
        this.progressHandler = new PercentageProgressHandler(this);

        View contentView = inflater.inflate(R.layout.dlg_percentage_progress, null);

        progressBar = (ProgressBar) contentView.findViewById(R.id.dlg_percentage_progress_bar);
        numberText = (TextView) contentView.findViewById(R.id.dlg_percentage_progress_number);
        percentText = (TextView) contentView.findViewById(R.id.dlg_percentage_progress_percent);

        // The message is queued, so the handler runs after the views above are assigned.
        sendUpdate();

        // setView comes before super.onCreate, so AlertDialog installs this content when it builds
        // its layout.
        setView(contentView);

        super.onCreate(savedInstanceState);
    }

    private void sendUpdate() {
        progressHandler.sendEmptyMessage(PROGRESS_FORCE_UPDATE);
    }

    /**
     * Example: 3,145,728 bytes exceeds 1,048,576, so the unit becomes 1 MiB and totalSize is 3.0.
     * 512,000 bytes gives unit 1024 and totalSize 500.0.
     */
    public void setTotalSize(double size) {
        if (size > 1024 * 1024) {
            unit = 1024 * 1024;
        } else {
            unit = 1024;
        }

        this.totalSize = size / unit;
    }

    public void setCurrentSize(double size) {
        // Divides by the unit chosen in setTotalSize, so setTotalSize must come first or the KiB
        // default is used.
        this.currentSize = size / unit;

        // Clamped to the total, so the bar and percent never go past 100%.
        if (currentSize > totalSize)
            currentSize = totalSize;

        sendUpdate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the dialog directly. It opens a confirm/cancel prompt and returns true
        // to consume the key. Other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(context).setTitle(R.string.common_hint).setMessage(R.string.common_cancel_hint)
                    .setPositiveButton(R.string.common_confirm, new PercentageProgressDismissListener(this))
                    .setNegativeButton(R.string.common_cancel, new PercentageProgressCancelListener(this)).show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
