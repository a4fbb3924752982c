package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageNearbyPOIMap;
import com.quararex.qieke.widget.CustomTabWidget;
import com.quararex.uvanmobile.PageExplore;

/**
 * Shows the places of the current tab's list on the nearby map.
 */
public class MapClickListener implements View.OnClickListener {

    final PageExplore page;

    public MapClickListener(PageExplore page) {
        this.page = page;
    }

    public void onClick(View view) {
        Intent intent = new Intent(page, PageNearbyPOIMap.class);
        // An empty list gives null, and the map then says that nothing matched.
        if (CustomTabWidget.getSelectedIndex(PageExplore.getTabWidget(page)) == 0) {
            intent.putExtra("map_data", PageExplore.extractNames(PageExplore.getItems(page)));
        } else {
            intent.putExtra("map_data", PageExplore.filterNonNull(PageExplore.getTrendingItems(page)));
        }
        page.startActivity(intent);
    }
}
