/*
 * Dialog button listener that, on click, posts empty message 5 to the page's UI handler, so the
 * response runs later when that handler processes it.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageOtherUser;

public class ConfirmDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final PageOtherUser page;

	public ConfirmDialogListener(PageOtherUser pageotheruser)
	{
        page = pageotheruser;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		PageOtherUser.getUiHandler(page).sendEmptyMessage(5);
	}
}
