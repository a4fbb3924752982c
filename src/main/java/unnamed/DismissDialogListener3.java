/*
 * Dialog button listener that stores a page reference and does nothing when clicked, so the button
 * triggers no action of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageOtherUser;

public class DismissDialogListener3
    implements android.content.DialogInterface.OnClickListener
{
    final PageOtherUser context;

	public DismissDialogListener3(PageOtherUser context)
	{
        this.context = context;
    }

	public void onClick(DialogInterface dialogInterface, int i)
	{}
}
