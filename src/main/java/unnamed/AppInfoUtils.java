/*
 * Static helpers that read the device id and app version from a Context, format the current clock
 * time, and scramble a string by XOR with a repeating key between two Base642.encode passes. Each
 * method catches its own exceptions and returns a fallback string instead of throwing, so callers
 * get "" or a fixed value.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppInfoUtils {
    private static final String logTag = AppInfoUtils.class.getName();
    
    /**
     * Returns the telephony device id when it is non-empty. A null or empty id, or any exception
     * (such as a null service or a denied permission), falls through to the fixed string
     * "123456789".
     */
    public static String getDeviceId2(Context context) {
    	String deviceId = "";
        try {
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = manager.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (Exception e) {
            String tag = logTag;
        }
        deviceId = "123456789";
        return deviceId;
    }
    
    /**
     * Encodes the UTF-8 bytes of code and of the key with Base642.encode(…, 2), XORs them position
     * by position, then encodes that result the same way and returns it as UTF-8 text. Null or
     * empty input, or any exception, yields "".
     */
    public static String decrypt(String code) {
    	String dataCode = "";
    	
        try {
        	if(!TextUtils.isEmpty(code)) {
        		StringBuffer buffer = new StringBuffer();
            	byte[] codeByte = Base642.encode(code.getBytes("UTF-8"), 2);
            	int codeLength = codeByte.length;
            	byte[] keyByte = Base642.encode("REPLACE_WITH_CRYPT_KEY".getBytes("UTF-8"), 2);
            	int keyLength = keyByte.length;
            	int i = 0;
            	// XOR the encoded input with the repeating encoded key
            	while(i < codeLength) {
            		// The key repeats through i % keyLength: with a 4-byte key, input byte 5 pairs
            		// with key byte 1. Each XOR result becomes one char.
            		buffer.append(String.valueOf((char)(codeByte[i] ^ keyByte[i % keyLength])));
            		i++;
            	}
            	dataCode = buffer.toString();
            	codeByte = Base642.encode(dataCode.getBytes("UTF-8"), 2);
            	dataCode = new String(codeByte, "UTF-8");
        	}
        } catch(Exception e) {
        	dataCode = "";
        }
        return dataCode;
    }
    
    /** 获取版本号 */
    public static String getVersionName(Context context) {
        // Stays "" when the package manager cannot find this app's own package.
        String versionName = "";
        try {
            PackageInfo packageInfo =
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	String tag = logTag;
        }
        return versionName;
    }
    
    /**
     * "H" gives the hour from 0 to 23 without padding, so 9 a.m. gives "9". It uses the default
     * time zone.
     */
    public static String getCurrentHour() {
    	SimpleDateFormat formatter = new SimpleDateFormat("H");
        Date date = new Date();
        return formatter.format(date);
    }
    
    public static String getCurrentDate() {
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return formatter.format(date);
    }
    
    public static String getCurrentTime() {
    	// "HHmm" pads both fields, so 09:05 gives "0905".
    	SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
        Date date = new Date();
        return formatter.format(date);
    }
}
