/*
 * Loads notices for the venue page in the background. onPreExecute reads the request parameter
 * from the page. loadVenueInfo calls ImageRequestManager.getNotices with it. deliverVenueInfo
 * passes the result and any exception to PageVenue.onInfoLoaded, while cancellation calls
 * PageVenue.onInfoTaskCancelled.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenue;

public class VenueInfoLoadTask extends AsyncTask<Void, Object, EntryResult> {

	private PageVenue pageVenue;

	private String venueKey;

	private Exception error;

	@Override
	protected EntryResult doInBackground(Void... params) {
		return loadVenueInfo();
	}

	@Override
	protected void onPostExecute(EntryResult result) {
		deliverVenueInfo(result);
	}

	public VenueInfoLoadTask(PageVenue pageVenue) {
		this.pageVenue = pageVenue;
	}

	@Override
	protected void onPreExecute() {
		if (pageVenue != null) {
			venueKey = PageVenue.getInfoRequestParam(pageVenue);
		}
	}

	protected EntryResult loadVenueInfo() {
		if (pageVenue == null) {
			// Unlike the other venue tasks, a missing page or a failure yields an empty
			// EntryResult rather than null; check error to tell failure apart.
			return new EntryResult();
		} else {
			try {
				ImageRequestManager mgr = ImageRequestManager.getInstance();
				return mgr.getNotices(venueKey);
			} catch (Exception e) {
				error = e;

				return new EntryResult();
			}
		}
	}

	protected void deliverVenueInfo(EntryResult result) {
		if (pageVenue != null) {
			PageVenue.onInfoLoaded(pageVenue, result, error);

			pageVenue = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (pageVenue != null) {

			PageVenue.onInfoTaskCancelled(pageVenue);

			pageVenue = null;
			super.onCancelled();
		}
	}

}
