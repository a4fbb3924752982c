/*
 * Shows a web page whose url, notice and stamp number come from the launching intent's extras.
 * onCreate configures the WebView and attaches a PageWebHandler, a PageWebViewClient and a
 * PageWebChromeClient that are each built around this activity, then starts the first load through
 * LoadUrlTask. The static accessors give those helpers the activity's private views, settings,
 * handler and progress value. The url methods read the action key between "_a=" and the next "&".
 * They use it to close the page, open a native screen, compose an SMS or store an APK download
 * url.
 */
package com.quararex.uvanmobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.ConfigManager;
import unnamed.Notice;
import unnamed.PageWebChromeClient;
import unnamed.PageWebHandler;
import unnamed.PageWebViewClient;
import unnamed.LoadUrlTask;
import unnamed.ServerConfig;
import unnamed.Settings;

public class PageWebView extends CommonTitleBarActivity {

	/**
	 * String which marks the parameters in the url
	 */
	private String paramPrefix = "_a=";
	/**
	 * The main url used by web view
	 */
	private String url;
	/**
	 * The ProgressBar in the title bar indicating loading progress
	 */
	private ProgressBar progressBar;
	/**
	 * Written and read only through the static setProgressValue and getProgressValue accessors.
	 */
	private int progressValue;
	/**
	 * The hint TextView shown when the page is empty
	 */
	private TextView emptyHint;
	/**
	 * Progress dialog used when loading
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Preference editor
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Null until onCreate assigns the PageWebHandler.
	 */
	private Handler handler;
	/**
	 * Message info from previous activity
	 */
	private Notice notice;
	/**
	 * Taken from the "STAMPNUM" extra; Bundle.getInt yields 0 when the extra is absent.
	 */
	private int stampNum;
	/**
	 * Web view container
	 */
	private WebView webView;
	private View emptyTextView;
	/**
	 * The webView settings
	 */
	private WebSettings webSettings;
	private SharedPreferences defaultPreferences;
	
	private SharedPreferences uvanPreferences;

	// Accessors used by the page's handler, clients and load task

	public static int setProgressValue(PageWebView pageWebView, int progressValue) {
		// Returns the stored value so a caller can assign and use it in one expression.
		pageWebView.progressValue = progressValue;
		return progressValue;
	}

	public static WebSettings getWebSettings(PageWebView pageWebView) {
		return pageWebView.webSettings;
	}

	public static TextView getEmptyHint(PageWebView pageWebView) {
		return pageWebView.emptyHint;
	}

	public static WebView getWebView(PageWebView pageWebView) {
		return pageWebView.webView;
	}

	public static View getEmptyTextView(PageWebView pageWebView) {
		return pageWebView.emptyTextView;
	}

	public static ProgressBar getProgressBar(PageWebView pageWebView) {
		return pageWebView.progressBar;
	}

	public static String getParamPrefix(PageWebView pageWebView) {
		return pageWebView.paramPrefix;
	}

	public static int getProgressValue(PageWebView pageWebView) {
		return pageWebView.progressValue;
	}

	public static Handler getHandler(PageWebView pageWebView) {
		return pageWebView.handler;
	}

	/**
	 * Load the url on the UI thread.
	 * 
	 * @param webView
	 *            the web view to load into
	 * @param url
	 *            the url of the web view
	 */
	public void loadUrlOnUiThread(final WebView webView, final String url) {
		// Called from onCreate on the UI thread, where runOnUiThread runs the task at once instead
		// of posting it.
		runOnUiThread(new LoadUrlTask(this, webView, url));
	}

	/**
	 * Finish when user choose to attention on the application
	 */
	public void finishOnAttUrl(String url) {

		int paramIndex = -1;
		String paramStr = null;
		int splitIndex = -1;
		String key = null;

		// The key must match "attqieke" exactly and be followed by "&". For example,
		// "..._a=attqieke&x=1" finishes, while "..._a=attqieke" with nothing after it leaves the
		// page open.
		paramIndex = url.indexOf(paramPrefix);
		if (paramIndex != -1) {
			paramStr = url.substring(paramIndex + paramPrefix.length());
			splitIndex = paramStr.indexOf("&");
			if (splitIndex != -1) {
				key = paramStr.substring(0, splitIndex);
				if (key.equals("attqieke")) {
					finish();
				}
			}

		}
	}

	public void startApkDownload(String url) {
		// The leading and trailing ".*" let the name sit anywhere in the url, so
		// ".../Qieke_android_2.apk?x=1" matches. A null or empty url is rejected before matching.
		if (!TextUtils.isEmpty(url) && url.matches(".*(Qieke_android(.*)\\.apk).*")) {
			// The url is stored before finishing.
			ConfigManager.getInstance().putString("com.quararex.uvanmobile.PageDownload.url", url);
			finish();
		}
	}

