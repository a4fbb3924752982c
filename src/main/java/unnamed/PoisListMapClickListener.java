/*
 * On click, opens the map with the page's POIs and the last known location, passing 3 as the last
 * argument. Nothing happens when the POI list is null or empty.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialPoisList;
import com.quararex.qieke.basetype.QKLocation;

public class PoisListMapClickListener
    implements View.OnClickListener
{

    final PageSpecialPoisList list;

    public PoisListMapClickListener(PageSpecialPoisList pagespecialpoislist)
    {
        list = pagespecialpoislist;
    }

    @Override
    public void onClick(View view)
    {
        if(PageSpecialPoisList.getPois(list) != null && PageSpecialPoisList.getPois(list).size() > 0)
        {
            QKLocation location = QKLocation.copyLastKnown();
            MapLauncher.openMap(list, location, PageSpecialPoisList.getPois(list), 3);
        }
    }
}
