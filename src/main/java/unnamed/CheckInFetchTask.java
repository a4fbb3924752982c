/*
 * Background fetch of the user list for a check-in page. onPreExecute runs on the UI thread: it
 * clears the empty state, shows title-bar progress and builds the request URL into req.
 * doInBackground passes req to ImageRequestManager.getRecommendList, and onPostExecute hands the
 * result and any caught exception to the page. The page reference is dropped after delivery or
 * cancellation, so each task reports at most once. attachVenue lets another page object receive
 * the result of a task already running.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueCheckIn;

import java.util.ArrayList;
import java.util.List;

public class CheckInFetchTask extends AsyncTask<Void, Void, HereUserListResult> {

	private boolean[] flags = new boolean[1];
	private PageVenueCheckIn venueCheckIn;
	private String req; 

	public CheckInFetchTask(PageVenueCheckIn venueCheckIn) {
		this.venueCheckIn = venueCheckIn;
	}

	/**
	 * 切换关联地点。
	 * 
	 * @param venueCheckIn
	 *            新地点。
	 */
	public void attachVenue(PageVenueCheckIn venueCheckIn) {
		this.venueCheckIn = venueCheckIn;
	}

	@Override
	protected void onPreExecute() {
		if (venueCheckIn != null) {
			PageVenueCheckIn.showEmptyState(venueCheckIn, null);
			PageVenueCheckIn.getTitleBar(venueCheckIn).showProgress();
			try{
				// The poiID parameter comes from CheckInState.getPage(), and the page parameter
				// from the page's own index.
				int poiId = PageVenueCheckIn.getCheckInState(venueCheckIn).getPage();
				int page = PageVenueCheckIn.getPageIndex(venueCheckIn); 
	
				List<SortableNameValuePair> plist = new ArrayList<SortableNameValuePair>();
				plist.add(new SortableNameValuePair("do", "getHereUserList"));
				plist.add(new SortableNameValuePair("poiID", String.valueOf(poiId)));//传入地点的签到用户。
				plist.add(new SortableNameValuePair("page", String.valueOf(page)));//第page页。从0开始。  
				plist.add(new SortableNameValuePair("pageSize", String.valueOf(50)));//每页size条记录。
	
				// If any step above throws, the exception is swallowed and req keeps its earlier
				// value, which is null on a fresh task.
				req = QKApiUtil.buildUrl(plist);
			}catch (Exception e) {
			}
		}
	}

	private Exception e;

	protected HereUserListResult fetchCheckIns() {
		if (venueCheckIn == null) {
			return new HereUserListResult();
		}

		try {
			// The first page (index 0) passes true as the last argument; later pages pass false.
			if (PageVenueCheckIn.getPageIndex(venueCheckIn) == 0) {
				return ImageRequestManager.getInstance().getRecommendList(
						req, flags, false, true);
			} else {
				return ImageRequestManager.getInstance().getRecommendList(
						req, flags, false, false);
			}
		} catch (Exception e) {
			// Kept for deliverResult; the caller still gets an empty result, not null.
			this.e = e;
		}

		return new HereUserListResult();
	}

	protected void deliverResult(HereUserListResult dataInfo) {

		if (venueCheckIn != null) {
			PageVenueCheckIn.onCheckInsLoaded(venueCheckIn, dataInfo, e);
			// Cleared so a later call cannot deliver to the page again.
			venueCheckIn = null;
		}
	}

	@Override
	protected void onCancelled() {
		Logger.getInstance().debug(PageVenueCheckIn.LOG_TAG, "GetCheckInListTask onCancelled");
		if (venueCheckIn != null) {
			PageVenueCheckIn.onLoadCancelled(venueCheckIn);
			venueCheckIn = null;
			super.onCancelled();
		}
	}

	@Override
	protected HereUserListResult doInBackground(Void... params) {
		return fetchCheckIns();
	}

	@Override
	protected void onPostExecute(HereUserListResult result) {
		deliverResult(result);
	}
}
