/*
 * Asks the user to confirm downloading an app update, with the download URL taken from
 * ConfigManager and the version label from the intent. startDownload launches a DownloadTask.
 * getDownloadManager and getUrl expose the handler and the URL to code outside the class.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ConfigManager;
import unnamed.DownloadCancelClickListener;
import unnamed.DownloadConfirmClickListener;
import unnamed.DownloadTask;
import unnamed.MessageCallback;
import unnamed.MessageHandler;

public class PageDownload extends Activity {
	private MessageHandler downloadManager;
	private DownloadTask downloadTask;
	
	private TextView confirmText;
	private Button confirmButton;
	private Button cancelButton;
	private String url;
	private String versionLabel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_download_activity);

		downloadManager = new MessageHandler(new MessageCallback(this));
		url = ConfigManager.getInstance().getStringValue(
				"com.quararex.uvanmobile.PageDownload.url");
		// finish() does not return from onCreate, so the rest still runs and the views are set up
		// before the activity closes.
		if( TextUtils.isEmpty(url) ) {
			finish();
		}
		
		versionLabel = getIntent().getExtras().getString(
				"com.quararex.uvanmobile.PageDownload.update.version");

		// A version such as 2.1 becomes (2.1) in the prompt; with none, the prompt gets an empty
		// string.
		if (!TextUtils.isEmpty(versionLabel)) {
			versionLabel = "(" + versionLabel + ")";
		} else {
			versionLabel = "";
		}

		confirmText = (TextView) findViewById(R.id.tx_download_confirm);
		confirmText.setText(getString(R.string.push_update, versionLabel));

		confirmButton = (Button) findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(new DownloadConfirmClickListener(this));

		cancelButton = (Button) findViewById(R.id.bt_cancel);
		cancelButton.setOnClickListener(new DownloadCancelClickListener(this));
	}
	
	public static MessageHandler getDownloadManager(PageDownload page) {
		return page.downloadManager;
	}

	public static String extractApkName(String url) {
		String result = "";
		try {
			if (!TextUtils.isEmpty(url)) {
				// The greedy leading .* makes the last Qieke_android...apk in the URL win; e.g. a
				// URL ending in /Qieke_android_v2.apk?x=1 gives Qieke_android_v2.apk. No match or
				// an empty URL returns an empty string.
				Pattern p = Pattern.compile(".*" + "(Qieke_android(.*)\\.apk)" + ".*");
				Matcher m = p.matcher(url);
				if (m.matches()) {
					result = m.group(1);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void startDownload(PageDownload page) {
		// A new task starts only when none exists or the last one has finished, so repeated
		// confirms during a download start nothing.
		if (page.downloadTask == null || page.downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
			page.downloadTask = new DownloadTask(page);
			page.downloadTask.execute();
		}
	}
	
	public static String getUrl(PageDownload page) {
		return page.url;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
