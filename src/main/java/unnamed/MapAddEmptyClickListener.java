/*
 * A click listener for the add-POI map page whose onClick does nothing, so clicks on the view it
 * is set on have no effect.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddPoiMap;

public class MapAddEmptyClickListener
implements android.view.View.OnClickListener
{
    final PageAddPoiMap activity;

    public MapAddEmptyClickListener(PageAddPoiMap activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
    }
}
