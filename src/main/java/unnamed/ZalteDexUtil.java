package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.quararex.qieke.basetype.OrderInfo;
import com.quararex.qieke.zaltedex.ZalteDexOrderInfo;

/**
 * Builds the order text handed to the ZalteDex SMK payment app.
 */
public class ZalteDexUtil {

    /**
     * Amounts go to the payment app in yuan with two decimals.
     */
    public static String formatAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /**
     * Times are seconds since the epoch, as the server sends them.
     */
    public static String formatTime(int timestamp) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(timestamp * 1000L));
    }

    /**
     * Throws when there is no order to pay (null, or order id 0).
     */
    public static String buildOrderJson(OrderInfo order) throws JSONException {
        ZalteDexOrderInfo info = ZalteDexOrderInfo.fromOrderInfo(order);
        if (info == null) {
            throw new JSONException("no order to pay");
        }
        JSONObject json = new JSONObject();
        json.put("serviceType", info.serviceType);
        json.put("version", info.version);
        json.put("charset", info.charset);
        json.put("merchantId", info.merchantId);
        json.put("orderAmount", info.orderAmount);
        json.put("productName", info.productName);
        json.put("productDesc", info.productDesc);
        json.put("returnUrl", info.returnUrl);
        json.put("notifyUrl", info.notifyUrl);
        json.put("orderNo", info.orderNo);
        json.put("orderTime", info.orderTime);
        json.put("payerId", info.payerId);
        json.put("remark", info.remark);
        json.put("clientIp", info.clientIp);
        json.put("signType", info.signType);
        json.put("payMethod", info.payMethod);
        return json.toString();
    }
}
