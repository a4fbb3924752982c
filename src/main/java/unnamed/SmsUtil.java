/*
 * Sends text messages and reports SIM and phone-type state through the system telephony services.
 */
package unnamed;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quararex.qieke.QKApplication;

import java.util.ArrayList;

public class SmsUtil {
    /**
     * send sms
     * 
     * @param smsContent
     * @param tel
     */
    public static void sendSms(String smsContent, String tel) {
        // Nothing is sent when either the content or the number is null or empty. No sent or
        // delivery intents are passed, so results are not reported back.
        if (!TextUtils.isEmpty(smsContent) && !TextUtils.isEmpty(tel)) {
            SmsManager smsManager = SmsManager.getDefault();
            // Text of up to 70 characters goes as one message. Longer text is split by
            // divideMessage, and each part is sent as a separate message rather than as one
            // multipart message.
            if (smsContent.length() <= 70) {
                smsManager.sendTextMessage(tel, null, smsContent, null, null);
                Logger.getInstance().debug("ContactUtil", "send sms content:" + smsContent + " to " + tel);
            } else {
                ArrayList<String> msgs = smsManager.divideMessage(smsContent);
                if (msgs != null && msgs.size() > 0) {
                    for (String msg : msgs) {
                        smsManager.sendTextMessage(tel, null, msg, null, null);
                    }
                }
            }
        }
    }

    public static boolean isSimReady() {
        // The telephony service comes from the application context, so this works without an
        // activity.
        TelephonyManager telMgr = (TelephonyManager) QKApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any exception from the telephony service is logged and treated as not CDMA.
     */
    public static boolean isCdmaPhone() {
        try {
            TelephonyManager telMgr = (TelephonyManager) QKApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.getInstance().error("ContactUtil", e);
        }
        return false;
    }
}
