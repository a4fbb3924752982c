package unnamed;

import com.quararex.qieke.basetype.QKLocation;

/**
 * Remembers the place the nearby list was last loaded for. State 0 means the list must be
 * loaded again at the next fix, whatever the place.
 */
public class PoiLocationTracker {

	private static PoiLocationTracker instance = null;

	private int state = 0;

	private QKLocation location = null;

	public static synchronized PoiLocationTracker getInstance() {
		if (instance == null) {
			instance = new PoiLocationTracker();
		}
		return instance;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public QKLocation getLocation() {
		return location;
	}

	public void setLocation(QKLocation location) {
		this.location = location;
	}
}
