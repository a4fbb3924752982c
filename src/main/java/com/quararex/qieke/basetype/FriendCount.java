/*
 * Reads per-channel friend counts from two different response shapes into the same fields.
 * fromJSON fills only the counts, from data.friendsCount. channelFromJSON fills the counts from
 * data.channelCount and also reads the per-channel verify keys from data.verifyKey. Missing keys
 * read as 0 in both.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class FriendCount extends BaseResult implements Serializable {
    public int allCount = 0;
    public int sinaCount = 0;
    public int qqCount = 0;
    public int kaixin001Count = 0;
    public int renrenCount = 0;
    public int doubanCount = 0;
    public int phoneCount = 0;

    public int sinaVerifyKey = 0;
    public int qqVerifyKey = 0;
    public int kaixin001VerifyKey = 0;
    public int renrenVerifyKey = 0;
    public int doubanVerifyKey = 0;

    /**
     * Returns null unless both data and data.friendsCount are objects. The verify-key fields are
     * never set here and stay 0.
     */
    public static FriendCount fromJSON(JSONObject jsonObj) {
        if (jsonObj == null) {
            Logger.getInstance().debug("Json", "friendCountFromJSON jsonObj is null");
            return null;
        }

        FriendCount fc = null;
        JSONObject data = jsonObj.optJSONObject("data");
        if (data != null) {
            JSONObject friendsCount = data.optJSONObject("friendsCount");
            if (friendsCount != null) {
                fc = new FriendCount();
                fc.allCount = friendsCount.optInt("all");
                fc.sinaCount = friendsCount.optInt("sina");
                fc.qqCount = friendsCount.optInt("qq");
                fc.kaixin001Count = friendsCount.optInt("kaixin001");
                fc.renrenCount = friendsCount.optInt("renren");
                fc.doubanCount = friendsCount.optInt("douban");
                fc.phoneCount = friendsCount.optInt("phone");
            }
        }
        return fc;
    }

    /**
     * Returns an object whenever data exists, even if channelCount and verifyKey are both missing,
     * in which case every field is 0. The verifyKey object has no phone entry, so only five keys
     * are read from it.
     */
    public static FriendCount channelFromJSON(JSONObject jsonObj) {
        if (jsonObj == null) {
            Logger.getInstance().debug("Json", "channelFriendCountFromJSON jsonObj is null");
            return null;
        }

        FriendCount fc = null;
        JSONObject data = jsonObj.optJSONObject("data");
        if (data != null) {
            fc = new FriendCount();
            JSONObject channelCount = data.optJSONObject("channelCount");
            if (channelCount != null) {
                // allCount is copied from the all key as sent and is not computed from the channel
                // counts.
                fc.allCount = channelCount.optInt("all");
                fc.sinaCount = channelCount.optInt("sina");
                fc.qqCount = channelCount.optInt("qq");
                fc.kaixin001Count = channelCount.optInt("kaixin001");
                fc.renrenCount = channelCount.optInt("renren");
                fc.doubanCount = channelCount.optInt("douban");
                fc.phoneCount = channelCount.optInt("phone");
            }

            JSONObject verifyKey = data.optJSONObject("verifyKey");
            if (verifyKey != null) {
                fc.sinaVerifyKey = verifyKey.optInt("sina");
                fc.qqVerifyKey = verifyKey.optInt("qq");
                fc.kaixin001VerifyKey = verifyKey.optInt("kaixin001");
                fc.renrenVerifyKey = verifyKey.optInt("renren");
                fc.doubanVerifyKey = verifyKey.optInt("douban");
            }
        }
        return fc;
    }

}
