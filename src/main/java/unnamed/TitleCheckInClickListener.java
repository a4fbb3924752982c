/*
 * Starts a check-in from the title bar. It always logs a CheckIn_from_titlebar event first, while
 * CheckInClickListener2 logs only when text is present.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckIn;

public class TitleCheckInClickListener implements View.OnClickListener {
    
    final PageCheckIn page;
    
    public TitleCheckInClickListener(PageCheckIn page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        PageCheckIn.trackEvent(page, "Button", "Click", "CheckIn_from_titlebar", 0);
        PageCheckIn.startCheckIn(page);
    }
    
}
