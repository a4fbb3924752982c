/*
 * Parses brands from JSON in two shapes. fromJson reads the full form, with attention counts, a
 * nested special, lists of specials and POIs, a more flag and a POI id and name. fromBrandJson
 * reads only the id, name and logo from snake_case keys. listFromJson takes the "brands" array
 * from the "data" object, reports the top-level hasNext flag through a one-element array, and
 * builds each entry with fromJson. Nested specials go through Special.parseDetail and places
 * through POI.fromJson.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Brand extends BaseResult implements Serializable {

	private static final String TAG = Brand.class.getSimpleName();

	public Brand() {
		super();
	}

	public int id = 0;

	public String name = null;

	public String imageUrl = null;

	public boolean attention = false;

	public int friendAttentionCount = 0;

	public int attentionCount = 0;

	public Special special = null;

	public ArrayList specials = null;

	public ArrayList pois = null;

	public boolean more = false;

	public int poiId = 0;

	public String poiName = null;

	public static Brand fromJson(JSONObject jsonObj) throws JSONException {
		Brand brand = null;

		if (jsonObj == null) {
			Logger.getInstance().warn(TAG, "parse: jsonObj is null");
		} else {
			brand = new Brand();

			brand.id = jsonObj.optInt("brandID");
			brand.name = jsonObj.optString("brandName");
			brand.imageUrl = jsonObj.optString("imgUrl");
			// This flag, like the more flag below, is true only when the integer equals 1. A
			// missing key reads as 0 and gives false.
			brand.attention = (jsonObj.optInt("isAttention") == 1);
			brand.attentionCount = jsonObj.optInt("attenCount");
			brand.friendAttentionCount = jsonObj.optInt("attenFriendCount");

			JSONObject specialJsonObj = jsonObj.optJSONObject("special");
			if (specialJsonObj != null) {
				brand.special = (Special.parseDetail(specialJsonObj));
			}

			// specials and pois stay null unless the matching array is present and non-empty. Each
			// list is built either way but assigned only inside the check, so an array whose
			// elements all fail to parse leaves an empty list on the brand.
			JSONArray specialsJsonArray = jsonObj.optJSONArray("specials");
			ArrayList specials = new ArrayList();
			if (specialsJsonArray != null && specialsJsonArray.length() > 0) {
				int count = specialsJsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject specialJsonObj2 = specialsJsonArray
							.optJSONObject(i);
					if (specialJsonObj2 != null) {
						Special special = Special.parseDetail(specialJsonObj2);
						if (special != null) {
							specials.add(special);
						}
					}
				}

				brand.specials = specials;
			}

			JSONArray poisJsonArray = jsonObj.optJSONArray("pois");
			ArrayList pois = new ArrayList();

			if (poisJsonArray != null && poisJsonArray.length() > 0) {
				int count = poisJsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject poiJsonObj = poisJsonArray.optJSONObject(i);
					if (poiJsonObj != null) {
						POI poi = POI.fromJson(poiJsonObj);
						if (poi != null) {
							pois.add(poi);
						}
					}
				}

				brand.pois = pois;
			}

			brand.more = (jsonObj.optInt("isMore") == 1);
			brand.poiId = jsonObj.optInt("poiID");
			brand.poiName = jsonObj.optString("poiName");
		}

		return brand;
	}

	/**
	 * Reads the compact brand_id, brand_name and brand_logo keys. Every other field keeps its
	 * default, such as attention false and specials null.
	 */
	public static Brand fromBrandJson(JSONObject jsonObj) {
		Brand brand = null;

		if (jsonObj == null) {
			Logger.getInstance().warn(TAG, "parse: jsonObj is null");
		} else {
			brand = new Brand();

			brand.id = jsonObj.optInt("brand_id");
			brand.name = jsonObj.optString("brand_name");
			brand.imageUrl = jsonObj.optString("brand_logo");
		}

		return brand;
	}

	/**
	 * jsonObj must be non-null, and hasNext needs at least one slot. hasNext[0] is written only
	 * when the brands array exists, so the caller's initial value survives otherwise. Returns null
	 * when data or brands is missing or when no entry parses. For example, an array holding two
	 * non-object elements gives fromJson(null) twice, both results are dropped, and null is
	 * returned.
	 */
	public static ArrayList listFromJson(JSONObject jsonObj, boolean[] hasNext)
			throws JSONException {
		ArrayList brands = null;

		JSONObject dataJsonObj = jsonObj.optJSONObject("data");

		if (dataJsonObj != null) {
			JSONArray brandsJsonArray = dataJsonObj.optJSONArray("brands");

			if (brandsJsonArray != null) {
				hasNext[0] = jsonObj.optInt("hasNext") == 1;

				int count = brandsJsonArray.length();

				brands = new ArrayList();

				for (int i = 0; i < count; i++) {
					JSONObject brandJsonObj = brandsJsonArray
							.optJSONObject(i);
					Brand brand = Brand.fromJson(brandJsonObj);
					if (brand != null) {
						brands.add(brand);
					}
				}

				if (brands == null || brands.size() <= 0) {
					return null;
				}
			}
		}

		return brands;
	}
}
