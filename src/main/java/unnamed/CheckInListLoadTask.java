/*
 * Loads one page of the check-in list in the background and hands the result to the list page on
 * the UI thread. onPreExecute copies the venue key on the UI thread. The load mode and cursor are
 * read from the page during the background call. Mode 0 and any other mode differ only in the
 * third boolean passed to getDynamicList.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageCheckInList;

public class CheckInListLoadTask extends AsyncTask<Void , Void, InCommonResult> {
    
    private PageCheckInList list;
    
    private String venueKey;
    
    private Exception error;
    
    public CheckInListLoadTask(PageCheckInList list) {
        super();
        this.list = list;
    }
    
    protected void onPreExecute(){
        if (list != null){
            venueKey = PageCheckInList.getVenueKey(list);
        }
    }
    
    protected InCommonResult doInBackground(Void... args){
        return loadCheckInList();
    }
    
    protected void onPostExecute(InCommonResult result){
        onListLoaded(result);
    }
    
    protected InCommonResult loadCheckInList(){
        InCommonResult comResult;
        if (list == null){
            comResult = new InCommonResult();
        }else{
            try {
                comResult = (PageCheckInList.getLoadMode(list) == 0 ? ImageRequestManager.getInstance().getDynamicList(venueKey, false, true, PageCheckInList.getLoadCursor(list))
                        : ImageRequestManager.getInstance().getDynamicList(venueKey, false, false, PageCheckInList.getLoadCursor(list)));
            } catch (Exception e) {
                // The exception is kept rather than thrown, and an empty result is returned.
                // handleLoadResult receives both and decides what to show.
                error = e;
                comResult = new InCommonResult();
            }
        }
        
        return comResult;
    }
    
    protected void onListLoaded(InCommonResult result){
        if(list != null){
            PageCheckInList.handleLoadResult(list, result, error);
            list = null;
        }
    }
    
    protected void onCancelled(){
        if (list != null){
            PageCheckInList.onLoadCancelled(list);
            list = null;
            super.onCancelled();
        }
    }
}
