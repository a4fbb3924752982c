/*
 * Click listener that asks its page to show the dialog with id 0 whenever the view is clicked.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class MenuDialogListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser param;

	public MenuDialogListener(PageOtherUser pageotheruser)
	{
        param = pageotheruser;
	}

	public void onClick(View view)
	{
		param.showDialog(0);
	}
}
