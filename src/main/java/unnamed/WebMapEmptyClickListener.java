/*
 * A click listener for the add-POI web-map page whose onClick does nothing, so clicks on its view
 * have no effect.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddPoiWebMap;

public class WebMapEmptyClickListener
  implements View.OnClickListener
{
    final PageAddPoiWebMap activity;

    public WebMapEmptyClickListener(PageAddPoiWebMap A)
    {
        this.activity = A;
    }

    @Override
    public void onClick(View view)
    {
    }
}
