// Stand-in for the app's server: the state it keeps and changes (seeded from stubs/data/seed.json).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the server knows. Callers lock the store while they read or change it. */
public class Store {

    public static class Bind { String account, password; boolean on = true; }
    public static class Contact { String name; List<String> tels = new ArrayList<>(), emails = new ArrayList<>(); }

    public static class User {
        int id, sex, exp, created;
        String nickName = "", email = "", mobile = "", password = "", introduction = "", tel = "";
        String iconPhoto; // uploaded head icon, a photo key; null = generated placeholder
        boolean activated = true;
        String activationKey; // handed out with code 104, asked back by regSdoUser
        Map<String, Bind> binds = new LinkedHashMap<>();
        Set<Integer> friends = new LinkedHashSet<>();
        Map<Integer, Integer> stamps = new LinkedHashMap<>(); // stamp id -> time earned
        int pushCheckIn = 1, pushComment = 1, pushBadge = 1;
        Map<Integer, Integer> friendPush = new HashMap<>(); // friend id -> 0/1 (default 1)
        Set<Integer> followVenues = new LinkedHashSet<>(), followBrands = new LinkedHashSet<>(), followMalls = new LinkedHashSet<>();
        Map<Integer, Integer> mySpecials = new LinkedHashMap<>(); // special id -> time collected
        Map<Integer, Integer> specialUses = new HashMap<>();
        Set<Integer> ignoredContacts = new HashSet<>();
        List<Contact> contacts = new ArrayList<>();
        String contactsSent = ""; // the address book as last uploaded, to tell a repeat (105)
        int sharesSeenAt; // friends' shared specials newer than this are new
        String device = "";
    }

    public static class Venue {
        int id, typeID, subTypeID, lastTypeID, brandID, mallID, avgPrice, creator, created;
        String name = "", address = "", tel = "", desc = "";
        double lat, lng;
        boolean isMall;
        List<Map<String, Object>> business = new ArrayList<>();
    }

    public static class Brand { int id, typeID; String name = ""; }

    public static class Special {
        int id, type, typeID, subTypeID, poiID, brandID, parentID, useType, template, checkMode, authKey, unlockCount, needSendMsg;
        int start, end, totalCount, sold, useLimit = 1;
        double originalPrice = Double.NaN, nowPrice = Double.NaN;
        boolean closed;
        String title = "", content = "", useWay = "", remark = "", source = "", detail = "";
    }

    public static class Feed {
        int id, userId, poiId, time, photoId, cuv, sync, eventId, exp, type = 2;
        String content = "";
    }

    public static class Comment { int id, feedId, userId, time, photoId; String content = ""; boolean read; }

    public static class Photo {
        int id, userId, poiId, time, comeFrom, targetId;
        byte[] bytes;
        List<String> flags = new ArrayList<>();
    }

    public static class Msg {
        int id, from, to, time; String content = ""; boolean read;
        Set<Integer> hiddenFor = new HashSet<>();
    }

    public static class SysMsg {
        int id, to, time; String template = ""; boolean read;
        Map<String, Object> params = new LinkedHashMap<>();
    }

    public static class Order {
        int id, userId, specialId, poiId, amount, status, time; double price; String phone = "", ip = "";
    }

    public static class Session { String sessId, autoId; int userId; long sessUsed, autoUsed; }

    public static class Share { int userId, specialId, poiId, time, type; } // type 1 collected, 2 used

    public static class Fix { String key; double lat, lng; int acc; }

    // ---- the state ----
    final Map<String, Object> config;
    final Map<String, Object> city;
    final List<Map<String, Object>> sites, types, stampDefs, events, acts, notices, apps;
    final List<String> tags = new ArrayList<>();
    final Map<String, Object> pages;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Venue> venues = new LinkedHashMap<>();
    final Map<Integer, Brand> brands = new LinkedHashMap<>();
    final Map<Integer, Special> specials = new LinkedHashMap<>();
    final Map<Integer, Feed> feeds = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Photo> photos = new LinkedHashMap<>();
    final Map<Integer, Msg> msgs = new LinkedHashMap<>();
    final Map<Integer, SysMsg> sysMsgs = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Share> shares = new ArrayList<>();
    final Set<String> requests = new LinkedHashSet<>(); // "from>to" friend requests
    final Map<String, Integer> exchanges = new LinkedHashMap<>(); // "from>to" -> 1 asked, 2 exchanged
    final Set<String> exchangesSeen = new HashSet<>(); // "from>to" exchanges whose answer the asker saw
    final Map<String, Session> bySess = new HashMap<>(), byAuto = new HashMap<>();
    final Map<String, Fix> cells = new LinkedHashMap<>(), wifis = new LinkedHashMap<>();
    final Map<String, String> bindCodes = new HashMap<>(); // mobile -> code
    final Map<String, String[]> pendingSina = new HashMap<>(); // snKey -> {account, password}
    final Map<String, String[]> qqTokens = new HashMap<>(); // token -> {qq, secret, verifier, access?}
    final Map<String, Integer> invites = new HashMap<>(); // invited mobile -> inviter
    final Map<String, Integer> smsSigns = new HashMap<>(); // sign text the phone is to send -> user id
    // the phone sign-in service: codes sent (uuid -> {phone, code, time}), sessions (token -> phone),
    // devices whose phone a verified session proved (imei -> phone)
    final Map<String, String[]> oaCodes = new LinkedHashMap<>();
    final Map<String, String> oaSessions = new HashMap<>(), oaDevices = new HashMap<>();
    final Map<Integer, Integer> appDownloads = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>(); // feedback, error reports, logs
    final long startMillis = System.currentTimeMillis();
    private int nextId = 1000;
    private final SecureRandom random = new SecureRandom();

