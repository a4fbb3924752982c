/*
 * Loads a user list for the inform page in the background and hands the result to the page. The
 * request text is built on the main thread before the task runs, and the fetch runs off it. The
 * result goes to handleResult; if the fetch throws, an empty result goes there with the caught
 * exception.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriendsForInform;

public class InformTask extends AsyncTask<Void,Void,InCommonResult> {

	private PageAddFriendsForInform activity;
    private String requestParams;
	private Exception error;
	
	public InformTask(PageAddFriendsForInform context) {
		this.activity = context;
	}

	protected void onPreExecute() {
		if(activity != null) {
			requestParams = PageAddFriendsForInform.buildFriendListRequest(activity,
	    			PageAddFriendsForInform.getChannelType(activity));
		}
	}
	
	protected InCommonResult doInBackground(Void... params) {
		if(activity == null) {
			return new InCommonResult();
		}
		InCommonResult result;
		try {
			result = ImageRequestManager.getInstance()
					.getUserList(requestParams,false,true,
							PageAddFriendsForInform.getLoadedFlags(activity));
		} catch (Exception e) {
			error = e;
			result = new InCommonResult();
		}
		return result;
	}
	
	protected void onPostExecute(InCommonResult result) {
		onFetchResult(result);
	}

	protected void onFetchResult(InCommonResult result) {
		if(activity != null) {
			PageAddFriendsForInform.handleResult(activity, result, error);
			
			// Clearing the page reference after delivery makes any later callback do nothing.
			activity = null;
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(activity != null) {
			// Clears the loader's running flag so a new inform load can start.
			PageAddFriendsForInform.getLoader(activity).setRunning(false);
			
			activity = null;
		}
	}
}
