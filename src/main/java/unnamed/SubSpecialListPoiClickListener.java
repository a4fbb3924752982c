/*
 * On click, logs a tracking event, then builds a POI from the id, name and address of the task
 * manager's current sub-special and opens the venue screen.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSubSpecialList;
import com.quararex.qieke.basetype.POI;

public class SubSpecialListPoiClickListener
    implements View.OnClickListener
{

    final PageSubSpecialList list;

    public SubSpecialListPoiClickListener(PageSubSpecialList pagesubspeciallist)
    {
        list = pagesubspeciallist;
    }

    @Override
    public void onClick(View view)
    {
        PageSubSpecialList.trackEvent(list, "Button", "Click", "Sub_special_list_poiName", 0);
        POI poi = new POI();
        // The sub-special is fetched again for each field and must be non-null, or a
        // NullPointerException follows.
        poi.poiId = SubSpecialTaskManager.getSubSpecial(PageSubSpecialList.getTaskManager(list)).poiId;
        poi.poiName = SubSpecialTaskManager.getSubSpecial(PageSubSpecialList.getTaskManager(list)).poiName;
        poi.address = SubSpecialTaskManager.getSubSpecial(PageSubSpecialList.getTaskManager(list)).address;
        PoiUtils.startVenueActivity(list, poi);
    }
}
