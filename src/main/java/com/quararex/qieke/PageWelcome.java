/*
 * Runs the app's launch screen. It checks a stored force-update block, lets debug builds pick a
 * server or pins host mode 0, and creates the launcher shortcut once. It then routes to the guide
 * screen, to automatic login, or to the login screen. Guide and login screens are started for a
 * result, and onActivityResult continues the flow from their result codes. State lives in two
 * SharedPreferences objects read in onCreate, and static helpers that take the activity as a
 * parameter expose that state, the progress dialog and the startup continuation to other classes.
 * onActivateResult turns an activation response into saved login data, a login-screen redirect or
 * an error.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import unnamed.ServerTypeResetListener;
import unnamed.ServerTypeAutoListener;
import unnamed.WelcomeInitTask;
import unnamed.ActivateUserTask;
import unnamed.ServerResponse;
import unnamed.DebugFlags;
import unnamed.ImageRequestManager;
import unnamed.ActivateResult;
import unnamed.HttpRequestManager;
import unnamed.AlertDialogHelper;
import unnamed.PoiCallback;
import unnamed.ErrorHandler;
import unnamed.OpenApiLogin;
import unnamed.Logger;
import unnamed.ScreenUtil;

/**
 * 启动页，同时实现自动登录，代码启动入口
 */
public class PageWelcome extends QKAnalyticsActivity implements PoiCallback {
	private static final String TAG = PageWelcome.class.getSimpleName();
	/**
	 * At most one dialog is referenced at a time; showProgressDialog replaces it and
	 * clearProgressDialog nulls it.
	 */
	private MyProgressDialog progressDialog;
	private boolean hasLaunched = false;
	private TextView versionTextView;
	private ActivateUserTask loginTask;
	/**
	 * Holds flags such as force update, guide shown, auto-login IDs and the shortcut marker; the
	 * source is the application's getAppPrefs.
	 */
	private SharedPreferences appPrefs;
	private SharedPreferences userPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ImageRequestManager.getInstance().setApplication(getApplication());

		setContentView(R.layout.page_welcome);

