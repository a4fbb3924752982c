/*
 * Starts a check-in on click. If the shout input holds any text, it first logs a
 * CheckIn_has_content tracking event, but the check-in starts either way.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageCheckIn;

public class CheckInClickListener2 implements View.OnClickListener {
    
    final PageCheckIn page;
    
    public CheckInClickListener2(PageCheckIn page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(PageCheckIn.getShoutInput(page).getText()))
            PageCheckIn.trackEvent(page, "Button", "Click", "CheckIn_has_content", 0);
        PageCheckIn.startCheckIn(page);
    }
    
}