	/**
	 * Opens the page named by the url's parameters; unknown actions and
	 * malformed parameters are thrown to the caller.
	 */
	public static void handleUrlParams(PageWebView pageWebView, String url) {

		int paramIndex;
		String paramStr;
		int splitIndex;
		String key;
		int intValue;
		Intent intent;

		paramIndex = url.indexOf(pageWebView.paramPrefix);
		if (paramIndex == -1) {
			return;
		}
		paramStr = url.substring(paramIndex + pageWebView.paramPrefix.length());
		splitIndex = paramStr.indexOf("&");
		key = paramStr.substring(0, splitIndex);
		// The extra 5 skips the "&" and the four characters after the key. For "_a=poi&pid=42",
		// paramStr is "poi&pid=42", key is "poi", dataIndex is 8 and the parsed value is 42.
		int dataIndex = 0;
		try {
			dataIndex += key.length() + 5;
			// Keys are matched by prefix and in this order, so "myqiekeX" still opens PageMe.
			if (key.startsWith("myqieke")) {
				intent = new Intent();
				// Everything from dataIndex to the end of the url must be an integer. Text such as
				// "42&x=1" makes Integer.valueOf throw NumberFormatException, which reaches the
				// caller.
				intValue = Integer.valueOf(paramStr.substring(dataIndex));
				intent.setClass(pageWebView, PageMe.class);
				intent.putExtra("USERID", intValue);
				intent.putExtra("USERNAME", "");
				pageWebView.startActivity(intent);
			} else if (key.startsWith("myplace")) {
				intent = new Intent();
				intValue = Integer.valueOf(paramStr.substring(dataIndex));
				intent.setClass(pageWebView, PageMayorshipList.class);
				intent.putExtra("USERID", intValue);
				pageWebView.startActivity(intent);
			} else if (key.startsWith("poi")) {
				intent = new Intent();
				intValue = Integer.valueOf(paramStr.substring(dataIndex));
				intent.setClass(pageWebView, PageVenue.class);
				intent.putExtra("POI_ID", intValue);
				pageWebView.startActivity(intent);
			} else if (key.startsWith("jump")) {
				// Without a "&type=" parameter, type stays as paramStr, which begins with "jump".
				// Neither branch below then matches, so nothing happens.
				String type = paramStr;
				int typeParamIndex;
				typeParamIndex = url.indexOf("&type=");
				if (typeParamIndex != -1) {
					type = url.substring(typeParamIndex + 6);
				}


				if (type.startsWith("yaoqing")) {
					pageWebView.startActivity(new Intent(pageWebView,PageAddFriendsByPhoneNum.class));
					pageWebView.finish();
				} 
				else if (type.startsWith("kaitong")) {
					// The SMS screen opens only when the intent carried a notice with both an SMS
					// number and an SMS body; otherwise the page stays open.
					if(pageWebView.notice!= null && pageWebView.notice.smsNumber != null && pageWebView.notice.smsBody != null) {
						Intent sendIntent = new Intent();
						sendIntent.setAction("android.intent.action.SENDTO"); 
						sendIntent.setData(Uri.parse("smsto:"+pageWebView.notice.smsNumber));
						sendIntent.putExtra("sms_body", pageWebView.notice.smsBody);
						pageWebView.startActivity(sendIntent);
						pageWebView.finish();
					}
				} 

			} else {
				throw new Exception();
			}
		} catch (Throwable e) {
			// Rethrows the original exception object unchanged, including the plain checked
			// Exception raised for unknown keys, even though this method declares no checked
			// exceptions.
			throw sneakyThrow(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide title bar default
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set views
		setContentView(R.layout.page_webview);
		uvanPreferences =((UVANApplication)this.getApplication()).getUvanPreferences();
		// Sets the server type before any request is made from this page; it defaults to 0 when
		// the preference is unset.
		ServerConfig.setServerType(uvanPreferences.getInt(
				"preference_server_type", 0));
		if (!Settings.isLoggedIn()) {
			Settings.restoreLogin(PageWebView.this);
		}
		
		emptyHint = (TextView) findViewById(R.id.emptylist_hint);
		emptyTextView = (View) findViewById(R.id.emptyText);
		progressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
		webView = (WebView) findViewById(R.id.webview);

		Bundle extras = this.getIntent().getExtras();

		// The url comes from the launching intent's extras and is loaded as-is at the end of
		// onCreate.
		url = extras.getString("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL");
		notice = (Notice) extras.getSerializable("INTENT_EXTRA_NOTICE");
		stampNum = extras.getInt("STAMPNUM");

		defaultPreferences = ((UVANApplication) UVANApplication.getAppContext()).getDefaultPreferences();
		// One editor over the application's default preferences, created once per activity.
		prefsEditor = defaultPreferences.edit();

		// Set properties on the web view
		webSettings = webView.getSettings();

		// File access, JavaScript and script-opened windows are all enabled for every page loaded
		// in this view.
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getString(R.string.common_loading));

		// The handler is assigned before the clients are attached and before the first load
		// starts, so getHandler returns it from then on.
		handler = new PageWebHandler(this);
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setWebChromeClient(new PageWebChromeClient(this));

		loadUrlOnUiThread(webView, url);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity and reports the key as handled. It does not step back through
		// the WebView's page history.
		boolean exited = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			exited = super.onKeyDown(keyCode, event);
		}
		return exited;
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased at runtime, so the throwable propagates as-is. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}