		versionTextView = (TextView) findViewById(R.id.welcome_version_tv);
		appPrefs = ((QKApplication) getApplication()).getAppPrefs();
		userPrefs = ((QKApplication) getApplication()).getDefaultPrefs();
		versionTextView.setVisibility(View.INVISIBLE);
		// A stored force-update block stops startup at the dialog. For example, with the current
		// version 40 and a stored version 40, the user can only confirm the download. With version
		// 41, the block is stale, so the flag and the stored version are removed.
		if (appPrefs.getBoolean("isForceUpdate", false)) {
			int currentVersionCode = ScreenUtil.getVersionCode(this);
			int forceUpdateVersionCode = appPrefs.getInt("forceUpdateVersionCode", 0);
			if (currentVersionCode <= forceUpdateVersionCode) {
				String message = getString(R.string.version_force_update_hint);
				new AlertDialogHelper(this, R.string.common_hint, message,
						R.string.version_begin_download, this).show2();
				// Returning here skips server selection, the startup continuation and shortcut
				// creation; onConfirm then opens the download and finishes.
				return;
			} else {
				SharedPreferences.Editor editor = appPrefs.edit();
				editor.putBoolean("isForceUpdate", false);
				editor.remove("forceUpdateVersionCode");
				editor.commit();
			}
		}
		// In debug or verbose mode, the choice of server is left to the dialog's button listeners.
		// Otherwise, preference and HTTP host are both set to mode 0 and startup continues at
		// once.
		if (DebugFlags.enabled || DebugFlags.verbose) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.test_choose_server)
					.setPositiveButton(DebugFlags.enabled ? R.string.test_devserver : R.string.test_testserver, new ServerTypeAutoListener(this))
					.setNegativeButton(R.string.test_goldserver, new ServerTypeResetListener(this));
			builder.create().show();
		} else {
			appPrefs.edit().putInt("preference_server_type", 0).commit();
			HttpRequestManager.setHostMode(0);
			clearSavedAccounts();
		}

		createShortcut();
	}
	/**
	 * 解码已保存的账号后进入下一个界面
	 */
	private void clearSavedAccounts() {
		// Two stored account strings are passed to decryptText, with an empty string when the key
		// is missing, before moving on.
		ScreenUtil.decryptText(appPrefs.getString("account_encoded", ""));
		ScreenUtil.decryptText(appPrefs.getString("weibo_account_encoded", ""));
		proceedToNextScreen();
	}
	/**
	 * 显示到下一个界面
	 */
	private void proceedToNextScreen() {
		// The flag defaults to true, so the guide shows until onActivityResult stores false after
		// the guide returns 103 under request 102.
		if (appPrefs.getBoolean("4.0.1", true)) {
			Intent i = new Intent(this, PageGuideActivity.class);
			startActivityForResult(i, 102);
		} else {
			autoLogin();
		}
	}
	/**
	 * 尝试自动登录
	 */
	private void autoLogin() {
		// All of these must hold for automatic login: canAutoLogin, both stored IDs, non-null
		// userPrefs, and a user that loadUserFromActivity can return. Any missing piece sends the
		// app to logoutToLogin instead.
		if (appPrefs.getBoolean("canAutoLogin", false)) {
			String autoId = appPrefs.getString(
					"autoLoginAutoID", null);
			String sessionId = appPrefs.getString(
					"autoLoginSessionID", null);
			if (autoId == null || sessionId == null || userPrefs == null) {
				QKApplication.logoutToLogin(PageWelcome.this);
			} else {
				if (User.loadUserFromActivity(this) != null) {
					// WelcomeInitTask runs 200 ms later on the looper of the calling thread.
					new Handler().postDelayed(new WelcomeInitTask(this), 200);
				} else {
					QKApplication.logoutToLogin(PageWelcome.this);
				}
			}
		} else {
			QKApplication.logoutToLogin(PageWelcome.this);
		}
	}
	/**
	 * 关闭进度对话框
	 */
	private void dismissProgressDialog() {
		try {
			progressDialog.dismiss();
		} catch(IllegalArgumentException e) {
			Logger.getInstance().error(TAG, e);
		}
	}
	/**
	 * 创建应用的启动快捷方式
	 */
	private void createShortcut() {
		boolean addShortCut = appPrefs.getBoolean(
				"RECREATE_SHORTCUT", false);

		// The marker is written only after the install broadcast, so the remove-then-add sequence
		// runs once per set of app data.
		if (addShortCut == false) {
			String oldAppNameList[] = { getString(R.string.old_app_name),
					getString(R.string.old_app_name_snda),
					getString(R.string.old_app_name_mobile),
					getString(R.string.old_app_name_special),
					getString(R.string.app_name) };
			// One uninstall broadcast is sent for each of five names, including the current app
			// name, each naming the .UVANMobile component. The first exception stops the remaining
			// removals, but the new shortcut is still added.
			for (String oldAppName : oldAppNameList) {
				try {
					String appName = oldAppName;
					Intent removeShortCut = new Intent(
							"com.android.launcher.action.UNINSTALL_SHORTCUT");
					removeShortCut.putExtra(
							Intent.EXTRA_SHORTCUT_NAME, appName);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(new ComponentName(getPackageName(),
							getPackageName() + ".UVANMobile"));
					removeShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
							intent);
					sendBroadcast(removeShortCut);
				} catch (Exception e1) {
					Logger.getInstance().error(TAG, e1);
					break;
				}
			}
			String appName = getString(R.string.app_name);
			Intent addShortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
			// The launcher is told not to duplicate an existing shortcut with the same name.
			addShortcut.putExtra("duplicate", false); // 不允许重复创建

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The new shortcut starts this activity directly.
			intent.setComponent(new ComponentName(getPackageName(),
					PageWelcome.class.getName()));
			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

			addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(this,
							R.drawable.icon));

			sendBroadcast(addShortcut);
			SharedPreferences.Editor editor = appPrefs.edit();
			editor.putBoolean("RECREATE_SHORTCUT", true);
			editor.commit();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Detaches this activity from the task before cancelling it and dropping the reference.
		if (loginTask != null) {
			loginTask.setWelcome(null);
			loginTask.cancel(true);
			loginTask = null;
		}
		clearProgressDialog();
		// Both this screen's dialog and the OpenApiLogin progress are closed before the activity
		// goes away.
		OpenApiLogin.dismissProgress();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 102:
			switch (resultCode) {
			// The guide returned 103, so the flag is turned off and auto-login continues. Any
			// other guide result closes the app screen.
			case 103:
				appPrefs.edit().putBoolean("4.0.1", false).commit();  // 不再显示引导页
				autoLogin();
				break;
			default:
				finish();
				break;
			}
			break;
		case 1:
        case 2:
        case 3:
        case 4:
		        // Requests 1–4 share these result codes. OK opens the main tab. 104 restarts login
		        // with the returned site, email and password, and does nothing when data is null.
		        // 121 starts the OA login with an optional username. Any other result finishes.
		        if (resultCode == RESULT_OK) {
                    QKApplication.openMainTab(this);
                } else if (resultCode == 104) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        int loginSite = bundle.getInt(
                                "com.quararex.qieke.PageLoginImpl.LOGIN_SITE",
                                0);
                        String fillEmail = bundle.getString("FILL_EMAIL");
                        String fillPassword = bundle.getString("FILL_PASSWORD");

                        Intent loginIntent = new Intent();
                        loginIntent.setClass(this, PageLoginImpl.class);
                        loginIntent.putExtra(
                                "com.quararex.qieke.PageLoginImpl.LOGIN_SITE",
                                loginSite);
                        loginIntent.putExtra("FILL_EMAIL", fillEmail);
                        loginIntent.putExtra("FILL_PASSWORD", fillPassword);
                        startActivityForResult(loginIntent, 2);
                    }
                } else if (resultCode == 121) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(this, PageLoginImpl.class);
                    loginIntent.putExtra("com.quararex.qieke.PageLoginImpl.LOGIN_SITE",
                            0);
                    loginIntent.putExtra("com.quararex.qieke.PageLoginImpl.LOGIN_OA", true);

                    if (data != null) {
                        String fillEmail = data.getStringExtra("USERNAME");
                        if (!TextUtils.isEmpty(fillEmail)) {
                            loginIntent.putExtra("FILL_EMAIL", fillEmail);
                        }
                    }

                    startActivityForResult(loginIntent, 2);
                    Toast.makeText(PageWelcome.this, getString(R.string.phone_account_activated), Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
           
			break;			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfirm() {
		// Without a stored download URL, the app store page for this package is opened. Either
		// way, the screen finishes afterwards.
		String url = appPrefs.getString("forceUpdateDownloadURL", null);
		if (TextUtils.isEmpty(url)) {
			url = "market://details?id=" + getPackageName();
			openUrl(url);
		} else {
			openUrl(url);
		}
		finish();
	}

	protected void openUrl(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			Logger.getInstance().error(TAG, e);
			// A failed parse or launch is logged, and a toast shows the failed URL.
			Toast.makeText(this, getString(R.string.webview_open_link_failure) + url, Toast.LENGTH_SHORT).show();
		}
	}

	private void clearProgressDialog() {
		// Only a visible dialog with a live window is dismissed; the field is cleared in every
		// case.
		if (progressDialog != null && progressDialog.isShowing()
				&& progressDialog.getWindow() != null) {
			dismissProgressDialog();
		}
		progressDialog = null;
	}
	
	public static String getTag() {
		return TAG;
	}
	
	public static void continueStartup(PageWelcome that) {
		that.clearSavedAccounts();
	}
	
	public static SharedPreferences getPrefs(PageWelcome that) {
		return that.appPrefs;
	}
	
	public static void showProgressDialog(PageWelcome that, String resText, AsyncTask asyncTask) {
		// A dialog that is still showing is dismissed before the new one is created and shown for
		// the given task.
		if (that.progressDialog != null && that.progressDialog.isShowing()
				&& that.progressDialog.getWindow() != null) {
			that.dismissProgressDialog();
			that.progressDialog = null;
		}
		that.progressDialog = new MyProgressDialog(that, resText, asyncTask);
		that.progressDialog.show();
	}
	public static void onActivateResult(PageWelcome that, ActivateResult result, Exception error, String account, String password) {
		// Only an OK response is examined. Its auto-login data is saved first, and then the code
		// selects the path: 100 saves the user, a special code goes to its handler, 111 opens the
		// OA login, and any other code becomes an error.
		if (result != null && result.response != null && result.response.isOk()) {
			ServerResponse response = result.response;
			response.saveAutoLogin(that);
			if (response.isCode100()) {
				User user = result.user;
				if (user != null) {
					that.trackEvent("Response", "Return", "Register_pre_install_activate_success", 0);
					user.setOpenSiteOne();
					// Account and password are stored only when both are non-empty.
					boolean saveAccount = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
					
					User.saveLogin(user, 0, account,
							password, saveAccount, that);
					Logger.getInstance().debug(TAG,
							"ActivateUserTaskV2 success, user info:"
									+ user.toString());
					// On success, the flow re-enters the guide check or auto-login. The progress
					// dialog is still cleared at the end.
					that.proceedToNextScreen();
				}
			} else if (response.hasResponseCode()) {
				// A special code that the handler does not ignore falls through to the error
				// display with the incoming error.
				if (response.isSpecialCode()) {
					boolean ignore = response.handleResponse(that, result.response);
					// When the special-code handler reports the response as handled, the method
					// clears the progress dialog and returns.
					if (ignore) {
						that.clearProgressDialog();
						return;
					}
				} else if (response.isCode111()) {
					Intent intent = new Intent();
					intent.setClass(that, PageLoginImpl.class);
					intent.putExtra("com.quararex.qieke.PageLoginImpl.LOGIN_SITE", 0);
					intent.putExtra("com.quararex.qieke.PageLoginImpl.LOGIN_OA", true);
					if (!TextUtils.isEmpty(account)) {
						intent.putExtra("FILL_EMAIL", account);
					}
					that.startActivityForResult(intent, 2);
					Toast.makeText(that, that.getString(R.string.phone_account_activated), Toast.LENGTH_LONG).show();
					that.clearProgressDialog();
					return;
				} else {
					// The server message replaces the incoming error, so it is what the user sees.
					error = new QKException(result.response.getMessage());
				}
			}
		}
		// Any error is shown. The progress dialog is cleared on every path that reaches this
		// point, including success and a code-100 response with a null user.
		if (error != null) {
			ErrorHandler.showError(that, error);
		}
		that.clearProgressDialog();
	}
}
