/*
 * Dialog button handler that closes the clicked dialog whatever button index it receives and
 * leaves the page it was built with untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageVenueList;

public class DialogDismissListener2
    implements DialogInterface.OnClickListener
{

    final PageVenueList venueList;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    public DialogDismissListener2(PageVenueList list)
    {
        venueList = list;
    }
}
