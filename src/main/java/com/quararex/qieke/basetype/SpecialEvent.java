/*
 * Parses a page of promotional events from a server reply and checks which target each event links
 * to: a special with a template, a brand or a place. parseEvents reads data.actsList and reports
 * paging through a one-element boolean array.
 */
package com.quararex.qieke.basetype;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class SpecialEvent extends BaseResult implements Serializable {
    private static final String logTag = SpecialEvent.class.getSimpleName();

    public int actId = 0;
    public String title = null;
    public String url = null;
    public String description = null;
    public String imgUrl = null;
    public int path = 0;
    public int poiId = 0;
    public boolean isMall = false;
    public int specialId = 0;
    public int template = 0;
    public int brandId = 0;
    public int startTime = 0;
    public int endTime = 0;

    /**
     * True only when both ids are positive; a specialId paired with template 0 does not count.
     */
    public boolean hasSpecialTemplate() {
        return (specialId > 0 && template > 0);
    }

    public boolean hasBrand() {
        return brandId > 0;
    }

    public boolean hasPoi() {
        return poiId > 0;
    }


    /**
     * Writes hasNext[0] before data is checked, so the flag is set even when null is returned;
     * json must be non-null and the array needs at least one slot. Returns null when data or
     * actsList is missing. Otherwise it returns a list that keeps only events with a non-empty
     * imgUrl, so it can be empty even when the array is not.
     */
    public static ArrayList parseEvents(JSONObject json, boolean[] hasNext) {
        ArrayList events = null;

        do {
            JSONObject dataObj = json.optJSONObject("data");
            hasNext[0] = (json.optInt("hasNext") == 1);
            if(dataObj == null) break;

            JSONArray jsonArray = dataObj.optJSONArray("actsList");
            if(jsonArray == null) break;

            int c = jsonArray.length();
            events = new ArrayList();
            for(int i = 0 ; i < c;++i) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                SpecialEvent event = null;
                do {
                    if(jsonObj == null) {
                        Logger.getInstance().warn(logTag, "parse: jsonObj is null");
                        break;
                    }

                    event = new SpecialEvent();

                    event.actId = jsonObj.optInt("actID");
                    event.title = jsonObj.optString("title");
                    event.description = jsonObj.optString("actDesc");
                    event.url = jsonObj.optString("url");
                    event.imgUrl = jsonObj.optString("imgUrl");
                    event.path = jsonObj.optInt("path");
                    event.poiId = jsonObj.optInt("poiID");
                    event.isMall = (jsonObj.optInt("isMall") == 1);
                    event.specialId = jsonObj.optInt("specialID");
                    event.template = jsonObj.optInt("template");
                    event.brandId = jsonObj.optInt("brandID");
                    event.startTime = jsonObj.optInt("startTime");
                    event.endTime = jsonObj.optInt("endTime");
                } while(false);

                // Entries that are not objects and events without an image are both dropped here;
                // only the former are logged.
                if(event != null && !TextUtils.isEmpty(event.imgUrl)) {
                    events.add(event);
                }
            }
        } while(false);

        return events;
    }
}
