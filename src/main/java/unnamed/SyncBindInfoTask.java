/*
 * Fetches the user's bind information in the background and, when the response is OK with code 100
 * and has items, casts each item to BindInfo and passes the list to User.updateBindInfos. Any
 * exception, including a failed cast, is only logged, and nothing runs on the main thread
 * afterwards.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSettings;
import com.quararex.qieke.basetype.BindInfo;
import com.quararex.qieke.basetype.User;

import java.util.ArrayList;
import java.util.List;

public class SyncBindInfoTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		return fetchBindInfo();
	}
	
	protected Void fetchBindInfo()
	{
		try
		{
			String api = QKApiUtil.getBindInfoUrl();
			InCommonResult result = ImageRequestManager.getInstance().getBindInfos(api);
			if (result.response != null && result.response.isOk() && result.response.isCode100())
			{
				// A missing or empty item list leaves the stored bind infos untouched.
				if (result.items != null && result.items.size() > 0)
				{
					ArrayList<BindInfo> bindInfos = new ArrayList<BindInfo>();
					int count = result.items.size();
					for(int i=0; i<count; ++i)
					{
						bindInfos.add((BindInfo) result.items.get(i));
					}
					User.updateBindInfos(bindInfos);
				}
			}
		}
		catch (Exception e)
		{
			Logger.getInstance().error(PageSettings.getTag(), e);
		}
		return null;
	}
}
