/*
 * Builds the request URLs the app sends to its check-in API and to its touch web pages, returning
 * each as a plain string or null. Most builders fill a list of name/value pairs beginning with a
 * "do" action, then hand it to buildUrl, which appends the login parameters from QKApplication and
 * encodes everything into an http query on the fixed API host. Registration and login builders
 * append QKApplication.getStatsParams instead and call buildHttpUrl with addToken false, often
 * adding an MD5 "auth" field computed from an id, QKApplication.authKey and the device id. The web
 * page builders skip the pair list: they read the auto-login session and auto ids from the app
 * preferences and fill a format template, choosing a test host when
 * HttpRequestManager.getHostMode() is 2.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Holds no fields; every method is static and reads shared state only through QKApplication, its
 * preferences, ScreenUtil, User and HttpRequestManager, so the methods can be called in any order.
 */
public class QKApiUtil {

    /**
     * Shortcut for the common case: http, the fixed API host, path "/", and the login parameters
     * appended. Every builder here that calls it has already added a "do" pair, so the list is
     * never empty and the null return for an empty list does not arise from these callers.
     */
    public static String buildUrl(List<? extends NameValuePair> params) {
        return buildHttpUrl("api.checkin.example", "/", params, true);
    }

    /**
     * Returns null when the list is null or empty, or when adding the login pairs, encoding or
     * building the URI throws; the exception is logged and swallowed, so callers must check for
     * null rather than catch. With addToken true the login pairs are added to the caller's own
     * list, which stays longer after the call.
     */
    public static String buildHttpUrl(String host, String path,
                               List<? extends NameValuePair> nameValuePairs, boolean addToken) {
        // Checks for null and empty input before anything else, so a null list never reaches the
        // cast or the encoder below.
        if (nameValuePairs != null && nameValuePairs.size() > 0) {
            try {
                // The wildcard list is cast so that addAll compiles; if the caller passed a list
                // that cannot be added to, addAll throws and the catch below turns that into a
                // null result.
                if (addToken)
                    ((List<NameValuePair>) nameValuePairs).addAll(QKApplication.getLoginParams());
                // Port -1 leaves the port out of the URL, and no fragment is added.
                // URLEncodedUtils.format joins the pairs as name=value with "&" in list order,
                // encoding them as UTF-8. For example, do=getUser and userID=7 give the query
                // "do=getUser&userID=7" followed by the login pairs.
                URI uri = URIUtils.createURI("http", host, -1, path,
                        URLEncodedUtils.format(nameValuePairs, "UTF-8"), null);
                return uri.toString();
            } catch (Exception ex) {
                Logger.getInstance().error("QKAPIUtil", ex);
            }
        }
        // Reached both when the input is empty and after a caught exception.
        return null;
    }

    /**
     * Adds a "ref" pair holding channelId only when it is non-zero, so 0 means no ref and negative
     * ids are still sent. The lower-bounded wildcard lets callers pass a List<NameValuePair>.
     */
    public static void addRefParam(List<? super SortableNameValuePair> params, int channelId) {
        if (channelId != 0)
            params.add(new SortableNameValuePair("ref", String
                    .valueOf(channelId)));
    }

    /**
     * Same as buildHttpUrl in every step, including mutating the caller's list and returning null
     * on empty input or failure; only the scheme differs.
     */
    public static String buildHttpsUrl(String host, String path,
                                List<? extends NameValuePair> nameValuePairs, boolean addToken) {
        if (nameValuePairs != null && nameValuePairs.size() > 0) {
            try {
                if (addToken)
                    ((List<NameValuePair>) nameValuePairs).addAll(QKApplication.getLoginParams());
                URI uri = URIUtils.createURI("https", host, -1, path,
                        URLEncodedUtils.format(nameValuePairs, "UTF-8"), null);
                return uri.toString();
            } catch (Exception ex) {
                Logger.getInstance().error("QKAPIUtil", ex);
            }
        }
        return null;
    }

    /**
     * Unlike the other page builders, this one has no host-mode check and always uses the same
     * host. Its template fills sid, auto, then a ct of 2.
     */
    public static final String getAgreementUrl() {
        SharedPreferences pres = ((QKApplication) (QKApplication.getAppContext())).getAppPrefs();
        // The preference values default to the empty string when no auto-login has been stored.
        // They are URL-encoded before insertion, and String.format inserts %s arguments literally,
        // so a '%' produced by encoding is not read as a format specifier.
        String sid = ScreenUtil.urlEncode(pres.getString("autoLoginSessionID", ""));
        String auto = ScreenUtil.urlEncode(pres.getString("autoLoginAutoID", ""));
        String strUrl = "http://web.checkin.example/?_c=touch&_a=xieyi&sid=%s&auto=%s&ct=%d";
        return String.format(Locale.US, strUrl, sid, auto, 2);
    }

