/*
 * Fetches the entry page's special list in the background. The query is read on the UI thread
 * first. The fetch passes the page's has-more flags and whether nothing is loaded yet, and an
 * exception yields an empty result plus the stored error. The page gets one callback, on delivery
 * or cancellation, and the owner is dropped afterwards.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialEntry;

public class SpecialEntryTask extends AsyncTask<Void, Void, InCommonResult> {

	private PageSpecialEntry owner;
	private Exception error;
	private String entryId;

	public SpecialEntryTask(PageSpecialEntry owner) {
		this.owner = owner;
	}
	
	@Override
	protected void onPreExecute(){
		if (this.owner != null){
			this.entryId = PageSpecialEntry.getSpecialListQuery(this.owner);
		}
	}

	@Override
	protected InCommonResult doInBackground(Void... params) {
		return fetchEntry();
	}
	
	protected InCommonResult fetchEntry(){
		InCommonResult result;
		if (this.owner == null){
			result = new InCommonResult();
		}
		else
		{
			Logger.getInstance().debug(PageSpecialEntry.getTag(), "GetSpecialEntryTask doInBackground");		
			try{
				// The last argument is true only on an empty page: a loaded count of 0 gives true,
				// and 20 gives false.
				result = ImageRequestManager.getInstance().getSpecialList(this.entryId,
						PageSpecialEntry.getHasMoreFlags(owner),
						false,
						PageSpecialEntry.getLoadedCount(owner) == 0?true:false);
				
			}catch(Exception ex){
				this.error = ex;
				result = new InCommonResult();
			}		
		}
		return result;
	}

	@Override
	protected void onPostExecute(InCommonResult result) {
		deliverResult(result);
	}

	protected void deliverResult(InCommonResult result) {
		if (this.owner != null) {
			PageSpecialEntry.onSpecialListLoaded(owner, result, this.error);
			this.owner = null;			
		}
	}

	@Override
	protected void onCancelled() {
		if (this.owner != null) {
			PageSpecialEntry.onSpecialListCancelled(owner);
			this.owner = null;
			super.onCancelled();
		}
	}
}
