/*
 * Asks the user to confirm an update download and then starts it. onCreate takes the download URL
 * from ImageRequestManager's string cache and the version text from the intent extras. It fills
 * the prompt and wires the confirm and cancel buttons to their listener classes. startDownload
 * allows one PageDownloadUrlTask at a time. extractApkName and openUrl are helpers: one derives a
 * file name from a URL, the other hands a URL to another app.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.uvanmobile.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.PageDownloadCancelListener;
import unnamed.PageDownloadHandler;
import unnamed.PageDownloadUpdateListener;
import unnamed.PageDownloadUrlTask;

public class PageDownload extends QKAnalyticsActivity {
    
    private TextView confirmText;
    private Button confirmButton;
    private Button cancelButton;

    private PageDownloadUrlTask downloadTask;
    private String url;
    private CallbackHandler handler;
    
    private String updateVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_download_activity);

        handler = new CallbackHandler(new PageDownloadHandler(PageDownload.this));

        url = ImageRequestManager.getInstance().getStringCache("com.quararex.qieke.PageDownload.url");
        // finish only marks the activity to close, so the rest of onCreate still runs with the
        // empty url.
        if (TextUtils.isEmpty(url)) {
            finish();
        }

        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent has none, and this call would then throw, so
        // callers must pass extras. A version "X" is shown as "(X)", and a missing one becomes ""
        // so the prompt has no brackets.
        updateVersion = extras.getString("com.quararex.qieke.PageDownload.update.version");
        if (!TextUtils.isEmpty(updateVersion)) {
            updateVersion = "(" + updateVersion + ")";
        }else{
            updateVersion = "";
        }
        
        confirmText = (TextView) findViewById(R.id.tx_download_confirm);
        confirmText.setText(getString(R.string.push_update, updateVersion));

        confirmButton = (Button)findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(new PageDownloadUpdateListener(this));

        cancelButton = (Button)findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new PageDownloadCancelListener(this));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * matches must cover the whole URL, which the outer .* allow; group 1 is the name from
     * "Qieke_android" through ".apk", and the greedy leading .* picks the last such name. E.g.
     * "a/b/Qieke_android_x.apk?t=1" gives "Qieke_android_x.apk"; null, empty or non-matching input
     * gives "".
     */
    public static String extractApkName(String url){
        final String psUrlPatternStr = ".*(Qieke_android(.*)\\.apk).*";
        String apkName = "";
        if(TextUtils.isEmpty(url)){
            return apkName; 
        }else{
            Matcher m;
            try{
                Pattern urlPattern = Pattern.compile(psUrlPatternStr);
                m = urlPattern.matcher(url);
                if (m.matches()) {
                    apkName = m.group(1);
                } 
            }catch(IllegalStateException e){
                e.printStackTrace();
            }
            return apkName;
        }
        
    }

    /**
     * Any exception from parsing the URL or starting the view intent, such as no app being able to
     * open it, is logged and shown as a toast with the URL appended.
     */
    public void openUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Logger.getInstance().error("PageDownload", e);
            String hint = getString(R.string.webview_open_link_failure) + url;
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * An AsyncTask instance can execute only once, so a new one is created when there is none or
     * the last has FINISHED; while one is pending or running the call does nothing.
     */
    public static void startDownload(PageDownload ref) {
        if(ref.downloadTask == null || ref.downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
            ref.downloadTask = new PageDownloadUrlTask(ref);
            ref.downloadTask.execute();
        }
    }

    public static String getUrl(PageDownload ref) {
        return ref.url;
    }
    
    public static CallbackHandler getHandler(PageDownload ref) {
        return ref.handler;
    }
}