    /**
     * HttpRequestManager.getHostMode() value 2 picks the test host on port 8012; every other mode
     * picks the normal web host. The arguments must keep the template order sid, auto, ct, uid, v.
     */
    public static final String getMyInfoSetUrl(int uid, String sn) {
        SharedPreferences pres = ((QKApplication) (QKApplication.getAppContext())).getAppPrefs();
        String sid = ScreenUtil.urlEncode(pres.getString("autoLoginSessionID", ""));
        String auto = ScreenUtil.urlEncode(pres.getString("autoLoginAutoID", ""));
        String strUrl;
        if (HttpRequestManager.getHostMode() == 2)
            strUrl = "http://test.checkin.example:8012/?_c=touch&_a=myinfoset2&sid=%s&auto=%s&ct=%d&uid=%d&v=%s";
        else
            strUrl = "http://web.checkin.example/?_c=touch&_a=myinfoset2&sid=%s&auto=%s&ct=%d&uid=%d&v=%s";

        // The literal 2 fills the ct slot, and sn goes into v. For uid 15 this yields
        // "...&ct=2&uid=15&v=" followed by sn.
        return String.format(Locale.US, strUrl, sid, auto, 2, uid, sn);
    }

    /**
     * Same host choice as getMyInfoSetUrl; the template ends at uid, so the format call passes
     * four values after the template.
     */
    public static final String getStampListUrl(int uid) {
        SharedPreferences pres = ((QKApplication) (QKApplication.getAppContext())).getAppPrefs();
        String sid = ScreenUtil.urlEncode(pres.getString("autoLoginSessionID", ""));
        String auto = ScreenUtil.urlEncode(pres.getString("autoLoginAutoID", ""));
        String strUrl;
        if (HttpRequestManager.getHostMode() == 2)
            strUrl = "http://test.checkin.example:8012/?_c=touch&_a=stamplist&sid=%s&auto=%s&ct=%d&uid=%d";
        else
            strUrl = "http://web.checkin.example/?_c=touch&_a=stamplist&sid=%s&auto=%s&ct=%d&uid=%d";

        return String.format(Locale.US, strUrl, sid, auto, 2, uid);
    }

    /**
     * Same host choice as above; the template's final stid slot takes the second int argument.
     */
    public static final String getStampInfoUrl(int uid, int stid) {
        SharedPreferences pres = ((QKApplication) (QKApplication.getAppContext())).getAppPrefs();
        String sid = ScreenUtil.urlEncode(pres.getString("autoLoginSessionID", ""));
        String auto = ScreenUtil.urlEncode(pres.getString("autoLoginAutoID", ""));
        String strUrl;
        if (HttpRequestManager.getHostMode() == 2)
            strUrl = "http://test.checkin.example:8012/?_c=touch&_a=stampinfo&sid=%s&auto=%s&ct=%d&uid=%d&stid=%d";
        else
            strUrl = "http://web.checkin.example/?_c=touch&_a=stampinfo&sid=%s&auto=%s&ct=%d&uid=%d&stid=%d";

        return String.format(Locale.US, strUrl, sid, auto, 2, uid, stid);
    }

    /**
     * This template orders its slots sid, ct, auto, unlike the others, which is why the format
     * call passes 2 between sid and auto. Swapping them would put a string into the %d slot and
     * throw.
     */
    public static final String getBindListUrl() {
        SharedPreferences pres = ((QKApplication) (QKApplication.getAppContext())).getAppPrefs();
        String sid = ScreenUtil.urlEncode(pres.getString("autoLoginSessionID", ""));
        String auto = ScreenUtil.urlEncode(pres.getString("autoLoginAutoID", ""));
        String strUrl;
        if (HttpRequestManager.getHostMode() == 2)
            strUrl = "http://test.checkin.example:8012/?_c=touch&_a=bindlist&sid=%s&ct=%d&auto=%s";
        else
            strUrl = "http://web.checkin.example/?_c=touch&_a=bindlist&sid=%s&ct=%d&auto=%s";

        return String.format(Locale.US, strUrl, sid, 2, auto);
    }

