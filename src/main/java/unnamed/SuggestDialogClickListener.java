/*
 * Dialog button handler that closes the dialog, records a Poilist_dialog_suggest click event and
 * then starts the page's suggest-venue flow, whatever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageVenueList;

public class SuggestDialogClickListener
    implements DialogInterface.OnClickListener
{

    final PageVenueList venueList;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        PageVenueList.trackSuggestEvent(venueList, "Button", "Click", "Poilist_dialog_suggest", 0);
        PageVenueList.suggestVenue(venueList);
    }

    public SuggestDialogClickListener(PageVenueList list)
    {
        venueList = list;
    }
}
