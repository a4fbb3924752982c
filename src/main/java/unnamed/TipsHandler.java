/*
 * Message callback for the tips page. Code 0 reloads from page 0 and code 200 reloads the current
 * page, both through the tip state's loadTips. Other codes are ignored, and returning false lets
 * the Handler's own handleMessage run too.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageVenueTips;

public class TipsHandler implements Handler.Callback
{

    private void refreshTips(Boolean flag)
    {
        if(flag.booleanValue())
            PageVenueTips.setPage(tips, 0);
        PageVenueTips.getTipState(tips).loadTips(tips);
    }

    public boolean handleMessage(Message message)
    {
        switch(message.what) {
        
        case 0: // '\0'
            refreshTips(Boolean.valueOf(true));
            
            break;

        case 200:
            refreshTips(Boolean.valueOf(false));
            
            break;
        }
        return false;
    }
    
    final PageVenueTips tips;

    public TipsHandler(PageVenueTips pagevenuetips)
    {
        tips = pagevenuetips;
    }
}
