package unnamed;

import org.json.JSONObject;

/**
 * Reads the specials summary that a nearby-places reply carries beside its places.
 */
public class Poi {

	public static int getSpecialsCount(JSONObject json) {
		return json.optInt("specialCount");
	}

	public static int getSpecialsPage(JSONObject json) {
		return json.optInt("specialPage");
	}

	public static int getSpecialsCategory(JSONObject json) {
		return json.optInt("specialCategory");
	}
}
