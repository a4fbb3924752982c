/*
 * Lets the user switch push notifications on or off, and while they are off shows a server page in
 * a WebView. The switch is kept as 1 or 0 in the ImageRequestManager int cache under
 * qieke_push_switch. onCreate reads it, and setPushEnabled, called from the checkbox listener,
 * writes it. loadPushPage either hides the web view or loads the page with the saved auto-login
 * session. The loading view is driven by setLoadingState here and through showLoading from other
 * classes.
 */
package com.quararex.qieke;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.Locale;

import unnamed.HttpRequestManager;
import unnamed.ImageRequestManager;
import unnamed.PushChromeClient;
import unnamed.PushCheckedListener;
import unnamed.PushLockClickListener;
import unnamed.ScreenUtil;

public class PagePushSetting extends QKActivity {
	
    private static final String TAG = PagePushSetting.class.getSimpleName();
    private CustomTitleBarWidget titleBar;

	private View lockView;
	
    private CheckBox pushCheckBox;
	
    private WebView webView;

	private CustomEmptyLoading loadingView;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_push_setting);
		
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_push_setting_title_bar);
		
		lockView = findViewById(R.id.page_push_setting_lock);
		pushCheckBox = (CheckBox) findViewById(R.id.page_push_setting_checkbox);
		webView = (WebView) findViewById(R.id.page_push_setting_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		
		loadingView = (CustomEmptyLoading) findViewById(R.id.page_push_setting_loading);
		
		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.setting_push_title));
		
		pushCheckBox.setOnCheckedChangeListener(new PushCheckedListener(PagePushSetting.this));
		lockView.setOnClickListener(new PushLockClickListener(PagePushSetting.this));
		
		webView.setWebChromeClient(new PushChromeClient(this));
		webView.setWebViewClient(new WebViewClient());
		
		// A missing cache entry reads as 0, so push counts as off until it is switched on.
		boolean pushEnabled = ImageRequestManager.getInstance().getIntCache("qieke_push_switch", 0) == 1;
		loadPushPage(pushEnabled);
		// The listener is attached first, so if this call changes the box's state, setPushEnabled
		// runs, loading the page again and storing the same value back.
		pushCheckBox.setChecked(pushEnabled);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public static void setPushEnabled(PagePushSetting page, boolean checked) {
		if(checked) {
			// Only switching push on is tracked; switching it off just reloads and stores the
			// value.
			page.trackEvent("Button", "Click", "Setting_push_mute", 0);
		}
		page.loadPushPage(checked);
		ImageRequestManager.getInstance().putIntCache("qieke_push_switch", checked ? 1 : 0);
	}
	
	/**
	 * When on, the web view is hidden and the loading view set to state 3. When off, state 4 is
	 * shown and the page is requested with the session id and auto-login id from the app
	 * preferences, each URL-encoded, with an absent value becoming an empty string.
	 */
	private void loadPushPage(boolean pushEnabled) {
		if(pushEnabled) {
			webView.setVisibility(View.GONE);
			setLoadingState(false);
		} else {
			setLoadingState(true);
			WebView web = webView;
			SharedPreferences sp = ((QKApplication)QKApplication.getAppContext()).getAppPrefs();
			String sessionId = ScreenUtil.urlEncode(sp.getString("autoLoginSessionID", ""));
			String autoLoginId = ScreenUtil.urlEncode(sp.getString("autoLoginAutoID", ""));
			// host mode 2 selects the test server
			web.loadUrl((HttpRequestManager.getHostMode() == 2)
					? String.format(Locale.US, "http://test.push-host.example:8012/?_c=touch&_a=pushHtml&sid=%s&ct=%d&auto=%s", sessionId, 2, autoLoginId)
					: String.format(Locale.US, "http://push-host.example/?_c=touch&_a=pushHtml&sid=%s&ct=%d&auto=%s", sessionId, 2, autoLoginId));
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(loadingView != null) {
			loadingView.release();
		}
	}
	
	private void setLoadingState(boolean loading) {
		// true maps to load state 4 and false to 3, the same values PagePoiEventList uses when a
		// load starts and ends.
		loadingView.setLoadState(loading ? 4 : 3);
	}
	
	public static CheckBox getPushCheckBox(PagePushSetting page) {
		return page.pushCheckBox;
	}
	
	public static WebView getWebView(PagePushSetting page) {
		return page.webView;
	}
	
	public static void showLoading(PagePushSetting page, boolean loading) {
		page.setLoadingState(loading);
	}
}