    @SuppressWarnings("unchecked")
    public Store(Path seedFile) throws Exception {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        config = map(seed.get("config"));
        city = map(seed.get("city"));
        sites = list(seed.get("sites"));
        types = list(seed.get("types"));
        stampDefs = list(seed.get("stamps"));
        events = list(seed.get("events"));
        acts = list(seed.get("acts"));
        notices = list(seed.get("notices"));
        apps = list(seed.get("apps"));
        pages = map(seed.get("pages"));
        for (Object t : (List<Object>) seed.getOrDefault("tags", new ArrayList<>()))
            tags.add((String) t);
        int now = now();
        for (Map<String, Object> m : list(seed.get("users"))) {
            User u = new User();
            u.id = i(m, "id");
            u.nickName = s(m, "nickName");
            u.email = s(m, "email");
            u.mobile = s(m, "mobile");
            u.password = s(m, "password");
            u.introduction = s(m, "introduction");
            u.sex = i(m, "sex");
            u.exp = i(m, "exp");
            u.activated = !Boolean.FALSE.equals(m.get("activated"));
            u.created = now - 86400 * 30;
            for (Map.Entry<String, Object> e : map(m.get("binds")).entrySet()) {
                Bind b = new Bind();
                b.account = s(map(e.getValue()), "account");
                b.password = s(map(e.getValue()), "password");
                u.binds.put(e.getKey(), b);
            }
            for (Object f : list0(m.get("stamps")))
                u.stamps.put(((Number) f).intValue(), u.created);
            users.put(u.id, u);
        }
        for (Map<String, Object> m : list(seed.get("users")))
            for (Object f : list0(m.get("friends")))
                befriend(i(m, "id"), ((Number) f).intValue());
        for (Map<String, Object> m : list(seed.get("requests")))
            requests.add(i(m, "from") + ">" + i(m, "to"));
        for (Map<String, Object> m : list(seed.get("phoneExchanges")))
            exchanges.put(i(m, "from") + ">" + i(m, "to"), 1);
        for (Map<String, Object> m : list(seed.get("brands"))) {
            Brand b = new Brand();
            b.id = i(m, "id");
            b.name = s(m, "name");
            b.typeID = i(m, "typeID");
            brands.put(b.id, b);
        }
        for (Map<String, Object> m : list(seed.get("venues"))) {
            Venue v = new Venue();
            v.id = i(m, "id");
            v.name = s(m, "name");
            v.address = s(m, "address");
            v.tel = s(m, "tel");
            v.desc = s(m, "desc");
            v.lat = d(m, "lat");
            v.lng = d(m, "lng");
            v.typeID = i(m, "typeID");
            v.subTypeID = i(m, "subTypeID");
            v.lastTypeID = i(m, "lastTypeID");
            v.brandID = i(m, "brandID");
            v.mallID = i(m, "mallID");
            v.isMall = Boolean.TRUE.equals(m.get("isMall"));
            v.avgPrice = i(m, "avgPrice");
            v.business = list(m.get("business"));
            venues.put(v.id, v);
        }
        for (Map<String, Object> m : list(seed.get("specials"))) {
            Special sp = new Special();
            sp.id = i(m, "id");
            sp.type = i(m, "type");
            sp.typeID = i(m, "typeID");
            sp.subTypeID = i(m, "subTypeID");
            sp.title = s(m, "title");
            sp.content = s(m, "content");
            sp.poiID = i(m, "poiID");
            sp.brandID = i(m, "brandID");
            sp.parentID = i(m, "parentID");
            sp.useType = i(m, "useType");
            sp.template = i(m, "template");
            sp.checkMode = i(m, "checkMode");
            sp.needSendMsg = i(m, "needSendMsg");
            sp.authKey = i(m, "authKey");
            sp.unlockCount = i(m, "unlockCount");
            if (m.containsKey("originalPrice"))
                sp.originalPrice = d(m, "originalPrice");
            if (m.containsKey("nowPrice"))
                sp.nowPrice = d(m, "nowPrice");
            sp.totalCount = i(m, "totalCount");
            sp.sold = i(m, "sold");
            sp.start = now + (int) (d(m, "startDays") * 86400);
            sp.end = now + (int) (d(m, "endDays") * 86400);
            sp.useWay = s(m, "useWay");
            sp.remark = s(m, "remark");
            sp.source = s(m, "source");
            sp.detail = s(m, "detail");
            specials.put(sp.id, sp);
        }
        List<Feed> seededFeeds = new ArrayList<>();
        for (Map<String, Object> m : list(seed.get("checkins"))) {
            Feed f = new Feed();
            f.id = newId();
            f.userId = i(m, "user");
            f.poiId = i(m, "poi");
            f.time = now - ago(m);
            f.content = s(m, "content");
            f.eventId = i(m, "event");
            if (f.eventId != 0)
                f.type = 9; // a check-in at the venue's event is an action
            f.exp = 5;
            if (Boolean.TRUE.equals(m.get("photo")))
                f.photoId = addPhoto(f.userId, f.poiId, 1, f.id, Media.placeholderPng(320, 240, "feed" + f.id), f.time).id;
            feeds.put(f.id, f);
            seededFeeds.add(f);
        }
        for (Map<String, Object> m : list(seed.get("comments"))) {
            Comment c = new Comment();
            c.id = newId();
            c.userId = i(m, "user");
            c.feedId = seededFeeds.get(i(m, "checkin")).id;
            c.time = now - ago(m);
            c.content = s(m, "content");
            comments.put(c.id, c);
        }
        for (Map<String, Object> m : list(seed.get("messages")))
            addMsg(i(m, "from"), i(m, "to"), s(m, "content"), now - ago(m));
        for (Map<String, Object> m : list(seed.get("sysMessages")))
            addSysMsg(i(m, "to"), s(m, "content"), new LinkedHashMap<>()).time = now - ago(m);
        for (Map<String, Object> m : list(seed.get("cells")))
            putFix(cells, m.containsKey("sid") ? cdmaKey(s(m, "sid"), s(m, "nid"), s(m, "bid"))
                    : cellKey(s(m, "mcc"), s(m, "mnc"), s(m, "lac"), s(m, "ci")), d(m, "lat"), d(m, "lng"), i(m, "acc"));
        for (Map<String, Object> m : list(seed.get("wifis")))
            putFix(wifis, s(m, "mac").toLowerCase(), d(m, "lat"), d(m, "lng"), i(m, "acc"));
    }

