/*
 * Holds the venue page's loaded Venue and runs its four background loads: detail, bitmap, attMall
 * and info. Each load has a busy flag. A start method creates and executes a new task only when
 * its flag is false and then sets it. A cancel method clears the flag and cancels the running
 * task. The bitmap task clears its own flag on delivery; the other three flags have public setters
 * for that. applyVenueToSpecial edits the held venue in place to list the current user as present.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.basetype.Venue;

import java.util.ArrayList;

public class VenueTaskManager {
	private Venue venue;
	private boolean venueLoading = false;
	private int position;
	private VenueDetailLoadTask venueTask;
	private VenueBitmapLoadTask bitmapTask;
	private PageVenue pageVenue;
	private boolean bitmapLoading;
	private VenueAttMallTask attMallTask;
	private boolean attMallLoading;
	private VenueInfoLoadTask infoTask;
	private boolean infoLoading = false;

	/**
	 * Static accessor for the same field getVenue returns.
	 */
	public static Venue venueOf(VenueTaskManager manager) {
		return manager.venue;
	}

	public VenueTaskManager(PageVenue pageVenue) {
		this.pageVenue = pageVenue;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Venue getVenue() {
		return venue;
	}

	public void setVenue(Venue venue) {
		this.venue = venue;
	}

	/**
	 * Does nothing unless hasSpecial is true and a venue is loaded. If PageVenue.buildUserInfo
	 * returns a user, hereUsers.me is set to 1 and the user is added to the list unless a user
	 * with the same userId is already there. A new entry goes to the front and raises both poi
	 * counts by one; for example 4 here and 10 total become 5 and 11. With no list at all, a
	 * one-item list is made and both counts are set to 1 rather than incremented.
	 */
	public void applyVenueToSpecial(boolean hasSpecial) {
		if (venue == null || !hasSpecial) {
			return;
		}

		HereUser me = PageVenue.buildUserInfo(pageVenue);

		if (me != null) {
			if (venue.hereUsers == null) {
				venue.hereUsers = new HereUserList();
			}

			venue.hereUsers.me = 1;

			if (venue.hereUsers.users != null) {
				boolean matched = false;
				// The cast lets the loop use HereUser elements; an element of another type would
				// throw ClassCastException.
				for (HereUser user : (ArrayList<HereUser>) venue.hereUsers.users) {
					if (user.userId == me.userId) {
						matched = true;
						break;
					}
				}
				// 否则add
				if (!matched) {
					venue.hereUsers.users.add(0, me);
					if (venue.poi != null) {
						venue.poi.hereUserCount++;
						venue.poi.totalUserCount++;
					}
				}
			} else {
				// 否则构建一个集合
				venue.hereUsers.users = new ArrayList<HereUser>(1);
				venue.hereUsers.users.add(me);
				if (venue.poi != null) {
					venue.poi.hereUserCount = 1;
					venue.poi.totalUserCount = 1;
				}
			}
		}
	}

	public void setBitmapLoading(boolean flag) {
		this.bitmapLoading = flag;
	}

	public void setVenueLoading(boolean venueLoading) {
		this.venueLoading = venueLoading;
	}

	/**
	 * The page is passed per call, so the task reports to the caller's page.
	 */
	public void startVenueTask(PageVenue pageVenue) {
		if (!venueLoading) {
			setVenueLoading(true);
			venueTask = new VenueDetailLoadTask(pageVenue);
			venueTask.execute();
		}
	}
	
	
	/**
	 * If the task has already finished, neither the flag nor the reference is changed.
	 */
	public void cancelVenueTask() {
		if (venueLoading && venueTask != null) {
			if (venueTask != null && venueTask.getStatus() != AsyncTask.Status.FINISHED) {
				venueLoading = false;
				venueTask.cancel(true);
				venueTask = null;
			}
		}
	}
	
	/**
	 * Repoints the running detail task at another page instance so its result is delivered there;
	 * null makes it deliver nothing.
	 */
	public void updateVenueTaskPage(PageVenue page) {
		if (venueTask != null) {
			venueTask.setPageVenue(page);
		}
	}

	/**
	 * Unlike the other start methods, this one uses the page given to the constructor.
	 */
	public void startBitmapTask(String key, ImageView view) {
		if (!bitmapLoading) {
			bitmapLoading = true;

			bitmapTask = new VenueBitmapLoadTask(pageVenue, key, view);
			bitmapTask.execute();
		}
	}

	public void cancelBitmapTask() {
		if (bitmapLoading && bitmapTask != null) {
			if (bitmapTask != null && bitmapTask.getStatus() != AsyncTask.Status.FINISHED) {
				bitmapLoading = false;
				bitmapTask.cancel(true);
				bitmapTask = null;
			}
		}
	}

	public void setAttMallLoading(boolean attMallLoading) {
		this.attMallLoading = attMallLoading;
	}

	public void startAttMallTask(PageVenue pageVenue) {
		if (!attMallLoading) {
			attMallLoading = true;

			attMallTask = new VenueAttMallTask(pageVenue);
			attMallTask.execute();
		}
	}

	public void cancelAttMallTask() {
		if (attMallLoading && attMallTask != null) {
			if (attMallTask != null && attMallTask.getStatus() != AsyncTask.Status.FINISHED) {
				attMallLoading = false;
				attMallTask.cancel(true);
				attMallTask = null;
			}
		}
	}

	public void setInfoLoading(boolean infoLoading) {
		this.infoLoading = infoLoading;
	}

	public void startInfoTask(PageVenue pageVenue) {
		if (!infoLoading) {
			infoLoading = true;

			infoTask = new VenueInfoLoadTask(pageVenue);
			infoTask.execute();
		}
	}

	/**
	 * Cancels whenever the flag is set and a task exists, without checking whether the task has
	 * finished.
	 */
	public void cancelInfoTask() {
		if (infoLoading && infoTask != null) {
			if (infoTask != null) {
				infoLoading = false;
				infoTask.cancel(true);
				infoTask = null;
			}
		}
	}
}
