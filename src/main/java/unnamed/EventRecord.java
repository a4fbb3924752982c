package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a login for the analytics agent: the login mode, the step's code ("0" the whole
 * login, "110"/"120"/"130" the paths, "199" the server check), when it started, its result and
 * how long it took.
 */
class EventRecord {
    private final String packageName;
    private final int mode;
    private String code;
    private final long startTime;
    private final int result;
    private final long elapsed;
    private final int count;
    private final String info;
    private final String token;
    private final String uid;
    private final byte flag;

    EventRecord(Context context, int mode, String code, long startTime, int result, long elapsed, int count,
            String info, String token, String uid, byte flag) {
        this.packageName = context.getPackageName();
        this.mode = mode;
        this.code = code;
        this.startTime = startTime;
        this.result = result;
        this.elapsed = elapsed;
        this.count = count;
        this.info = info;
        this.token = token;
        this.uid = uid;
        this.flag = flag;
    }

    EventRecord(Context context, int mode, String code, long startTime, int result, long elapsed, int count) {
        this(context, mode, code, startTime, result, elapsed, count, null, null, null, (byte) 0);
    }

    EventRecord(Context context, int mode, String code, long startTime, int result, long elapsed, int count,
            String info, byte flag) {
        this(context, mode, code, startTime, result, elapsed, count, info, null, null, flag);
    }

    EventRecord(Context context, int mode, String code, long startTime, int result, long elapsed, String info) {
        this(context, mode, code, startTime, result, elapsed, 1, info, null, null, (byte) 0);
    }

    String getCode() {
        return code;
    }

    void setCode(String code) {
        this.code = code;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(LogKeys.typeKey, LogKeys.eventType);
            json.put(LogKeys.timeKey, startTime);
            json.put(LogKeys.tagKey, String.valueOf(mode));
            json.put(LogKeys.labelKey, code);
            json.put(LogKeys.durationKey, elapsed);
            json.put("package", packageName);
            json.put("result", result);
            json.put("count", count);
            json.put("info", info == null ? "" : info);
            json.put("token", token == null ? "" : token);
            json.put("uid", uid == null ? "" : uid);
            json.put("flag", flag);
        } catch (JSONException e) {
            LogWriter.error("EventRecord", "json", e);
        }
        return json;
    }
}
