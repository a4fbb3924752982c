/*
 * Parses the detail response for one feed entry into the entry itself and its list of Comment
 * objects, and reports through hasNext whether the server flagged more results.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class DynamicDetail extends BaseResult implements Serializable {
    public Dynamic dynamic = null;
    public ArrayList comments = null;

    public static DynamicDetail fromJSON(JSONObject jsonRoot, boolean[] hasNext) throws JSONException {
        if (jsonRoot == null) {
            Logger.getInstance().debug("Json", "getPhotoFromJSon jsonObj is null");
            return null;
        }

        // 是否有更多
        hasNext[0] = (jsonRoot.optInt("hasNext") == 1);

        // hasNext was already set before this check, so it is updated even when the method returns
        // null; it needs at least one slot.
        JSONObject data = jsonRoot.optJSONObject("data");
        if (data == null) {
            return null;
        }

        // dynamic is null when the key is absent or the entry lacks feedID. comments is null when
        // the array is absent, but may be an empty list when no element parses.
        DynamicDetail dynamicDetail = new DynamicDetail();
        JSONObject dynamic = data.optJSONObject("dynamic");
        if (dynamic != null) {
            dynamicDetail.dynamic = Dynamic.fromJSON(dynamic);
        }
        JSONArray comments = data.optJSONArray("comments");
        if (comments != null) {
            int count = comments.length();
            ArrayList commentList = new ArrayList();
            for (int i = 0; i < count; i++) {
                Comment comment = Comment.fromJson(comments.optJSONObject(i));
                if (comment != null) {
                    commentList.add(comment);
                }
            }

            dynamicDetail.comments = commentList;
        }

        return dynamicDetail;
    }
}
