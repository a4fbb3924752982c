/*
 * Click listener that forwards each click to PageOtherUser.openUploadHeadIcon with the page passed
 * to its constructor.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class EditProfileListener
    implements View.OnClickListener
{
    final PageOtherUser page;

	public EditProfileListener(PageOtherUser pageotheruser)
	{
        page = pageotheruser;
	}

	public void onClick(View view)
	{
		PageOtherUser.openUploadHeadIcon(page);
	}
}