    // ---- seed reading helpers ----
    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        List<Map<String, Object>> r = new ArrayList<>();
        if (o instanceof List)
            for (Object x : (List<Object>) o)
                r.add((Map<String, Object>) x);
        return r;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list0(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String s(Map<String, Object> m, String k) {
        Object o = m.get(k);
        return o == null ? "" : (o instanceof Number && ((Number) o).doubleValue() == ((Number) o).longValue())
                ? String.valueOf(((Number) o).longValue()) : o.toString();
    }

    static int i(Map<String, Object> m, String k) {
        Object o = m.get(k);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    static double d(Map<String, Object> m, String k) {
        Object o = m.get(k);
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }

    private static int ago(Map<String, Object> m) {
        return (int) (d(m, "daysAgo") * 86400 + d(m, "hoursAgo") * 3600);
    }

    // ---- basic services ----
    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    synchronized int newId() {
        return ++nextId;
    }

    String token() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++)
            sb.append(random.nextInt(10));
        return sb.toString();
    }

    int cfg(String key, int def) {
        Object o = config.get(key);
        return o instanceof Number ? ((Number) o).intValue() : def;
    }

    String cfgs(String key) {
        return s(config, key);
    }

    // ---- sessions: sessID lives sessionMinutes after last use, autoID renews it for autoLoginDays ----
    Session login(User u) {
        Session s = new Session();
        s.userId = u.id;
        s.sessId = token();
        s.autoId = token();
        s.sessUsed = s.autoUsed = System.currentTimeMillis();
        bySess.put(s.sessId, s);
        byAuto.put(s.autoId, s);
        return s;
    }

