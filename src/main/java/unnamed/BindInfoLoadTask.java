/*
 * Fetches the user's bound-account list on a background thread, then sets the page's buttons on
 * the UI thread. loadBindInfos passes the items to User.updateBindInfos only when the response is
 * ok, carries code 100 and lists at least one item. Any exception is logged and swallowed, so the
 * stored bind infos stay as they were. finishLoad and onCancelled both clear the page reference,
 * so later calls do nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageCheckIn;
import com.quararex.qieke.basetype.BindInfo;
import com.quararex.qieke.basetype.User;

import java.util.ArrayList;

public class BindInfoLoadTask extends AsyncTask<Void , Void, Void> {
    
    private PageCheckIn page;
    
    public BindInfoLoadTask(PageCheckIn page) {
        super();
        this.page = page;
    }
    
    protected Void doInBackground(Void... args){
        return loadBindInfos();
    }
    
    protected void onPostExecute(Void result){
        finishLoad();
    }
    
    protected Void loadBindInfos(){
        if(page == null)
            return null;
        
        try{
            String url = QKApiUtil.getBindInfoUrl();
            
            InCommonResult comResult = ImageRequestManager.getInstance().getBindInfos(url);
            
            if (comResult.response != null && comResult.response.isOk() 
                    && comResult.response.isCode100()
                    && comResult.items != null
                    && comResult.items.size() > 0){
                ArrayList<BindInfo> bindInfos = new ArrayList<BindInfo>();
                
                int bindSize = comResult.items.size();
                for (int i = 0; i < bindSize; i++) {
                    // Each item is cast to BindInfo. A failing cast throws into the catch before
                    // updateBindInfos runs.
                    bindInfos.add((BindInfo) comResult.items.get(i));
                }
                User.updateBindInfos(bindInfos);
            }
        }catch(Exception e){
            Logger.getInstance().error(PageCheckIn.getLogTag(), e);
        }
        
        return null;
    }
    
    protected void finishLoad(){
        if (page != null){
            // The buttons are enabled only when the open option is 0, the same rule
            // OpenOptionItemListener applies.
            PageCheckIn.setButtonsEnabled(page, PageCheckIn.getCheckInOpenOption(page) == 0);
            page = null;
        }
    }
    
    protected void onCancelled(){
        if(page != null){
            page = null;
            super.onCancelled();
        }
    }
    
}
