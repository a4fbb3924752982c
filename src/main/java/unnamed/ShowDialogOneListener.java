/*
 * Click listener that makes its page show the dialog with id 1 whenever its view is clicked.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class ShowDialogOneListener
    implements View.OnClickListener
{
    final PageOtherUser page;

	public ShowDialogOneListener(PageOtherUser dialog)
	{
        this.page = dialog;
	}

	public void onClick(View v)
	{
        page.showDialog(1);
	}
}