    /** The live session for these ids, renewing the sessID from the autoID; null when both are gone. */
    Session resolve(String sessId, String autoId) {
        long t = System.currentTimeMillis();
        Session s = sessId == null ? null : bySess.get(sessId);
        if (s != null && t - s.sessUsed < cfg("sessionMinutes", 120) * 60000L) {
            s.sessUsed = s.autoUsed = t;
            return s;
        }
        s = autoId == null ? null : byAuto.get(autoId);
        if (s != null && t - s.autoUsed < cfg("autoLoginDays", 30) * 86400000L && users.containsKey(s.userId)) {
            bySess.remove(s.sessId);
            s.sessId = token();
            s.sessUsed = s.autoUsed = t;
            bySess.put(s.sessId, s);
            return s;
        }
        return null;
    }

    void logout(Session s) {
        bySess.remove(s.sessId);
        byAuto.remove(s.autoId);
    }

    // ---- users and friends ----
    User userByAccount(String account) {
        String a = account.trim();
        for (User u : users.values())
            if (a.equalsIgnoreCase(u.email) || a.equals(u.mobile) || (!u.mobile.isEmpty() && normPhone(a).equals(normPhone(u.mobile))))
                return u;
        return null;
    }

    User userByBind(String site, String account) {
        for (User u : users.values()) {
            Bind b = u.binds.get(site);
            if (b != null && b.account.equalsIgnoreCase(account))
                return u;
        }
        return null;
    }

    User userByNick(String nick) {
        for (User u : users.values())
            if (u.activated && u.nickName.equalsIgnoreCase(nick.trim()))
                return u;
        return null;
    }

    static String normPhone(String p) {
        String d = p.replaceAll("[^0-9]", "");
        return d.length() > 11 ? d.substring(d.length() - 11) : d;
    }

    User newUser() {
        User u = new User();
        u.id = newId();
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    void befriend(int a, int b) {
        if (a == b || !users.containsKey(a) || !users.containsKey(b))
            return;
        users.get(a).friends.add(b);
        users.get(b).friends.add(a);
        requests.remove(a + ">" + b);
        requests.remove(b + ">" + a);
    }

    void unfriend(int a, int b) {
        if (users.containsKey(a))
            users.get(a).friends.remove(b);
        if (users.containsKey(b))
            users.get(b).friends.remove(a);
    }

    /** 0 none, 1 they asked me, 2 friends, 3 I asked them. */
    int friendState(int me, int other) {
        User u = users.get(me);
        if (u != null && u.friends.contains(other))
            return 2;
        if (requests.contains(other + ">" + me))
            return 1;
        if (requests.contains(me + ">" + other))
            return 3;
        return 0;
    }

    /** 1 they asked to exchange phones with me, 2 exchanged, 0 otherwise. */
    int exchangeState(int me, int other) {
        Integer a = exchanges.get(me + ">" + other), b = exchanges.get(other + ">" + me);
        if ((a != null && a == 2) || (b != null && b == 2))
            return 2;
        return b != null && b == 1 ? 1 : 0;
    }

    /** Contact friends: friends whose phone I have, by exchange or by my uploaded address book. */
    boolean isContactFriend(User me, User other) {
        if (me == null || other == null || me.id == other.id)
            return false;
        if (exchangeState(me.id, other.id) == 2)
            return true;
        return contactOf(me, other) != null;
    }

    Contact contactOf(User me, User other) {
        for (Contact c : me.contacts) {
            for (String t : c.tels)
                if (!other.mobile.isEmpty() && normPhone(t).equals(normPhone(other.mobile)))
                    return c;
            for (String e : c.emails)
                if (!other.email.isEmpty() && e.equalsIgnoreCase(other.email))
                    return c;
        }
        return null;
    }

    /** The sites both users have bound: they count as friends on those sites. */
    List<String> sharedSites(User a, User b) {
        List<String> r = new ArrayList<>();
        for (String site : a.binds.keySet())
            if (b.binds.containsKey(site))
                r.add(site);
        return r;
    }

    int siteFlag(String site) {
        for (Map<String, Object> m : sites)
            if (s(m, "site").equals(site))
                return i(m, "flag");
        return 0;
    }

    // ---- venues, check-ins, mayors ----
    List<Feed> feedsAt(int poiId) {
        List<Feed> r = new ArrayList<>();
        for (Feed f : feeds.values())
            if (f.poiId == poiId)
                r.add(f);
        return r;
    }

    List<Feed> feedsOf(int userId) {
        List<Feed> r = new ArrayList<>();
        for (Feed f : feeds.values())
            if (f.userId == userId)
                r.add(f);
        return r;
    }

    int checkInCount(int userId, int poiId) {
        int n = 0;
        for (Feed f : feeds.values())
            if (f.userId == userId && f.poiId == poiId)
                n++;
        return n;
    }

    /** Check-in counts per user at a venue within the mayor window, most first. */
    Map<Integer, Integer> mayorCounts(int poiId) {
        int since = now() - cfg("mayorDays", 60) * 86400;
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Feed f : feeds.values())
            if (f.poiId == poiId && f.time >= since)
                counts.merge(f.userId, 1, Integer::sum);
        return counts;
    }

