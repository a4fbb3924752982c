/*
 * On click, starts the brand task for the sub-special list through its task manager, then logs a
 * Button/Click event named page_subspecial_list_attend.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSubSpecialList;

public class SubSpecialListAttendClickListener
    implements View.OnClickListener
{

    final PageSubSpecialList list;

    public SubSpecialListAttendClickListener(PageSubSpecialList pagesubspeciallist)
    {
        list = pagesubspeciallist;
    }

    @Override
    public void onClick(View view)
    {
        PageSubSpecialList.getTaskManager(list).startBrandTask(list);
        PageSubSpecialList.logEvent(list, "Button", "Click", "page_subspecial_list_attend", 0);
    }
}
