/*
 * Sends one request to the channel URL in the background and applies the result on the UI thread:
 * a code of 100 clears the first-launch flag and can copy cell and wifi update counts into
 * CellWifiLocator. claimLaunch does the work of doInBackground and handleClaimResult that of
 * onPostExecute, and they share the error field across the two threads. The tab group reference is
 * dropped after a result is handled or the task is cancelled, after which neither path does
 * anything more.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.error.QKException;

public class ClaimLaunchTask3 extends AsyncTask<Void, Void, LaunchResult> {

    private PageMainTabGroup tabGroup;
    
    private Exception error;
    
    public ClaimLaunchTask3(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    protected void onPreExecute() {
        Logger.getInstance().debug(PageMainTabGroup.getLogTag(),
                "ClaimNewLaunchTask onPreExecute");
    }

    @Override
    protected LaunchResult doInBackground(final Void... params) {
        return claimLaunch();
    }
    
    @Override
    protected void onPostExecute(LaunchResult result) {
        handleClaimResult(result);
    }

    /**
     * Claim new launch
     */
    protected LaunchResult claimLaunch() {
        Logger.getInstance().debug(PageMainTabGroup.getLogTag(),
                "ClaimNewLaunchTask doInBackground");
        
        LaunchResult result = null;
        // With no activity an empty result is returned and no request is made.
        if (tabGroup == null) {
            result = new LaunchResult();
        } else {
            try {
                String urlClaimLaunch = QKApiUtil.getChannelUrl();
                result = ImageRequestManager.getInstance().getCounts(urlClaimLaunch);
            } catch (Exception e) {
                // A request exception is kept for logging on the UI thread, with an empty result
                // in its place.
                error = e;
                result = new LaunchResult();
            }
        }
        return result;
    }

    /**
     * Result handler
     * @param result
     */
    protected void handleClaimResult(LaunchResult result) {
        if (tabGroup != null) {
            Logger.getInstance().debug(PageMainTabGroup.getLogTag(),
                    "ClaimNewLaunchTask onPostExecute");
            // Only an OK response is acted on, and its auto-login cookie is saved before the code
            // is examined.
            if (result.response != null && result.response.isOk()) {
                // Save auto login cookie
                result.response.saveAutoLogin(tabGroup);
                
                // Response code 100 means OK.
                if (result.response.getCode() == 100) {
                    // Now it's not first start up after installation
                    QKApplication.clearFirstLaunch();
                    
                    Logger.getInstance().debug(PageMainTabGroup.getLogTag(),
                            "ClaimNewLaunchTask succeed.");
                    // Both counts are copied only when the cell count is positive; zero or less
                    // leaves both static values as they were.
                    if(result.cellUpdateCount>0){
                        CellWifiLocator.cellUpdateCount=result.cellUpdateCount;
                        CellWifiLocator.wifiUpdateCount=result.wifiUpdateCount;
                    }
                } else if (result.response.hasResponseCode()) {
                    // Special codes go to the response's own handler; when it reports them handled
                    // the method returns at once, skipping the error logging and keeping tabGroup
                    // set.
                    if (result.response.isSpecialCode()) {
                        if (result.response.handleResponse(tabGroup, result.response)) {
                            // Do nothing
                            return;
                        }
                    } else {
                        // Log response message
                        error = new QKException(result.response.getMessage());
                    }
                }               
            }
            // The error comes either from the request or from a non-special code whose message was
            // wrapped in a QKException.
            if (error != null) {
                Logger.getInstance().debug(PageMainTabGroup.getLogTag(), error);
                error = null;
            }
            
            // GC
            tabGroup = null;
        }
    }

    @Override
    protected void onCancelled() {
        // Acts only while tabGroup is still set; after a handled result or an earlier cancel,
        // super.onCancelled is not called either.
        if (tabGroup != null) {
            Logger.getInstance().debug(PageMainTabGroup.getLogTag(),
                    "ClaimNewLaunchTask onCancelled");
            tabGroup = null;
            super.onCancelled();
        }
    }
    
    

}
