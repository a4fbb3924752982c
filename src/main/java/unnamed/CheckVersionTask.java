/*
 * Checks in the background whether a newer app version exists and, back on the UI thread, records
 * the check and shows an update dialog on the tab group activity. doInBackground hands its
 * arguments to requestVersionInfo, which builds the form parameters into a URL and fetches a
 * VersionCheckResult; onPostExecute passes that result to handleVersionResult. An exception from
 * the request is stored in the error field and replaced by an empty result, and the UI step logs
 * and clears it. The dialog listeners in this package keep a reference to the task and reach the
 * activity through its package-visible tabGroup field.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.quararex.qieke.PageDownload;
import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Boolean argument is read as params[0] and forwarded to the request; no progress is
 * published.
 */
public class CheckVersionTask extends AsyncTask<Boolean, Void, VersionCheckResult> {

    /**
     * Package-visible so the dialog listeners created in handleVersionResult can use the task to
     * start activities, finish the activity or reach its handler.
     */
    PageMainTabGroup tabGroup;
    
    /**
     * Query URL built from the form list in requestVersionInfo and passed on to the request.
     */
    private String requestParams;
    
    /**
     * Set on the worker thread when the request throws, then read and cleared in
     * handleVersionResult on the UI thread.
     */
    private Exception error;
    
    public CheckVersionTask(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected VersionCheckResult doInBackground(Boolean... params) {
        return requestVersionInfo(params);
    }
    
    @Override
    protected void onPostExecute(VersionCheckResult result) {
        handleVersionResult(result);
    }

    /**
     * Request version info
     * @param params
     *            params[0] is passed on to the version request
     */
    protected VersionCheckResult requestVersionInfo(Boolean... params) {
        VersionCheckResult result = null;
        // Without an activity nothing can be shown, so an empty result is returned and no request
        // is sent.
        if (tabGroup == null) {
            result = new VersionCheckResult();
        } else {
            try {
                int market = PageMainTabGroup.resolveMarketApp(tabGroup);

                List<SortableNameValuePair> formList = new ArrayList<SortableNameValuePair>();
                formList.add(new SortableNameValuePair("do", "checkVersion"));
                // userID is added only when the current user id is non-zero, so the list has three
                // or four pairs.
                if (User.getCurrentUserId() != 0) {
                    formList.add(new SortableNameValuePair("userID", 
                            String.valueOf(User.getCurrentUserId())));
                }
                formList.add(new SortableNameValuePair("market", String.valueOf(market)));
                formList.add(new SortableNameValuePair("appID", "200"));

                requestParams = QKApiUtil.buildUrl(formList);
                
                // Unboxing throws if execute was called with no argument or a null one; the catch
                // below treats that like a failed request.
                boolean isOpened = params[0];
                result = ImageRequestManager.getInstance().getPicInfo(
                        requestParams, isOpened);
            } catch (Exception e) {
                // The failure is kept for logging on the UI thread, and an empty result is
                // returned in its place.
                error = e;
                result = new VersionCheckResult();
            }
        }
        return result;
    }

    /**
     * Version check result handler
     * @param result
     */
    protected void handleVersionResult(VersionCheckResult result) {
        if (tabGroup != null) {
            // Preferences and dialogs are touched only for a present, OK response; otherwise only
            // the error logging below runs.
            if (result.response != null && result.response.isOk()) {
                // Refresh new version check info time
                QKApplication qka = (QKApplication) QKApplication.getAppContext();
                // Stores the time of this successful check, in milliseconds, under
                // checkVersionTime.
                qka.getAppPrefs().edit().putLong("checkVersionTime", System.currentTimeMillis()).commit();
                
                // Save auto login cookie
                result.response.saveAutoLogin(tabGroup);

                // Three outcomes: isCode201 leads to an optional update dialog, isCode202 to a
                // forced one, and any other OK response writes 1 under checkVersionHasUpdate.
                if (result.response.isCode201()) {
                    // Need update
                    String updateMessage = result.response.getMessage();
                    
                    // Save download url
                    PageMainTabGroup.setMarketUrl(tabGroup, result.marketUrl);

                    // Fill release notes
                    String msg = result.releaseNotes.replaceAll("\\\\n", "\n");
                    // The replaceAll above turns the two characters backslash and n into a real
                    // line break, so a note "a\nb" shows as two lines; empty notes fall back to
                    // the response message.
                    if (TextUtils.isEmpty(msg)) {
                        msg = updateMessage;
                    }
            
                    // Check exist apk 
                    String fileName = PageDownload
                            .extractApkName(PageMainTabGroup.getUpdateUrl(tabGroup));
                    // Looks for an apk already downloaded, named after the update URL, directly
                    // under external storage.
                    File apk = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath(), File.separator + fileName);
                    // An existing file offers install or download again; otherwise the notes are
                    // shown, with the positive button meaning later and the negative one starting
                    // the download.
                    if (apk.exists() && !apk.isDirectory()) {
                        // Downloaded apk exists
                        new AlertDialog.Builder(tabGroup)
                                .setTitle(String.format(
                                        tabGroup.getString(R.string.version_check_version_title),
                                        result.versionName))
                                .setMessage(R.string.version_download_already)
                                .setPositiveButton(
                                        R.string.version_begin_install, new InstallApkListener(this, apk))
                                .setNegativeButton(
                                        R.string.version_download_again,
                                        new RetryDownloadListener(this))
                                .show();
                    } else {
                        // Open dialog to download new apk
                        new AlertDialog.Builder(tabGroup)
                                .setTitle(String.format(
                                        tabGroup.getString(R.string.version_check_version_title),
                                        result.versionName))
                                .setMessage(msg)
                                .setPositiveButton(
                                        R.string.version_download_later,
                                        new RemindLaterListener(this))
                                .setNegativeButton(
                                        R.string.version_begin_download,
                                        new StartDownloadListener(this))
                                .show();
                    }
                } else if (result.response.isCode202()) {
                    // Force update
                    String message = result.response.getMessage();
                    // The market URL goes to both listeners, which store it for the welcome
                    // screen; confirming and cancelling the dialog run the same force-update
                    // steps.
                    String marketUrl = result.marketUrl;
                    // TextUtils.isEmpty also covers null, so setMessage always gets a non-null
                    // string.
                    if (TextUtils.isEmpty(message)) {
                        message = "";
                    }
                    
                    // Prompt user
                    new AlertDialog.Builder(tabGroup)
                    .setTitle(String.format(
                            tabGroup.getString(R.string.version_check_version_title),
                            result.versionName))
                    .setMessage(message)
                    .setPositiveButton(R.string.common_isee, new ForceUpdateConfirmListener(this, marketUrl))
                    .setOnCancelListener(new ForceUpdateCancelListener2(this, marketUrl))
                    .show();
                } else {
                    // No update is pending: 1 is written under checkVersionHasUpdate, the key
                    // where RemindLaterListener writes 2.
                    PageMainTabGroup.getVersionEditor(tabGroup).putInt("checkVersionHasUpdate", 1);
                    PageMainTabGroup.getVersionEditor(tabGroup).commit();
                }
            }
            // Runs whether or not the response was OK, so a request exception is logged once and
            // then cleared.
            if (error != null) {
                // Handle error
                Logger.getInstance().debug(PageMainTabGroup.getLogTag(), error);
                error = null;
            }
        }
    }

}
