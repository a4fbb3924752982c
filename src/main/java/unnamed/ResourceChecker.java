package unnamed;

import android.content.Context;

import java.net.InetAddress;

/**
 * Tells whether a server host can be used: its name, without any port, must resolve to an
 * address. It looks the name up on the network, so it must not run on the UI thread.
 */
public class ResourceChecker {

    public static boolean exists(Context context, String host) {
        if (host == null || host.length() == 0)
            return false;
        int colon = host.indexOf(':');
        String name = colon < 0 ? host : host.substring(0, colon);
        try {
            InetAddress.getByName(name);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
