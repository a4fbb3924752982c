/*
 * Shows whether push notifications are on for one user and lets them flip that setting. onCreate
 * reads the user id, name and current state from the launching intent, builds the progress
 * counter, callback handler and request controller, and labels the text and button from the state.
 * Static methods that take the page instance expose its fields and drive the progress bar and
 * button around a request. Each showLoading call raises the progress count once and needs one
 * matching release, through hideLoading or onPushStateChanged, before the title bar progress can
 * hide.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.UserPushClickListener;
import unnamed.UserPushMessageHandler;
import unnamed.SetPushStateController;
import unnamed.RefCounter;
import unnamed.CallbackHandler;
import unnamed.ApiResult;
import unnamed.ErrorHandler;

/**
 * 设置用户推送的界面
 * 
 */
public class PageUserPush extends QKCommonActivity
{
	private static final String className = PageUserPush.class
			.getName();
	private CustomTitleBarWidget titleBar;
	/**
	 * Counts requests still open, raised in showLoading and lowered in refreshProgress.
	 */
	private RefCounter progressHelper;
	private SetPushStateController pushRequest;
	private CallbackHandler handler;

	private TextView descriptionView;
	private Button toggleButton;

	private int userId;
	private String userName;
	/**
	 * Holds the last state confirmed by a successful toggle, and is the value sent back as the
	 * USER_PUSH result.
	 */
	private int pushEnabled;

	public static CallbackHandler getHandler(
			PageUserPush pageuserpushinstance)
	{
		return pageuserpushinstance.handler;
	}

	/**
	 * The progress counter allows overlapping requests. The title bar progress hides only once
	 * every request has ended.
	 */
	private void refreshProgress()
	{
		progressHelper.release();
		if (progressHelper.isIdle())
			titleBar.hideProgress();
	}

	public static void onPushStateChanged(
			PageUserPush pageuserpushinstance,
			ApiResult pushresult, Exception exception)
	{
		// The button, running flag and progress are reset before the result is checked, so a
		// failed or empty response still leaves the page usable.
		pageuserpushinstance.toggleButton.setEnabled(true);
		pageuserpushinstance.pushRequest.setRunning(false);
		pageuserpushinstance.refreshProgress();
		// A null or not-ok response skips straight to the error step, so only the exception passed
		// in, if any, is shown.
		if (pushresult.response != null && pushresult.response.isOk())
		{
			// Auto-login data is saved for any ok response, even one that reports no success.
			pushresult.response.saveAutoLogin(pageuserpushinstance);
			if (pushresult.success)
			{
				// A successful request flips the setting, so the local state is toggled to match.
				// pushEnabled is 1 for on, and any other value is treated as off.
				if (pageuserpushinstance.pushEnabled == 1)
					pageuserpushinstance.pushEnabled = 0;
				else
					pageuserpushinstance.pushEnabled = 1;
				if (pageuserpushinstance.pushEnabled == 1)
				{
					pageuserpushinstance.descriptionView.setText(String
							.format(pageuserpushinstance
									.getString(R.string.me_push_on_tip),
									pageuserpushinstance.userName));
					pageuserpushinstance.toggleButton
							.setText(R.string.me_push_turn_off);
				} else
				{
					pageuserpushinstance.descriptionView.setText(String
							.format(pageuserpushinstance
									.getString(R.string.me_push_off_tip),
									pageuserpushinstance.userName));
					pageuserpushinstance.toggleButton
							.setText(R.string.me_push_turn_on);
				}
				// The caller receives RESULT_OK with the new USER_PUSH value. The result is set
				// again after each successful toggle.
				Intent intent = new Intent();
				// For example, if the state was 0 and the toggle succeeded, the caller gets
				// RESULT_OK with USER_PUSH 1.
				intent.putExtra("USER_PUSH",
						pageuserpushinstance.pushEnabled);
				pageuserpushinstance.setResult(Activity.RESULT_OK, intent);
			} else if (pushresult.response.hasResponseCode())
				if (!pushresult.response.isSpecialCode())
					exception = new QKException(
							pushresult.response.getMessage());
				else if (pushresult.response
						.handleResponse(pageuserpushinstance,
								pushresult.response))
					return;
		}
		// When the toggle did not succeed, a plain response code replaces the exception with one
		// holding the server message. A special code that handleResponse accepts returns early, so
		// no error is shown.
		if (exception != null)
			ErrorHandler
					.showError(pageuserpushinstance,
							exception);
	}

	public static SetPushStateController getPushController(
			PageUserPush pageuserpushinstance)
	{
		return pageuserpushinstance.pushRequest;
	}

	public static void showLoading(
			PageUserPush pageuserpushinstance)
	{
		// Two overlapping calls need two releases before the progress hides.
		pageuserpushinstance.progressHelper.acquire();
		pageuserpushinstance.titleBar.showProgress();
	}

	public static Button getPushSwitch(
			PageUserPush pageuserpushinstance)
	{
		return pageuserpushinstance.toggleButton;
	}

	public static int getPushState(
			PageUserPush pageuserpushinstance)
	{
		return pageuserpushinstance.pushEnabled;
	}

	public static int getUserId(
			PageUserPush pageuserpushinstance)
	{
		return pageuserpushinstance.userId;
	}

	/**
	 * This does the same cleanup as the result path but shows no error.
	 */
	public static void hideLoading(PageUserPush pageuserpushinstance)
	{
		// Runs the same three resets as onPushStateChanged, in reverse order.
		pageuserpushinstance.refreshProgress();
		pageuserpushinstance.pushRequest.setRunning(false);
		pageuserpushinstance.toggleButton.setEnabled(true);
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_user_push);
		Bundle bundle1 = getIntent().getExtras();
		// Bundle.getInt gives 0 for a missing key, so a missing USER_PUSH shows the off state.
		userId = bundle1.getInt("USERID");
		userName = bundle1.getString("USERNAME");
		pushEnabled = bundle1.getInt("USER_PUSH");
		progressHelper = new RefCounter();
		// The handler wraps a message handler bound to this page and is exposed through
		// getHandler.
		handler = new CallbackHandler(new UserPushMessageHandler(
				this));
		pushRequest = new SetPushStateController(this);
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_user_push_titlebar);
		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.setting_push_title));
		descriptionView = (TextView) findViewById(R.id.page_user_push_description);
		toggleButton = (Button) findViewById(R.id.page_user_push_button);
		// The initial text depends only on the USER_PUSH extra, where 1 means on.
		if (pushEnabled == 1)
		{
			descriptionView.setText(String
					.format(getString(R.string.me_push_on_tip),
							userName));
			toggleButton.setText(R.string.me_push_turn_off);
		} else
		{
			descriptionView.setText(String
					.format(getString(R.string.me_push_off_tip),
							userName));
			toggleButton.setText(R.string.me_push_turn_on);
		}
		toggleButton.setOnClickListener(new UserPushClickListener(this));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The request is cancelled only when the activity is finishing.
		if (isFinishing())
			pushRequest.cancel();
	}

	@Override
	protected void onResume()
	{
		// Nothing is refreshed on resume. The labels change only in onCreate and after a
		// successful toggle.
		super.onResume();
	}
}
