/*
 * Hosts one web page in a CustomWebView, adding client, version, login and location query
 * parameters to pages on the app's own hosts and turning some links into native screens, SMS
 * intents or APK downloads. onCreate sets up the layout, settings and clients, passes the incoming
 * URL through decorateUrl, and either loads it or hands non-http URLs to the system and closes.
 * The public helpers (handleUrlLoading, handleAppLink, refreshTitleBar, handleDownloadUrl, the
 * progress methods) are not called inside this class; each takes this activity and a URL or
 * progress value. The isPaymentPage flag and urlHistory list are shared state: decorateUrl,
 * handleUrlLoading and openInNewPage write them, while the back key and title bar logic read them.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.Notice;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.widget.CustomWebView;
import com.quararex.uvanmobile.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;

import unnamed.WebViewCloseClickListener;
import unnamed.WebViewDownloadListener;
import unnamed.WebViewChromeClient;
import unnamed.PageWebViewClient;
import unnamed.SortableNameValuePair;
import unnamed.ImageRequestManager;
import unnamed.HttpRequestManager;
import unnamed.DownloadHelper;
import unnamed.PoiUtils;
import unnamed.Logger;
import unnamed.ScreenUtil;

/**
 * 页面WebView
 */
public class PageWebView extends QKAnalyticsActivity {
    
    public static final String logTag = PageWebView.class.getSimpleName();

    /**
     * Taken from webView in onCreate and passed to configureSettings; it is not touched again
     * afterwards.
     */
    private WebSettings webSettings;
    public CustomWebView webView;
    private TextView titleText;
    private View titleBar;
    private ProgressBar titleProgressBar;
    private ProgressBar pageProgressBar;
    private TextView progressText;
    /**
     * Raw list of URL strings handed to child PageWebView activities by openInNewPage;
     * updateTitleBarVisibility removes an entry once that URL is seen again.
     */
    private ArrayList urlHistory;
    /**
     * The URL returned by decorateUrl in onCreate, so it carries any added query parameters;
     * onKeyDown compares the WebView's current URL against it to tell whether the user is still on
     * the first page.
     */
    private String currentUrl;
    
    public FrameLayout errorLayout;

    private SharedPreferences preferences;

    /**
     * Raw URL from the intent extra, before decorateUrl adds anything.
     */
    private String originalUrl;

    /**
     * Optional serialized Notice from the intent; handleAppLink uses its number and content as the
     * SMS fallback for the kaitong jump link.
     */
    private Notice notice;
    
    /**
     * Read from the intent extra in onCreate; when it equals 1, handleDownloadUrl caches the APK
     * URL and closes instead of starting a download.
     */
    public int fromSource = 0;
    
    /**
     * Set by decorateUrl and handleUrlLoading when the target host is one of the two payment
     * hosts, cleared by handleUrlLoading for other http(s) links, and read by onKeyDown to decide
     * between in-page back navigation and closing.
     */
    private boolean isPaymentPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentLayout installs the view,
        // because Android rejects feature requests after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentLayout();
        
