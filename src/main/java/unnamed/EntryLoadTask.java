/*
 * Loads notices for an entry page in the background and hands them back together with any error
 * caught. The query is read on the UI thread before the fetch starts. The owner reference is
 * dropped after delivery or cancellation, so the page hears back at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialEntry;

public class EntryLoadTask extends
		AsyncTask<Void,Void, EntryResult> {
	private PageSpecialEntry owner;
	private String entryId;
	private Exception error;

	public EntryLoadTask(PageSpecialEntry owner) {
		this.owner = owner;
	}
	
	@Override
	protected void onPreExecute(){
		if (this.owner != null){
			this.entryId = PageSpecialEntry.getNoticesQuery(this.owner);
		}
	}

	@Override
	protected EntryResult doInBackground(Void... params) {
		return loadEntry();
	}
	
	protected EntryResult loadEntry(){
		EntryResult result;
		if (this.owner == null){
			result = new EntryResult();
		}
		else{
			try{
				result = ImageRequestManager.getInstance().getNotices(this.entryId);
			}
			catch(Exception ex){
				// A failure becomes an empty result plus the stored exception, and deliverResult
				// passes both to the page.
				this.error = ex;
				result = new EntryResult();			
			}	
		}
		return result;
	}

	@Override
	protected void onPostExecute(EntryResult result) {
		deliverResult(result);
	}

	protected void deliverResult(EntryResult result) {
		if (this.owner != null) {
			PageSpecialEntry.onNoticesLoaded(owner, result, this.error);
			this.owner = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (this.owner != null) {
			super.onCancelled();
			PageSpecialEntry.onNoticesCancelled(owner);
			this.owner = null;
		}
	}

}
