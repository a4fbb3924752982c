/*
 * Lets the user type feedback, with a counter of the form n/140, attach a photo and send it. The
 * draft text lives in the image cache under KEY_MESSAGE_TEMP and the photo under
 * INTENT_PARAM_IMGURL; onCreate restores the text, onResume reloads the photo, and onDestroy drops
 * the photo entry. Outside listeners reach the private views and state through the static methods,
 * and the FeedBackSendController's sending flag drives the title-bar progress.
 * handleFeedbackResponse clears that flag and shows any error; on success it deletes the draft and
 * closes the screen.
 */
package com.quararex.qieke;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.ApiResult;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.FeedBackHintClickListener;
import unnamed.FeedBackMessageHandler;
import unnamed.FeedBackPhotoClickListener;
import unnamed.FeedBackSendController;
import unnamed.FeedBackSubmitClickListener;
import unnamed.FeedBackTextWatcher;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.QKApiUtil;

/**
 * 意见反馈提交界面
 */
public class PageFeedBack extends QKCommonActivity {

	private static final String TAG = PageFeedBack.class.getSimpleName();

	/**
	 * Reached by outside code through getHandler.
	 */
	private CallbackHandler handler;
	private FeedBackSendController presenter;
	// UI视图
	private ProgressDialog progressDialog;
	private CustomTitleBarWidget titleBar;
	private EditText inputText;
	private TextView charCounter;
	private ImageButton photoButton;
	private Button sendButton;

