/*
 * Posts message 0 to the sub-special list's load handler on click, leaving the load itself to that
 * handler.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSubSpecialList;

public class SubSpecialListRefreshClickListener
    implements View.OnClickListener
{

    final PageSubSpecialList list;

    public SubSpecialListRefreshClickListener(PageSubSpecialList pagesubspeciallist)
    {
        list = pagesubspeciallist;
    }

    @Override
    public void onClick(View view)
    {
        PageSubSpecialList.getLoadHandler(list).sendEmptyMessage(0);
    }
}
