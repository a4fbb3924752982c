/*
 * Dialog list listener that maps the chosen row's action type to an SMS, an email or a phone call
 * for the page's current user.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quararex.qieke.PageOtherUser;

public class ShareDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final PageOtherUser page;
	final UserActionsAdapter adapter;

    public ShareDialogClickListener(PageOtherUser activity, UserActionsAdapter adapter1)
	{
        page = activity;
        adapter = adapter1;
	}

	public void onClick(DialogInterface dialoginterface, int index)
	{
		UserAction action = (UserAction)adapter.getItem(index);
        String s = PageOtherUser.getUserDataManager(page).getUser().getMobile();
        // The mobile number is preferred, and a null or empty one falls back to getTel for both
        // SMS and dialing.
        if (TextUtils.isEmpty(s))
		{
			s = PageOtherUser.getUserDataManager(page).getUser().getTel();
		}
		
		// Types 0, 1 and 2 select SMS, email and dialing; any other type does nothing.
		switch (action.getActionType())
		{
		case 0:
			ScreenUtil.sendSms(page, s);
			break;
		case 1:
			ScreenUtil.sendEmail(page, PageOtherUser.getUserDataManager(page).getUser().getEmail());
			break;
		case 2:
			ScreenUtil.dialPhone(page, s);
			break;
		}
	}
}
