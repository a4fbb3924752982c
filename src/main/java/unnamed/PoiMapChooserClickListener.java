/*
 * Opens a map page for placing the POI, chosen from the last known location. Outside the
 * ScreenUtil.isInChina area, it opens the action-based map page when the maps-installed and SDK
 * checks pass, and PagePOIFeedBackWebMap otherwise. Inside the area, it opens PagePOIFeedBackBDMap
 * only when the application's map manager exists, and shows a short toast otherwise. Each map page
 * gets the POI as the "POI" extra.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PagePOIFeedBack;
import com.quararex.qieke.PagePOIFeedBackBDMap;
import com.quararex.qieke.PagePOIFeedBackWebMap;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

public class PoiMapChooserClickListener implements View.OnClickListener {
    final PagePOIFeedBack page;

    public PoiMapChooserClickListener(PagePOIFeedBack poifeedback) {
        page = poifeedback;
    }

    @Override
    public void onClick(View v) {
        final QKLocation mylocation = QKLocation.copyLastKnown();
        if (!ScreenUtil.isInChina(mylocation.getLatitude(), mylocation
                .getLongitude())) {
            // Build.VERSION.SDK is a string that new Integer parses, so 4 fails the check below
            // while 5 or higher passes.
            final int sdkVersion = new Integer(android.os.Build.VERSION.SDK);
            // check whether GoogleMaps installed on the phone and SDK > 1.6
            if (ScreenUtil.isGoogleMapsInstalled() && sdkVersion > 4) {
                // This intent is resolved by action string rather than by class, so whichever
                // activity declares that action handles it.
                Intent intent = new Intent(
                        "com.quararex.qieke.intent.action.POIFeedBackMap");
                intent.putExtra("POI", PagePOIFeedBack.getPoi(page));
                page.startActivity(intent);
            } else {
                Intent intent = new Intent(page,
                        PagePOIFeedBackWebMap.class);
                intent.putExtra("POI", PagePOIFeedBack.getPoi(page));
                page.startActivity(intent);
            }
        } else {
            // The cast relies on the application object being a QKApplication.
            final QKApplication appContext = (QKApplication) page
                    .getApplication();
            if (appContext.getMapManager() != null) {
                Intent intent = new Intent(page,
                        PagePOIFeedBackBDMap.class);
                intent.putExtra("POI", PagePOIFeedBack.getPoi(page));
                page.startActivity(intent);
            } else {
                // Baidu map manager is not available
                Toast.makeText(page, R.string.baidu_map_init_failure,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
