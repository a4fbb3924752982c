/*
 * Parses activity data in two JSON shapes into EventInfo. fromJSON and listFromJSON read the
 * summary fields eventIcon, eventTitle, eventContent, eventUrl, fromIcon, from, poiID and poiName.
 * parseEventList reads list items with eventID, eventPic, eventName and related fields, and
 * appends them to a caller-supplied EventListResult. Fields that a given path does not read keep
 * their defaults, so an object built by one path has the other path's fields at null or 0.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.BaseResult;
import unnamed.EventListResult;
import unnamed.Logger;

/**
 * 活动基础类
 */
public class EventInfo extends BaseResult implements Serializable {
    // 活动文字介绍
    public String eventContent = null;
    // 活动标题
    public String eventTitle = null;
    // 活动图标地址
    public String eventIcon = null;
    // 活动详情页地址
    public String eventUrl = null;
    // 发起活动的人或地点的小图标
    public String fromIcon = null;
    // 发起活动的人或地点
    public String from = null;
    // 活动ID
    public int eventId = 0;
    // 活动图片
    public String eventPic = null;
    // 活动名称
    public String eventName = null;
    // 活动描述
    public String eventDesc = null;
    // 活动时间
    public String eventTime = null;
    // 合作方
    public String cooperation = null;
    // 链接文字
    public String urlText = null;
    // 签到量
    public int checkCount = 0;
    public int poiId = 0;
    public String poiName = null;

    /**
     * 获得活动信息
     */
    public static EventInfo fromJSON(JSONObject jsonRoot) {
        // Any non-null object yields an EventInfo, with missing keys giving empty strings and 0.
        // eventId stays 0 because this path never reads eventID.
        if (jsonRoot == null) {
            Logger.getInstance().debug("Json", "getEventInfoFormJSon jsonObj is null");
            return null;
        }

        EventInfo eventInfo = new EventInfo();
        // 活动图标地址
        eventInfo.eventIcon = jsonRoot.optString("eventIcon");
        // 活动标题
        eventInfo.eventTitle = jsonRoot.optString("eventTitle");
        // 活动文字介绍
        eventInfo.eventContent = jsonRoot.optString("eventContent");
        // 活动详情页地址
        eventInfo.eventUrl = jsonRoot.optString("eventUrl");
        // 发起活动的人或地点的小图标
        eventInfo.fromIcon = jsonRoot.optString("fromIcon");
        // 发起活动的人或地点
        eventInfo.from = jsonRoot.optString("from");
        // 地点ID
        eventInfo.poiId = jsonRoot.optInt("poiID");
        eventInfo.poiName = jsonRoot.optString("poiName");

        return eventInfo;
    }

    /**
     * 解析活动信息列表，结果存入 result
     */
    public static void parseEventList(String response, EventListResult result) throws JSONException {
        // 转化为JSONObject
        JSONObject jsonRoot = (JSONObject) new JSONTokener(response).nextValue();

        // response must parse to a JSON object; an array or other value makes the cast throw
        // ClassCastException, and malformed text throws JSONException.
        JSONObject data = jsonRoot.optJSONObject("data");
        // A missing data object returns without touching result, leaving its items and title as
        // they were.
        if (data == null) {
            Logger.getInstance().debug("Json", "getEventListInfoFormJSon data is null");
            return;
        }

        JSONObject events = data.optJSONObject("events");
        // events or its eventInfo array may be missing; items is then left alone, but title is
        // still set below.
        JSONArray eventArray = events != null ? events.optJSONArray("eventInfo") : null;
        if (eventArray != null) {
            ArrayList eventList = new ArrayList();
            int size = eventArray.length();
            for (int i = 0; i < size; i++) {
                // getJSONObject throws for a non-object element, which aborts the whole parse.
                // Entries reach result.items only after the loop, so a failure leaves it
                // unchanged. result.items must be non-null.
                JSONObject eventObj = eventArray.getJSONObject(i);

                // 创建事件信息
                EventInfo eventInfo = new EventInfo();
                eventInfo.eventId = eventObj.optInt("eventID");
                eventInfo.eventPic = eventObj.optString("eventPic");
                eventInfo.eventUrl = eventObj.optString("eventUrl");
                eventInfo.eventName = eventObj.optString("eventName");
                eventInfo.eventDesc = eventObj.optString("eventDesc");
                eventInfo.eventTime = eventObj.optString("eventTime");
                eventInfo.cooperation = eventObj.optString("cooperation");
                eventInfo.checkCount = eventObj.optInt("checkCount");
                eventInfo.urlText = eventObj.optString("urlText");
                eventInfo.poiId = eventObj.optInt("poiID");
                eventInfo.poiName = eventObj.optString("poiName");

                eventList.add(eventInfo);
            }

            result.items.addAll(eventList);
        }
        // title becomes an empty string when data has no title, overwriting any earlier value in
        // result.
        result.title = data.optString("title");
    }

    /**
     * Parses each element with the fromJSON shape. Non-object elements are skipped because
     * fromJSON returns null for them. An empty array, or one with no object elements, returns
     * null.
     */
    public static ArrayList listFromJSON(JSONArray jsonArray) {
        if (jsonArray == null) {
            Logger.getInstance().debug("Json", "getEventInfosForMallFormJSon jsonObj is null");
            return null;
        }

        int count = jsonArray.length();
        if (count <= 0) {
            return null;
        }

        ArrayList list = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            EventInfo eventInfo = fromJSON(jsonObj);
            if (eventInfo != null) {
                list.add(eventInfo);
            }
        }
        return list != null && list.size() > 0 ? list : null;
    }
}
