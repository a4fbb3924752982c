// Stand-in for the app's server: the push side of PushService's socket protocol (port 5847).
//
// The client opens a socket and writes an HTTP-like request head:
//   GET http://push.example:5847/?t=<type>&ct=2&u=<userID>&k=<appKey>&tk=<deviceId>&...&v=<version> HTTP/1.1
//   Connection: Keep-Alive
//   (blank line)
// and writes the same head again (t=0) as a heartbeat. The server answers the first head with
//   HTTP/1.1 200 OK / Content-Type: text/plain; charset=utf-8 / Connection: Keep-Alive / (blank line)
// and then, for the life of the socket, writes one JSON object per line ("\n"):
//   {"pt":0,"tk":"<push token>","hb":<heartbeat seconds>}   reply to the first head
//   {"pt":0,"t":<server time>}                               reply to each heartbeat
//   {"pt":<push type>,"msg":"<notification text>","id":<int>, ...}   a push
// Push types and their extra keys (the snake_case keys are those of Dynamic.fromPush,
// POI.fromJsonSimple, Special.parseBrief and Brand.fromBrandJson):
//   1 friend check-in, 6 comment on my check-in: msg_id (feed id), nick_name, poi_id, poi_name, mt
//   4 private message: id = message group id, uid (sender), nick_name, count (unread in the group)
//   5 friend request: id = requester's user id, nick_name
//   10 update: v (version name), url (download)
//   11 friend request accepted: id = the new friend's user id
//   12 system message: id = unread system messages
// Pushes for a user who is not connected wait until the user connects.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Push {
    private final Store store;
    private final int port;
    private ServerSocket server;
    private final Map<Integer, List<Conn>> online = new HashMap<>();
    private final Map<Integer, List<String>> waiting = new HashMap<>();
    private final List<Conn> all = new CopyOnWriteArrayList<>();

    private class Conn {
        final Socket socket;
        final OutputStream out;
        int userId;

        Conn(Socket s) throws IOException {
            socket = s;
            out = s.getOutputStream();
        }

        synchronized void write(String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    Push(Store store, int port) {
        this.store = store;
        this.port = port;
    }

    void start() throws IOException {
        server = new ServerSocket(port);
        Thread t = new Thread(this::acceptLoop, "stub-push");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        try {
            if (server != null)
                server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : all)
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stub-push-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Conn c = null;
        try {
            c = new Conn(s);
            all.add(c);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            boolean first = true;
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.startsWith("GET "))
                    continue;
                while (true) { // skip the header lines up to the blank line
                    String h = in.readLine();
                    if (h == null || h.isEmpty())
                        break;
                }
                Map<String, String> q = query(line);
                if (first) {
                    first = false;
                    c.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nConnection: Keep-Alive\r\n\r\n");
                    register(c, q);
                } else {
                    c.write(Json.write(Json.obj("pt", 0, "t", Store.now())) + "\n");
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (c != null)
                unregister(c);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void register(Conn c, Map<String, String> q) throws IOException {
        int userId = StubServer.parse(q.getOrDefault("u", ""), 0);
        List<String> queued;
        Map<String, Object> update = null;
        synchronized (store) {
            c.userId = store.users.containsKey(userId) ? userId : 0;
            c.write(Json.write(Json.obj("pt", 0, "tk", store.token(), "hb", store.cfg("heartbeatSeconds", 180))) + "\n");
            if (Api.newer(store.cfgs("version"), q.getOrDefault("v", "")))
                update = Json.obj("pt", 10, "msg", "Check-in " + store.cfgs("version") + " is out", "id", 0,
                        "v", store.cfgs("version"), "url", Api.apkUrl(store));
            synchronized (this) {
                if (c.userId != 0)
                    online.computeIfAbsent(c.userId, k -> new ArrayList<>()).add(c);
                queued = c.userId == 0 ? null : waiting.remove(c.userId);
            }
        }
        if (update != null)
            c.write(Json.write(update) + "\n");
        if (queued != null)
            for (String m : queued)
                c.write(m);
    }

    private synchronized void unregister(Conn c) {
        all.remove(c);
        List<Conn> l = online.get(c.userId);
        if (l != null)
            l.remove(c);
    }

    /** Sends a push line to a user now, or keeps it until the user connects. */
    public void send(int userId, Map<String, Object> msg) {
        String line = Json.write(msg) + "\n";
        List<Conn> targets;
        synchronized (this) {
            List<Conn> l = online.get(userId);
            if (l == null || l.isEmpty()) {
                List<String> w = waiting.computeIfAbsent(userId, k -> new ArrayList<>());
                w.add(line);
                if (w.size() > 50)
                    w.remove(0);
                return;
            }
            targets = new ArrayList<>(l);
        }
        for (Conn c : targets)
            try {
                c.write(line);
            } catch (IOException e) {
                unregister(c);
            }
    }

    public synchronized boolean isOnline(int userId) {
        List<Conn> l = online.get(userId);
        return l != null && !l.isEmpty();
    }

    private static Map<String, String> query(String requestLine) {
        Map<String, String> m = new HashMap<>();
        String[] parts = requestLine.split(" ");
        String url = parts.length > 1 ? parts[1] : "";
        int qm = url.indexOf('?');
        if (qm < 0)
            return m;
        for (String pair : url.substring(qm + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
