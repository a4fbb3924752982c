/*
 * Turns list-page messages into load requests. Message 2 resets the load mode to 0 before loading,
 * 1 and 200 load with the current mode, and others are ignored. Each load goes through the task
 * manager, which skips the request while a load is flagged as running.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageCheckInList;

public class CheckInListHandler implements Handler.Callback {

    final PageCheckInList list;
    
    public CheckInListHandler(PageCheckInList list) {
        super();
        this.list = list;
    }
    
    private void refreshList(boolean forced){
        if (forced){
            PageCheckInList.setLoadMode(list, 0);
        }
        PageCheckInList.getTaskManager(list).startLoad(list);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){
        case 2:
            refreshList(true);
            break;
        case 1:
        case 200:
            refreshList(false);
            break;
        default:
            break;
        }
        
        return false;
    }
    
}
