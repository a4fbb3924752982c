/*
 * Click listener that asks the stored page to show the dialog with id 1 each time its view is
 * clicked.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class ReportDialogListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser param;

	public ReportDialogListener(PageOtherUser pageotheruser)
	{
        param = pageotheruser;
	}

	public void onClick(View view)
	{
        param.showDialog(1);
	}
}
