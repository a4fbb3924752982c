package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.quararex.qieke.PageAddPoiMap;
import com.quararex.qieke.basetype.POI;

public class PoiPickCallback
implements GooglePoiMoveListener
{
    final PageAddPoiMap activity;

    public PoiPickCallback(PageAddPoiMap activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPoiMoved(POI poi)
    {
        // A null POI keeps the previous venue. The result is set with RESULT_OK in either case.
        Intent intent = new Intent();
        if (poi != null)
            PageAddPoiMap.setVenue(activity, poi);
        intent.putExtra("POI", PageAddPoiMap.getVenue(activity));
        activity.setResult(Activity.RESULT_OK, intent);
    }
}
