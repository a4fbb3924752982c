package unnamed;

import android.os.Handler;

import com.quararex.qieke.basetype.POI;
import com.quararex.uvanmobile.PageExplore;

import java.util.Observable;
import java.util.Observer;

/**
 * Rows of PageExplore's recommend list: the places of its ExploreItems, shown as the trending
 * rows are. While the page is shown it observes the image cache; a change redraws the lists
 * through the page's handler, since it may come from another thread.
 */
public class RecommendAdapter extends TrendingAdapter implements Observer {

    public RecommendAdapter(PageExplore page, Handler handler) {
        super(page, handler);
    }

    @Override
    protected POI getPoi(int position) {
        return ((ExploreItem) items.get(position)).poi;
    }

    public void update(Observable observable, Object data) {
        handler.sendEmptyMessage(RecommendMessageCallback.MESSAGE_REFRESH);
    }
}
