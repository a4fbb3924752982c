/*
 * On action, opens the main activity, using the list page as the Context.
 */
package unnamed;

import android.content.Context;

import com.quararex.qieke.PageSubSpecialList;

public class SubSpecialListCallback
    implements ActionCallback
{

    final PageSubSpecialList list;

    public SubSpecialListCallback(PageSubSpecialList pagesubspeciallist)
    {
        list = pagesubspeciallist;
    }

    @Override
    public void onAction()
    {
        ScreenUtil.startMainActivity((Context) list);
    }
}
