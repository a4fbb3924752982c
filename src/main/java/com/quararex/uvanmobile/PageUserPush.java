package com.quararex.uvanmobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.PushToggleListener;
import unnamed.PushHandlerCallback;
import unnamed.PushRequest;
import unnamed.ProgressHelper;
import unnamed.MessageHandler;
import unnamed.PushResult;
import unnamed.ApiException;
import unnamed.ErrorDisplay;

/**
 * 设置用户推送的界面
 * 
 */
public class PageUserPush extends CommonTitleBarActivity
{
	private static final String className = PageUserPush.class
			.getName();
	private ProgressBar progressBar;
	private ProgressHelper progressHelper;
	private PushRequest pushRequest;
	private MessageHandler handler;

	private TextView descriptionView;
	private Button toggleButton;

	private int userId;
	private String userName;
	private int pushEnabled;

	public static MessageHandler getHandler(
			PageUserPush pageuserpushinstance)
	{
		return pageuserpushinstance.handler;
	}

	/**
	 * The progress counter allows overlapping requests. The bar is made INVISIBLE (4), keeping its
	 * layout space, only once every request has ended.
	 */
	private void refreshProgress()
	{
		progressHelper.decrement();
		if (progressHelper.isIdle())
			progressBar.setVisibility(4);
	}

	public static void onPushResult(
			PageUserPush pageuserpushinstance,
			unnamed.PushResult pushresult, Exception exception)
	{
		pageuserpushinstance.toggleButton.setEnabled(true);
		pageuserpushinstance.pushRequest.setRunning(false);
		pageuserpushinstance.refreshProgress();
		if (pushresult.status != null && pushresult.status.isValid())
		{
			pushresult.status.process(pageuserpushinstance);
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
				// The caller receives RESULT_OK (-1) with the new USER_PUSH value. The result is
				// set again after each successful toggle.
				Intent intent = new Intent();
				intent.putExtra("USER_PUSH",
						pageuserpushinstance.pushEnabled);
				pageuserpushinstance.setResult(-1, intent);
			} else if (pushresult.status.isError())
				if (!pushresult.status.isSpecialError())
					exception = new ApiException(
							pushresult.status.getMessage());
				else if (pushresult.status
						.handleSpecialError(pageuserpushinstance,
								pushresult.status))
					return;
		}
		if (exception != null)
			ErrorDisplay
					.show(pageuserpushinstance,
							exception);
	}

	public static PushRequest getPushRequest(
			PageUserPush pageuserpushinstance)
	{
		return pageuserpushinstance.pushRequest;
	}

	public static void showProgress(
			PageUserPush pageuserpushinstance)
	{
		pageuserpushinstance.progressHelper.increment();
		pageuserpushinstance.progressBar.setVisibility(0);
	}

	public static Button getToggleButton(
			PageUserPush pageuserpushinstance)
	{
		return pageuserpushinstance.toggleButton;
	}

	public static int getPushEnabled(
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
	public static void onPushFailed(PageUserPush pageuserpushinstance)
	{
		pageuserpushinstance.refreshProgress();
		pageuserpushinstance.pushRequest.setRunning(false);
		pageuserpushinstance.toggleButton.setEnabled(true);
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		requestWindowFeature(1);
		setContentView(R.layout.page_user_push);
		Bundle bundle1 = getIntent().getExtras();
		userId = bundle1.getInt("USERID");
		userName = bundle1.getString("USERNAME");
		pushEnabled = bundle1.getInt("USER_PUSH");
		progressHelper = new ProgressHelper();
		handler = new MessageHandler(new PushHandlerCallback(
				this));
		pushRequest = new PushRequest(this);
		progressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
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
		toggleButton.setOnClickListener(new PushToggleListener(this));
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
		super.onResume();
	}
}
