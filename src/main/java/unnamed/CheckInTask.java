/*
 * Sends one check-in in the background and applies the outcome to the check-in page. onPreExecute
 * shows a plain progress dialog when there is no photo, or a percentage dialog when there is one.
 * hasPhoto records which, so that handleResult and onCancelled close the right one. doCheckIn
 * caches the shout text as a draft, compresses the photo, builds the post body and a thumbnail,
 * then posts. setPage lets another page instance take over the task.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.qieke.PageCheckIn;
import com.quararex.qieke.PageCheckInResult;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.PercentageProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

public class CheckInTask extends AsyncTask<Void , Void, ApiResponse> {
    
    private PageCheckIn page;
    
    /**
     * Set when doCheckIn fails, or by a non-special response code in handleResult. It is shown and
     * then cleared in handleResult.
     */
    private Exception error;
    /**
     * Query string built from the check-in parameters. The shout text and the photo bytes are
     * passed to checkIn separately.
     */
    private String postBody;
    private boolean hasPhoto;
    
    public CheckInTask(PageCheckIn page) {
        super();
        this.page = page;
    }
    
    public void setPage(PageCheckIn page){
        this.page = page;
    }
    
    protected void onPreExecute(){
        if(page == null)
            return; 
        // The plain progress dialog is dismissed first, so two progress windows are not shown at
        // once.
        if (PageCheckIn.getPhotoBitmap(page) == null){
            hasPhoto = false;
            PageCheckIn.showProgress(page, page.getString(R.string.checkin_ing), this);
        }else{
            PageCheckIn.dismissProgressDialog(page);
            hasPhoto = true;
            PageCheckIn.setPercentageDialog(page, new PercentageProgressDialog(page, page.getString(R.string.checkin_upload_photo_ing), false, this));
            PageCheckIn.getPercentageDialog(page).show();
        }
    }
    
    protected ApiResponse doInBackground(Void... args){
        return doCheckIn();
    }
    
    protected void onPostExecute(ApiResponse result){
        handleResult(result);
    }
    
    protected ApiResponse doCheckIn(){
        if(page == null)
            return null;
        
        ApiResponse result = null;
        // The last known location is used while it is not stale; otherwise the cached copy is
        // used.
        QKLocation location = !QKLocation.isLastKnownStale() ? QKLocation.copyLastKnown() : QKLocation.copyCached();
        
        try{
            // The shout text is cached under a key built from the venue id. It is removed only
            // after a successful check-in, so a failed attempt keeps the draft.
            ImageRequestManager.getInstance().putCache("KEY_CHECKINMESSAGE_TEMP" + PageCheckIn.getVenueId(page), PageCheckIn.getShoutText(page), false, true);
            PageCheckIn.setPhotoBytes(page, BitmapUtil.compressForUpload(PageCheckIn.getPhotoBitmap(page)));

            // sharePhoto is sent as 1 when isCheckInShapePhoto is false, and as 0 when it is true.
            int shapePhoto = (!PageCheckIn.isCheckInShapePhoto(page))? 1 : 0;
            int venueId = PageCheckIn.getVenueId(page);
            String longitude = location.getLongitudeText();
            String latitude = location.getLatitudeText();
            String sourceType = TypeCodeMapper.codeForType(3);
            String precise = location.getAccuracyText();
            int shoutSync = PageCheckIn.getCheckInState(page).getState();
            int checkinState = PageCheckIn.getCheckInOpenOption(page);
            int eventId = PageCheckIn.getEventId(page);
            
            List params = new ArrayList();
            params.add(new SortableNameValuePair("do", "checkIn"));
            params.add(new SortableNameValuePair("poiID", String.valueOf(venueId)));
            params.add(new SortableNameValuePair("lat", latitude));
            params.add(new SortableNameValuePair("lng", longitude));
            params.add(new SortableNameValuePair("geo", sourceType));
            params.add(new SortableNameValuePair("acc", String.valueOf(precise)));
            params.add(new SortableNameValuePair("sync", String.valueOf(shoutSync)));
            // cuv carries the open option. Elsewhere, option 0 enables the page's buttons.
            params.add(new SortableNameValuePair("cuv", String.valueOf(checkinState)));
            params.add(new SortableNameValuePair("sharePhoto", String.valueOf(shapePhoto)));
            if (eventId != 0) {
                params.add(new SortableNameValuePair("eventID", String.valueOf(eventId)));
            }
            postBody = QKApiUtil.buildUrl(params);
            
            // A square crop made with argument 75 is cached under a time-stamped key, and a fixed
            // key points to that entry. With no crop, the fixed pointer is removed so that no
            // earlier thumbnail stays referenced.
            Bitmap temp = BitmapUtil.cropToSquare(PageCheckIn.getPhotoBitmap(page), 75);
            if (temp!= null){
                String key = "local_change_temp_check_in_photo" + System.currentTimeMillis();
                ImageRequestManager.getInstance().putCache(key, temp, false, true);
                ImageRequestManager.getInstance().putCache("local_change_temp_check_in_photo", key, false, true);
            } else {
                ImageRequestManager.getInstance().removeCacheEntry("local_change_temp_check_in_photo");
            }
            
            // The total given to the percentage dialog is the byte count of the compressed photo.
            // With no photo bytes, no total is set.
            if (PageCheckIn.getPhotoBytes(page) != null && PageCheckIn.getPhotoBytes(page).length > 0){
                PageCheckIn.getPercentageDialog(page).setTotalSize(PageCheckIn.getPhotoBytes(page).length);
            }
            
            result = ImageRequestManager.getInstance()
                    .checkIn(postBody, PageCheckIn.getShoutText(page), PageCheckIn.getPhotoBytes(page), PageCheckIn.getObserver(page));
        }catch(Exception e){
            e.printStackTrace();
            error = e;
        }
        
        return result;
    }
    
    protected void handleResult(ApiResponse result){
        if (page == null)
            return;
        
        // The running flag is cleared before anything else, whatever the outcome.
        PageCheckIn.getCheckInState(page).setRunning(false);
        
        boolean isCheckInOk = false;
        
        // A null result or a response that is not ok adds no error of its own. Only an exception
        // kept by doCheckIn is shown then.
        if (result == null || !result.response.isOk()){
            // nothing to do
        } else {
            result.response.saveAutoLogin(page);
            
            // Success needs code 100 plus result data. Code 100 with no data shows nothing and
            // leaves the page open.
            if (result.response.isCode100()){
                if(result.data != null){
                    int venueId = PageCheckIn.getVenueId(page);
                    // The venue id is also written to the app's default preferences as poiID,
                    // apart from the last check-in saved through the page's editor.
                    SharedPreferences.Editor editor = ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit();
                    editor.putInt("poiID", venueId);
                    editor.commit();
                    
                    User.saveLastCheckIn(PageCheckIn.getVenueId(page), PageCheckIn.getVenueName(page), result.data.feedId, PageCheckIn.getPreferencesEditor(page));
                    
                    PageCheckIn.broadcastCheckIn(page, result.data.feedId, (result.data.code == 0));
                    
                    page.setResult(Activity.RESULT_OK);
                    ImageRequestManager.getInstance().removeCacheEntry("KEY_CHECKINMESSAGE_TEMP" + PageCheckIn.getVenueId(page));
                    Toast.makeText(page, R.string.common_checkin_success, Toast.LENGTH_LONG).show();
                    // The reply is shown on the check-in result page.
                    Intent intent = new Intent(page, PageCheckInResult.class);
                    intent.putExtra("INTENT_PARAM_CHECKINDATA", result.data);
                    intent.putExtra("venue_id", PageCheckIn.getVenueId(page));
                    intent.putExtra("venue_name", PageCheckIn.getVenueName(page));
                    intent.putExtra("venue_address", PageCheckIn.getVenueAddress(page));
                    page.startActivity(intent);
                    isCheckInOk = true;
                }
            } else if (result.response.hasResponseCode()){
                // Special codes go to handleResponse and show no error here; the progress UI is
                // closed below, as on the other paths.
                if (result.response.isSpecialCode()){
                    result.response.handleResponse(page, result.response);
                } else {
                    // The server message becomes the error shown just below.
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        
        if (error != null){
            ErrorHandler.showError(page, error);
            error = null;
        }
        
        if (page != null){
            // The dialog closed here matches the one opened in onPreExecute. The percentage dialog
            // is left alone while the page is finishing.
            if(hasPhoto){
                if (PageCheckIn.getPercentageDialog(page) != null && ! page.isFinishing()){
                    PageCheckIn.getPercentageDialog(page).cancel();
                }
            }else{
                PageCheckIn.dismissProgressDialog(page);
            }
            
            if (isCheckInOk){
                page.setResult(Activity.RESULT_OK);
                page.finish();
            }
        }
        page = null;
    }
    
    /**
     * Closes the progress UI as handleResult does, then finishes the page, so a cancelled check-in
     * also leaves the check-in page.
     */
    protected void onCancelled(){
        if(page == null)
            return;
        
        if(hasPhoto){
            if (PageCheckIn.getPercentageDialog(page) != null && ! page.isFinishing()){
                PageCheckIn.getPercentageDialog(page).cancel();
            }
        }else{
            PageCheckIn.dismissProgressDialog(page);
        }
        
        page.finish();
        page = null;
    }
    
}