    /** The mayor: most check-ins within the window; among equals, the one who got there first. */
    int mayorOf(int poiId) {
        int best = 0, bestCount = 0;
        for (Map.Entry<Integer, Integer> e : mayorCounts(poiId).entrySet())
            if (e.getValue() > bestCount) {
                best = e.getKey();
                bestCount = e.getValue();
            }
        return best;
    }

    List<Venue> mayorships(int userId) {
        List<Venue> r = new ArrayList<>();
        for (Venue v : venues.values())
            if (mayorOf(v.id) == userId)
                r.add(v);
        return r;
    }

    int totalExp(User u) {
        int e = u.exp;
        for (Feed f : feeds.values())
            if (f.userId == u.id)
                e += f.exp;
        return e;
    }

    int weekExp(User u) {
        int since = now() - 7 * 86400, e = 0;
        for (Feed f : feeds.values())
            if (f.userId == u.id && f.time >= since)
                e += f.exp;
        return e;
    }

    /** The venues a special is good at: its own, its brand's, or its mall's shops. */
    List<Venue> specialVenues(Special sp) {
        List<Venue> r = new ArrayList<>();
        for (Venue v : venues.values())
            if (v.id == sp.poiID || (sp.brandID > 0 && v.brandID == sp.brandID))
                r.add(v);
        return r;
    }

    List<Special> specialsAt(Venue v) {
        List<Special> r = new ArrayList<>();
        for (Special sp : specials.values())
            if (sp.poiID == v.id || (sp.brandID > 0 && sp.brandID == v.brandID))
                r.add(sp);
        return r;
    }

    Photo addPhoto(int userId, int poiId, int comeFrom, int targetId, byte[] bytes, int time) {
        Photo p = new Photo();
        p.id = newId();
        p.userId = userId;
        p.poiId = poiId;
        p.comeFrom = comeFrom;
        p.targetId = targetId;
        p.bytes = bytes;
        p.time = time;
        photos.put(p.id, p);
        return p;
    }

    Msg addMsg(int from, int to, String content, int time) {
        Msg m = new Msg();
        m.id = newId();
        m.from = from;
        m.to = to;
        m.content = content;
        m.time = time;
        msgs.put(m.id, m);
        return m;
    }

    /** Private messages between two users share one group id, taken from the lower and higher ids. */
    static int groupId(int a, int b) {
        return Math.min(a, b) * 100000 + Math.max(a, b);
    }

    SysMsg addSysMsg(int to, String template, Map<String, Object> params) {
        SysMsg m = new SysMsg();
        m.id = newId();
        m.to = to;
        m.time = now();
        m.template = template;
        m.params = params;
        sysMsgs.put(m.id, m);
        return m;
    }

    // ---- location fixes (cells and wifi access points) ----
    static String cellKey(String mcc, String mnc, String lac, String ci) {
        return mcc + "/" + mnc + "/" + lac + "/" + ci;
    }

    static String cdmaKey(String sid, String nid, String bid) {
        return "cdma/" + sid + "/" + nid + "/" + bid;
    }

    void putFix(Map<String, Fix> table, String key, double lat, double lng, int acc) {
        Fix f = new Fix();
        f.key = key;
        f.lat = lat;
        f.lng = lng;
        f.acc = acc;
        table.put(key, f);
    }

    /** Weighted mean of the known fixes among the keys (weight 1/accuracy); null when none is known. */
    Fix locate(Map<String, Fix> table, Collection<String> keys) {
        double lat = 0, lng = 0, w = 0;
        int acc = Integer.MAX_VALUE;
        for (String k : keys) {
            Fix f = table.get(k);
            if (f == null)
                continue;
            double wk = 1.0 / Math.max(f.acc, 1);
            lat += f.lat * wk;
            lng += f.lng * wk;
            w += wk;
            acc = Math.min(acc, f.acc);
        }
        if (w == 0)
            return null;
        Fix r = new Fix();
        r.lat = lat / w;
        r.lng = lng / w;
        r.acc = acc;
        return r;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
