package unnamed;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header describing the app and the device: package, version, device id, model and system.
 */
class DefaultHeaderBuilder implements HeaderBuilder {

    public JSONObject build(Context context) {
        JSONObject header = new JSONObject();
        try {
            header.put("package", context.getPackageName());
            header.put("version", AppInfoUtils.getVersionName(context));
            header.put("deviceId", AppInfoUtils.getDeviceId2(context));
            header.put("model", Build.MODEL);
            header.put("os", "android " + Build.VERSION.RELEASE);
            header.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            return null;
        }
        return header;
    }
}
