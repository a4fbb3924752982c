package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class SendExchangeListener implements View.OnClickListener 
{
	final PageOtherUser param;

    public SendExchangeListener(PageOtherUser pageotheruser)
	{
        param = pageotheruser;
	}

	/**
	 * Posts message 1 to the page handler only while no load of the page is running.
	 */
	public void onClick(View view)
	{
		if (!PageOtherUser.getUserDataManager(param).isBusy())        
        {
			PageOtherUser.getUiHandler(param).sendEmptyMessage(1);
		}
	}
}
