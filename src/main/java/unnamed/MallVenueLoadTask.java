package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMall;

/**
 * Loads the mall's venue detail from the server and hands it to the page.
 */
public class MallVenueLoadTask extends AsyncTask<Void, Void, VenueDetail> {
	private PageMall page;
	private String url;
	private int venueId;
	private Exception error;

	public MallVenueLoadTask(PageMall page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		if (page != null) {
			// The URL is built on the UI thread, which also shows any cached venue first.
			url = PageMall.getMallUrl(page);
			venueId = PageMall.getVenueId(page);
		}
	}

	@Override
	protected VenueDetail doInBackground(Void... params) {
		if (page == null) {
			return null;
		}
		try {
			return ImageRequestManager.getInstance().getVenue(url, venueId, false, true);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(VenueDetail venueDetail) {
		if (page != null) {
			PageMall.onVenueFetched(page, venueDetail, error);
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			PageMall.stopMallLoading(page);
			page = null;
			super.onCancelled();
		}
	}
}
