/*
 * Posts message 0 to the POI list page's handler on click instead of loading directly.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialPoisList;

public class PoisListRefreshClickListener
    implements View.OnClickListener
{

    final PageSpecialPoisList list;

    public PoisListRefreshClickListener(PageSpecialPoisList pagespecialpoislist)
    {
        list = pagespecialpoislist;
    }

    @Override
    public void onClick(View view)
    {
        PageSpecialPoisList.getHandler(list).sendEmptyMessage(0);
    }
}
