/*
 * Posted by CheckInHandler2 for message -127. It calls adjustLayoutForKeyboard on the handler's
 * page with false.
 */
package unnamed;

import com.quararex.qieke.PageCheckIn;

class HideProgressRunnable implements Runnable {
    
    final CheckInHandler2 handler;
    
    HideProgressRunnable(CheckInHandler2 handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        PageCheckIn.adjustLayoutForKeyboard(handler.page, false);
    }
    
}