	/**
	 * draft holds the cached text entry, imageDraft the cached photo entry and image its bitmap,
	 * which getPhoto returns and onDestroy recycles.
	 */
	private LazyImage draft;
	private LazyImage imageDraft;
	private Bitmap image;
	private byte[] imageData;
	private String photoTip;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_feed_back);

		handler = new CallbackHandler(new FeedBackMessageHandler(this));
		presenter = new FeedBackSendController();
		photoTip = getString(R.string.choose_picture_tip_feedback);

		// 查找设置控件
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_feedback_titlebar);
		titleBar.attach(this);
		inputText = (EditText) findViewById(R.id.page_feedback_text);
		photoButton = (ImageButton) findViewById(R.id.page_feedback_photo);
		charCounter = (TextView) findViewById(R.id.page_feedback_characters_left);
		sendButton = (Button) findViewById(R.id.page_feedback_send);

		// 加载保存的文字
		draft = ImageRequestManager.getInstance().getCacheEntry("KEY_MESSAGE_TEMP");
		if (draft != null) {
			// The cached object is turned back into a string; a draft of "hello" sets the counter
			// to 5/140.
			String message = draft.getObject().toString();
			inputText.setText(message);
			charCounter.setText(String.valueOf(message.length()) + "/" + String.valueOf(140));
		} else {
			charCounter.setText("0" + "/" + String.valueOf(140));
		}
		inputText.addTextChangedListener(new FeedBackTextWatcher(this));
		inputText.setOnClickListener(new FeedBackHintClickListener(this));
		sendButton.setOnClickListener(new FeedBackSubmitClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 显示保存的照片
		imageDraft = ImageRequestManager.getInstance().getCacheEntry("INTENT_PARAM_IMGURL");
		// Read on every resume, so a photo cached while another screen was on top shows when the
		// user returns.
		if (imageDraft != null) {
			image = imageDraft.getBitmap();
			photoButton.setImageBitmap(image);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_addphoto_checkin);
			photoButton.setImageBitmap(bitmap);
			// image is cleared so getPhoto reports no attachment while the placeholder is shown.
			image = null;
		}
		photoButton.setOnClickListener(new FeedBackPhotoClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not leaked.
		dismissProgressDialog();
		super.onDestroy();

		// 停止发送评论/反馈
		if (presenter != null) {
			presenter.cancelSend();
		}

		imageData = null;

		// The cached photo entry is removed before its bitmap is recycled, so the entry can no
		// longer hand out a recycled bitmap.
		ImageRequestManager.getInstance().removeCacheEntry("INTENT_PARAM_IMGURL");
		if (image != null && !image.isRecycled()) {
			image.recycle();
			image = null;
		}
	}

	private void updateTitleBar() {
		// 未在发送时隐藏标题栏进度
		if (!presenter.isSending()) {
			titleBar.hideProgress();
		}
	}

	private void dismissProgressDialog() {
		// Only a showing dialog that has a window is dismissed; dismiss can throw
		// IllegalArgumentException once its window is detached, which is logged, and the field is
		// cleared in every case.
		if (progressDialog != null && progressDialog.isShowing()) {
			if (progressDialog.getWindow() != null) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					Logger.getInstance().error(TAG, e);
				}
			}
		}
		progressDialog = null;
	}

	public static String saveDraft(PageFeedBack thisActivity) {
		String text = thisActivity.inputText.getText().toString();
		// 保存上次编辑的文字
		ImageRequestManager.getInstance().putCache("KEY_MESSAGE_TEMP", text, false, true);
		// 组装REST参数
		String url = QKApiUtil.feedBackUrl(text, -1);
		return url;
	}

	public static byte[] getImageData(PageFeedBack thisActivity) {
		return thisActivity.imageData;
	}

	public static void dismissProgress(PageFeedBack thisActivity) {
		thisActivity.dismissProgressDialog();
	}

	/**
	 * updateTitleBar runs before the sending flag is cleared, so it hides the progress only if
	 * sending was already false.
	 */
	public static void finishFeedback(PageFeedBack thisActivity) {
		// 更新标题栏
		thisActivity.updateTitleBar();
		// 更新状态
		thisActivity.presenter.setSending(false);
		// 关闭界面
		thisActivity.finish();
	}

	public static ProgressDialog setProgressDialog(PageFeedBack thisActivity, ProgressDialog dialog) {
		// Returns the dialog passed in so a caller can store and use it in one expression.
		thisActivity.progressDialog = dialog;
		return dialog;
	}

	public static ProgressDialog getProgressDialog(PageFeedBack thisActivity) {
		return thisActivity.progressDialog;
	}

	public static TextView getCharCounter(PageFeedBack thisActivity) {
		return thisActivity.charCounter;
	}

	public static void handleFeedbackResponse(PageFeedBack thisActivity, final ApiResult result, final Exception inputEx) {
		// result must be non-null; only result.response is null-checked.
		Exception ex = inputEx;
		boolean done = false;
		// 更新状态
		thisActivity.presenter.setSending(false);
		thisActivity.updateTitleBar();
		if (result.response != null && result.response.isOk()) {
			if (result.success) {
				try {
					InputMethodManager inputMethodManager = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can be null; the resulting error is caught and logged so the
					// success path continues.
					inputMethodManager.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					Logger.getInstance().error(TAG, e);
				}
				Toast.makeText(thisActivity, R.string.send_feedback_success, Toast.LENGTH_LONG).show();
				done = true;
			} else if (result.response.hasResponseCode()) {
				// When handleResponse takes over a login failure, no error is shown and the screen
				// stays open.
				if (result.response.isSpecialCode()) {
					// 需要登录：跳转或提示
					if (result.response.handleResponse(thisActivity, result.response)) {
						// 已处理跳转
						return;
					}
				} else {
					// A non-special error code becomes a QKException carrying the server message.
					ex = new QKException(result.response.getMessage());
				}
			}
		}
		// When the response is not OK, only the caller's exception, if any, is shown, and the
		// screen stays open with its draft.
		if (ex != null) {
			ErrorHandler.showError(thisActivity,ex);
		}
		// The draft is removed only after a successful send.
		if (done) {
			// 删除保存的草稿
			ImageRequestManager.getInstance().removeCacheEntry("KEY_MESSAGE_TEMP");
			// 关闭界面
			thisActivity.finish();
		}
	}

	public static void refreshSendState(PageFeedBack thisActivity) {
		// Only shows progress; hiding is left to updateTitleBar.
		if (thisActivity.presenter.isSending()) {
			thisActivity.titleBar.showProgress();
		}
	}

	public static EditText getInputView(PageFeedBack thisActivity) {
		return thisActivity.inputText;
	}

	public static LazyImage getDraft(PageFeedBack thisActivity) {
		return thisActivity.draft;
	}

	public static CallbackHandler getHandler(PageFeedBack thisActivity) {
		return thisActivity.handler;
	}

	public static Bitmap getPhoto(PageFeedBack thisActivity) {
		return thisActivity.image;
	}

	public static String getPhotoTip(PageFeedBack pageFeedBack) {
		return pageFeedBack.photoTip;
	}

	public static FeedBackSendController getPresenter(PageFeedBack thisActivity) {
		return thisActivity.presenter;
	}

	/**
	 * Stores and returns the given bytes; onDestroy clears them.
	 */
	public static byte[] setImageData(PageFeedBack pageFeedBack, byte[] tempImageData) {
		pageFeedBack.imageData = tempImageData;
		return tempImageData;
	}
}
