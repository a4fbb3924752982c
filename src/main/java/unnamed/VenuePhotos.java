/*
 * Parses groups of venue photos from JSON. fromJson reads a count, a title and a photos array
 * built with Photo.fromJson, dropping entries that come back null; parseList applies fromJson to
 * each element of the root's data array.
 */
package unnamed;

import com.quararex.qieke.basetype.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenuePhotos extends BaseResult {
	public int photoCount = 0;
	public String title = null;
	/**
	 * Stays null when the JSON has no photos array; hasNoPhotos treats null and empty alike.
	 */
	public ArrayList photos = null;

	public VenuePhotos() {
	}

	public boolean hasNoPhotos() {
		return photos == null || photos.isEmpty();
	}

	public static VenuePhotos fromJson(JSONObject jsonObj) {
		if (jsonObj == null) {
			Logger.getInstance().warn("Json",
					"getVenuePhotosFromJSon jsonObj is null");
			return null;
		} else {
			VenuePhotos venuePhotos = new VenuePhotos();
			// Taken from the JSON as is and not checked against the size of photos.
			venuePhotos.photoCount = jsonObj.optInt("photoCount");
			venuePhotos.title = jsonObj.optString("title");
			JSONArray array = jsonObj.optJSONArray("photos");
			if (array != null) {
				int count = array.length();
				ArrayList photos = new ArrayList();
				for (int i = 0; i < count; i++) {

					JSONObject photoJSONObj = array.optJSONObject(i);
					Photo photo = Photo.fromJson(photoJSONObj);

					if (photo != null)
						photos.add(photo);
				}
				venuePhotos.photos = photos;
			}

			return venuePhotos;
		}
	}

	public static ArrayList parseList(JSONObject rootObj) {
		// A null rootObj throws NullPointerException; a missing data array gives null rather than
		// an empty list.
		JSONArray venuePhotosArray = rootObj.optJSONArray("data");
		if (venuePhotosArray != null) {
			int size = venuePhotosArray.length();
			ArrayList list = new ArrayList();
			for (int i = 0; i < size; i++) {
				VenuePhotos vp = VenuePhotos.fromJson(venuePhotosArray
						.optJSONObject(i));
				if (vp != null)
					list.add(vp);
			}
			return list;
		}
		return null;
	}

}
