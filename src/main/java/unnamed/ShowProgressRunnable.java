/*
 * Posted by CheckInHandler2 for message -128. It calls adjustLayoutForKeyboard on the handler's
 * page with true.
 */
package unnamed;

import com.quararex.qieke.PageCheckIn;

class ShowProgressRunnable implements Runnable {
    
    final CheckInHandler2 handler;
    
    ShowProgressRunnable(CheckInHandler2 handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        PageCheckIn.adjustLayoutForKeyboard(handler.page, true);
    }
    
}
