/*
 * Runs the page that finishes activating a new account after sign-in through one of four account
 * sources. It reads the credentials from the launching intent and picks an activation type from
 * whichever serial number is present. It then lets the user set a nickname, a sex and an optional
 * head icon. Photo picking is a chain of activity results: camera or media first, then the
 * clipping page, which leaves the clipped bytes and bitmap in fields. Listener, task and handler
 * classes reach the page's private state through the static accessors at the bottom.
 * handleActivateResult turns the server reply into a saved login, a follow-up page or a hint
 * dialog.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quararex.uvanmobile.util.MyProgressDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import unnamed.ErrorInfo;
import unnamed.UserInfo;
import unnamed.MessageHandler;
import unnamed.ApiResult;
import unnamed.ApiException;
import unnamed.HintDialog;
import unnamed.ExceptionHandler;
import unnamed.Logger;
import unnamed.StorageUtil;
import unnamed.SexCheckedChangeListener;
import unnamed.CompleteClickListener;
import unnamed.TosCheckedChangeListener;
import unnamed.TosHintClickListener;
import unnamed.ChoosePhotoClickListener;
import unnamed.LoadTask;
import unnamed.HandlerCallback;
import unnamed.ConnectionListener;
import unnamed.SaveTask;

public class PageActivateUser extends Activity
{
	/**
	 * Built with a reference to this page at construction time, before any view exists; onCreate
	 * attaches it to the sex radio group once the layout is inflated.
	 */
	private SexCheckedChangeListener mSexGroupOnCheckedChangeListener = new SexCheckedChangeListener(this);

	private EditText nicknameEditText;
	private RadioGroup sexGroup;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	private Button completeButton;

	private CheckBox tosCheckBox;
	private TextView tosHint;

	private CheckBox attentionCheckBox;

	/**
	 * Sex code for the activation. onCreate starts it at 1, sets 0 together with the male button
	 * and 1 together with the female button.
	 */
	private int sex;

	/**
	 * Request codes matched in onActivityResult; PICKPHOTO_CAMERA also serves as the dialog id
	 * that onCreateDialog answers with the photo chooser.
	 */
	private static final int PICKPHOTO_CAMERA = 0;
	private static final int PICKPHOTO_MEDIA = 1;
	private static final int CLIP_HEAD_ICON = 2;
	private static final int ADDFRIENDS = 3;

	private Uri imageUri;
	/**
	 * Set from outside through setPickCount. A camera result with a count below 5 is read as a
	 * thumbnail in the extras; otherwise the result's URI is taken.
	 */
	private int pickCount;
	/**
	 * Holds one of "sdo", "sina", "phone" or "tencent", fixed in onCreate. Every later branch
	 * compares against these literals, so a new type must be added in onCreate and in
	 * handleActivateResult alike.
	 */
	private String activateType;

	/**
	 * Clipped head icon returned by the clip page under result code 101. The bytes reach tasks
	 * through getBitmapBytes, and a non-null bitmap changes what a successful activation does
	 * next.
	 */
	private byte[] bitmapBytes;
	private Bitmap bitmap;

	private int loginEntry;
	/**
	 * Defaults to true when the extra is missing; it is still forced off at save time if the
	 * chosen source has no account or password.
	 */
	private boolean rememberPassword;

	private MessageHandler handler;
	/**
	 * At most one dialog at a time: showProgress reuses it, resetProgress replaces it, and
	 * dismissProgress cancels it and clears the field.
	 */
	private MyProgressDialog progressDialog;

	/**
	 * Registered by other classes through setLoadTask and setSaveTask so that onPause can detach
	 * and cancel them when the page finishes.
	 */
	private LoadTask loadTask;
	private SaveTask saveTask;

	/**
	 * Per-source credentials copied from the launch extras; any missing extra leaves its field
	 * null, and onCreate quits unless one of the four serial numbers is set.
	 */
	private String sdoSn;
	private String sdoSnKey;
	private String sdoAccount;
	private String sdoPassword;
	private String oaSn;
	private String oaSnKey;
	private String oaAccount;
	private String oaPassword;

	private String sinaSn;
	private String sinaSnKey;
	private String sinaName;
	private String sinaPassword;

	private String tencentSn;
	private String tencentSnKey;

	/**
	 * Prefill for the sina and tencent flows; weiboGender is -1 when absent, which matches neither
	 * gender branch and leaves the sex choice alone.
	 */
	private String weiboNickname;
	private int weiboGender;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which comes later in
		// this method.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		loginEntry = bundle.getInt("LOGINENTRY", 0);
		rememberPassword = bundle.getBoolean("LOGIN_REMEMBER_PASSWORD", true);
		sdoSn = bundle.getString("SDOSN");
		sdoSnKey = bundle.getString("SDOSNKEY");
		sdoAccount = bundle.getString("SDOACCOUNT");
		sdoPassword = bundle.getString("SDOPASSWORD");
		sinaSn = bundle.getString("SINASN");
		sinaSnKey = bundle.getString("SINASNKEY");
		sinaName = bundle.getString("SINANAME");
		sinaPassword = bundle.getString("SINAPWD");

		weiboNickname = bundle.getString("WEIBONICKNAME");
		weiboGender = bundle.getInt("WEIBOGENDER", -1);

		oaSn = bundle.getString("OASN");
		oaSnKey = bundle.getString("OASNKEY");
		oaAccount = bundle.getString("OAACCOUNT");
		oaPassword = bundle.getString("OAPASSWORD");

		tencentSn = bundle.getString("TENCENTSN");
		tencentSnKey = bundle.getString("TENCENTSNKEY");

		// Order decides the type when several serial numbers are present: sdo, then sina, then
		// phone (oaSn), then tencent. Example: extras holding both SINASN and TENCENTSN give
		// "sina".
		if (sdoSn != null)
			activateType = "sdo";
		else if (sinaSn != null)
			activateType = "sina";
		else if (oaSn != null)
			activateType = "phone";
		else if (tencentSn != null)
			activateType = "tencent";
		else
		{
			Logger.getInstance().warn("PageActivateUser",
					"Unknown activation type, quit!!!");
			// Returning before setContentView means no views or handler exist, so none of the
			// setup below may run for an unknown type.
			finish();
			return;
		}

		setContentView(R.layout.page_activate_user_layout);
		handler = new MessageHandler(
				new HandlerCallback(this));

		nicknameEditText = (EditText) findViewById(R.id.page_activate_user_et_nickname);

		sexGroup = (RadioGroup) findViewById(R.id.sex_radiogroup);
		maleButton = (RadioButton) findViewById(R.id.male_radiobutton);
		femaleButton = (RadioButton) findViewById(R.id.female_radiobutton);

		// Default before any prefill; for sdo and phone it stays 1 unless the sex listener changes
		// it.
		sex = 1;

		sexGroup.setOnCheckedChangeListener(mSexGroupOnCheckedChangeListener);

		// Only the phone flow shows the modify-password hint.
		if (activateType.equals("phone"))
		{
			View tv = findViewById(R.id.page_activate_user_modify_password_hint);
			tv.setVisibility(View.VISIBLE);
		}

		if (activateType.equals("sina") || activateType.equals("tencent"))
		{
			// Selecting the prefilled weibo nickname lets the first keystroke replace it.
			nicknameEditText.setText(weiboNickname);
			nicknameEditText.selectAll();

			Logger.getInstance().info(
					"PageActivateUser", "input sex:" + weiboGender);

			// Weibo gender 1 maps to sex 0 with the male button, and 0 maps to sex 1 with the
			// female button. Example: weiboGender 1 gives sex 0.
			if (weiboGender == 1)
			{
				sex = 0;
				sexGroup.check(maleButton.getId());
			}
			else if (weiboGender == 0)
			{
				sex = 1;
				sexGroup.check(femaleButton.getId());
			}
		}

		View attentionView = findViewById(R.id.page_activate_user_attention_qieke_bar);
		// The attention bar and its checkbox, checked by default, exist only for sina and tencent.
		// For sdo and phone attentionCheckBox stays null, and getAttentionCheckBox returns null.
		if (activateType.equals("sina") || activateType.equals("tencent"))
		{
			attentionView.setVisibility(View.VISIBLE);
			attentionCheckBox = (CheckBox) findViewById(R.id.attention_qieke_checkbox);
			attentionCheckBox.setChecked(true);
		}
		else
		{
			attentionView.setVisibility(View.GONE);
		}

		completeButton = (Button) findViewById(R.id.page_activate_user_bt_complete);
		completeButton.setOnClickListener(
				new CompleteClickListener(this));

		// 同意网站服务条款相关
		tosCheckBox = (CheckBox) this.findViewById(R.id.cb_tos_selected);
		// The terms checkbox starts checked, so the user has to clear it to decline.
		tosCheckBox.setChecked(true);
		tosHint = (TextView) this.findViewById(R.id.tv_tos_hint);

		tosCheckBox
				.setOnCheckedChangeListener(new TosCheckedChangeListener(this));

		tosHint
				.setOnClickListener(new TosHintClickListener(
						this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == PICKPHOTO_CAMERA)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					// Below 5, the thumbnail in the "data" extra is written as a JPEG at quality
					// 100 into the app directory; from 5 on, the result URI replaces imageUri.
					if (pickCount < 5)
					{
						Bundle bundle = data.getExtras();
						if (bundle != null)
						{
							Bitmap photo = (Bitmap) bundle.getParcelable("data");
							File saveFile = new File(StorageUtil.getAppDir(), "qieke_camera.jpg");
							BufferedOutputStream bos = null;
							try
							{
								bos = new BufferedOutputStream(new FileOutputStream(
										saveFile));
								photo.compress(CompressFormat.JPEG, 100, bos);
								bos.flush();
								bos.close();
							}
							catch (Exception e)
							{
								Logger.getInstance().error("PageActivateUser",
										e);
							}
						}
					}
					else
					{
						Uri uri = data.getData();
						if (uri != null)
							imageUri = uri;
					}
				}
				// Runs even when data is null, so the clip page gets whatever imageUri already
				// holds, whether set through setImageUri or by the branch above.
				Intent intent = new Intent(this, PageClipHeadIcon.class);
				intent.putExtra("IMAGE_URI", imageUri);
				startActivityForResult(intent, CLIP_HEAD_ICON);
			}
		}
		else if (requestCode == CLIP_HEAD_ICON)
		{
			switch (resultCode)
			{
				// Only result code 101 carries a clipped icon; any other code leaves an earlier
				// icon in place.
				case 101:
				{
					if (data != null)
					{
						Bundle bundle = data.getExtras();
						bitmapBytes = bundle.getByteArray("BITMAP_BYTE_ARRAY");

						bitmap = BitmapFactory.decodeByteArray(
								bitmapBytes, 0, bitmapBytes.length);
					}
					break;
				}
			}
		}
		else if (requestCode == PICKPHOTO_MEDIA)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					Uri uri = data.getData();
					imageUri = uri;

					// A media pick with no data intent does not open the clip page at all, unlike
					// the camera path.
					Intent intent = new Intent(this, PageClipHeadIcon.class);
					intent.putExtra("IMAGE_URI", imageUri);
					startActivityForResult(intent, CLIP_HEAD_ICON);
				}
			}
		}
		else if (requestCode == ADDFRIENDS)
		{
			if (resultCode == RESULT_OK)
			{
				// A friends page that ends with RESULT_OK closes this page too and passes
				// RESULT_OK to its caller.
				setResult(RESULT_OK);
				finish();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// ///////////////////////////////////////
	// 页面暂停
	@Override
	protected void onPause()
	{
		super.onPause();

		((UVANApplication) getApplication())
				.removeConnectionListener(connectionListener);

		// Tasks are stopped only when the page is leaving for good; a plain pause, such as opening
		// the camera, keeps them running. Clearing the listener before cancel leaves a task that
		// completes anyway with no page to report to.
		if (this.isFinishing())
		{
			if (loadTask != null)
			{
				loadTask.setListener(null);
				loadTask.cancel(true);
				loadTask = null;
			}

			if (saveTask != null)
			{
				saveTask.setListener(null);
				saveTask.cancel(true);
				saveTask = null;
			}
		}
	}

	// ///////////////////////////////////////
	// 页面唤醒
	@Override
	protected void onResume()
	{
		super.onResume();

		((UVANApplication) getApplication())
				.addConnectionListener(connectionListener);
	}

	// ///////////////////////////////////////
	// 登录结果处理
	public static void handleActivateResult(PageActivateUser page,
			ApiResult apiResult,
			Exception exception)
	{
		// Without a valid errorInfo the method goes straight to exception handling below.
		if ((apiResult != null) && (apiResult.errorInfo != null) &&
				apiResult.errorInfo.isValid())
		{
			ErrorInfo errorInfo = apiResult.errorInfo;

			errorInfo.prepare(page);
			if (errorInfo.isSuccess())
			{
				UserInfo userInfo = apiResult.userInfo;
				if (userInfo != null)
				{
					String account;
					String password;
					// Tencent has no stored account or password, sina uses its name and password,
					// and sdo and phone share a branch that picks the oa or sdo pair.
					if (page.activateType.equals("tencent"))
					{
						account = null;
						password = null;
						userInfo.markTencentLogin();
					}
					else if (page.activateType.equals("sina"))
					{
						account = page.sinaName;
						password = page.sinaPassword;
						userInfo.markSinaLogin();
					}
					else
					{
						boolean isOA = page.activateType.equals("phone");

						account = isOA ? page.oaAccount : page.sdoAccount;
						password = isOA ? page.oaPassword : page.sdoPassword;
						userInfo.markSdoLogin();
					}

					// 保存登录用户信息
					boolean rememberPassword = page.rememberPassword && account != null
							&&
							password != null;
					UserInfo.saveLoginUser(userInfo, page.loginEntry, account, password,
							rememberPassword, page);

					Logger.getInstance().info("PageActivateUser",
							"ActivateUserTaskV2 success, user info:"
									+ userInfo.toString());

					// When the user clipped an icon, message 2 goes to the handler and the method
					// returns before dismissProgress. The progress dialog stays up and no friends
					// page is opened on this path.
					if (page.bitmap != null)
					{
						page.handler.sendEmptyMessage(2);
						return;
					}

					// Add-friends mode 2 opens the phone-number page and any other mode opens
					// PageAddFriends with type 1. Both use ADDFRIENDS, so onActivityResult can
					// close this page afterwards.
					if (UserInfo.getAddFriendsMode() == 2)
					{
						// do others activity for addfriends
						Intent intent = new Intent();
						intent.setClass(page, PageAddFriendsByPhoneNum.class);
						intent.putExtra("TYPE_ACTIVITY", true);
						page.startActivityForResult(intent, ADDFRIENDS);
					}
					else
					{
						Intent intent = new Intent();
						intent.setClass(page, PageAddFriends.class);
						intent.putExtra("com.quararex.uvanmobile.pageaddfriends.type", 1);
						page.startActivityForResult(intent, ADDFRIENDS);
					}
				}
			}
			else if (errorInfo.isFailure())
			{
				if (!errorInfo.needsCustomHandling())
				{
					if (errorInfo.isNicknameUsed())
					{
						UserInfo userInfo = apiResult.userInfo;
						if (userInfo != null)
						{
							String[] candidatesNickname = userInfo.getCandidateNicknames();
							String inputNickname;

							if (candidatesNickname != null)
							{
								// An empty candidate array shows no dialog at all; only a null
								// array falls back to the generic nickname-used hint.
								if (candidatesNickname.length >= 1)
								{
									inputNickname = page.nicknameEditText.getText()
											.toString();
									// The first candidate replaces the typed name, is selected and
									// gets the soft keyboard, so the user can accept it or type
									// over it.
									String defaultNickname = candidatesNickname[0];
									page.nicknameEditText.setText(defaultNickname);
									page.nicknameEditText.requestFocus();
									page.nicknameEditText.selectAll();

									InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(page.nicknameEditText, 0);

									String delimiter = page.getString(R.string.register_delimiter_chinese_serial_comma);

									StringBuilder sb = new StringBuilder(
											page.getString(
													R.string.register_alternative_nicknames,
													inputNickname)

									);

									// The delimiter goes only between names actually shown.
									// Example: candidates {"a1", "", "a2"} append "a1", the
									// delimiter and "a2", with no doubled delimiter for the empty
									// entry.
									boolean first = true;
									int len = candidatesNickname.length;
									for (int i = 0; i < len; ++i)
									{
										if (TextUtils.isEmpty(candidatesNickname[i]))
										{
											continue;
										}

										if (!first)
										{
											sb.append(delimiter);
										}
										sb.append(candidatesNickname[i]);

										first = false;
									}
									new HintDialog(page,
											R.string.common_hint,
											sb.toString(),
											R.string.common_confirm,
											null).show();
								}
							}
							else
							{
								new HintDialog(page,
										R.string.common_hint,
										page.getString(
												R.string.register_nicknam_used),
										R.string.common_confirm,
										null).show();
							}

						}
					}
					else if (errorInfo.isAlreadyExists())
					{
						// 手机注册时， 返回的errorInfo为已经存在的提示
						if (page.activateType.equals("phone"))
						{
							Intent data = new Intent();
							data.putExtra("USERNAME",
									page.oaAccount);
							page.setResult(121,
									data);
						}
						else
						{
							page.setResult(121);
						}

						page.finish();
						return; // 处理完毕了
					}
					else
					{
						// Any other failure becomes an ApiException so that it goes through the
						// shared exception display below.
						exception = new ApiException(
								apiResult.errorInfo.getErrorMessage());
					}
				}
				else
				{
					// When the custom handler reports the error as handled, the method returns
					// without dismissing the progress dialog.
					if (errorInfo.handleCustom(page, apiResult.errorInfo))
					{
						return;
					}
				}
			}
		}

		if (exception != null)
		{
			// SocketTimeoutException is a subclass of IOException, so it has to be tested first to
			// get the timeout message instead of the no-network one.
			if (exception instanceof SocketTimeoutException)
			{
				String msg =
						page.getResources().getString(
								R.string.common_action_failed_timeout);
				new HintDialog(page,
						R.string.common_hint, msg, R.string.common_isee, null).show();
			}
			else if (exception instanceof IOException)
			{
				String msg =
						page.getResources()
								.getString(R.string.common_action_failed_nonetwork);
				new HintDialog(page, R.string.common_hint,
						msg,
						R.string.common_isee, null).show();
			}
			else
			{
				ExceptionHandler.handle(page, exception);
			}
		}

		// Reached after success without an icon, after errors and after the exception display; the
		// early returns above skip it.
		page.dismissProgress();
	}

	/**
	 * Reusing an open dialog only changes its message; the dialog stays bound to the task it was
	 * first created with. Use resetProgress to bind a new task.
	 */
	public static void showProgress(PageActivateUser page, String msg,
			AsyncTask<?, ?, ?> task)
	{
		if (page.progressDialog != null)
		{
			page.progressDialog.setMessage(msg);
		}
		else
		{
			page.progressDialog = new MyProgressDialog(page, msg, task);
			page.progressDialog.show();
		}
	}

	public static void resetProgress(PageActivateUser page, String msg,
			AsyncTask<?, ?, ?> task)
	{
		if (page.progressDialog != null)
		{
			page.progressDialog.cancel();
			page.progressDialog = null;
		}

		page.progressDialog = new MyProgressDialog(page, msg, task);
		page.progressDialog.show();
	}

	private void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			// Dialog id 0 builds a chooser from the choose_photo_items array, with
			// ChoosePhotoClickListener handling the picked item.
			case PICKPHOTO_CAMERA: {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialog = dialogBuilder.setTitle(R.string.upload_photo_choose_picture)
						.setItems(R.array.choose_photo_items,
								new ChoosePhotoClickListener(
										this)).create();
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	// Accessors used by the page's listeners, tasks and handler callback
	public static String getTencentSnKey(PageActivateUser page)
	{
		return page.tencentSnKey;
	}

	/**
	 * Setters return the value they store, so a caller can assign and use it in one expression.
	 */
	public static int setSex(PageActivateUser page, int sex)
	{
		page.sex = sex;
		return sex;
	}

	public static Uri setImageUri(PageActivateUser page, Uri imageUri)
	{
		page.imageUri = imageUri;
		return imageUri;
	}

	public static RadioButton getMaleButton(PageActivateUser page)
	{
		return page.maleButton;
	}

	public static LoadTask setLoadTask(PageActivateUser page, LoadTask loadTask)
	{
		page.loadTask = loadTask;
		return loadTask;
	}

	public static SaveTask setSaveTask(PageActivateUser page, SaveTask saveTask)
	{
		page.saveTask = saveTask;
		return saveTask;
	}

	public static int setPickCount(PageActivateUser page, int pickCount)
	{
		page.pickCount = pickCount;
		return pickCount;
	}

	public static EditText getNicknameEditText(PageActivateUser page)
	{
		return page.nicknameEditText;
	}

	public static MessageHandler getHandler(PageActivateUser page)
	{
		return page.handler;
	}

	public static Button getCompleteButton(PageActivateUser page)
	{
		return page.completeButton;
	}

	public static int getPickCount(PageActivateUser page)
	{
		return page.pickCount;
	}

	public static Uri getImageUri(PageActivateUser page)
	{
		return page.imageUri;
	}

	public static LoadTask getLoadTask(PageActivateUser page)
	{
		return page.loadTask;
	}

	public static SaveTask getSaveTask(PageActivateUser page)
	{
		return page.saveTask;
	}

	public static byte[] getBitmapBytes(PageActivateUser page)
	{
		return page.bitmapBytes;
	}

	/**
	 * Public route to the private dismissProgress for tasks and callbacks outside this class.
	 */
	public static void closeProgress(PageActivateUser page)
	{
		page.dismissProgress();
	}

	public static int getSex(PageActivateUser page)
	{
		return page.sex;
	}

	public static String getSdoSn(PageActivateUser page)
	{
		return page.sdoSn;
	}

	public static String getSdoSnKey(PageActivateUser page)
	{
		return page.sdoSnKey;
	}

	public static String getSdoAccount(PageActivateUser page)
	{
		return page.sdoAccount;
	}

	public static String getSdoPassword(PageActivateUser page)
	{
		return page.sdoPassword;
	}

	public static String getActivateType(PageActivateUser page)
	{
		return page.activateType;
	}

	public static String getSinaSn(PageActivateUser page)
	{
		return page.sinaSn;
	}

	public static CheckBox getAttentionCheckBox(PageActivateUser page)
	{
		return page.attentionCheckBox;
	}

	public static String getSinaSnKey(PageActivateUser page)
	{
		return page.sinaSnKey;
	}

	public static String getSinaName(PageActivateUser page)
	{
		return page.sinaName;
	}

	public static String getSinaPassword(PageActivateUser page)
	{
		return page.sinaPassword;
	}

	public static String getOaSn(PageActivateUser page)
	{
		return page.oaSn;
	}

	public static String getOaSnKey(PageActivateUser page)
	{
		return page.oaSnKey;
	}

	public static String getOaAccount(PageActivateUser page)
	{
		return page.oaAccount;
	}

	public static String getOaPassword(PageActivateUser page)
	{
		return page.oaPassword;
	}

	public static String getTencentSn(PageActivateUser page)
	{
		return page.tencentSn;
	}

	/**
	 * Declared last but initialized at construction with this page, so it already exists when
	 * onResume registers it.
	 */
	private ConnectionListener connectionListener = new ConnectionListener(this);
}
