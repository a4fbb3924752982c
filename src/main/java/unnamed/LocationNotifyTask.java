/*
 * Runs once about 3 s after startUpdates schedules it and holds the listener's monitor, so it does
 * not interleave with onNewLocation or filterLocation. If fixes were held back, it notifies
 * observers with the most accurate one, but only when the last known location is stale or is no
 * more accurate than that fix. If nothing was queued, it notifies with the best last-known
 * location when stale, and with null otherwise. In both cases the pending list is then cleared, so
 * later fixes start a fresh queue.
 */
package unnamed;

import android.location.Location;

import com.quararex.qieke.basetype.QKLocation;

import java.util.ArrayList;
import java.util.TimerTask;

/** 定位回调超时. */
class LocationNotifyTask extends TimerTask {

	final BestLocationListener owner;

	LocationNotifyTask(BestLocationListener bestLocationListener) {
		super();
		owner = bestLocationListener;
	}

	@Override
	public void run() {
		final int size;
		Location notify = null;
		synchronized (owner) {
			Logger.getInstance().verbose("BestLocationListener", "notifyNewLocation...,locs is" + owner.pendingLocations);
			if (owner.pendingLocations != null && (size = owner.pendingLocations.size()) > 0) {
				Logger.getInstance().verbose("BestLocationListener", "notifyNewLocation...,locs size is" + size);
				float acc = 10000000F;
				int index = -1;
				// The strict less-than keeps the first of equally accurate fixes, so accuracies
				// 800, 600 and 600 select index 1. The 10000000 starting value means any real
				// accuracy replaces it.
				for (Location location : owner.pendingLocations) {
					if (location.getAccuracy() < acc) {
						acc = location.getAccuracy();
						index = owner.pendingLocations.indexOf(location);
					}
				}
				if (index >= 0) {
					if (QKLocation.isLastKnownStale()
							|| owner.pendingLocations.get(index).getAccuracy() <= QKLocation
									.copyLastKnown().getAccuracy()) {
						Logger.getInstance().debug("Location",
								"exchange min location: acc="
										+ owner.pendingLocations.get(index).getAccuracy());
						owner.setChanged();
						owner.notifyObservers(owner.pendingLocations.get(index));
					}
				} else {
					Logger.getInstance().debug("Location",
							"discard min location: acc=" + owner.pendingLocations.get(index).getAccuracy());
				}
			} else {
				if (QKLocation.isLastKnownStale()) {
					notify = owner.getBestLastKnownLocation();
				}
				owner.setChanged();
				owner.notifyObservers(notify);
			}
			owner.pendingLocations = null;
		}
	}
}
