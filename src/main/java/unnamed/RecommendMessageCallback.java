package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTabWidget;
import com.quararex.uvanmobile.PageExplore;

/**
 * Handler callback of PageExplore. 5 reloads the current tab: the page shows its loading state
 * and locates the user, which then sends 1 (recommend tab) or 2 (trending tab) to start the load.
 * 3 opens the place in obj, 4 redraws both lists.
 */
public class RecommendMessageCallback implements Handler.Callback {

    public static final int MESSAGE_RECOMMEND_LOCATED = 1;
    public static final int MESSAGE_TRENDING_LOCATED = 2;
    public static final int MESSAGE_OPEN_POI = 3;
    public static final int MESSAGE_REFRESH = 4;
    public static final int MESSAGE_RELOAD = 5;

    final PageExplore page;

    public RecommendMessageCallback(PageExplore page) {
        this.page = page;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MESSAGE_RELOAD:
            page.loadPreferences();
            page.fillPlaceholders();
            page.showState(null, true);
            // The locating timer tries for 5 seconds before it sends the message anyway.
            if (CustomTabWidget.getSelectedIndex(PageExplore.getTabWidget(page)) == 0) {
                PageExplore.requestRecommend(page, PageExplore.getMessageHandler(page), MESSAGE_RECOMMEND_LOCATED, 5);
            } else {
                PageExplore.requestTrending(page, PageExplore.getMessageHandler(page), MESSAGE_TRENDING_LOCATED, 5);
            }
            break;
        case MESSAGE_RECOMMEND_LOCATED:
            PageExplore.getRecommendLoader(page).startRecommend();
            break;
        case MESSAGE_TRENDING_LOCATED:
            PageExplore.getRecommendLoader(page).startTrending();
            break;
        case MESSAGE_OPEN_POI:
            POI poi = (POI) msg.obj;
            Intent intent = new Intent(page, PageVenue.class);
            intent.putExtra("venue_id", poi.poiId);
            intent.putExtra("venue_name", poi.poiName);
            page.startActivity(intent);
            break;
        case MESSAGE_REFRESH:
            PageExplore.getRecommendAdapter(page).notifyDataSetChanged();
            PageExplore.getTrendingAdapter(page).notifyDataSetChanged();
            break;
        default:
            return false;
        }
        return true;
    }
}
