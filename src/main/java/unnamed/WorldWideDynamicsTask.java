/*
 * Fetches worldwide dynamics in the background, merges them with the page's current dynamics, and
 * hands the result to the dynamic list page. The user key is read on the UI thread in
 * onPreExecute. In the background, the merged list is sorted, reordered by the page, written back
 * into the result and cached. Completion or cancellation is reported once, and then the page
 * reference is cleared.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsDynamicList;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.DynamicAdded;

import java.util.ArrayList;
import java.util.Collections;

public class WorldWideDynamicsTask extends AsyncTask {

	/**
	 * One-element array given to getUserKey; being an array, it shares a boolean by reference
	 * between the page and this task.
	 */
	boolean[] cancelFlag = new boolean[1];

	private PageFriendsDynamicList dynamicList;

	private Exception error;

	private String userKey;

	@Override
	protected Object doInBackground(Object[] params) {
		return this.loadWorldWide();
	}

	@Override
	protected void onPostExecute(Object result) {
		WorldWideResult worldWideResult = (WorldWideResult) result;
		this.applyWorldWide(worldWideResult);
	}

	public WorldWideDynamicsTask(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	@Override
	protected void onPreExecute() {
		if (this.dynamicList != null) {
			this.userKey = PageFriendsDynamicList.getUserKey(this.dynamicList,
					this.cancelFlag);
		}
	}

	protected WorldWideResult loadWorldWide() {
		WorldWideResult result;
		if (this.dynamicList == null) {
			result = new WorldWideResult();
		} else {
			Logger logger = Logger.getInstance();
			String tag = PageFriendsDynamicList.getTag();
			logger.debug(tag, "GetWorldWideTask doInBackground");

			try {

				ImageRequestManager manager = ImageRequestManager.getInstance();
				String key = this.userKey;
				boolean[] flags = this.cancelFlag;

				result = manager.getDynamicData(key, false);

				// The page list and the result lists are copied so the merge never changes them,
				// but the Dynamic objects are shared, so counter updates reach the page's entries.
				ArrayList mergedDynamics = new ArrayList<>();
				ArrayList localDynamics = new ArrayList<>();
				localDynamics.addAll(PageFriendsDynamicList
						.getDynamics(this.dynamicList));

				ArrayList remoteDynamics = new ArrayList<>();
				ArrayList updatedDynamics = new ArrayList<>();
				if (result != null && result.data != null
						&& result.data.dynamics != null)
					remoteDynamics.addAll(result.data.dynamics);
				if (result != null && result.data != null
						&& result.data.addDynamics != null)
					updatedDynamics.addAll(result.data.addDynamics);

				// Local entries take counters from updates; entries also found
				// remotely are replaced by the remote version.
				int i = 0;
				int j = 0;
				// Example: local A(user 1), B(user 2) and remote C(user 2), D(user 3). B matches C
				// by userId, so C is added and B and C are removed. The leftovers A and D are then
				// appended, giving C, A, D before sorting.
				for (i = 0; i < localDynamics.size(); i++) {
					Dynamic dynamic1 = (Dynamic) localDynamics.get(i);
					for (int k = 0; k < updatedDynamics.size(); k++) {
						DynamicAdded dynamic2 = (DynamicAdded) updatedDynamics
								.get(k);

						// Updates match by feedId. The first match copies the comment count,
						// picture count and contact-friend flag, then is removed so it cannot
						// match another entry.
						if (dynamic1.feedId != dynamic2.feedId) {

						} else {
							dynamic1.cmtCount = dynamic2.cmtCount;
							dynamic1.picCount = dynamic2.picCount;
							dynamic1.isContactFriend = dynamic2.isContactFriend;
							updatedDynamics.remove(k);
							break;
						}
					}

					for (j = 0; j < remoteDynamics.size(); j++) {
						Dynamic dynamic2 = (Dynamic) remoteDynamics.get(j);
						// Remote entries match by userId, not feedId, so each remote dynamic
						// replaces only the first local dynamic of the same user.
						if (dynamic1.userId != dynamic2.userId) {

						} else {
							mergedDynamics.add(remoteDynamics.get(j));
							localDynamics.remove(i);
							remoteDynamics.remove(j);
							// Stepping back keeps the outer loop on the entry that slid into the
							// removed slot.
							i--;
							break;
						}
					}
				}

				if (localDynamics.size() > 0) {
					mergedDynamics.addAll(localDynamics);
				}
				if (remoteDynamics.size() > 0) {
					mergedDynamics.addAll(remoteDynamics);
				}

				localDynamics.clear();
				remoteDynamics.clear();
				// Sorting comes after the merge, so the appended leftovers are ordered together
				// with the matched entries.
				Collections.sort(mergedDynamics, new DynamicComparator(1));
				this.dynamicList.moveMyDynamicToTop(mergedDynamics);

				if (result != null && result.data != null) {
					result.data.dynamics = mergedDynamics;
				}
				ImageRequestManager.getInstance().cacheDynamicData(
						this.dynamicList, this.userKey, mergedDynamics, result);

			} catch (Exception e) {
				this.error = e;
				result = new WorldWideResult();
			}
		}

		return result;
	}

	protected void applyWorldWide(WorldWideResult result) {
		if (this.dynamicList != null) {
			PageFriendsDynamicList.handleWorldWide(this.dynamicList, result,
					this.error);
			PageFriendsDynamicList dynamicList = this.dynamicList;
			// Runs after the page has the result; the page reference is then dropped, so
			// onCancelled does nothing.
			PageFriendsDynamicList.clearWorldWideTask();
			this.dynamicList = null;
		}

	}

	protected void onCancelled() {
		if (this.dynamicList != null) {
			PageFriendsDynamicList dynamicList = this.dynamicList;
			PageFriendsDynamicList.onWorldWideCancelled(dynamicList);
			this.dynamicList = null;
			super.onCancelled();
		}

	}
}
