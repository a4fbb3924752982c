/*
 * Shows one action's image, name and detail, loaded from a server response passed to
 * handleActionResult. onCreate stores the four OA extras, wires the terms checkbox, hint and next
 * button, and posts handler message 1 after a 20-second delay. Each onResume sends message 0 while
 * no action data has arrived yet. fetchActivityData builds the request URL and raises a
 * RefCounter, and hideProgressIfDone lowers it, so every fetch needs a matching result call before
 * the spinner hides. openResActivity forwards the OA extras under request code 3, and a successful
 * result there finishes this screen as well.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.qieke.PageActivateUser;
import com.quararex.qieke.error.APIFailedException;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionImageCallback;
import unnamed.ActionInfo;
import unnamed.ActionResult;
import unnamed.AsyncImageLoader;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.Logger;
import unnamed.NextButtonClickListener;
import unnamed.PageActionHandlerCallback;
import unnamed.QKApiUtil;
import unnamed.RefCounter;
import unnamed.SortableNameValuePair;
import unnamed.SubmitHelper;
import unnamed.TosCheckedChangeListener;
import unnamed.TosHintClickListener;

/**
 * Shows one action's image, name and detail, and forwards the OA extras to PageActivateUser,
 * the activation screen.
 */
public class PageAction extends CommonTitleBarActivity {

	private ProgressBar progressBar;

	private AsyncImageLoader imageLoader;

	private CallbackHandler handler;
	private SubmitHelper submitHelper;
	private RefCounter contentLoader;

	private ImageView actionImage;
	private TextView detailText;
	private TextView nameText;
	private Button nextButton;
	private CheckBox tosCheckBox;
	private TextView tosHintText;

	/**
	 * 20,000 ms is the delay before handler message 1 is delivered after onCreate.
	 */
	private final int timeoutMillis = 1000 * 20;
	
	private ActionInfo actionInfo;

