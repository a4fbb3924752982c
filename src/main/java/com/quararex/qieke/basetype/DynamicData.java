/*
 * Parses a feed refresh response into its parts: full entries through Dynamic.listFromJSON,
 * incremental counters through DynamicAdded.listFromJSON, a friend flag, a Notice and the last
 * refresh time. toJSON saves only an entry list and a time, in the shape of the data member that
 * fromJSON reads.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class DynamicData extends BaseResult implements Serializable {
    /**
     * Stays null when its array is missing or yields no entries, and is never an empty list; the
     * same holds for addDynamics.
     */
    public ArrayList dynamics = null;
    public ArrayList addDynamics = null;
    public int haveFriend = 0;
    public Notice notice = null;
    public int lastTime = 0;

    /**
     * Returns null when response or its data object is missing. Otherwise it always returns an
     * object, with haveFriend and lastTime at 0 when absent and notice null when absent or
     * unparsed.
     */
    public static DynamicData fromJSON(JSONObject response) throws JSONException {
        if (response == null) {
            Logger.getInstance().debug("DynamicData", "getPhotoFromJSon jsonObj is null");
            return null;
        }

        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return null;
        }

        DynamicData dynamicData = new DynamicData();
        JSONArray dyncs = data.optJSONArray("dynamics");
        if (dyncs != null) {
            ArrayList dynamics = Dynamic.listFromJSON(dyncs);
            if (dynamics != null && dynamics.size() > 0) {
                dynamicData.dynamics = dynamics;
            }
        }

        JSONArray addedDyncs = data.optJSONArray("add_dynamics");
        if (addedDyncs != null) {
            ArrayList addDynamics = DynamicAdded.listFromJSON(addedDyncs);
            if (addDynamics != null && addDynamics.size() > 0) {
                dynamicData.addDynamics = addDynamics;
            }
        }

        dynamicData.haveFriend = data.optInt("haveFriend");

        // notice
        JSONObject noticeJson = data.optJSONObject("notice");
        if (noticeJson != null) {
            Notice notice = Notice.fromJson(noticeJson);
            if (notice != null) {
                dynamicData.notice = notice;
            }
        }

        dynamicData.lastTime = data.optInt("lastTime");

        return dynamicData;
    }

    /**
     * DynamicData -> JSONObject 仅仅存储了动态集合、最近的更新时间
     */
    public static JSONObject toJSON(ArrayList list, int lastRefreshTime) throws JSONException {
        // A null or empty list returns null. haveFriend, notice and addDynamics are not saved, so
        // parsing this object back, wrapped under data, restores only dynamics and lastTime.
        if (list != null && list.size() > 0) {
            JSONArray arr = Dynamic.toJSONArray(list);
            if (arr != null) {
                JSONObject json = new JSONObject();
                json.put("dynamics", arr);
                json.put("lastTime", lastRefreshTime);
                return json != null ? json : null;
            }
        }
        return null;
    }
}
