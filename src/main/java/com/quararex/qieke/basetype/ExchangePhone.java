/*
 * Parses phone-exchange lists from a response. mapFromJSON reads the confirms and reqs arrays
 * under data and builds an ExchangePhone for each element through fromJSON, tagging each one with
 * its array name in source.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class ExchangePhone extends BaseResult implements Serializable {
    private static final String TAG = ExchangePhone.class.getSimpleName();
    public int userId = 0;
    public String icon35 = null;
    public String nickName = null;
    public String phoneNo = null;
    public String source = null;

    /**
     * Returns null for a null object. Otherwise it returns an entry whose missing keys read as 0
     * or empty strings, with source set to the caller's tag.
     */
    public static ExchangePhone fromJSON(JSONObject jsonObj, String source) {
        ExchangePhone exchangePhone = null;
        if (jsonObj != null) {
            try {
                ExchangePhone parsed = new ExchangePhone();
                parsed.userId = jsonObj.optInt("userID");
                parsed.nickName = jsonObj.optString("nickName");
                parsed.icon35 = jsonObj.optString("icon35");
                parsed.phoneNo = jsonObj.optString("phoneNo");
                parsed.source = source;
                exchangePhone = parsed;
            } catch (Exception e) {
                Logger.getInstance().error(TAG, e);
            }
        }

        return exchangePhone;
    }

    /**
     * jsonObject must be non-null. Returns null when there is no data object. Otherwise it returns
     * a map where the confirms key and the reqs key are each present only when their array exists.
     * Each holds a possibly empty ArrayList of ExchangePhone, with non-object elements skipped.
     */
    public static HashMap mapFromJSON(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return null;
        }

        HashMap map = new HashMap();
        JSONArray confirmsArray = data.optJSONArray("confirms");
        if (confirmsArray != null) {
            int count = confirmsArray.length();
            ArrayList confirms = new ArrayList();
            for (int i = 0; i < count; i++) {
                ExchangePhone exchangePhone = ExchangePhone.fromJSON(confirmsArray.optJSONObject(i),
                        "confirms");
                if (exchangePhone != null) {
                    confirms.add(exchangePhone);
                }
            }

            map.put("confirms", confirms);
        }

        JSONArray reqsArray = data.optJSONArray("reqs");
        if (reqsArray != null) {
            int count = reqsArray.length();
            ArrayList reqs = new ArrayList();
            for (int i = 0; i < count; i++) {
                ExchangePhone exchangePhone = ExchangePhone.fromJSON(reqsArray.optJSONObject(i),
                        "reqs");
                if (exchangePhone != null) {
                    reqs.add(exchangePhone);
                }
            }
            map.put("reqs", reqs);
        }

        return map;
    }
}
