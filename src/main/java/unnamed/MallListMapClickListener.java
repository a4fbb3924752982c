package unnamed;

import android.view.View;

import com.quararex.qieke.PageMallList;
import com.quararex.qieke.basetype.QKLocation;

import java.util.ArrayList;

public class MallListMapClickListener implements View.OnClickListener {
    final PageMallList page;

    public MallListMapClickListener(PageMallList page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Shows at most the first 20 specials on the specials map; an empty list opens nothing.
        ArrayList items = PageMallList.getItems(page);
        QKLocation location = QKLocation.copyLastKnown();
        if (location != null && items != null && items.size() > 0) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < items.size() && i < 20; i++) {
                list.add(items.get(i));
            }
            MapLauncher.openMap(page, location, list, 2);
        }
    }
}
