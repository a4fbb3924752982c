/*
 * Action callback that starts the app's main activity from the venue page through ScreenUtil when
 * triggered.
 */
package unnamed;

import com.quararex.qieke.PageVenue;

public class VenueContextCallback implements ActionCallback {
    final PageVenue pageVenue;

    public VenueContextCallback(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
    }

    @Override
    public void onAction() {
        ScreenUtil.startMainActivity(pageVenue);
    }
}
