/*
 * Parses the incremental-update array of feed entries into DynamicAdded objects that hold only
 * feedID, cmtCount, picCount and isContactFriend, each read as 0 when missing.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class DynamicAdded extends BaseResult implements Serializable {
    // 动态id
    public int feedId = 0;
    // 评论数
    public int cmtCount = 0;
    // 图片评论数
    public int picCount = 0;
    // 是否与用户关注的联系人有关，比如这个动态是不是用户关注的联系人打的签到
    public int isContactFriend = 0;

    /**
     * 获得增量更新动态列表
     */
    public static ArrayList listFromJSON(JSONArray jsonObj) {
        if (jsonObj == null) {
            Logger.getInstance().debug("DynamicAdded", "getDynamicListFromJson jsonObj is null");
            return null;
        }

        int count = jsonObj.length();
        ArrayList list = new ArrayList();
        // Non-object elements are skipped. Unlike Dynamic.fromJSON, an object without feedID is
        // still kept, with feedId 0. An empty result returns null rather than an empty list.
        for (int i = 0; i < count; i++) {
            JSONObject json = jsonObj.optJSONObject(i);
            DynamicAdded dynamic;
            if (json == null) {
                Logger.getInstance().debug("Json", "getPhotoFromJSon jsonObj is null");
                dynamic = null;
            } else {
                dynamic = new DynamicAdded();
                dynamic.feedId = json.optInt("feedID");
                dynamic.cmtCount = json.optInt("cmtCount");
                dynamic.picCount = json.optInt("picCount");
                dynamic.isContactFriend = json.optInt("isContactFriend");
            }
            if (dynamic != null) {
                list.add(dynamic);
            }
        }

        return list != null && list.size() > 0 ? list : null;
    }
}
