/*
 * Dialog button listener that keeps a page reference but runs no code of its own when the button
 * is clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageOtherUser;

public class CancelDialogListener3
    implements android.content.DialogInterface.OnClickListener
{
    final PageOtherUser context;

	public CancelDialogListener3(PageOtherUser context)
	{
        this.context = context;
    }

	public void onClick(DialogInterface dialogInterface, int i)
	{}
}
