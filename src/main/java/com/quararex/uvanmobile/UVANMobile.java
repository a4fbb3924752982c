/*
 * Serves as the launch screen: it reads the app's preferences, holds start-up behind a
 * forced-update dialog when needed, lets debug builds pick a server, and otherwise either
 * schedules an automatic login or opens the login page. Child pages for login, activation and
 * friend suggestions are opened with request codes 1 to 4. onActivityResult turns their outcome
 * into the main page, a fresh login page or finish. The public static helpers let other classes
 * reach private state such as prefs and the progress dialog, which showProgressDialog and
 * dismissProgressDialog keep to at most one at a time.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.PageActivateUser;
import com.quararex.qieke.PageAddFriends;
import com.quararex.qieke.PageAddFriendsByPhoneNum;
import com.quararex.qieke.PageLoginImpl;
import com.quararex.qieke.error.APIFailedException;
import com.quararex.qieke.util.MyProgressDialog;

import unnamed.DebugFlags;
import unnamed.GoldServerListener;
import unnamed.DevServerListener;
import unnamed.AutoLoginRunnable;
import unnamed.ServerTask;
import unnamed.LoginTask;
import unnamed.MainListener;
import unnamed.DownloadTask;
import unnamed.ServerResponse;
import unnamed.Settings;
import unnamed.ImageRequestManager;
import unnamed.ActivateResponse;
import unnamed.HttpRequestManager;
import unnamed.AlertDialogHelper;
import unnamed.PoiCallback;
import unnamed.ErrorHandler;
import unnamed.Logger;
import unnamed.ScreenUtil;

/**
 * The Main interface to interact with user
 * 
 *
 */
public class UVANMobile extends Activity implements PoiCallback {
	private TextView versionView;
	
	/**
	 * Set in onCreate from the application's UVAN preferences; every read of prefs in this class
	 * assumes onCreate has already run.
	 */
	private SharedPreferences prefs;
	
	private LoginTask loginTask;
	private ServerTask serverTask;
	private DownloadTask downloadTask;
	
	/**
	 * At most one dialog is held here: showProgressDialog cancels any earlier one before replacing
	 * it, and dismissProgressDialog cancels and clears it, doing nothing when none is open.
	 */
	private MyProgressDialog progressDialog;
	
	private MainListener listener = new MainListener(this);
	
	private boolean hasShownDialog = false;
	private boolean hasLaunchedLogin = false;
	
	/**
	 * Default preferences, also set in onCreate; checkAutoLogin refuses to auto-login while this
	 * is null.
	 */
	private SharedPreferences serverPrefs ;

	// access to the preferences for helper classes
	public static SharedPreferences getPrefs(UVANMobile um)
	{
		return um.prefs;
	}

	// run the auto login check for helper classes
	public static void startAutoLoginCheck(UVANMobile um)
	{
		um.checkAutoLogin();
	}

	// cancel the progress dialog for helper classes
	public static void closeProgressDialog(UVANMobile um)
	{
		um.dismissProgressDialog();
	}