	private String oaSn;
	private String oaSnKey;
	private String oaAccount;
	private String oaPassword;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 is PageActivateUser, started by openResActivity. When it returns OK, this
		// screen also returns OK and finishes, so the success propagates back.
		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.page_action_layout);

		Bundle bundle = getIntent().getExtras();
		// Without extras the four OA fields stay null and are forwarded as null.
		if (bundle != null) {
			this.oaSn = bundle.getString("OASN");
			this.oaSnKey = bundle.getString("OASNKEY");
			this.oaAccount = bundle.getString("OAACCOUNT");
			this.oaPassword = bundle.getString("OAPASSWORD");
		}

		this.handler = new CallbackHandler(new PageActionHandlerCallback(this));
		this.submitHelper = new SubmitHelper(this);
		
		this.contentLoader = new RefCounter();
		
		this.imageLoader = new AsyncImageLoader();

		this.progressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);

		this.actionImage = (ImageView) findViewById(R.id.page_action_img);
		this.detailText = (TextView) findViewById(R.id.page_action_detail);
		this.nameText = (TextView) findViewById(R.id.page_action_name);

		this.nextButton = (Button) findViewById(R.id.btn_next);

		this.tosCheckBox = (CheckBox) findViewById(R.id.cb_tos_selected);
		// The terms checkbox starts out checked.
		this.tosCheckBox.setChecked(true);

		this.tosHintText = (TextView) findViewById(R.id.tv_tos_hint);

		this.tosCheckBox.setOnCheckedChangeListener(new TosCheckedChangeListener(this));

		this.tosHintText.setOnClickListener(new TosHintClickListener(this));

		this.nextButton.setOnClickListener(new NextButtonClickListener(this));

		this.handler.sendEmptyMessageDelayed(1, this.timeoutMillis);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Message 0 is sent again on every resume until handleActionResult has stored an
		// ActionInfo.
		if (this.actionInfo == null) {
			this.handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onPause() {
		this.submitHelper.dismiss();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the image loader's cache when the screen is destroyed.
		this.imageLoader.clearCache();
	}

	private String fetchActivityData() {
		String result = "";

		// The counter is raised before the try block, so it is raised even when building the URL
		// fails and "" is returned; a later hideProgressIfDone is needed to balance it.
		this.contentLoader.acquire();
		this.progressBar.setVisibility(View.VISIBLE);

		try {
			List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
			params.add(new SortableNameValuePair("do", "getActivity"));
			// The only request parameter is do=getActivity.
			result = QKApiUtil.buildUrl(params);
		} catch (Exception e) {
			Logger.getInstance().error(PageAction.class.getSimpleName(), e);
		}
		return result;
	}

	private void hideProgressIfDone() {
		// The spinner hides only when the counter reaches idle, so overlapping loads keep it
		// visible until the last one finishes. INVISIBLE keeps its layout space.
		this.contentLoader.release();

		if (this.contentLoader.isIdle()) {
			this.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public static void openResActivity(PageAction pageAction) {
		Intent intent = new Intent(pageAction, PageActivateUser.class);
		intent.putExtra("OASN", pageAction.oaSn);
		intent.putExtra("OASNKEY", pageAction.oaSnKey);
		intent.putExtra("OAACCOUNT", pageAction.oaAccount);
		intent.putExtra("OAPASSWORD", pageAction.oaPassword);
		// Request code 3 is the value onActivityResult checks.
		pageAction.startActivityForResult(intent, 3);
	}

	public static void resetForm(PageAction pageAction) {
		pageAction.submitHelper.setShowing(false);
		pageAction.hideProgressIfDone();
	}

	public static CallbackHandler getHandler(PageAction pageAction) {
		return pageAction.handler;
	}

	public static ImageView getActionImage(PageAction pageAction) {
		return pageAction.actionImage;
	}

	public static Button getNextButton(PageAction pageAction) {
		return pageAction.nextButton;
	}

	public static SubmitHelper getSubmitHelper(PageAction pageAction) {
		return pageAction.submitHelper;
	}

	public static void handleActionResult(PageAction pageAction, ActionResult result, Exception exception) {
		Exception exception2 = exception;
		// A null result or null status skips to the shared ending, where only the passed
		// exception, if any, is shown.
		if (result != null && result.status != null
				&& result.status.isOk()) {
			result.status.saveAutoLogin(pageAction);
			if (result.status.isCode100()) {
				if (result.action != null) {
					pageAction.actionInfo = result.action;
					ActionInfo actionInfo = pageAction.actionInfo;
					if (!TextUtils.isEmpty(actionInfo.imageUrl)) {
						// When loadBitmap returns null, no image is set here.
						Bitmap bitmap = pageAction.imageLoader.loadBitmap((actionInfo).imageUrl,
								new ActionImageCallback(pageAction));
						if (bitmap != null) {
							pageAction.actionImage.setImageBitmap(bitmap);
						}
					}
					if (!TextUtils.isEmpty(actionInfo.detail)) {
						// The regex matches a literal backslash followed by n and turns it into a
						// real line break. For example, the 4-character text a\nb becomes a, a
						// newline, then b.
						String text = (actionInfo).detail.replaceAll(
								"\\\\n", "\n");
						pageAction.detailText.setText(text);
					} else {
						// Empty fields clear the text views, so text from an earlier response does
						// not stay on screen.
						pageAction.detailText.setText("");
					}

					if (!TextUtils.isEmpty((actionInfo).name)) {
						pageAction.nameText.setText((actionInfo).name);
					} else {
						pageAction.nameText.setText("");
					}
				}
			} else if (!result.status.isCode100()) {
				// An ordinary non-100 code becomes an APIFailedException. A special code goes to
				// handleResponse, and this method returns early when that call returns true,
				// skipping the cleanup below.
				if (!result.status.isSpecialCode())
					exception2 = new APIFailedException(result.status.getMessage());
				else if (result.status.handleResponse(pageAction, result.status))
					return;
			}
		}

		// Every path except that early return hides the submit state and releases one count, which
		// balances the acquire in fetchActivityData.
		pageAction.submitHelper.setShowing(false);

		if (exception2 != null) {
			ErrorHandler.showError(pageAction, exception2);
		}

		pageAction.hideProgressIfDone();
	}

	public static String getActivityData(PageAction pageAction) {
		return pageAction.fetchActivityData();
	}
}