        urlHistory = new ArrayList();
        preferences = ((QKApplication) getApplication()).getAppPrefs();
        // The server host mode comes from the stored preference, with 0 as the default when
        // nothing is stored.
        HttpRequestManager.setHostMode(preferences.getInt("preference_server_type", 0));
        // Loads the user from the activity only when none is held yet, so an existing current user
        // is not replaced.
        if (!User.hasCurrentUser()) {
            User.loadUserFromActivity(this);
        }
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            originalUrl = extras.getString("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL");
            Logger.getInstance().info(logTag, "original url=" + originalUrl);
            notice = (Notice) extras.getSerializable("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_NOTICE");
            //是否从下载页打开
            fromSource = extras.getInt("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_FROM", 0);
        }

        // The back button in the title bar gets its own listener, separate from the hardware back
        // key handled in onKeyDown.
        findViewById(R.id.widget_webview_titlebar_back).setOnClickListener(new WebViewCloseClickListener(this));

        titleBar = findViewById(R.id.page_webview_titlebar);
        webView = (CustomWebView) findViewById(R.id.webview);
        errorLayout = (FrameLayout) findViewById(R.id.mask);
        titleText = (TextView) findViewById(R.id.tv_webview_titlebar_title);
        titleProgressBar = (ProgressBar) findViewById(R.id.widget_webview_titlebar_progressbar);
        pageProgressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);
        webSettings = webView.getSettings();
        // Runs through the overridable hook so subclasses can change the WebView settings before
        // any page loads.
        configureSettings(webSettings);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebChromeClient chromeClient = createChromeClient();
        // A subclass may return null from the factory method to keep the WebView's default chrome
        // client; the same applies to the view client below.
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }

        WebViewClient webViewClient = createWebViewClient();
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }

        webView.setDownloadListener(new WebViewDownloadListener(this));

        // Decoration runs before the scheme check, so the check sees the URL with any added
        // parameters; for http(s) URLs the scheme prefix stays the same.
        currentUrl = decorateUrl(originalUrl);
        if (currentUrl.startsWith("http://") || currentUrl.startsWith("https://")) {
            webView.loadUrl(currentUrl);
            // 查询参数含登录凭据，不写入日志
            Logger.getInstance().info(logTag, "url=" + Uri.parse(currentUrl).buildUpon().clearQuery().build());
        } else {
            // Any other scheme, such as market: or tel:, goes to the system through ACTION_VIEW
            // and this activity closes right away, since there is nothing to show in the WebView.
            openExternalUrl(currentUrl);
            finish();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        // Request code 0 comes from the check-in screen started in handleAppLink and reloads only
        // when that screen returns RESULT_OK; code 1 comes from openInNewPage and reloads whatever
        // the result.
        if (requestCode == 0 && resultCode == RESULT_OK){
            reloadPage();
        } else if (requestCode == 1){
            reloadPage();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Overridable so a subclass can install a different layout, but it must contain the same view
     * ids that onCreate looks up.
     */
    protected void setContentLayout() {
        setContentView(R.layout.page_webview);
    }

    @Override
    protected void onDestroy() {
        // Replaces the clients that were built with this activity with plain ones, so the WebView
        // no longer keeps references to the activity once it is destroyed.
        WebViewClient emptyWebViewClient = new WebViewClient();
        webView.setWebViewClient(emptyWebViewClient);
        WebChromeClient emptyChromeClient = new WebChromeClient();
        webView.setWebChromeClient(emptyChromeClient);
        super.onDestroy();
    }

    protected void configureSettings(WebSettings settings) {
        // File access, JavaScript, script-opened windows and wide viewport are all switched on for
        // every page, including pages from outside the app's hosts.
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Empty or null titles are ignored, so a page without a title keeps the previous title
        // instead of blanking the bar.
        if (!TextUtils.isEmpty(title)) {
            super.setTitle(title);
            if (titleText != null) {
                titleText.setText(title);
            }
        }
    }

    /**
     * 刷新进度条
     * 
     * @param newProgress <0时总是为不定进度
     */
    public void setLoadingProgress(int newProgress) {
        // The title bar spinner is always shown; only the numeric text and the page bar depend on
        // the value. For example, 45 shows "45%" and sets the bar to 45, while -1 hides both and
        // leaves just the spinner, meaning the progress is unknown.
        if (titleProgressBar != null) {
            titleProgressBar.setVisibility(View.VISIBLE);
        }
        if (progressText != null) {
            if (newProgress < 0) {
                progressText.setVisibility(View.GONE);
                pageProgressBar.setVisibility(View.INVISIBLE);
            } else {
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(String.valueOf(newProgress) + "%");
                pageProgressBar.setVisibility(View.VISIBLE);
                pageProgressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Undoes setLoadingProgress; the page bar is reset to 0 so the next load starts from empty
     * instead of from the last value.
     */
    public void hideProgress() {
        if (titleProgressBar != null) {
            titleProgressBar.setVisibility(View.INVISIBLE);
        }
        if (progressText != null) {
            progressText.setVisibility(View.GONE);
        }
        if (pageProgressBar != null) {
            pageProgressBar.setProgress(0);
            pageProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any failure, for example no app able to handle the URI, is logged and shown as a short toast
     * that ends with the URL.
     */
    public void openExternalUrl(String url) {
        try {
            Uri data = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, data);
            startActivity(intent);
        } catch (Exception e) {
            Logger.getInstance().error(logTag, e);
            Toast.makeText(PageWebView.this, getString(R.string.webview_open_link_failure) + url, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Records the URL in urlHistory before starting a child PageWebView with request code 1, so
     * onActivityResult reloads this page on return and updateTitleBarVisibility can later
     * recognize the URL. Empty URLs are ignored.
     */
    protected void openInNewPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            urlHistory.add(url);
            Intent intent = new Intent(this, PageWebView.class);
            Bundle extras = new Bundle();
            extras.putSerializable("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", url);
            intent.putExtras(extras);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Maps a WebViewClient error code to a message string, falling back to the generic I/O error.
     * The specific codes are mapped only when the SDK level, parsed from the legacy
     * Build.VERSION.SDK string, is at least 8; on older devices every code gets the generic
     * message.
     */
    public static int getErrorResId(int errorId) {
        int msgId = R.string.error_io_exception;
        if ((new Integer(Build.VERSION.SDK)).intValue() >= 8) {
            switch (errorId) {
                case WebViewClient.ERROR_TIMEOUT:
                    msgId = R.string.error_socket_timeout_exception;
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    msgId = R.string.error_unknown_host_exception;
                    break;
                default:
                    break;
            }
        }
        return msgId;
    }



    /**
     * Factory hook that onCreate calls once; returning null leaves the default client in place.
     */
    protected WebChromeClient createChromeClient() {
        return new WebViewChromeClient(this);
    }

    protected WebViewClient createWebViewClient() {
        return new PageWebViewClient(this);
    }

    /**
     * Returns the URL unchanged when it is empty, not http(s), on one of the excluded map or video
     * prefixes, tagged external, without a host, on a host that isQiekeHost rejects, or when
     * parsing throws. For the app's own hosts, ct, v, auto and sid are added only when missing,
     * and lat and lng are added whenever the last known location is not stale. For example, a
     * query of x=1 becomes x=1&ct=2&v=…&auto=…&sid=…, with auto and sid read from preferences and
     * set to empty strings if none are stored.
     */
    public String decorateUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.getInstance().warn(logTag, "empty url");
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            if (!url.startsWith("http://maps.google.com/") && !url.startsWith("http://www.youtube.com/")
                    && !url.contains("&tag=external") && !url.contains("?tag=external")) {
                try {
                    URI originalUri = URI.create(url);
                    if (originalUri != null && !TextUtils.isEmpty(originalUri.getHost())) {
                        boolean isQiekeUrl = false;
                        String host = originalUri.getHost();
                        if (isQiekeHost(host)) {
                            isQiekeUrl = true;
                            // Only the two payment hosts set the flag here; the flag is never
                            // cleared in this method.
                            if (host.equalsIgnoreCase("pay.service.example") 
                                    || host.equalsIgnoreCase("mobile3.test.example")) {
                                isPaymentPage = true;
                            }
                        }
                        if (isQiekeUrl) {
                            List<NameValuePair> queryParams = URLEncodedUtils.parse(originalUri, "UTF-8");
                            SharedPreferences appPrefs = ((QKApplication) QKApplication.getAppContext()).getAppPrefs();
                            // With no existing query, all four parameters are added in a fixed
                            // order.
                            if (queryParams == null || queryParams.isEmpty()) {
                                queryParams = new ArrayList<NameValuePair>();
                                queryParams.add(new SortableNameValuePair("ct", String.valueOf(2)));
                                queryParams.add(new SortableNameValuePair("v", ScreenUtil.getShortVersionName(this)));
                                queryParams.add(new SortableNameValuePair("auto", appPrefs.getString("autoLoginAutoID", "")));
                                queryParams.add(new SortableNameValuePair("sid", appPrefs.getString("autoLoginSessionID", "")));
                            } else {
                                // Names are lowercased and empty values skipped, so CT=5 counts as
                                // present, while ct= with no value counts as missing and gets a
                                // second ct added.
                                Map<String, String> queryMap = new HashMap<String, String>();
                                String paramKey;
                                for (int i = 0, N = queryParams.size(); i < N; i++) {
                                    NameValuePair param = queryParams.get(i);
                                    if (param != null && !TextUtils.isEmpty(param.getName()) 
                                            && !TextUtils.isEmpty(param.getValue())) {
                                        paramKey = param.getName().toLowerCase();
                                        queryMap.put(paramKey, param.getValue());
                                    }
                                }
                                if (!queryMap.containsKey("ct")) {
                                    queryParams.add(new SortableNameValuePair("ct", String.valueOf(2)));
                                }
                                if (!queryMap.containsKey("v")) {
                                    queryParams.add(new SortableNameValuePair("v", ScreenUtil.getShortVersionName(this)));
                                }
                                if (!queryMap.containsKey("auto")) {
                                    queryParams.add(new SortableNameValuePair("auto", appPrefs.getString("autoLoginAutoID", "")));
                                }
                                if (!queryMap.containsKey("sid")) {
                                    queryParams.add(new SortableNameValuePair("sid", appPrefs.getString("autoLoginSessionID", "")));
                                }
                            }
                            // Coordinates are appended after the other parameters and are not
                            // checked against existing lat or lng keys, so a URL that already has
                            // them ends up with both.
                            if (!QKLocation.isLastKnownStale()) {
                                QKLocation lastKnownLoc = QKLocation.copyLastKnown();
                                queryParams.add(new SortableNameValuePair("lat", lastKnownLoc.getLatitudeText()));
                                queryParams.add(new SortableNameValuePair("lng", lastKnownLoc.getLongitudeText()));
                            }
                            // Rebuilds the URI from its raw path and fragment so existing escapes
                            // survive, and re-encodes the whole query as UTF-8 from the parsed
                            // pairs.
                            URI newUri = URIUtils.createURI(originalUri.getScheme(), originalUri.getHost(),
                                    originalUri.getPort(), originalUri.getRawPath(), URLEncodedUtils.format(
                                            queryParams, "UTF-8"), originalUri.getRawFragment());
                            return newUri.toString();
                        } else {
                            return url;
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Logger.getInstance().error(logTag, e);
                } catch (URISyntaxException e) {
                    Logger.getInstance().error(logTag, e);
                } catch (Throwable e) {
                    Logger.getInstance().error(logTag, e);
                }
            }
        }
        return url;
    }

    /**
     * Matches a host that equals one of the listed domains or is a subdomain of one, ignoring
     * case. The leading dot in the suffix test means a host that only ends with the same letters,
     * without a dot boundary, does not match.
     */
    private static boolean isQiekeHost(String host) {
        String lowerHost = host.toLowerCase();
        String[] domains = {"service.example", "service-cn.example", "mobile.test.example", "mobile3.test.example"};
        for (String domain : domains) {
            if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a map of lowercased parameter names to values, or null when the string is empty, has
     * no query pairs, or cannot be parsed. Pairs with an empty name or value are dropped, and a
     * later duplicate name overwrites an earlier one.
     */
    public static Map parseQueryParams(String uriString, String encoding) {
        try {
            if (!TextUtils.isEmpty(uriString)) {
                URI uri = URI.create(uriString);
                List<NameValuePair> params = URLEncodedUtils.parse(uri, encoding);
                if (params != null && !params.isEmpty()) {
                    Map paramsMap = new HashMap<String, String>();
                    String key = null;
                    NameValuePair param = null;
                    for (int i = 0, N = params.size(); i < N; i++) {
                        param = params.get(i);
                        if (param != null && !TextUtils.isEmpty(param.getName()) && !TextUtils.isEmpty(param.getValue())) {
                            key = param.getName().toLowerCase();
                            paramsMap.put(key, param.getValue());
                        }
                    }
                    return paramsMap;
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error(logTag, e);
        }
        return null;
    }

    /**
     * Dispatches on the _a parameter, ignoring case, to a native screen or an SMS intent, and
     * returns true only when it started something, so a false result means the URL is left for
     * normal handling. Because parseQueryParams lowercases names, poiName or PID in the URL still
     * match the keys checked here.
     */
    public static boolean handleAppLink(PageWebView activity, String url) {
        Map params = parseQueryParams(url, "UTF-8");
        if (params != null && !params.isEmpty() && params.containsKey("_a")) {
            String actionStr = (String) params.get("_a");
            if (actionStr.equalsIgnoreCase("checkIn")) {
                // All three parameters must be present; otherwise the check-in link is not handled
                // and false is returned. The result comes back to onActivityResult under request
                // code 0.
                if (params.containsKey("pid")
                        && params.containsKey("poiname")
                        && params.containsKey("address")) {
                    Intent intent = new Intent();
                    int id = Integer.valueOf((String) params.get("pid"));
                    intent.setClass(activity, PageCheckIn.class);
                    intent.putExtra("venue_id", id);
                    intent.putExtra("venue_name", (String)params.get("poiname"));
                    intent.putExtra("venue_address", (String)params.get("address"));
                    activity.startActivityForResult(intent, 0);
                    return true;
                }
            } else if (actionStr.equalsIgnoreCase("my")) {
                if (params.containsKey("uid")) {
                    Intent intent = new Intent();
                    int id = Integer.valueOf((String) params.get("uid"));
                    // The same uid link opens the own-profile screen for the signed-in user and
                    // the other-user screen for anyone else.
                    if (id == User.getCurrentUserId()) {
                        intent.setClass(activity, PageMe.class);
                        intent.putExtra("USERID", id);
                        intent.putExtra("USERNAME", "");
                        activity.startActivity(intent);
                    } else {
                        intent.setClass(activity, PageOtherUser.class);
                        intent.putExtra("USERID", id);
                        intent.putExtra("USERNAME", "");
                        activity.startActivity(intent);
                    }
                    return true;
                }
            } else if (actionStr.equalsIgnoreCase("myplace")) {
                if (params.containsKey("uid")) {
                    Intent intent = new Intent();
                    int id = Integer.valueOf((String) params.get("uid"));
                    intent.setClass(activity, PageMayorshipList.class);
                    intent.putExtra("USERID", id);
                    activity.startActivity(intent);
                    return true;
                }
            } else if (actionStr.equalsIgnoreCase("poi")) {
                if (params.containsKey("pid")) {
                    int poiId = Integer.valueOf((String) params.get("pid"));
                    // Only the id is filled in on the new POI; the venue screen gets nothing else
                    // from the link.
                    POI poi = new POI();
                    poi.poiId = poiId;
                    PoiUtils.startVenueActivity(activity, poi);
                    return true;
                }
            } else if (actionStr.equalsIgnoreCase("jump")) {
                if (params.containsKey("type")) {
                    String linkTypeStr = (String) params.get("type");
                    if (linkTypeStr.equalsIgnoreCase("yaoqing")) {
                        Intent intent = new Intent(activity, PageAddFriendsByPhoneNum.class);
                        activity.startActivity(intent);
                        return true;
                    } else if (linkTypeStr.equalsIgnoreCase("kaitong")) {
                        // SMS target and body from the link take precedence; the Notice from the
                        // intent is only used when the link lacks either one and the Notice has
                        // both a number and content.
                        if (params.containsKey("smsto")
                                && params.containsKey("smsbody")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("smsto:" + (String) params.get("smsto")));
                            intent.putExtra("sms_body", (String) params.get("smsbody"));
                            activity.startActivity(intent);
                            return true;
                        } else if (activity.notice != null && !TextUtils.isEmpty(activity.notice.number) 
                                && !TextUtils.isEmpty(activity.notice.content)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("smsto:" + activity.notice.number));
                            intent.putExtra("sms_body", activity.notice.content);
                            activity.startActivity(intent);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 如果打开了支付页面，则按照曾经访问的地址自动切换标题栏的显示与否
     */
    public static void refreshTitleBar(PageWebView activity, String url) {
        activity.updateTitleBarVisibility(url);
    }

    /**
     * Scans urlHistory from the newest entry for a case-insensitive match. A match is removed and
     * the title bar is left as it is, since that URL was handed to a child page. Otherwise the bar
     * is hidden for the two payment hosts and shown for every other host, including when parsing
     * fails.
     */
    private void updateTitleBarVisibility(String url) {
        if (!TextUtils.isEmpty(url)) {
            boolean isOpeningHistoryUrl = false;
            if (!TextUtils.isEmpty(url)) {
                if (!urlHistory.isEmpty()) {
                    String str;
                    for (int i = urlHistory.size() - 1; i >= 0; i--) {
                        str = (String) urlHistory.get(i);
                        if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase(url)) {
                            urlHistory.remove(i);
                            isOpeningHistoryUrl = true;
                            break;
                        }
                    }
                }
            }
            if(!isOpeningHistoryUrl) {
                try {
                    URI originalUri = URI.create(url);
                    if (originalUri != null && !TextUtils.isEmpty(originalUri.getHost())) {
                        String host = originalUri.getHost();
                        if (host.equalsIgnoreCase("pay.service.example") 
                                || host.equalsIgnoreCase("mobile3.test.example")) {
                            titleBar.setVisibility(View.GONE);
                            return;
                        }
                    }
                } catch (Exception e) {
                    Logger.getInstance().error(logTag, e);
                }
                titleBar.setVisibility(View.VISIBLE);

            }
        }
    }

    public boolean handleUrlLoading(String url) {
        boolean intercepted = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                URI originalUri = URI.create(url);
                if (originalUri != null&& !TextUtils.isEmpty(originalUri.getHost()) 
                        && !TextUtils.isEmpty(originalUri.getScheme()) && originalUri.getScheme().equalsIgnoreCase("http")
                        || originalUri.getScheme().equalsIgnoreCase("https")) {
                    isPaymentPage = false;
                    // 从支付页面打开的外部链接在新页面中打开
                    String host = originalUri.getHost();
                    if (!isQiekeHost(host)) {
                        String historyUrl = webView.getUrl();
                        try {
                            URI historyUri = null;
                            if (!TextUtils.isEmpty(historyUrl)) {
                                historyUri = URI.create(historyUrl);
                            } else {
                                historyUri = URI.create(url);
                            }
                            if (historyUri != null) {
                                String hostName = historyUri.getHost();
                                if (!TextUtils.isEmpty(hostName)
                                        && (hostName.equalsIgnoreCase("pay.service.example") 
                                                || hostName.equalsIgnoreCase("mobile3.test.example"))) {
                                    webView.stopLoading();
                                    isPaymentPage = true;
                                    openInNewPage(url);
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            Logger.getInstance().error(logTag, e);
                        }
                    } else {
                        if (host.equalsIgnoreCase("pay.service.example") || host.equalsIgnoreCase("mobile3.test.example")) {
                            isPaymentPage = true;
                        }
                    }
                }
                // The finish link needs the exact lowercase host finish, while the scheme match
                // ignores case.
                if (originalUri != null && !TextUtils.isEmpty(originalUri.getHost()) 
                        && !TextUtils.isEmpty(originalUri.getScheme()) && originalUri.getScheme().equalsIgnoreCase("qieke") 
                        && originalUri.getHost().equals("finish")) {
                    finish();
                    intercepted = true;
                }
            } catch (Exception e) {
                Logger.getInstance().error(logTag, e);
            }
        }
        return intercepted;
    }

    /**
     * Takes the text after the first _a= up to the next ampersand and closes the activity when it
     * equals attqieke. For example ?_a=attqieke&x=1 closes, but when _a is the last parameter
     * there is no ampersand after it and nothing happens.
     */
    public void closeOnAttqiekeUrl(String url) {
        if (url.indexOf("_a=") != -1) {
            int pos = url.indexOf("_a=") + 3;
            String sid = url.substring(pos);
            int pos2 = sid.indexOf("&");
            if (pos2 != -1) {
                String action = sid.substring(0, pos2);
                if (action.equals("attqieke")) {
                    finish();
                }
            }
        }
    }

    public void handleDownloadUrl(String url) {
        // Matches any URL that contains Qieke_android followed later by .apk, anywhere in the
        // string, query included.
        if (!TextUtils.isEmpty(url) && url.matches(".*(Qieke_android(.*)\\.apk).*")) {
            // 从下载页打开
            if(fromSource == 1) {
                // When opened from the download page, the URL is stored under a fixed cache key
                // and the activity closes instead of downloading.
                ImageRequestManager.getInstance().putStringCache("com.quararex.qieke.PageDownload.url", url);
                finish();
            } else {
                startDownload(url);
            }
        }
    }
    
    /**
     * Below SDK 9 the URL is handed to an external viewer instead of DownloadHelper; on every
     * version an empty URL opens the market details page for this app's own package instead.
     */
    protected void startDownload(String url) {
        if (QKApplication.getSdkVersion() < 9) {// 2.3以下版本，不支持系统自带下载器
            if (TextUtils.isEmpty(url)) {
                openExternalUrl("market://details?id=" + getPackageName());
            } else {
                openExternalUrl(url);
            }
        } else {
            if (TextUtils.isEmpty(url)) {
                openExternalUrl("market://details?id=" + getPackageName());
            } else {
                DownloadHelper.downloadFile(this, url, PageDownload.extractApkName(url));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id that onOptionsItemSelected checks to reload the page.
        menu.add(0, 1, 0, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * The null check covers calls that come before onCreate has found the WebView.
     */
    private void reloadPage(){
        if (webView != null) {
            webView.reload();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                reloadPage();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In-page back navigation is used only while on a payment page, when history
                // exists, and when the WebView has moved off the starting URL; otherwise back
                // closes the activity. Before going back, the title bar is set for the previous
                // entry (current index minus one), which needs at least two entries in the list.
                if (isPaymentPage && webView.canGoBack() && !currentUrl.equals(webView.getUrl())) {
                    WebBackForwardList list = webView.copyBackForwardList();
                    if (list != null && list.getSize() > 1) {
                        updateTitleBarVisibility(list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl());
                    }
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                // Only the back key is consumed here; every other key goes to the superclass and
                // returns its result.
                processed = super.onKeyDown(keyCode, event);
                break;
        }
        return processed;
    }
}
