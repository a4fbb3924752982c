// Stand-in for the app's server: starts the HTTP side (port 80) and the push side (port 5847),
// reads each request (query, form or multipart body) and routes it: `do=` actions whatever the
// host (the phone sign-in service's `do=oa...` to Login), `_a=` web pages, images, map services,
// sign-in pages, statistics uploads, app-recommend API, downloads.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    final Store store;
    final Push push;
    final Api api;
    final Pages pages;
    final Recommend recommend;
    final Login login;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-http");
        t.setDaemon(true);
        return t;
    });

    /** One request as the app sent it: query and body parameters together, and uploaded files. */
    static class Req {
        String method, host, path, ip;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String p(String k) {
            List<String> v = params.get(k);
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
        }

        List<String> all(String k) {
            List<String> v = params.get(k);
            return v == null ? new ArrayList<>() : v;
        }

        boolean has(String k) {
            return params.containsKey(k);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(p(k).trim());
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        void add(String k, String v) {
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** What a handler answers: a status, a content type and the body. */
    static class Res {
        int status = 200;
        String type;
        byte[] body;
        String location;

        static Res json(Object o) {
            return of("application/json; charset=utf-8", Json.write(o));
        }

        static Res html(String s) {
            return of("text/html; charset=utf-8", s);
        }

        static Res of(String type, String s) {
            return of(type, s.getBytes(StandardCharsets.UTF_8));
        }

        static Res of(String type, byte[] b) {
            Res r = new Res();
            r.type = type;
            r.body = b;
            return r;
        }

        static Res notFound(String what) {
            Res r = of("text/plain; charset=utf-8", "not found: " + what);
            r.status = 404;
            return r;
        }
    }

    public StubServer(Path seed, int httpPort, int pushPort) throws Exception {
        store = new Store(seed);
        push = new Push(store, pushPort);
        api = new Api(store, push);
        pages = new Pages(store, api);
        recommend = new Recommend(store);
        login = new Login(store);
        http = HttpServer.create(new InetSocketAddress(httpPort), 64);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts both sides and returns the running server. */
    public static StubServer start(Path seed, int httpPort, int pushPort) throws Exception {
        StubServer s = new StubServer(seed, httpPort, pushPort);
        s.http.start();
        s.push.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        push.stop();
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** While set, the HTTP side takes each connection and closes it unanswered, as a server that is down. */
    public volatile boolean down;

    public Push push() {
        return push;
    }

    /** Args: [seed file (stubs/data/seed.json)] [http port (80)] [push port (5847)]. */
    public static void main(String[] args) throws Exception {
        Path seed = Paths.get(args.length > 0 ? args[0] : "stubs/data/seed.json");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        int pushPort = args.length > 2 ? Integer.parseInt(args[2]) : 5847;
        start(seed, httpPort, pushPort);
        System.out.println("stand-in server: http on " + httpPort + ", push on " + pushPort + ", seed " + seed.toAbsolutePath());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        Res res;
        try {
            res = route(read(ex));
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.of("text/plain; charset=utf-8", "error: " + e);
            res.status = 500;
        }
        if (res.location != null)
            ex.getResponseHeaders().set("Location", res.location);
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    Res route(Req r) throws Exception {
        String path = r.path;
        if (r.p("do").startsWith("oa"))
            return login.handle(r);
        if (!r.p("do").isEmpty())
            return api.handle(r);
        if (path.endsWith("/datacollect/sendBase64.shtm"))
            return login.collect(r);
        if (r.has("_a"))
            return pages.page(r);
        if (path.startsWith("/img/") || path.startsWith("/photo/"))
            return image(r);
        if (path.endsWith("/maps/api/directions/json"))
            return Res.json(Media.directions(r.p("origin"), r.p("destination"), r.p("mode")));
        if (path.endsWith("/staticmap")) {
            String[] size = r.p("size").split("x");
            int w = size.length == 2 ? parse(size[0], 256) : 256, h = size.length == 2 ? parse(size[1], 170) : 170;
            return Res.of("image/png", Media.staticMap(w, h, r.all("markers").size()));
        }
        if (path.startsWith("/cgi-bin/"))
            return pages.oauth(r);
        if (path.startsWith("/api/"))
            return recommend.handle(r);
        if (path.endsWith(".apk") || path.contains("mobilekf")) {
            synchronized (store) {
                recommend.countDownload(path);
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            return Res.of("application/vnd.android.package-archive", Media.apk(name));
        }
        return pages.index(r);
    }

    private Res image(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.path.startsWith("/photo/")) {
            int id = parse(name.replaceAll("[^0-9].*$", ""), -1);
            synchronized (store) {
                Store.Photo p = store.photos.get(id);
                if (p == null || p.bytes == null)
                    return Res.notFound(r.path);
                // <id>_<n>.jpg: a head icon n pixels wide
                byte[] b = name.matches("\\d+_\\d+\\..*") ? Media.scaled(p.bytes, parse(name.replaceAll("^\\d+_(\\d+)\\..*$", "$1"), 100)) : p.bytes;
                return Res.of(b.length > 3 && b[1] == 'P' ? "image/png" : "image/jpeg", b);
            }
        }
        // /img/<kind>/<key>.png, size from the kind or from w/h
        String[] parts = r.path.split("/");
        String kind = parts.length > 2 ? parts[2] : "";
        int[] size = Media.sizeOf(kind);
        int w = r.i("w", size[0]), h = r.i("h", size[1]);
        return Res.of("image/png", Media.placeholderPng(w, h, r.path));
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- reading requests ----
    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceAll(":.*$", "");
        r.path = ex.getRequestURI().getRawPath();
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        parseQuery(ex.getRequestURI().getRawQuery(), r);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) // OAuth 1.0 parameters sent as a header
            for (String kv : auth.substring(6).split(","))
                if (kv.contains("="))
                    r.add(kv.substring(0, kv.indexOf('=')).trim(), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1).trim().replace("\"", ""), StandardCharsets.UTF_8));
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            String t = type.toLowerCase();
            if (t.startsWith("multipart/")) {
                String boundary = type.replaceAll("(?i)^.*boundary=\"?([^\";]+)\"?.*$", "$1");
                parseMultipart(body, boundary, r);
            } else if (t.contains("x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1), r);
            }
        }
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseQuery(String q, Req r) {
        if (q == null || q.isEmpty())
            return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a file name become files. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0)
                break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next)
                break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = head.replaceAll("(?is)^.*?\\bname=\"([^\"]*)\".*$", "$1");
            if (head.matches("(?is).*\\bfilename=.*"))
                r.files.put(name, content);
            else
                r.add(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++)
                if (a[i + j] != b[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
