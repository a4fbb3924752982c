/*
 * On each timer tick, checks for a usable location. When one is found, or when the tick budget of
 * twice getMaxPolls runs out, it sends the page's message and cancels itself.
 */
package unnamed;

import com.quararex.qieke.PageCheckIn;
import com.quararex.qieke.basetype.QKLocation;

import java.util.TimerTask;

public class LocationTimeoutTask2 extends TimerTask{
    
    final PageCheckIn page;
    int remainingTicks;
    
    public LocationTimeoutTask2(PageCheckIn page) {
        super();
        this.page = page;
        remainingTicks = (PageCheckIn.getMaxPolls(page) * 2);
    }

    public void run(){
        remainingTicks--;
        
        if ((!QKLocation.isCachedStale()) || (!QKLocation.isLastKnownStale()) ){
            if(PageCheckIn.getHandler(page) != null)
                PageCheckIn.getHandler(page).sendEmptyMessage(PageCheckIn.getMessageWhat(page));
            cancel();
        }
        
        // With getMaxPolls of 5, the budget is 10. The eleventh tick brings it to -1 and sends the
        // message even if both locations are stale.
        if(remainingTicks < 0){
            if(PageCheckIn.getHandler(page) != null)
                PageCheckIn.getHandler(page).sendEmptyMessage(PageCheckIn.getMessageWhat(page));
            cancel();
        }
    }
    
}
