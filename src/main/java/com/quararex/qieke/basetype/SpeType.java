/*
 * Builds a tree of type categories from a server reply. parseTypeList reads data.types and hands
 * each entry to parseType at level 1. parseType reads the entry's fields and then its own subTypes
 * array, calling itself with level 2 for every child. Children are always tagged level 2, so any
 * deeper nesting also carries level 2. hasSubTypes is set only after the children are parsed and
 * only when at least one parsed.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class SpeType extends BaseResult implements Serializable {

    public int kind = 0;
    public int timespan = 0;
    public int typeId = 0;
    public int subTypeId = 0;
    public String typeName = null;
    public String subTypeName = null;
    public int count = 0;
    public ArrayList subTypes = null;
    public int level = 0;
    public boolean hasSubTypes = false;
    public int icon = 0;

    /**
     * Returns null rather than an empty list in five cases: the argument is null, data is missing,
     * types is missing, the array is empty, or no entry parses. Otherwise it returns the parsed
     * types in array order, skipping entries that are not objects.
     */
    public static ArrayList parseTypeList(JSONObject json) {
        ArrayList types = null;

        do {
            if (json == null) {
                Logger.getInstance().warn("Json", "getSpeTypeListFromJson jsonObj is null");
                break;
            }
            if (!json.has("data"))
                break;
            JSONObject jsonData = json.optJSONObject("data");
            if (jsonData == null || !jsonData.has("types"))
                break;
            JSONArray typesArray = jsonData.optJSONArray("types");
            int count = typesArray == null ? 0 : typesArray.length();
            if (count <= 0)
                break;

            ArrayList list = new ArrayList(1);
            for (int i = 0; i < count; i++) {
                JSONObject jsonType = typesArray.optJSONObject(i);
                SpeType type = parseType(jsonType, 1);
                if (type != null)
                    list.add(type);
            }

            if (list.size() > 0)
                types = list;

        } while (false);

        return types;
    }

    /**
     * Returns null only for a null object. Missing numeric keys give 0 and missing text keys give
     * the empty string.
     */
    public static SpeType parseType(JSONObject json_obj, int level) {
        SpeType info = null;

        do {
            if (json_obj == null) {
                Logger.getInstance().warn("Json", "getSpeTypeFromJson jsonObj is null");
                break;
            }
            info = new SpeType();
            info.kind = json_obj.optInt("kind");
            info.timespan = json_obj.optInt("timespan");
            info.typeId = json_obj.optInt("typeID");
            info.subTypeId = json_obj.optInt("subTypeID");
            info.typeName = json_obj.optString("typeName");
            info.subTypeName = json_obj.optString("subTypeName");
            info.count = json_obj.optInt("count");
            info.icon = json_obj.optInt("icon");
            info.level = level;
            /* 获取下一级 */
            do {
                // isNull is true both for a missing key and for a JSON null, so either leaves
                // subTypes null. A value that exists but is not an array is logged and skipped.
                if (json_obj.isNull("subTypes"))
                    break;
                JSONArray subTypesArray = json_obj.optJSONArray("subTypes");
                if (subTypesArray == null) {
                    Logger.getInstance().warn("Json", "getSubTypesFromJson jsonObj is null");
                    break;
                }
                int subCount = subTypesArray.length();
                if (subCount <= 0)
                    break;
                ArrayList list = new ArrayList(1);
                for (int i = 0; i < subCount; i++) {
                    JSONObject subTypeJson = subTypesArray.optJSONObject(i);
                    SpeType type = parseType(subTypeJson, 2);
                    if (type != null)
                        list.add(type);
                }
                // Children that fail to parse are dropped. If none remain, subTypes stays null
                // rather than an empty list, which keeps hasSubTypes false below.
                if (list.size() > 0)
                    info.subTypes = list;

            } while (false);

            if (info.subTypes != null && info.subTypes.size() > 0) {
                info.hasSubTypes = true;
            }

        } while (false);

        return info;
    }

}
