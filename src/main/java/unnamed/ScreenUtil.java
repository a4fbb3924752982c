/*
 * Static helpers shared across the app's screens: cached app version lookups, text checks and
 * Editable cleanup, and formatting of epoch-second timestamps, distances and countdowns. The rest
 * rewrite URL query strings, query the device and network, and launch dial, SMS, mail and
 * main-screen intents. Version and SDK values are read once into static fields and reused; those
 * fields have no locking, so concurrent first calls may each do the lookup. The keyboard helpers
 * hand a HideSoftInputTask or ShowSoftInputTask to a new Timer, so the input method call runs 200
 * ms later on that timer's thread. encryptText and decryptText form a pair whose steps mirror each
 * other.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenUtil {

    /**
     * Lazy caches: -1, null and Integer.MAX_VALUE mean not loaded yet; once set, they keep their
     * value until the process ends.
     */
    private static int sdkVersion = -1;
    private static String versionName = null;
    private static String shortVersionName = null;
    private static int versionCode = Integer.MAX_VALUE;

    public static int getSdkVersion() {
        if (sdkVersion == -1)
            sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion;
    }

    public static String getVersionName(ContextWrapper context) {

        if (versionName != null)
            return versionName;
        // Reads versionName from the package's own PackageInfo; the value is cached only on
        // success, so a failed lookup returns an empty string and is retried on the next call.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
            return versionName;
        } catch (NameNotFoundException e) {
            Logger.getInstance().error("Util", e);
        }
        return "";
    }

    public static String getShortVersionName(ContextWrapper context) {
        if (shortVersionName == null)
            shortVersionName = getVersionName(context).replaceAll("^([0-9]*\\.[0-9]*\\.[0-9]*)\\.[0-9]*$", "$1");
        return shortVersionName;
    }

    public static int getVersionCode(ContextWrapper context) {
        // Integer.MAX_VALUE is both the not-loaded mark and the failure result; failures are not
        // cached, so the package lookup is repeated on later calls.
        if (versionCode != Integer.MAX_VALUE)
            return versionCode;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
            return versionCode;
        } catch (NameNotFoundException e) {
        }
        return Integer.MAX_VALUE;
    }

    /*
     * 判断两个float的值是否相等
     */
    public static final boolean isFloatEqual(float a, float b) {
        // Uses an absolute tolerance of 1e-6 in both directions, so 0.1f and 0.1000001f count as
        // equal, while a difference of exactly 1e-6 does not.
        return (a - b < 0.000001f && a - b > -0.000001f);
    }

    /*
     * 判断email地址是否正确
     */
    public static final boolean isValidEmail(String email) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /*
     * 判断是否包含的是中文的亲属称谓
     */
    public static final boolean containsFamilyTerm(String realname) {
        // Null or empty names return false before any regex is built.
        if (TextUtils.isEmpty(realname)) {
            return false;
        } else {
            // Matches when any one of the listed characters appears anywhere in the name, so a
            // single character such as 子 inside a longer name is enough.
            Pattern p = Pattern.compile(".*[爸妈兄弟姐妹姑姨舅伯爷奶父母爹娘侄甥子女].*");
            Matcher m = p.matcher(realname);
            return m.matches();
        }
    }

    /*
     * 判断realname是否是纯中文或字母或数字的
     */
    public static final boolean isAlphanumericOrChinese(String realname) {
        // Accepts ASCII letters, ASCII digits and the CJK range from 一 (U+4E00) to 龥 (U+9FA5). An
        // empty string passes, and the first other character, such as a space or a full-width
        // digit, makes it fail.
        for (int c = 0; c < realname.length(); c++) {
            char ch = realname.charAt(c);
            if (('A' <= ch && ch <= 'Z') ||
                    ('a' <= ch && ch <= 'z') ||
                    ('0' <= ch && ch <= '9') ||
                    ('一' <= ch && ch <= '龥')) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /*
     * 判断是否是纯数字或者字母的
     */
    public static final boolean isAlphanumeric(String str) {
        // Same loop as isAlphanumericOrChinese, restricted to ASCII letters and digits; an empty
        // string returns true.
        for (int c = 0; c < str.length(); c++) {
            char ch = str.charAt(c);
            if (('A' <= ch && ch <= 'Z') ||
                    ('a' <= ch && ch <= 'z') ||
                    ('0' <= ch && ch <= '9')) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /*
     * 获得字符串字节长度，注意中文认为是2个字节
     */
    public static final int getByteLength(String string) {
        int byteLength = 0;
        // Every char up to 'z' in code order counts 1 and every later char counts 2, so ab中 gives
        // 1 + 1 + 2 = 4. Counting is per UTF-16 char, so a surrogate pair counts 4.
        for (int n = 0; n < string.length(); n++) {
            if (string.charAt(n) <= 'z') {
                byteLength += 1;
            } else {
                byteLength += 2;
            }
        }
        return byteLength;
    }

    /*
     * 判断是否是一个有字符的字符串
     */
    public static final boolean isPrintable(CharSequence seq) {
        // TextUtils.isGraphic is true when at least one character is printable, so a string of
        // only spaces is rejected while " a " passes.
        return !TextUtils.isEmpty(seq) && TextUtils.isGraphic(seq);
    }

    /*
     * 将输入字串里的所有的回车替换掉
     */
    public static void removeNewlines(Editable editable) {
        String string = editable.toString();
        String newString = string.replaceAll("\n", "");
        // Rewrites only when something was removed. Replacing an Editable notifies its
        // TextWatchers, so when this runs from a watcher an unconditional replace would trigger
        // the watcher again endlessly.
        if (!newString.equals(string))
            editable.replace(0, editable.length(), newString);
    }

    /*
     * 将输入字串里的所有的空格和TAB都去掉
     */
    public static void removeSpacesAndTabs(Editable editable) {
        String string = editable.toString();
        String newString = string.replaceAll(" ", "");
        newString = newString.replaceAll("\t", "");
        // Uses the same guard as removeNewlines; only the ASCII space and tab are removed, not
        // other whitespace such as full-width spaces.
        if (!newString.equals(string))
            editable.replace(0, editable.length(), newString);
    }

    /*
     * 根据Uri获得图片文件
     */
    public static File getFilePathFromUri(Uri photoUri, Activity activity) {
        File filePath = null;
        try {
            final String imageColumnData = MediaStore.Images.Media.DATA;
            final String imageColumnID = MediaStore.Images.Media._ID;
            final String imageOrientation = MediaStore.Images.Media.ORIENTATION;

            String[] cols = {imageColumnData, imageColumnID, imageOrientation};
            // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
            // A null cursor or a missing column throws, and the catch turns that into a null
            // result.
            Cursor cursor = activity.managedQuery(photoUri, cols, null, null, null);

            int fileColumnIndex = cursor.getColumnIndexOrThrow(imageColumnData);
            int orientationColumIndex = cursor.getColumnIndexOrThrow(imageOrientation);

            // Only the first row is read; an empty result leaves filePath null.
            if (cursor.moveToFirst()) {
                cursor.getString(orientationColumIndex);
                String photoPath = cursor.getString(fileColumnIndex);
                filePath = new File(photoPath);
            }
        } catch (Exception e) {
            return null;
        }
        return filePath;
    }

    /**
     * Synchronized on the class, so concurrent compressions run one at a time.
     */
    public static synchronized byte[] compressBitmap(Bitmap bitmap, int quality) {

        if (bitmap == null)
            return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Bitmaps with an alpha channel go to PNG so transparency survives. PNG is lossless and
        // ignores quality, so quality only affects the JPEG branch.
        if (bitmap.hasAlpha()) {
            bitmap.compress(CompressFormat.PNG, quality, baos);
        } else {
            bitmap.compress(CompressFormat.JPEG, quality, baos);
        }

        return baos.toByteArray();
    }

    /*
     * 将日期转化成指定的显示格式
     */
    public static String formatTimestamp(int timestamp) {
        // timestamp is in seconds since the epoch. Multiplying by 1000L widens to long first,
        // since an int product such as 1700000000 * 1000 would overflow. Formatting uses the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp * 1000L));
    }

    /*
     * 这是一个不带年份的短日期格式
     */
    public static String formatShortDateTime(int timestamp) {
        // Same seconds-to-milliseconds conversion as formatTimestamp, with the year left out.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(timestamp * 1000L));
    }

    public static String formatDate(int timestamp) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(timestamp * 1000L));
    }

    public static String formatTimeAgo(int timestamp) {
        // Elapsed seconds since timestamp; a timestamp in the future is clamped to 1, so it reads
        // as one second ago.
        long elapsed = new Date(System.currentTimeMillis()).getTime() / 1000 - timestamp;
        if (elapsed < 0) {
            elapsed = 1;
        }
        // A month is fixed at 30 days and a year at 365, and the first unit with a nonzero whole
        // count wins. For example, 90000 s gives 90000 / 86400 = 1 and returns 1天前.
        long year = 365 * 24 * 3600L;
        long month = 30 * 24 * 3600L;
        long week = 7 * 24 * 3600L;
        long d = 24 * 3600L;
        long h = 3600L;
        long m = 60L;
        String tmp = "";
        if (elapsed / year != 0) {
            tmp = String.format("%d年前", elapsed / year);
        } else if (elapsed / month != 0) {
            tmp = String.format("%d个月前", elapsed / month);
        } else if (elapsed / week != 0) {
            tmp = String.format("%d周前", elapsed / week);
        } else if (elapsed / d != 0) {
            tmp = String.format("%d天前", elapsed / d);
        } else if (elapsed / h != 0) {
            tmp = String.format("%d小时前", elapsed / h);
        } else if (elapsed / m != 0) {
            tmp = String.format("%d分钟前", elapsed / m);
        } else if (elapsed >= 0) {
            // Zero seconds is shown as 1, so the text never reads 0秒前.
            tmp = String.format("%d秒前", elapsed == 0 ? 1 : elapsed);
        }
        return tmp;
    }

    public static String formatRelativeTime(Date date, int timestamp) {
        // Measured against the supplied date instead of the clock. Unlike formatTimeAgo, a future
        // timestamp returns 刚刚, and months use the 月前 wording.
        long elapsed = date.getTime() / 1000 - timestamp;
        if (elapsed < 0) {
            return "刚刚";
        } else {
            long year = 365 * 24 * 3600L;
            long month = 30 * 24 * 3600L;
            long week = 7 * 24 * 3600L;
            long d = 24 * 3600L;
            long h = 3600L;
            long m = 60L;
            String tmp = "";
            if (elapsed / year != 0) {
                tmp = String.format("%d年前", elapsed / year);
            } else if (elapsed / month != 0) {
                tmp = String.format("%d月前", elapsed / month);
            } else if (elapsed / week != 0) {
                tmp = String.format("%d周前", elapsed / week);
            } else if (elapsed / d != 0) {
                tmp = String.format("%d天前", elapsed / d);
            } else if (elapsed / h != 0) {
                tmp = String.format("%d小时前", elapsed / h);
            } else if (elapsed / m != 0) {
                tmp = String.format("%d分钟前", elapsed / m);
            } else if (elapsed >= 0) {
                tmp = String.format("%d秒前", elapsed == 0 ? 1 : elapsed);
            }
            return tmp;
        }
    }

    /*
     * 去除字符串左右的空格，换行和TAB
     */
    public static String trimWhitespace(String src) {
        // Strips only spaces, tabs and line feeds from both ends, so a tab and space before "ab c"
        // and a space and newline after it leave "ab c". Carriage returns and other whitespace
        // remain.
        return src.replaceAll("^[ \t\n]+|[ \t\n]+$", "");
    }

    /*
     * 延迟显示键盘
     */
    public static void showSoftInputDelayed(Context context) {
        // Creates a new Timer on each call; the task runs 200 ms later on that timer's thread, not
        // on the main thread.
        new Timer().schedule(new ShowSoftInputTask(context), 200);
    }

    /*
     * 延迟隐藏键盘
     */
    public static void hideSoftInputDelayed(Context context, View view) {
        // Same 200 ms Timer hand-off as showSoftInputDelayed; the view's window token picks the
        // window to hide the keyboard from.
        new Timer().schedule(new HideSoftInputTask(context, view), 200);
    }

    /*
     * 按指定格式替换url_string里的经纬度，并去除acc和apn参数
     */
    public static String replaceLocationInUrl(String url_string, String str_format) {
        // Rewrites only when both lat= and lng= occur; otherwise, including for null, the input is
        // returned as is.
        if (url_string != null &&
                url_string.indexOf("lat=") != -1 &&
                url_string.indexOf("lng=") != -1) {
            int start_lat = url_string.indexOf("lat=");
            int start_lng = url_string.indexOf("lng=");
            int end_lat, end_lng;

            // Each value ends at the next & after its key, or at the end of the string.
            if (url_string.indexOf("&", start_lat) > -1) {
                end_lat = url_string.indexOf("&", start_lat);
            } else
                end_lat = url_string.length();
            if (url_string.indexOf("&", start_lng) > -1) {
                end_lng = url_string.indexOf("&", start_lng);
            } else
                end_lng = url_string.length();

            String lat = url_string.substring(start_lat + 4, end_lat);
            String lng = url_string.substring(start_lng + 4, end_lng);

            StringBuffer sbuffer = new StringBuffer();
            // Rebuilds the URL from the text before whichever key comes first, then both
            // reformatted pairs in lat-then-lng order, then the text after whichever value ends
            // last. With %.2f, x?lat=31.2&lng=121.5&acc=30 becomes x?lat=31.20&lng=121.50&acc=30,
            // and the acc cut then leaves x?lat=31.20&lng=121.50.
            if (start_lat < start_lng) {
                sbuffer.append(url_string.substring(0, start_lat));
            } else {
                sbuffer.append(url_string.substring(0, start_lng));
            }
            // Float.valueOf throws NumberFormatException for a non-numeric value, and that
            // exception reaches the caller.
            sbuffer.append("lat=").append(String.format(str_format, Float.valueOf(lat)) + "&");
            sbuffer.append("lng=").append(String.format(str_format, Float.valueOf(lng)));
            if (end_lat > end_lng) {
                sbuffer.append(url_string.substring(end_lat));
            } else {
                sbuffer.append(url_string.substring(end_lng));
            }

            url_string = sbuffer.toString();

            // cutUrlParam matches the bare key text, so acc= and apn= are removed at their first
            // occurrence.
            url_string = cutUrlParam(url_string, "acc=");
            url_string = cutUrlParam(url_string, "apn=");
        }
        return url_string;
    }

    /*
     * 去除url_string里param_key参数
     */
    public static String removeUrlParam(String url_string, String param_key) {
        // Only pairs preceded by & are removed, so a key right after ? stays. A trailing pair is
        // dropped whole, and a middle pair's two ampersands collapse into one, e.g. a=1&k=2&b=3
        // with key k becomes a=1&b=3.
        url_string = url_string.replaceAll("&" + param_key + "=[^&]*$", ""); //在最後
        url_string = url_string.replaceAll("&" + param_key + "=[^&]*&", "&");

        return url_string;
    }

    /*
     * 去除url_string里的经纬度坐标
     */
    public static String removeLocationParams(String url_string) {
        // Applies the same two-step removal as removeUrlParam to lat, lng, geo, acc and startTime.
        url_string = url_string.replaceAll("&lat=[^&]*$", ""); //在最後
        url_string = url_string.replaceAll("&lat=[^&]*&", "&");
        url_string = url_string.replaceAll("&lng=[^&]*$", "");
        url_string = url_string.replaceAll("&lng=[^&]*&", "&");
        url_string = url_string.replaceAll("&geo=[^&]*$", "");
        url_string = url_string.replaceAll("&geo=[^&]*&", "&");
        url_string = url_string.replaceAll("&acc=[^&]*$", "");  //在最後
        url_string = url_string.replaceAll("&acc=[^&]*&", "&");
        url_string = url_string.replaceAll("&startTime=[^&]*$", "");
        url_string = url_string.replaceAll("&startTime=[^&]*&", "&");

        return url_string;
    }

    /*
     * 删除url_string中的参数
     */
    public static String cutUrlParam(String url_string, String param) {
        StringBuffer sbuffer = new StringBuffer();
        // Only the first occurrence of param is removed, and param is matched as plain text.
        if (url_string != null && url_string.indexOf(param) != -1) {
            int start = url_string.indexOf(param);
            int end;
            if (url_string.indexOf("&", start) > -1) {
                end = url_string.indexOf("&", start);
            } else
                end = url_string.length();

            // A last pair is cut together with the one character before it, normally its &, so
            // a=1&acc=5 becomes a=1. A middle pair is cut together with the & after it, so
            // a=1&acc=5&b=2 becomes a=1&b=2.
            if (end == url_string.length()) {
                sbuffer.append(url_string.substring(0, start - 1));
            } else {
                sbuffer.append(url_string.substring(0, start));
                sbuffer.append(url_string.substring(end + 1, url_string.length()));
            }
            url_string = sbuffer.toString();
        }
        return url_string;
    }

    /*
     * 删除url_string中会话相关的参数，并去掉特殊字符
     */
    public static String removeSessionParams(String url_string) {
        // Same two-step removal for autoID, sessID, apn, rv and reqID.
        url_string = url_string.replaceAll("&autoID=[^&]*$", ""); //在最後
        url_string = url_string.replaceAll("&autoID=[^&]*&", "&");
        url_string = url_string.replaceAll("&sessID=[^&]*$", "");
        url_string = url_string.replaceAll("&sessID=[^&]*&", "&");
        url_string = url_string.replaceAll("&apn=[^&]*$", "");
        url_string = url_string.replaceAll("&apn=[^&]*&", "&");
        url_string = url_string.replaceAll("&rv=[^&]*$", "");
        url_string = url_string.replaceAll("&rv=[^&]*&", "&");
        url_string = url_string.replaceAll("&reqID=[^&]*$", "");
        url_string = url_string.replaceAll("&reqID=[^&]*&", "&");

        url_string = url_string.replaceAll("[\\/:\\-\\.\\?\"&\\*<>\\|]", "");

        return url_string;
    }

    public static String getDeviceId3() {
        // getDeviceId needs the READ_PHONE_STATE permission. A null or empty result is replaced by
        // a fixed constant, so callers always get a non-empty string.
        TelephonyManager tm = (TelephonyManager) QKApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tel_id = tm.getDeviceId();
        if (TextUtils.isEmpty(tel_id))
            tel_id = "123456789";
        return tel_id;
    }

    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) QKApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number may return null or an empty string when the SIM does not expose the
        // number; no fallback is applied.
        String tel_id = tm.getLine1Number();
        return tel_id;
    }

    public static String formatDistance(Context context, float accuracy, boolean bfloat, boolean isKK) {
        // Values below 1000 are shown in meters, as a float or a truncated int per bfloat. From
        // 1000 up they are divided into kilometers, as a float or a truncated int per isKK, so
        // 1500 gives 1.5 or 1.
        if (accuracy < 1000) {
            if (bfloat) {
                return String.format(context.getResources().getString(R.string.distance_in_float_meter), accuracy);
            } else
                return String.format(context.getResources().getString(R.string.distance_in_int_meter), (int) accuracy);
        } else {
            float dist = (float) accuracy / 1000;
            if (isKK) {
                return String.format(context.getResources().getString(R.string.distance_in_float_kilometer), dist);
            } else
                return String.format(context.getResources().getString(R.string.distance_in_int_kilometer), (int) dist);
        }
    }

    public static String formatLeftTime(Context context, int left) {
        if (left <= 0) {
            return context.getString(R.string.page_groupbuy_left_time_value, 0, 0, 0);
        } else {
            // left is in seconds, and leftover seconds are dropped. 90061 gives 1 day, then 3661 /
            // 3600 = 1 hour and 61 / 60 = 1 minute; zero or a negative value shows all zeros.
            int day = left / (24 * 60 * 60);
            int hour = left % (24 * 60 * 60) / (60 * 60);
            int min = left % (60 * 60) / 60;

            return context.getString(R.string.page_groupbuy_left_time_value, day, hour, min);
        }
    }

    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    public static String urlEncode(String url) {
        String str = null;
        try {
            // Uses form encoding, so spaces become +. UTF-8 is always supported, so the deprecated
            // default-charset fallback is not normally reached.
            str = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            str = URLEncoder.encode(url);
            e.printStackTrace();
        }
        return str;
    }

    public static String decryptText(String str) {
        String pwd = "";
        try {
            StringBuffer sb = new StringBuffer();

            // Reverses encryptText. It Base642-decodes, XORs each byte with the encoded key bytes
            // repeated cyclically (byte n uses key byte n % keyLen), then decodes the resulting
            // text again and reads it as UTF-8.
            byte[] data = Base642.decode(str, 2);
            int dataLen = data.length;

            byte[] keyArray = Base642.encode("YOUR_CRYPT_KEY".getBytes("UTF-8"), 2);
            int keyLen = keyArray.length;

            for (int n2 = 0; n2 < dataLen; n2++) {
                byte c = (byte) (data[n2] ^ keyArray[n2 % keyLen]);
                sb.append(String.valueOf((char) c));
            }
            data = Base642.decode(sb.toString(), 2);
            pwd = new String(data, "UTF-8");
        } catch (Exception e) {
            // Any failure, including malformed input, is logged and yields an empty string.
            Logger.getInstance().error("Base64", e);
            pwd = "";
        }

        return pwd;
    }

    public static String encryptText(String str) {
        String pwd = "";

        // Null or empty input returns an empty string without encoding.
        if (!TextUtils.isEmpty(str)) {
            try {
                StringBuffer sb = new StringBuffer();

                // Encodes the UTF-8 bytes, XORs them with the encoded key repeated cyclically,
                // then encodes the XORed text again. decryptText applies the same steps in
                // reverse, since XOR with the same key byte restores the original.
                byte[] data = Base642.encode(str.getBytes("UTF-8"), 2);
                int dataLen = data.length;

                byte[] keyArray = Base642.encode("YOUR_CRYPT_KEY".getBytes("UTF-8"), 2);
                int keyLen = keyArray.length;

                for (int n = 0; n < dataLen; n++) {
                    char c = (char) (data[n] ^ keyArray[n % keyLen]);
                    sb.append(String.valueOf(c));
                }
                data = Base642.encode(sb.toString().getBytes("UTF-8"), 2);
                pwd = new String(data, "UTF-8");
            } catch (Exception e) {
                Logger.getInstance().error("Base64", e);
                pwd = "";
            }
        }
        return pwd;
    }

    public static String getPhotoDirectory() {

        // Creates the photo folder under the external storage root when it is missing, then
        // returns its absolute path.
        File photoDir = new File(Environment.getExternalStorageDirectory(), "/qieke/photo");
        if (!photoDir.exists() || !photoDir.isDirectory()) {
            photoDir.mkdirs();
        }

        return photoDir.getAbsolutePath();
    }

    public static void deleteFile(String path, String fileName) {
        File file = new File(path, fileName);
        // Only regular files are deleted; a missing path or a directory is left alone, and the
        // result of delete is not reported.
        if (file.exists() && file.isFile())
            file.delete();
    }

    public static boolean moveFileToDirectory(File file, String dirPath) {
        File dirFile = new File(dirPath);
        File desFile = new File(dirFile, file.getName());
        // Keeps the file name. renameTo returns false when the move fails, for example across file
        // systems or into a missing directory.
        return file.renameTo(desFile);
    }

    public static int ceilHalf(int a) {
        // Halves, rounding away from zero: 7 gives 3 + 1 = 4, -7 gives -3 + -1 = -4, and even
        // values halve exactly.
        int b = a / 2 + a % 2;
        return b;
    }

    public static float halveToFloat(int a) {
        // a * 5 is computed as an int and then divided by 10.0f, so 7 gives 35 / 10.0 = 3.5.
        float b = a * 5 / 10.0f;
        return b;
    }

    /*
     * 取得内存信息
     */
    public static String getMemoryInfo() {

        String strMem = "";

        // Native heap figures from Debug, converted from bytes to whole KB by integer division.
        int native_used = (int) (Debug.getNativeHeapAllocatedSize() / 1024);
        int native_free = (int) (Debug.getNativeHeapFreeSize() / 1024);
        int native_total = (int) (Debug.getNativeHeapSize() / 1024);

        strMem += String.format(" - Memory Used: %d KB", native_used);
        strMem += String.format(" - Freed Heaps: %d KB", native_free);
        strMem += String.format(" - Heaps: %d KB", native_total);

        return strMem;
    }

    public static void dialPhone(Context context, String mobile_phone) {
        try {
            Intent intent = new Intent();
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. A failure, such as having no dialer app, is logged as a warning.
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mobile_phone));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.getInstance().warn("Util", e);
        }
    }

    public static Intent createDialIntent(String mobile_phone) {
        Intent intent = null;
        try {
            // Builds the same dial intent as dialPhone without starting it, so the caller decides
            // how to launch it.
            intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mobile_phone));
        } catch (Exception e) {
            Logger.getInstance().warn("Util", e);
        }
        return intent;
    }

    public static void sendSms(Context context, String phone_number) {
        try {
            // The number goes both into the sms: URI and into the address extra.
            Uri uri = Uri.parse("sms:" + phone_number);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.putExtra("address", phone_number);
            it.setType("vnd.android-dir/mms-sms");
            context.startActivity(it);
        } catch (Exception e) {
            Logger.getInstance().warn("Util", e);
        }
    }

    public static void sendEmail(Context context, String emailAddress) {
        try {
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("plain/text");
            String[] email = {emailAddress};
            // EXTRA_EMAIL takes an array of recipients; here it holds just the one address.
            it.putExtra(Intent.EXTRA_EMAIL, email);
            context.startActivity(it);
        } catch (Exception e) {
            Logger.getInstance().warn("Util", e);
        }
    }

    /*
     * 获得google map是否已经安装
     */
    public static boolean isGoogleMapsInstalled() {
        boolean isInstalled = false;
        try {
            // Returns true only when the system lists the com.google.android.maps shared library
            // and the fixed package's own shared-library files include a path containing that
            // name. Any lookup error, such as the package not existing, is logged and gives false.
            String[] sharedList = QKApplication.getAppContext().getPackageManager().getSystemSharedLibraryNames();
            String[] list = QKApplication.getAppContext().getPackageManager().getApplicationInfo("com.quararex.uvanmobile", PackageManager.GET_SHARED_LIBRARY_FILES).sharedLibraryFiles;
            boolean isAvailable = false;
            for (String lib : sharedList) {
                if (lib.equalsIgnoreCase("com.google.android.maps") && list != null) {
                    for (String name : list) {
                        if (name.indexOf("com.google.android.maps") > -1) {
                            isAvailable = true;
                            break;
                        }
                    }
                }
            }
            if (isAvailable) {
                isInstalled = true;
            } else {
                isInstalled = false;
            }
        } catch (Exception e) {
            Logger.getInstance().warn("Util", e);
        }
        return isInstalled;
    }

    /*
     * 取得汉字的首字母
     */
    public static String getFirstPinyinLetter(String realname) {
        String firstLetter = "";

        if (!TextUtils.isEmpty(realname)) {
            // Uses only the first entry that PinyinHelper returns and uppercases its first
            // character. Null or empty input, an empty list or an empty pinyin all give an empty
            // string.
            ArrayList<PinyinEntry> listEntry = PinyinHelper.getInstance().getPinyinList(realname);
            if (listEntry != null && listEntry.size() > 0) {
                char[] c = listEntry.get(0).pinyin.toCharArray();
                if (c != null && c.length > 0) {
                    firstLetter = String.valueOf(c[0]).toUpperCase();
                }
            }
        }

        return firstLetter;
    }

    /*
     * 取得汉字的拼音（大写）
     */
    public static String getUpperCasePinyin(String realname) {
        String firstLetter = "";

        if (!TextUtils.isEmpty(realname)) {
            ArrayList<PinyinEntry> listEntry = PinyinHelper.getInstance().getPinyinList(realname);
            if (listEntry != null && listEntry.size() > 0) {
                int len = listEntry.size();
                StringBuffer stringBuffer = new StringBuffer();
                // Concatenates every non-empty pinyin in order, uppercased, with no separator; if
                // none are non-empty, the result is empty.
                for (int n = 0; n < len; n++) {
                    String str = listEntry.get(n).pinyin;
                    if (!TextUtils.isEmpty(str)) {
                        String text = str.toUpperCase();
                        stringBuffer.append(text);
                    }
                }

                if (TextUtils.isEmpty(stringBuffer.toString()))
                    firstLetter = "";
                else
                    firstLetter = stringBuffer.toString();
            }
        }

        return firstLetter;
    }

    public static int scaleWidth(int height, Bitmap bitmap) {
        // Returns the width that keeps the bitmap's aspect ratio at the given height, truncated to
        // an int. A 400 x 300 bitmap at height 150 gives 400 * 150 / 300 = 200; a zero-height
        // bitmap throws ArithmeticException.
        int width = bitmap.getWidth() * height / bitmap.getHeight();
        return width;
    }

    /*
     * 计算两点之间的距离（米）
     */
    public static float distanceMeters(double latitudeA, double longitudeA,
                                       double latitudeB, double longitudeB) {
        float distance[] = new float[1];
        // Location.distanceBetween writes the distance in meters into element 0 of the one-element
        // array.
        Location.distanceBetween(latitudeA, longitudeA,
                latitudeB, longitudeB, distance);
        if (distance != null && distance.length > 0)
            return distance[0];
        else
            return 0f;
    }


    /*
     * 判断新位置是否超出了与旧位置的允许距离
     */
    public static boolean isOutOfRange(QKLocation oldLoc, QKLocation newLoc) {
        float distance = distanceMeters(oldLoc.getLatitude(), oldLoc.getLongitude(),
                newLoc.getLatitude(), newLoc.getLongitude());
        // The allowed drift depends on the new fix's accuracy: below 200 the point must stay
        // within 500 m, otherwise within 1500 m. So accuracy 250 with a distance of 800 is still
        // in range.
        if ((newLoc.getAccuracy() < 200 && distance < 500)
                || (newLoc.getAccuracy() >= 200 && distance < 1500))
            return false;
        else
            return true;
    }

    public static String generateRandomString() {
        StringBuffer stringBuffer = new StringBuffer();
        char[] c = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        Random rd = new Random();
        // Draws eleven uppercase ASCII letters from java.util.Random, with repetition allowed.
        for (int n = 0; n < 11; n++) {
            stringBuffer.append(c[rd.nextInt(c.length)]);
        }

        return stringBuffer.toString();
    }

    public static String getScoreTypeIconName(int type) {
        // Builds a name such as ic_scoretype_3 from the type number.
        return String.format("ic_scoretype_%d", type);
    }

    /*
     * 通过经纬度，判断是否在中国区域内
     */
    public static boolean isInChina(double lat, double lng) {
        // A plain inclusive latitude and longitude box, so every point inside the rectangle
        // counts, whatever lies there.
        return lat >= 3.85 && lat <= 53.56 && lng >= 73.4 && lng <= 134.78;
    }

    public static String getApiPath(String postUrl) {
        String api_path = "";
        try {
            StringBuffer sbuffer = new StringBuffer("m2/");
            // Appends the text between do= and the first & in the whole string, so
            // x?do=user.get&id=1 gives m2/user.get. When do= is missing or no & follows it, only
            // m2/ is returned; a null URL gives an empty string.
            int do_end = postUrl.indexOf("do=");
            int and_end = postUrl.indexOf("&");
            if (do_end > -1 && and_end > do_end + 3)
                sbuffer.append(postUrl.substring(do_end + 3, and_end));
            api_path = sbuffer.toString();
        } catch (Exception e) {
        }

        return api_path;
    }

    public static int getQueryByteLength(String postUrl) {
        int len = 0;
        try {
            // Counts from the first & inclusive, in the default charset, so x?do=a&id=12 gives
            // &id=12, which is 6 bytes. With no &, substring(-1) throws; that case and a null URL
            // both give 0.
            int and_start = postUrl.indexOf("&");
            String query_string = postUrl.substring(and_start);
            len = query_string.getBytes().length;
        } catch (Exception e) {
        }

        return len;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager conn_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn_manager != null) {
            NetworkInfo[] networks = conn_manager.getAllNetworkInfo();
            if (networks != null) {
                // Matches the network type name WIFI or WI FI case-insensitively and returns true
                // at the first such network that is connected.
                for (int i = 0; i < networks.length; i++) {
                    //检测是否是wifi
                    if (networks[i].getTypeName().equalsIgnoreCase("WIFI") ||
                            networks[i].getTypeName().equalsIgnoreCase("WI FI")) {
                        if (networks[i].isConnected()) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    public static String getCurrentDate() {
        // Local date as yyyyMMdd here and local 24-hour time as HHmm below, both in the device's
        // default time zone.
        return (new SimpleDateFormat("yyyyMMdd")).format(new Date());
    }

    public static String getCurrentTime() {
        return (new SimpleDateFormat("HHmm")).format(new Date());
    }

    /**
     * 跳转到主页面
     */
    public static void startMainActivity(Context from) {
        Intent intent = new Intent(from, PageMainTabGroup.class);
        // SINGLE_TOP with CLEAR_TOP finishes the activities above an existing main screen in the
        // task and hands it the intent through onNewIntent, instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
    }

    /**
     * 为带下划线的string
     */
    public static SpannableStringBuilder makeUnderlined(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge of the span from
        // being underlined.
        builder.setSpan(new UnderlineSpan(), 0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /*
    * 返回分组类型对应的图标名称
    */
    public static String getSortKindIconName(int kind) {
        // Builds a name such as ic_sort_kind_2 from the kind number.
        return String.format("ic_sort_kind_%d", kind);
    }
}
