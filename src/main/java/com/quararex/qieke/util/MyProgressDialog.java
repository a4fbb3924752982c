/*
 * Spinner-style progress dialog that intercepts the back key: it either swallows the key or asks
 * the user, in a second alert dialog, whether to stop. The three constructors each set a different
 * part of the state. The static accessors expose the private cancelable flag and activity to the
 * alert's button listeners, and those listeners receive this dialog.
 */
package com.quararex.qieke.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.quararex.uvanmobile.R;

import unnamed.CancelDialogListener;
import unnamed.DismissDialogListener2;

/**
 * 进度对话框包装类
 * 
 */
public class MyProgressDialog extends ProgressDialog {

	// 对话框所关联的上下文
	Context context;

	// Activity
	private Activity activity;
	
	// 是否可撤销
	private boolean cancelable = false;

	// 判断是否阻挡Cancel
	private boolean blockCancel;

	public AsyncTask task;

	// 供按钮监听器读取私有状态
	public static boolean isCancelable(MyProgressDialog dialog) {
		return dialog.cancelable;
	}

	public static Activity getActivity(MyProgressDialog dialog) {
		return dialog.activity;
	}
	
	/**
	 * Leaves activity null and cancelable and blockCancel false, so back always opens the
	 * confirmation alert.
	 */
	public MyProgressDialog(Context context, String message, AsyncTask task) {
		super(context);
		this.task = task;
		this.context = context;
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(message);
	}

	
	public MyProgressDialog(Context context, String message, boolean blockCancel) {
		super(context);
		this.blockCancel = blockCancel;
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity)context;
		this.context = context;
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(message);
	}

	
	public MyProgressDialog(Context context, String message, boolean cancelable, AsyncTask task) {
		super(context);
		this.cancelable = cancelable;
		activity = (Activity)context;
		this.task = task; // 初始化异步任务
		this.context = context;
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(message);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			// Returns false without calling super, so the dialog's own back-key handling is
			// skipped.
			if (blockCancel) {
				return false;
			}
			else {
				// Both button listeners get this dialog, and the key is reported as handled
				// whichever button is pressed later.
				new AlertDialog.Builder(context)
                .setTitle(R.string.common_hint)
                .setMessage(R.string.common_cancel_hint)
                .setPositiveButton(R.string.common_confirm, new DismissDialogListener2(this))
                .setNegativeButton(R.string.common_cancel, new CancelDialogListener(this))
                        .show();
				return true;
			}
		}
		else {	
			return super.onKeyDown(keyCode, event);
		}
	}
}
