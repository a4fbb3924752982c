/*
 * Parses a server reply into a list of search tags, each holding an id and a name read from the
 * data.tags array.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class SearchTag extends BaseResult implements Serializable {

    private static final String logTag = SearchTag.class.getSimpleName();

    public int tagId = 0;
    public String tagName = null;

    /**
     * Returns null when data or data.tags is missing, and an empty list when the array is empty.
     * Array entries that are not objects are logged and skipped, so the list can be shorter than
     * the array. A missing tagID gives 0 and a missing tagName gives the empty string, following
     * org.json's opt defaults.
     */
    public static ArrayList parseTags(JSONObject json) {
        ArrayList tags = null;

        JSONObject dataObj = json.optJSONObject("data");
        do {
            if(dataObj == null) break;

            JSONArray jsonArray = dataObj.optJSONArray("tags");
            if(jsonArray == null) break;

            int c = jsonArray.length();
            tags = new ArrayList();
            for(int i = 0 ; i < c;++i) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                SearchTag tag = null;
                do {
                    if(jsonObj == null) {
                        Logger.getInstance().warn(logTag, "parse: jsonObj is null");
                        break;
                    }

                    tag = new SearchTag();

                    tag.tagId = jsonObj.optInt("tagID");
                    tag.tagName = jsonObj.optString("tagName");

                } while(false);

                if(tag != null) {
                    tags.add(tag);
                }
            }

        } while(false);

        return tags;
    }
}