	// cancel progress dialog
	private void dismissProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.cancel();
			// Clearing the field makes a second call a no-op through the null check above.
			progressDialog = null;
		}
	}
	
	// start activate process
	public static void openActivateUser(UVANMobile um,String oasn, String oasnKey, String oaAccount, String oaPassword)
	{	
		boolean isUseNative = false;
		if (isUseNative)
		{
			Intent intent = new Intent();
			intent.setClass(um, PageAction.class);
			intent.putExtra("OASN", oasn);
			intent.putExtra("OASNKEY", oasnKey);
			intent.putExtra("OAACCOUNT", oaAccount);
			intent.putExtra("OAPASSWORD", oaPassword);
			intent.putExtra("LOGINENTRY", 0);
			intent.putExtra("LOGIN_REMEMBER_PASSWORD", true);
			um.startActivityForResult(intent, 3);
		}
		else
		{
			// Request code 3 sends this page's outcome back to onActivityResult, where RESULT_OK
			// opens the main page.
			Intent h5Intent = new Intent();
			h5Intent.setClass(um, PageActivateUser.class);
			h5Intent.putExtra("OASN", oasn);
			h5Intent.putExtra("OASNKEY", oasnKey);
			h5Intent.putExtra("OAACCOUNT", oaAccount);
			h5Intent.putExtra("OAPASSWORD", oaPassword);
			h5Intent.putExtra("LOGINENTRY", 0);
			h5Intent.putExtra("LOGIN_REMEMBER_PASSWORD", true);
			um.startActivityForResult(h5Intent, 3);
		}
	}
	
	/**
	 * Check auto login
	 */
	private void checkAutoLogin()
	{
		// Auto login needs all of these: the canAutoLogin flag, both stored IDs, the default
		// preferences and a user that Settings.loadUser can restore. Any missing piece falls
		// through to the login page.
		boolean canAutoLogin = prefs.getBoolean("canAutoLogin", false);
		
		if (canAutoLogin == true) 
		{
			String autoID = prefs.getString("autoLoginAutoID", null);
			String sessionID = prefs.getString("autoLoginSessionID", null);
			if (autoID != null && sessionID != null && serverPrefs != null) 
			{
				Settings user = Settings.loadUser(this);
				if (user != null) 
				{
					// The runnable is posted to the calling thread's looper one second later, so
					// it runs after the current call, such as onCreate, has returned.
					new Handler().postDelayed(new AutoLoginRunnable(this), 1000);// delay one second
				} else
				{
					UVANApplication.showLoginPage(this);
				}
			} 
			else
			{
				UVANApplication.showLoginPage(this);
			}
		} 
		else 
		{
			UVANApplication.showLoginPage(this);
		}
	}
	
	// handle activate result
	public static void handleActivationResult(UVANMobile um,ActivateResponse result,Exception exp,String oasn, String pwd)
	{
		// Starts as the caller's exception, which is shown at the end unless a branch returns
		// early; an unsuccessful result with a null exp shows nothing.
		Exception toShowException = exp;
		//success
		if (result != null && result.activateResult != null && result.activateResult.isOk())
		{
			ServerResponse ar = result.activateResult;
			// Auto-login data is saved for every OK result, before the specific code is looked at.
			ar.saveAutoLogin(um);
			if (ar.isCode100())
			{
				// 激活成功
				Settings user = result.user;
				if (user != null) {
					user.resetState();
					// The boolean passed is true only when both oasn and pwd are non-empty; oasn
					// "a" with an empty pwd gives false.
					Settings.saveLoginInfo(user, 0, oasn, pwd,
							!TextUtils.isEmpty(oasn)&& !TextUtils.isEmpty(pwd),
							um);
					Logger.getInstance().debug("UVANMobile","ActivateUserTaskV2 success, user info:"	+ user.toString());

					// Friend type 2 opens the phone-number page and any other value opens the
					// suggestion page; both use request code 4, so onActivityResult handles their
					// result.
					if (Settings.getFriendType() == 2) {
						Intent i = new Intent();
						i.setClass(um, PageAddFriendsByPhoneNum.class);
						i.putExtra("TYPE_ACTIVITY", true);
						um.startActivityForResult(i, 4);
					} else {
						// go to addfriendsSuggest page
						Intent friendLoader = new Intent();
						friendLoader.setClass(um, PageAddFriends.class);
						friendLoader.putExtra("com.quararex.uvanmobile.pageaddfriends.type",1);
						um.startActivityForResult(friendLoader, 4);
					}
				}

			} 
			else if (!ar.isCode100()) 
			{
				if (ar.isSpecialCode()) 
				{
					// When handleResponse reports the code as handled, the method returns without
					// dismissing the progress dialog or showing an error. When it returns false,
					// execution reaches the end and shows the caller's exp, if any.
					if (ar.handleResponse(um,result.activateResult)) 
					{
						return;
					}
				}
				else 
				{
					// Code 111 sends the user to the OA login page under request code 2, prefilled
					// with oasn when it is non-empty.
					if (ar.isCode111()) {
						Intent i = new Intent();
						i.setClass(um, PageLoginImpl.class);
						i.putExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_SITE",0);
						i.putExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_OA", true);
						if (!TextUtils.isEmpty(oasn)) 
						{
							i.putExtra("FILL_EMAIL", oasn);
						}
						um.startActivityForResult(i, 2);
						Toast.makeText(um,um.getString(R.string.phone_account_activated),Toast.LENGTH_LONG).show();
						um.dismissProgressDialog();
						return;
					} 
					else 
					{
						// Any other non-100, non-special code becomes an APIFailedException
						// carrying the server message, replacing exp.
						toShowException = new APIFailedException(result.activateResult.getMessage());
					}
				}
			}
		}

		if (toShowException != null) 
		{
			ErrorHandler.showError(um, toShowException);
		}
		
		um.dismissProgressDialog();
	}
	
	@Override
	public void onConfirm() {
		// forceUpdateDownloadURL
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A stored download URL takes priority; without one, a market search for this package is
		// opened. The activity then finishes instead of continuing start-up.
		String downloadURL = prefs.getString("forceUpdateDownloadURL", null);
		if (downloadURL == null) {
			i.setData(Uri.parse("market://search?q=pname:"+ getPackageName()));
		} else {
			i.setData(Uri.parse(downloadURL));
		}
		startActivity(i);
		finish();
	}
	
	/**
	 * Show progress dialog
	 * 
	 * @param cancelTask
	 */
	public static void showProgressDialog(UVANMobile um,String text, AsyncTask cancelTask) 
	{
		if (um.progressDialog != null) {
			um.progressDialog.cancel();
			um.progressDialog = null;
		}

		um.progressDialog = new MyProgressDialog(um, text, cancelTask);
		um.progressDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only the request codes this activity uses are handled; every result still reaches super
		// below.
		if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4) 
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				// login success
				UVANApplication.startMainPage(this);
			} 
			else if (resultCode == 104) 
			{// stand new login
				// With null data nothing is launched, and this activity is not finished either.
				if (data != null) 
				{
					final Bundle extras = data.getExtras();
					int loginSite = extras.getInt("com.quararex.uvanmobile.PageLoginImpl.LOGIN_SITE",0);
					String uvan = extras.getString("FILL_EMAIL");
					String pwd = extras.getString("FILL_PASSWORD");
					Intent i = new Intent();
					i.setClass(this, PageLoginImpl.class);
					i.putExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_SITE", loginSite);
					i.putExtra("FILL_EMAIL", uvan);
					i.putExtra("FILL_PASSWORD", pwd);
					startActivityForResult(i, 2);
				}
			} 
			else if (resultCode == 121) 
			{
				// Mirrors the code-111 branch of handleActivationResult: OA login page, prefilled
				// from USERNAME when present, request code 2, and the same toast.
				Intent i = new Intent();
				i.setClass(this, PageLoginImpl.class);
				i.putExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_SITE",0);
				i.putExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_OA", true);
				if (data != null)
				{
					final String oa = data.getStringExtra("USERNAME");
					if (!TextUtils.isEmpty(oa))
					{
						i.putExtra("FILL_EMAIL", oa);
					}
				}
				startActivityForResult(i, 2);
				Toast.makeText(this,getString(R.string.phone_account_activated),Toast.LENGTH_LONG).show();
			}
			else 
			{
				// Any other result, RESULT_CANCELED included, closes this launch screen.
				finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageRequestManager.getInstance().setApplication(getApplication());
		setContentView(R.layout.main);
		versionView = (TextView) findViewById(R.id.tx_version);
		final UVANApplication app = (UVANApplication) getApplication();
		prefs = app.getUvanPreferences();
		serverPrefs = app.getDefaultPreferences();
		versionView.setVisibility(View.INVISIBLE);
		
		//check force update
		boolean isForceUpdate = prefs.getBoolean("isForceUpdate", false);
		
		if (isForceUpdate == true) 
		{
			final int curVerCode = ScreenUtil.getVersionCode(this);
			final int newVerCode = prefs.getInt("forceUpdateVersionCode", 0);
			// The dialog stays up while the installed version is at or below the stored one. With
			// a stored value of 12, version 12 is held and version 13 clears the flag below.
			// Returning here skips server selection, auto login and the shortcut.
			if (curVerCode <= newVerCode) {
				String content = getString(R.string.version_force_update_hint);
				AlertDialogHelper dialogBuilder = new AlertDialogHelper(this, R.string.common_hint,content,R.string.version_begin_download, this);
				dialogBuilder.show2();
				return;
			}

			// Reached only when the installed version is newer. The flag and the version are
			// dropped so that later launches skip this check.
			final SharedPreferences.Editor e = prefs.edit();
			e.putBoolean("isForceUpdate", false);
			e.remove("forceUpdateVersionCode");
			e.commit();
		}
		
		boolean isTest = DebugFlags.enabled || DebugFlags.verbose;
		if (isTest == true) 
		{
			// Nothing here calls checkAutoLogin on this path; both button listeners are given this
			// activity instead.
			new AlertDialog.Builder(this).setTitle(R.string.test_choose_server).setPositiveButton(DebugFlags.enabled ? R.string.test_devserver:R.string.test_testserver, new DevServerListener(this)).setNegativeButton(R.string.test_goldserver, new GoldServerListener(this)).create().show();
		}
		else 
		{
			final SharedPreferences.Editor editor = prefs.edit();
			// Release builds pin server type 0 in both the preferences and HttpRequestManager
			// before attempting login.
			editor.putInt("preference_server_type", 0);
			editor.commit();
			HttpRequestManager.setHostMode(0);
			checkAutoLogin();
		}
		
		boolean hasCreateShortcut = prefs.getBoolean("hascreateshortcut", false);
		if (hasCreateShortcut == false) 
		{
		    // The launcher broadcast is sent once. Setting "duplicate" to false asks the launcher
		    // not to add a second icon, and the hascreateshortcut flag stops later launches from
		    // sending it again.
		    Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));		    
		    shortcutIntent.putExtra("duplicate", false);
		    Intent newIntent = new Intent(Intent.ACTION_MAIN);		   
		    newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			newIntent.setComponent(new ComponentName(getPackageName(),getPackageName()+".UVANMobile"));
		    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newIntent);
		    Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon); 
		    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			sendBroadcast(shortcutIntent);
			
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("hascreateshortcut", true);
			editor.commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleanup runs only when the activity is finishing, not on every pause. Each listener is
		// cleared before cancel(true), so a task still running has no listener left to report to,
		// and the field is then nulled.
		if (isFinishing()) {
			if (loginTask != null) { // 取消回调
				loginTask.setListener(null);
				loginTask.cancel(true);
				loginTask = null;
			}
			if (serverTask != null) { // 取消回调
				serverTask.setListener(null);
				serverTask.cancel(true);
				serverTask = null;
			}
			if (downloadTask != null) {
				downloadTask.setListener(null);
				downloadTask.cancel(true);
				downloadTask = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