    /**
     * Longitude is added before latitude. Both are converted with String.valueOf, so a small value
     * such as 0.00001 is sent in exponent form, "1.0E-5", not as a plain decimal.
     */
    public static final String getLocationUrl(double mLatitude, double mLongitude, String geo) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "doLngLat"));
        params.add(new SortableNameValuePair("lng", String.valueOf(mLongitude)));
        params.add(new SortableNameValuePair("lat", String.valueOf(mLatitude)));
        params.add(new SortableNameValuePair("geo", geo));
        return buildUrl(params);
    }

    /**
     * Reports the device's manufacturer, model, SDK level and brand from android.os.Build and
     * ScreenUtil. The sdk value takes the form "android.sdk." plus the level number, for example
     * "android.sdk.19".
     */
    public static final String getChannelUrl() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "doChannel"));
        params.add(new SortableNameValuePair("mf", android.os.Build.MANUFACTURER));
        params.add(new SortableNameValuePair("model", android.os.Build.MODEL));
        params.add(new SortableNameValuePair("sdk", "android.sdk." + String.valueOf(ScreenUtil.getSdkVersion())));
        params.add(new SortableNameValuePair("brand", android.os.Build.BRAND));
        // The phone number is sent only when it is neither null nor empty.
        String phone = ScreenUtil.getPhoneNumber();
        if (!TextUtils.isEmpty(phone))
            params.add(new SortableNameValuePair("phone", phone));
        // userID is sent only when a user is logged in, meaning the current id is non-zero.
        if (User.getCurrentUserId() != 0)
            params.add(new SortableNameValuePair("userID", String.valueOf(User.getCurrentUserId())));
        return buildUrl(params);
    }

    /**
     * Registration sends its own pairs plus the stats parameters and uses addToken false, because
     * there is no login yet to attach.
     */
    public static final String getRegSiteUserUrl(String name, String pwd, String nickName,
                                                 int sex, String lat, String lng, String strRef) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "regSiteUser"));
        params.add(new SortableNameValuePair("name", name));
        params.add(new SortableNameValuePair("pwd", pwd));
        params.add(new SortableNameValuePair("nickName", nickName));

        // The auth value is the MD5 hex digest of name, QKApplication.authKey and the device id
        // joined with no separators. If the UTF-8 update throws, the exception is only logged as a
        // warning, and the digest is still taken and sent.
        Md5Hash authHash = new Md5Hash();
        try {
            authHash.update(name + QKApplication.authKey + ScreenUtil.getDeviceId3(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().warn("QKAPIUtil", e.toString());
        }
        String auth = authHash.hexDigest();

        params.add(new SortableNameValuePair("auth", auth));
        params.add(new SortableNameValuePair("sex", String.valueOf(sex)));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("regBy", strRef));
        // The stats pairs come after regBy. The list is then passed with addToken false, so no
        // login pairs are added.
        params.addAll(QKApplication.getStatsParams());
        return buildHttpUrl("api.checkin.example", "/", params, false);
    }

    /**
     * The sn and snKey arguments are sent under the keys "name" and "pwd", with the stats
     * parameters and no login parameters, and without an auth field.
     */
    public static final String getLoginSinaUserUrl(String sn, String snKey) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "loginSinaUser"));
        params.add(new SortableNameValuePair("name", sn));
        params.add(new SortableNameValuePair("pwd", snKey));
        params.addAll(QKApplication.getStatsParams());
        return buildHttpUrl("api.checkin.example", "/", params, false);
    }

    /**
     * The "identify" value is the device id from ScreenUtil.getDeviceId3(); the login parameters
     * are still appended through buildUrl.
     */
    public static final String getLoginUserUrl() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getLoginUser"));
        params.add(new SortableNameValuePair("identify", ScreenUtil.getDeviceId3()));
        return buildUrl(params);
    }

    /**
     * The auth hash here is keyed on ptid, not on sn, followed by authKey and the device id. ptid
     * and ptpwd are also sent as plain fields, and attQk is sent as "attqk".
     */
    public static final String getRegSinaUserUrl(String sn, String snKey, String nickName, int sex,
                                                 String lat, String lng, String ptid, String ptpwd, String strRef, int attQk) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "regSinaUser"));
        params.add(new SortableNameValuePair("sn", sn));
        params.add(new SortableNameValuePair("snKey", snKey));
        params.add(new SortableNameValuePair("nickName", nickName));

        Md5Hash authHash = new Md5Hash();
        try {
            // This is the same concatenation scheme as in getRegSiteUserUrl, but with ptid at the
            // front, so the same device gets a different auth for a different ptid.
            authHash.update(ptid + QKApplication.authKey + ScreenUtil.getDeviceId3(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().warn("QKAPIUtil", e.toString());
        }
        String auth = authHash.hexDigest();

        params.add(new SortableNameValuePair("auth", auth));
        params.add(new SortableNameValuePair("sex", String.valueOf(sex)));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("ptid", ptid));
        params.add(new SortableNameValuePair("ptpwd", ptpwd));
        params.add(new SortableNameValuePair("attqk", String.valueOf(attQk)));
        params.add(new SortableNameValuePair("regBy", strRef));
        params.addAll(QKApplication.getStatsParams());
        return buildHttpUrl("api.checkin.example", "/", params, false);
    }

    /**
     * This overload omits nickName when it is null or empty and sends sex and isMobile. The
     * eight-argument overload below sends neither nickName nor sex. Both use the action
     * "regSdoUser" and hash ptid for auth.
     */
    public static final String getRegSdoUserUrl(String sdoid, String sdoTicket, String nickName,
                                                int sex, String lat, String lng, String ptid, String ptpwd, String strRef, int isMobile) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "regSdoUser"));
        params.add(new SortableNameValuePair("sn", sdoid));
        params.add(new SortableNameValuePair("snKey", sdoTicket));
        if (!TextUtils.isEmpty(nickName))
            params.add(new SortableNameValuePair("nickName", nickName));

        Md5Hash authHash = new Md5Hash();
        try {
            authHash.update(ptid + QKApplication.authKey + ScreenUtil.getDeviceId3(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().warn("QKAPIUtil", e.toString());
        }
        String auth = authHash.hexDigest();

        params.add(new SortableNameValuePair("auth", auth));
        params.add(new SortableNameValuePair("sex", String.valueOf(sex)));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("ptid", ptid));
        params.add(new SortableNameValuePair("ptpwd", ptpwd));
        params.add(new SortableNameValuePair("isMobile", String.valueOf(isMobile)));
        params.add(new SortableNameValuePair("regBy", strRef));
        params.addAll(QKApplication.getStatsParams());
        return buildHttpUrl("api.checkin.example", "/", params, false);
    }

    /**
     * Same request as the longer overload, minus nickName and sex; the auth is again keyed on
     * ptid.
     */
    public static final String getRegSdoUserUrl(String sdoid, String sdoTicket, String lat,
                                                String lng, String ptid, String ptpwd, String strRef, int isMobile) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "regSdoUser"));
        params.add(new SortableNameValuePair("sn", sdoid));
        params.add(new SortableNameValuePair("snKey", sdoTicket));

        Md5Hash authHash = new Md5Hash();
        try {
            authHash.update(ptid + QKApplication.authKey + ScreenUtil.getDeviceId3(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().warn("QKAPIUtil", e.toString());
        }
        String auth = authHash.hexDigest();

        params.add(new SortableNameValuePair("auth", auth));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("ptid", ptid));
        params.add(new SortableNameValuePair("ptpwd", ptpwd));
        params.add(new SortableNameValuePair("isMobile", String.valueOf(isMobile)));
        params.add(new SortableNameValuePair("regBy", strRef));
        params.addAll(QKApplication.getStatsParams());
        return buildHttpUrl("api.checkin.example", "/", params, false);
    }

    /**
     * Unlike the ptid-based registrations, this auth hash is keyed on qqid, the same value sent as
     * "sn".
     */
    public static final String getRegQqUserUrl(String qqid, String qqTicket, String nickName, int sex, String lat, String lng, String strRef, int attQk) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "regQqUser"));
        params.add(new SortableNameValuePair("sn", qqid));
        params.add(new SortableNameValuePair("snKey", qqTicket));
        params.add(new SortableNameValuePair("nickName", nickName));

        Md5Hash authHash = new Md5Hash();
        try {
            // On an encoding failure only a warning is logged; hexDigest is still called and its
            // result is sent as auth.
            authHash.update(qqid + QKApplication.authKey + ScreenUtil.getDeviceId3(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().warn("QKAPIUtil", e.toString());
        }
        String auth = authHash.hexDigest();

        params.add(new SortableNameValuePair("auth", auth));
        params.add(new SortableNameValuePair("sex", String.valueOf(sex)));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("attqk", String.valueOf(attQk)));
        params.add(new SortableNameValuePair("regBy", strRef));
        params.addAll(QKApplication.getStatsParams());
        return buildHttpUrl("api.checkin.example", "/", params, false);
    }

    /**
     * channelId reaches the request only as "ref", and is omitted when it is zero.
     */
    public static final String getUserUrl(int userID, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getUser"));
        params.add(new SortableNameValuePair("userID", String.valueOf(userID)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * mcc, mnc and imsi are sent as given, while lac and cellId are sent as decimal text. The
     * "imei" field carries ScreenUtil.getDeviceId3() regardless of the caller's arguments.
     */
    public static final String getLocCellUrl(int cellId, int lac, String mcc, String mnc, String imsi, String geo) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "loc"));
        params.add(new SortableNameValuePair("mcc", mcc));
        params.add(new SortableNameValuePair("mnc", mnc));
        params.add(new SortableNameValuePair("lac", String.valueOf(lac)));
        params.add(new SortableNameValuePair("ci", String.valueOf(cellId)));
        params.add(new SortableNameValuePair("imei", ScreenUtil.getDeviceId3()));
        params.add(new SortableNameValuePair("imsi", imsi));
        params.add(new SortableNameValuePair("geo", geo));
        try {
            Md5Hash hash = new Md5Hash();
            // The hash input is lac and cellId in decimal, followed by a fixed string literal,
            // with no separators: lac 12 and cellId 345 hash the text "12345" plus that literal.
            hash.update(String.valueOf(lac) + String.valueOf(cellId) + "CRYPT_KEY_PLACEHOLDER", "UTF-8");
            String auth = hash.hexDigest();
            // The auth pair is added inside the try, so if the update throws, the error is logged
            // and the URL is built without any auth field.
            params.add(new SortableNameValuePair("auth", auth));
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().error("QKAPIUtil", e);
        }
        return buildUrl(params);
    }

    /**
     * cdmaId is sent as "bid". lat_c and lng_c are ints and go out as whole decimal numbers.
     */
    public static final String getLocCdmaUrl(int cdmaId, int nid, int sid, String imsi, String geo, int lat_c, int lng_c) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "loc"));
        params.add(new SortableNameValuePair("bid", String.valueOf(cdmaId)));
        params.add(new SortableNameValuePair("nid", String.valueOf(nid)));
        params.add(new SortableNameValuePair("sid", String.valueOf(sid)));
        params.add(new SortableNameValuePair("imei", ScreenUtil.getDeviceId3()));
        params.add(new SortableNameValuePair("imsi", imsi));
        params.add(new SortableNameValuePair("geo", geo));
        params.add(new SortableNameValuePair("lat_c", String.valueOf(lat_c)));
        params.add(new SortableNameValuePair("lng_c", String.valueOf(lng_c)));
        try {
            Md5Hash hash = new Md5Hash();
            // The hash joins cdmaId, nid and sid in decimal, then the fixed literal, for example
            // 5, 6 and 7 give "567" plus the literal. As with the cell variant, a failure leaves
            // auth out.
            hash.update(String.valueOf(cdmaId) + String.valueOf(nid) + String.valueOf(sid) +
                    "CRYPT_KEY_PLACEHOLDER", "UTF-8");
            String auth = hash.hexDigest();
            params.add(new SortableNameValuePair("auth", auth));
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().error("QKAPIUtil", e);
        }
        return buildUrl(params);
    }

    /**
     * The geo value comes from TypeCodeMapper.codeForType(2) rather than from a caller argument,
     * and the signal level is sent as "signalStrength".
     */
    public static final String getWifiLocUrl(String mac, int level, String ssid, String imsi) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getWifiLoc"));
        params.add(new SortableNameValuePair("macAddress", mac));
        params.add(new SortableNameValuePair("signalStrength", String.valueOf(level)));
        params.add(new SortableNameValuePair("wifiName", ssid));
        params.add(new SortableNameValuePair("geo", TypeCodeMapper.codeForType(2)));
        params.add(new SortableNameValuePair("imsi", imsi));

        try {
            Md5Hash hash = new Md5Hash();
            // Only the MAC string and the fixed literal are hashed; ssid, level and imsi do not
            // affect auth.
            hash.update(mac +
                    "CRYPT_KEY_PLACEHOLDER", "UTF-8");
            String auth = hash.hexDigest();
            params.add(new SortableNameValuePair("auth", auth));
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().error("QKAPIUtil", e);
        }
        return buildUrl(params);
    }

    /**
     * start and pageSize are passed through unchanged, with no range check. The device id is sent
     * as "identify" alongside the login parameters.
     */
    public static final String getKnownUserListUrl(int start, int pageSize) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getKnownUserList"));
        params.add(new SortableNameValuePair("start", String.valueOf(start)));
        params.add(new SortableNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new SortableNameValuePair("identify", ScreenUtil.getDeviceId3()));
        return buildUrl(params);
    }

    /**
     * The page argument is sent under the key "sort", not "page"; startTime goes as a decimal
     * integer.
     */
    public static final String getFriendsDynamicUrl(String lat, String lng, String geo, String acc, int page, int startTime) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getFriendsDynamic"));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("geo", geo));
        params.add(new SortableNameValuePair("acc", acc));
        params.add(new SortableNameValuePair("sort", String.valueOf(page)));
        params.add(new SortableNameValuePair("startTime", String.valueOf(startTime)));
        return buildUrl(params);
    }

    /**
     * specialID is sent only when positive. "geo" comes from TypeCodeMapper.codeForType(6), and
     * "is" is always 3.
     */
    public static final String getPoiUrl(int poiID, int specialID, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getPoiV4"));
        params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        if (specialID > 0)
            params.add(new SortableNameValuePair("specialID", String.valueOf(specialID)));
        params.add(new SortableNameValuePair("geo", TypeCodeMapper.codeForType(6)));
        params.add(new SortableNameValuePair("is", String.valueOf(3)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * The request carries only the action, the optional ref and the login parameters.
     */
    public static final String addRequestUrl(int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "addRequest"));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * Carries no arguments beyond the action and the login parameters.
     */
    public static final String ignoreContactUserUrl() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "ignoreContactUser"));
        return buildUrl(params);
    }

    /**
     * type is sent under "channelID", while the channelId argument goes separately as "ref" and
     * only when non-zero.
     */
    public static final String getFriendListUrl(int userId, int type, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getFriendList"));
        params.add(new SortableNameValuePair("userID", String.valueOf(userId)));
        params.add(new SortableNameValuePair("channelID", String.valueOf(type)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    public static final String getRequestListUrl(int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getRequestList"));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * state is passed through as given; this class defines no set of allowed values for it.
     */
    public static final String handleRequestUrl(int userId, int state, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "handleRequest"));
        params.add(new SortableNameValuePair("userID", String.valueOf(userId)));
        params.add(new SortableNameValuePair("state", String.valueOf(state)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * All three ids are always sent, zero included; only the ref is optional.
     */
    public static final String deleteMsgUrl(int msgID, int msgGroupID, int targetID, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "deleteMsg"));
        params.add(new SortableNameValuePair("msgID", String.valueOf(msgID)));
        params.add(new SortableNameValuePair("msgGroupID", String.valueOf(msgGroupID)));
        params.add(new SortableNameValuePair("targetID", String.valueOf(targetID)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * userId is sent under "feedID", the page size is fixed at 50, and "full" is 1 when hasBrand
     * is true, 0 otherwise.
     */
    public static final String getDynamicUrl(int userId, int page, int startID, int startTime, boolean hasBrand, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getDynamic"));
        params.add(new SortableNameValuePair("feedID", String.valueOf(userId)));
        params.add(new SortableNameValuePair("page", String.valueOf(page)));
        params.add(new SortableNameValuePair("pageSize", "50"));
        params.add(new SortableNameValuePair("full", String.valueOf(hasBrand ? 1 : 0)));
        // Page 0 is sent without startID or startTime, while any other page sends both. For page
        // 1, startID 900 and startTime 1700 add startID=900 and startTime=1700.
        if (page != 0) {
            params.add(new SortableNameValuePair("startID", String.valueOf(startID)));
            params.add(new SortableNameValuePair("startTime", String.valueOf(startTime)));
        }
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * The action name is "delCmt"; only the comment id and the optional ref go with it.
     */
    public static final String deleteCommentUrl(int cmtID, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "delCmt"));
        params.add(new SortableNameValuePair("cmtID", String.valueOf(cmtID)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * Every field is sent even when empty. The three type levels go as decimal text.
     */
    public static final String addPoiUrl(String lat, String lng, String acc, String geo, String poiName, int typeID, int subTypeID, int lastTypeID, String phone, String address) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "addPoi"));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("acc", acc));
        params.add(new SortableNameValuePair("geo", geo));
        params.add(new SortableNameValuePair("poiName", poiName));
        params.add(new SortableNameValuePair("typeID", String.valueOf(typeID)));
        params.add(new SortableNameValuePair("subTypeID", String.valueOf(subTypeID)));
        params.add(new SortableNameValuePair("lastTypeID", String.valueOf(lastTypeID)));
        params.add(new SortableNameValuePair("phone", phone));
        params.add(new SortableNameValuePair("address", address));
        return buildUrl(params);
    }

    /**
     * model and sdk are read from the device in the same way as in getChannelUrl.
     */
    public static final String feedBackUrl(String content, int type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "feedBack"));
        params.add(new SortableNameValuePair("content", content));
        params.add(new SortableNameValuePair("model", android.os.Build.MODEL));
        params.add(new SortableNameValuePair("sdk", "android.sdk." + String.valueOf(ScreenUtil.getSdkVersion())));
        // A type of -1 leaves the field out; every other value, 0 included, is sent.
        if (type != -1)
            params.add(new SortableNameValuePair("type", String.valueOf(type)));
        return buildUrl(params);
    }

    /**
     * Each map entry becomes an extra pair after do, poiID and type. Keys are not checked against
     * those three, so an entry named "type" produces a second type pair.
     */
    public static final String sendPoiFeedBackUrl(int poiID, int state, HashMap<String, String> fields) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "sendPoiFeedBack"));
        params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        params.add(new SortableNameValuePair("type", String.valueOf(state)));

        // A null or empty map adds nothing; entries are appended in HashMap iteration order, which
        // has no defined ordering.
        if (fields != null && !fields.isEmpty()) {
            for (String key : fields.keySet()) {
                params.add(new SortableNameValuePair(key, fields.get(key)));
            }
        }

        return buildUrl(params);
    }

    /**
     * poiID, brandID, w and h are each sent only when greater than zero, while lat, lng, geo and
     * acc are always sent.
     */
    public static final String getAdsUrl(String lat, String lng, String geo, String acc, int pid, int poiID, int brandID, int w, int h) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getAds"));
        params.add(new SortableNameValuePair("pid", String.valueOf(pid)));
        if (poiID > 0)
            params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        if (brandID > 0)
            params.add(new SortableNameValuePair("brandID", String.valueOf(brandID)));
        if (w > 0)
            params.add(new SortableNameValuePair("w", String.valueOf(w)));
        if (h > 0)
            params.add(new SortableNameValuePair("h", String.valueOf(h)));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("geo", geo));
        params.add(new SortableNameValuePair("acc", acc));
        return buildUrl(params);
    }

    /**
     * Carries only the action and the login parameters.
     */
    public static final String getBindInfoUrl() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getBindInfo"));
        return buildUrl(params);
    }

    /**
     * showType goes out as "state", phone as "phoneNO", share as "sn" and isBuy as "type"; the
     * device id is sent as "imei".
     */
    public static final String getHawaRegLogUrl(int showType, String phone, String share, int isBuy) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "hawaRegLog"));
        params.add(new SortableNameValuePair("imei", ScreenUtil.getDeviceId3()));
        params.add(new SortableNameValuePair("state", String.valueOf(showType)));
        params.add(new SortableNameValuePair("phoneNO", phone));
        params.add(new SortableNameValuePair("sn", share));
        params.add(new SortableNameValuePair("type", String.valueOf(isBuy)));
        return buildUrl(params);
    }

    /**
     * type is sent under "state", with no user id, unlike handleRequestUrl.
     */
    public static final String handleRequestsUrl(int type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "handleRequests"));
        params.add(new SortableNameValuePair("state", String.valueOf(type)));
        return buildUrl(params);
    }

    /**
     * pageIndex and pageCount are sent as "start" and "pageSize", unchanged.
     */
    public static final String getContactListUrl(int pageIndex, int pageCount) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getContactListByUserId"));
        params.add(new SortableNameValuePair("start", String.valueOf(pageIndex)));
        params.add(new SortableNameValuePair("pageSize", String.valueOf(pageCount)));
        return buildUrl(params);
    }

    /**
     * Appends the session pairs to a caller-supplied page URL. Any '%' already in the URL is
     * doubled so that String.format puts back exactly one and does not treat it as a specifier:
     * "a?x=%20" becomes "a?x=%%20&sid=%s..." and formats back to "a?x=%20&sid=...".
     */
    public static final String getSessionPageUrl(String url, String v) {
        SharedPreferences pres = ((QKApplication) (QKApplication.getAppContext())).getAppPrefs();
        String sid = ScreenUtil.urlEncode(pres.getString("autoLoginSessionID", ""));
        String auto = ScreenUtil.urlEncode(pres.getString("autoLoginAutoID", ""));
        String strUrl = url == null ? null : url.replace("%", "%%");
        // session parameters are only appended to urls that already carry a query
        if (url != null && url.indexOf("?") != -1)
            strUrl += "&sid=%s&ct=%d&auto=%s&v=%s";
        // When nothing was appended, the template has no specifiers, so String.format ignores the
        // four arguments and returns the URL with its doubled '%' signs restored.
        return String.format(Locale.US, strUrl, sid, 2, auto, v);
    }

    /**
     * targetID goes into the request only through addRefParam, so it is sent under "ref" and
     * dropped when it is zero.
     */
    public static final String removeFriendUrl(int targetID) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "removeFriend"));
        addRefParam(params, targetID);
        return buildUrl(params);
    }

    /**
     * key is sent only when non-zero. targetUserID reaches the request only as "ref", and is
     * likewise dropped when zero.
     */
    public static final String useSpecialUrl(int poiID, int specialID, int key, int targetUserID) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "useSpecial"));
        params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        params.add(new SortableNameValuePair("specialID", String.valueOf(specialID)));
        if (key != 0)
            params.add(new SortableNameValuePair("key", String.valueOf(key)));
        addRefParam(params, targetUserID);
        return buildUrl(params);
    }

    /**
     * hasMore is sent under the key "onlyName".
     */
    public static final String getPoiEventUrl(int poiID, int hasMore) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getPoiEvent"));
        params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        params.add(new SortableNameValuePair("onlyName", String.valueOf(hasMore)));
        return buildUrl(params);
    }

    /**
     * Carries only the action and the login parameters.
     */
    public static final String getFriendChannelsUrl() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getFriendChannels"));
        return buildUrl(params);
    }

    /**
     * poiID is sent only when positive, but specialID and geo are always sent.
     */
    public static final String getSpecialUrl(int poiID, int specialID, String geo, String lat, String lng, String acc, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getSpecialV4"));
        if (poiID > 0)
            params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        params.add(new SortableNameValuePair("specialID", String.valueOf(specialID)));
        params.add(new SortableNameValuePair("geo", geo));
        // Position is sent only when both lat and lng are non-empty; acc then goes too, even if it
        // is empty.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            params.add(new SortableNameValuePair("lat", lat));
            params.add(new SortableNameValuePair("lng", lng));
            params.add(new SortableNameValuePair("acc", acc));
        }
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * poiID is omitted unless positive; specialID is always sent.
     */
    public static final String collectSpecialUrl(int specialID, int poiID, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "collectSpecial"));
        params.add(new SortableNameValuePair("specialID", String.valueOf(specialID)));
        if (poiID > 0)
            params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * isAtten is passed through as "isAttention". attenMallUrl below follows the same pattern for
     * a poi id.
     */
    public static final String attenBrandUrl(int brandID, int isAtten, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "attenBrand"));
        params.add(new SortableNameValuePair("brandID", String.valueOf(brandID)));
        params.add(new SortableNameValuePair("isAttention", String.valueOf(isAtten)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    public static final String attenMallUrl(int poiID, int isAtten, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "attenMall"));
        params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        params.add(new SortableNameValuePair("isAttention", String.valueOf(isAtten)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * Unlike the brand and mall variants, the attention flag picks the action instead of being
     * sent as a field.
     */
    public static final String attenPoiUrl(int poiID, int isAtten, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only 1 selects "attenPoi"; 0, 2 or any other value selects "unattenPoi".
        if (isAtten == 1)
            params.add(new SortableNameValuePair("do", "attenPoi"));
        else
            params.add(new SortableNameValuePair("do", "unattenPoi"));
        params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * The page size is fixed at 20. lat, lng, geo and acc are sent only when needPos is true,
     * whatever their values.
     */
    public static final String getAttenMallListUrl(int page, String lat, String lng, String geo, String acc, boolean needPos, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getAttenMallList"));
        params.add(new SortableNameValuePair("page", String.valueOf(page)));
        params.add(new SortableNameValuePair("pageSize", String.valueOf(20)));
        if (needPos) {
            params.add(new SortableNameValuePair("lat", lat));
            params.add(new SortableNameValuePair("lng", lng));
            params.add(new SortableNameValuePair("geo", geo));
            params.add(new SortableNameValuePair("acc", acc));
        }
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * The email is sent as given, with no format check here.
     */
    public static final String emailSpecialUrl(int poiID, int specialID, String email, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "emailSpecial"));
        params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        params.add(new SortableNameValuePair("specialID", String.valueOf(specialID)));
        params.add(new SortableNameValuePair("email", email));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * Unlike getSpecialUrl, the empty check here also gates geo, so geo is omitted whenever lat or
     * lng is empty.
     */
    public static final String getTagsUrl(String lat, String lng, String geo, String acc, int displayCount, int type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getTags"));
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            params.add(new SortableNameValuePair("lat", lat));
            params.add(new SortableNameValuePair("lng", lng));
            params.add(new SortableNameValuePair("geo", geo));
            params.add(new SortableNameValuePair("acc", acc));
        }
        params.add(new SortableNameValuePair("displayCount", String.valueOf(displayCount)));
        params.add(new SortableNameValuePair("type", String.valueOf(type)));
        return buildUrl(params);
    }

    /**
     * All three ids and state are always sent; only ref depends on channelId.
     */
    public static final String specialFeedBackUrl(int specialID, int poiID, int state, int channelId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "specialFeedBack"));
        params.add(new SortableNameValuePair("specialID", String.valueOf(specialID)));
        params.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
        params.add(new SortableNameValuePair("state", String.valueOf(state)));
        addRefParam(params, channelId);
        return buildUrl(params);
    }

    /**
     * A page of the older version's special list (listType 1) or group-buy list (listType 2) near
     * the given place; flag is the group-buy list's kind.
     */
    public static final String buildSpecialsUrl(String lat, String lng, String acc, int page, int listType, int flag) {
        // geo is fixed at 11 and the page size at 10; listType is sent as "useType".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getSpecialListV4"));
        params.add(new SortableNameValuePair("lat", lat));
        params.add(new SortableNameValuePair("lng", lng));
        params.add(new SortableNameValuePair("geo", String.valueOf(11)));
        params.add(new SortableNameValuePair("acc", acc));
        params.add(new SortableNameValuePair("useType", String.valueOf(listType)));
        params.add(new SortableNameValuePair("flag", String.valueOf(flag)));
        params.add(new SortableNameValuePair("page", String.valueOf(page)));
        params.add(new SortableNameValuePair("pageSize", String.valueOf(10)));
        return buildUrl(params);
    }

    /**
     * The tips a user wrote, newest first (sort 0) or most liked first (sort 1).
     */
    public static final String userTipsUrl(int userId, int sort) {
        // The sort value is passed through without a range check.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getUserTipList"));
        params.add(new SortableNameValuePair("userID", String.valueOf(userId)));
        params.add(new SortableNameValuePair("sort", String.valueOf(sort)));
        return buildUrl(params);
    }

    /**
     * In host mode 0, senderID and signKey are left out and only orderID is sent; in every other
     * mode both are included, even when null or empty.
     */
    public static final String getOrderUrl(int orderID, String senderID, String signKey) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SortableNameValuePair("do", "getOrder"));
        params.add(new SortableNameValuePair("orderID", String.valueOf(orderID)));
        if (HttpRequestManager.getHostMode() != 0) {
            params.add(new SortableNameValuePair("senderID", senderID));
            params.add(new SortableNameValuePair("signKey", signKey));
        }
        return buildUrl(params);
    }

}
