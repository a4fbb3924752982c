package unnamed;

import android.text.TextUtils;

import com.quararex.qieke.basetype.Brand;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.push.PushService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push connection of PushService, run on a thread of its own. It connects to the push server,
 * sends the request head (type 1), then reads one JSON object per line: type 0 carries the push
 * token ("tk") and the heartbeat in seconds ("hb"), any other type ("pt") is a push with its text
 * ("msg") and id ("id") that the service shows as a notification. Keep-alive heads (type 0) are
 * sent by the service through send.
 */
public class PushClient implements Runnable {

    private static final String TAG = PushClient.class.getSimpleName();

    private final PushService service;

    private Socket socket;

    private volatile boolean running = true;

    public PushClient(PushService service) {
        this.service = service;
    }

    public void run() {
        PushService.setStartTime(service, System.currentTimeMillis());
        PushService.setConnecting(service, true);
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress("push.example", PushService.getServerPort(service)), 20000);
            PushService.setConnecting(service, false);
            send(PushService.buildRequestFor(service, 1));
            PushService.scheduleKeepAlive(service);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            while (running && (line = reader.readLine()) != null) {
                // The answer's status line and headers come first; pushes are JSON lines.
                if (line.startsWith("{")) {
                    handleMessage(line);
                }
            }
        } catch (IOException e) {
            // Closing the socket in setRunning(false) also ends here; only a failure is logged.
            if (running) {
                Logger.getInstance().error(TAG, e);
            }
        } finally {
            PushService.setConnecting(service, false);
            close();
            // A connection that ended without setRunning(false) failed: the service restarts it
            // when the network returns, or after the retry delay while the network is up.
            if (running) {
                service.cancelKeepAlive();
                PushService.setThreadError(service, true);
                if (PushService.checkNetwork(service)) {
                    service.rescheduleConnection();
                }
            }
        }
    }

    /**
     * Writes a request head to the server. Throws when there is no connection.
     */
    public synchronized void send(String request) throws IOException {
        if (socket == null || !socket.isConnected() || socket.isClosed()) {
            throw new IOException("push connection is not open");
        }
        OutputStream out = socket.getOutputStream();
        out.write(request.getBytes("UTF-8"));
        out.flush();
    }

    /**
     * false stops the thread: the socket is closed, which ends the blocking read.
     */
    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            close();
        }
    }

    private void close() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Logger.getInstance().error(TAG, e);
            }
        }
    }

    private void handleMessage(String line) {
        try {
            JSONObject json = new JSONObject(line);
            int pushType = json.optInt("pt");
            if (pushType == 0) {
                // The answer to a request head: a new token and heartbeat, or only the server time.
                if (!TextUtils.isEmpty(json.optString("tk"))) {
                    PushService.setPushToken(service, json.optString("tk"));
                    // A connection that got this far starts the back-off again from its shortest delay.
                    PushService.setRetryDelay(service, 1000 * 10);
                }
                if (json.optInt("hb") > 0) {
                    PushService.setHeartbeatInterval(service, json.optInt("hb") * 1000L);
                    PushService.scheduleKeepAlive(service);
                }
                return;
            }
            switch (pushType) {
            case 1:
            case 6:
                PushService.setDynamic(service, Dynamic.fromPush(json));
                break;
            case 4:
                PushService.setUserId(service, json.optInt("uid"));
                PushService.setNickName(service, json.optString("nick_name"));
                PushService.setNewMessageCount(service, json.optInt("count"));
                break;
            case 10:
                PushService.setUpdateVersion(service, json.optString("v"));
                PushService.setUpdateUrl(service, json.optString("url"));
                break;
            case 13:
                PushService.setPoi(service, POI.fromJsonSimple(json));
                break;
            case 15:
                PushService.setSpecial(service, Special.parseBrief(json));
                break;
            case 18:
                PushService.setBrand(service, Brand.fromBrandJson(json));
                break;
            case 19:
                PushService.setVenueId(service, json.optInt("poi_id"));
                PushService.setVenueName(service, json.optString("poi_name"));
                break;
            case 20:
                PushService.setWebUrl(service, json.optString("url"));
                break;
            default:
                break;
            }
            PushService.showNotificationFor(service, pushType, json.optString("msg"), json.optInt("id"));
        } catch (JSONException e) {
            Logger.getInstance().error(TAG, e);
        }
    }
}
