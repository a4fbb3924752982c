/*
 * Opens one Action's URL in the in-app web view page when the bound view is tapped, using the
 * venue page to start the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.Action;

public class VenueActionClickListener implements View.OnClickListener {
    final PageVenue pageVenue;
    final Action action;

    public VenueActionClickListener(PageVenue pageVenue, Action action) {
        this.pageVenue = pageVenue;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(pageVenue.getApplicationContext(), PageWebView.class);
        // The action's url is not sent raw: getSessionPageUrl wraps it together with the app's
        // short version name, and the result goes into the web view's URL extra.
        intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
                QKApiUtil.getSessionPageUrl(action.url,
                        ScreenUtil.getShortVersionName(pageVenue.getApplication())));
        pageVenue.startActivity(intent);
    }
}
