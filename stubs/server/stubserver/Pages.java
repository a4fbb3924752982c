// Stand-in for the app's server: the web pages the app opens (`_a=`), built from the same state,
// and a plain stand-in for the Tencent sign-in service (OAuth 1.0 request token, authorize page,
// access token under /cgi-bin/), which lets the app's Tencent log-in run.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.Store.Session;
import stubserver.Store.User;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

public class Pages {
    private final Store st;
    private final Api api;

    Pages(Store st, Api api) {
        this.st = st;
        this.api = api;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static Res html(String title, String body) {
        return Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    /** A link to another page that keeps the session parameters of this request. */
    private static String link(Req r, String action, String extra) {
        return "/?_c=touch&_a=" + action + "&sid=" + enc(r.p("sid")) + "&auto=" + enc(r.p("auto")) + "&ct=2" + (extra.isEmpty() ? "" : "&" + extra);
    }

    private static String hidden(Req r, String action) {
        return "<input type=\"hidden\" name=\"_c\" value=\"touch\"><input type=\"hidden\" name=\"_a\" value=\"" + action + "\">"
                + "<input type=\"hidden\" name=\"sid\" value=\"" + esc(r.p("sid")) + "\"><input type=\"hidden\" name=\"auto\" value=\"" + esc(r.p("auto")) + "\">"
                + "<input type=\"hidden\" name=\"ct\" value=\"2\">";
    }

    private User viewer(Req r) {
        Session s = st.resolve(r.p("sid"), r.p("auto"));
        return s == null ? null : st.users.get(s.userId);
    }

    Res page(Req r) {
        synchronized (st) {
            String a = r.p("_a");
            User me = viewer(r);
            switch (a) {
            case "xieyi": return html("Check-in terms of use", "<p>" + esc(Store.s(st.pages, "xieyi")) + "</p>");
            case "help":
                return html("Help", "<p>" + esc(Store.s(st.pages, "help")) + "</p><p>Latest version: " + esc(st.cfgs("version"))
                        + " <a href=\"" + esc(Api.apkUrl(st)) + "\">Download</a></p>");
            case "BindReturn": return html("Binding done", "<p>" + esc(r.p("msg")) + "</p><p><a href=\"qieke://finish\">Back to Check-in</a></p>");
            case "event": return event(r);
            case "act": return act(r, me);
            case "notice": return notice(r);
            case "special": return special(r);
            case "my": return userPage(r);
            default:
            }
            if (me == null)
                return html("Please log in", "<p>Your session has expired, please log in again in Check-in.</p>");
            switch (a) {
            case "myinfoset2": return profileForm(r, me);
            case "stamplist": return stampList(r, me);
            case "stampinfo": return stampInfo(r);
            case "bindlist": return bindList(r, me);
            case "bind": case "bindsite": return bindSite(r, me);
            case "pushHtml": return pushSettings(r, me);
            case "orders": return orders(me);
            default: return html("Page not found", "<p>No such page: " + esc(a) + "</p>");
            }
        }
    }

    private Res profileForm(Req r, User me) {
        String note = "";
        if (r.p("save").equals("1")) {
            String nick = r.p("nickName").trim(), email = r.p("email").trim();
            User other = st.userByNick(nick);
            User byMail = email.isEmpty() ? null : st.userByAccount(email);
            if (nick.isEmpty())
                note = "The nickname is empty";
            else if (other != null && other != me)
                note = "This nickname is taken";
            else if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                note = "Please enter a valid e-mail address";
            else if (byMail != null && byMail != me)
                note = "This e-mail is already registered";
            else {
                me.nickName = nick;
                me.email = email;
                me.sex = r.i("sex", me.sex);
                me.introduction = r.p("introduction").trim();
                note = "Saved";
            }
        }
        return html("Profile", "<p>" + esc(note) + "</p><form method=\"get\" action=\"/\">" + hidden(r, "myinfoset2")
                + "<input type=\"hidden\" name=\"uid\" value=\"" + me.id + "\"><input type=\"hidden\" name=\"save\" value=\"1\">"
                + "<p>Nickname <input name=\"nickName\" value=\"" + esc(me.nickName) + "\"></p>"
                + "<p>Sex <select name=\"sex\"><option value=\"1\"" + (me.sex == 1 ? " selected" : "") + ">Male</option><option value=\"2\""
                + (me.sex == 2 ? " selected" : "") + ">Female</option></select></p>"
                + "<p>E-mail <input name=\"email\" value=\"" + esc(me.email) + "\"></p>"
                + "<p>About me <input name=\"introduction\" value=\"" + esc(me.introduction) + "\"></p>"
                + "<p><input type=\"submit\" value=\"Save\"></p></form>");
    }

    private Res stampList(Req r, User me) {
        User u = st.users.get(r.i("uid", me.id));
        if (u == null)
            return html("Stamps", "<p>User not found</p>");
        StringBuilder b = new StringBuilder("<ul>");
        for (Map<String, Object> s : st.stampDefs) {
            int id = Store.i(s, "id");
            boolean has = u.stamps.containsKey(id);
            b.append("<li><a href=\"").append(esc(link(r, "stampinfo", "uid=" + u.id + "&stid=" + id))).append("\"><img src=\"")
                    .append(esc(api.img("st", "stamp" + id))).append("\" width=\"40\"> ").append(esc(Store.s(s, "name")))
                    .append(has ? "" : " (not yet)").append("</a></li>");
        }
        return html(u.nickName + "'s stamps (" + u.stamps.size() + ")", b.append("</ul>").toString());
    }

    private Res stampInfo(Req r) {
        int id = r.i("stid", 0);
        User u = st.users.get(r.i("uid", 0));
        for (Map<String, Object> s : st.stampDefs)
            if (Store.i(s, "id") == id) {
                int owners = 0;
                for (User x : st.users.values())
                    if (x.stamps.containsKey(id))
                        owners++;
                Integer when = u == null ? null : u.stamps.get(id);
                return html(Store.s(s, "name"), "<p><img src=\"" + esc(api.img("st", "stamp" + id)) + "\"></p><p>" + esc(Store.s(s, "desc")) + "</p>"
                        + "<p>" + (when == null ? "Not yet earned" : esc(u.nickName) + " earned it on " + new java.util.Date(when * 1000L)) + "</p>"
                        + "<p>" + owners + " users have this stamp</p>");
            }
        return html("Stamp", "<p>Stamp not found</p>");
    }

    private Res bindList(Req r, User me) {
        String site = r.p("site");
        Store.Bind bd = me.binds.get(site);
        if (bd != null && r.p("op").equals("on"))
            bd.on = true;
        else if (bd != null && r.p("op").equals("off"))
            bd.on = false;
        else if (bd != null && r.p("op").equals("unbind"))
            me.binds.remove(site);
        StringBuilder b = new StringBuilder("<ul>");
        for (Map<String, Object> s : st.sites) {
            String name = Store.s(s, "site");
            Store.Bind x = me.binds.get(name);
            b.append("<li>").append(esc(Store.s(s, "chname"))).append(": ");
            if (x == null)
                b.append("<a href=\"").append(esc(link(r, "bindsite", "site=" + name))).append("\">Bind</a>");
            else
                b.append(esc(x.account)).append(" sync ").append(x.on ? "on" : "off").append(" <a href=\"")
                        .append(esc(link(r, "bindlist", "site=" + name + "&op=" + (x.on ? "off" : "on")))).append("\">").append(x.on ? "Turn off" : "Turn on")
                        .append("</a> <a href=\"").append(esc(link(r, "bindlist", "site=" + name + "&op=unbind"))).append("\">Unbind</a>");
            b.append("</li>");
        }
        return html("Sync settings", b.append("</ul>").toString());
    }

    /** Signing in to a third-party site to bind it: the stand-in site accepts any account with a password. */
    private Res bindSite(Req r, User me) {
        String site = r.p("site").isEmpty() ? r.p("type") : r.p("site");
        Map<String, Object> def = null;
        for (Map<String, Object> s : st.sites)
            if (Store.s(s, "site").equals(site))
                def = s;
        if (def == null)
            return html("Bind", "<p>Unsupported site: " + esc(site) + "</p>");
        String note = "";
        if (!r.p("account").isEmpty() || !r.p("password").isEmpty()) {
            String account = r.p("account").trim(), pwd = r.p("password");
            User owner = st.userByBind(site, account);
            if (account.isEmpty() || pwd.isEmpty())
                note = "Please enter your account and password";
            else if (owner != null && owner != me)
                note = "This account is bound to another Check-in account";
            else if (owner != null && !owner.binds.get(site).password.equals(pwd))
                note = "Wrong password";
            else {
                Store.Bind b = new Store.Bind();
                b.account = account;
                b.password = pwd;
                me.binds.put(site, b);
                String done = link(r, "BindReturn", "tag=finish&site=" + site + "&msg=" + enc("Bound " + Store.s(def, "chname")));
                Res res = html("Bound", "<p>Bound " + esc(Store.s(def, "chname")) + ": " + esc(account) + "</p><p><a href=\"" + esc(done) + "\">Done</a></p>");
                res.status = 302;
                res.location = done;
                return res;
            }
        }
        return html("Bind " + Store.s(def, "chname"), "<p>" + esc(note) + "</p><form method=\"post\" action=\"" + esc(link(r, "bindsite", "site=" + site)) + "\">"
                + "<p>Account <input name=\"account\"></p><p>Password <input type=\"password\" name=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"Log in and bind\"></p></form>");
    }

    private Res pushSettings(Req r, User me) {
        String note = "";
        if (r.p("save").equals("1")) {
            me.pushCheckIn = r.p("checkIn").isEmpty() ? 0 : 1;
            me.pushComment = r.p("comment").isEmpty() ? 0 : 1;
            me.pushBadge = r.p("badge").isEmpty() ? 0 : 1;
            note = "Saved";
        }
        return html("Push settings", "<p>" + esc(note) + "</p><form method=\"get\" action=\"/\">" + hidden(r, "pushHtml")
                + "<input type=\"hidden\" name=\"save\" value=\"1\">"
                + box("checkIn", "Friends' check-ins", me.pushCheckIn) + box("comment", "Comments", me.pushComment) + box("badge", "New stamps", me.pushBadge)
                + "<p><input type=\"submit\" value=\"Save\"></p></form>");
    }

    private static String box(String name, String label, int on) {
        return "<p><label><input type=\"checkbox\" name=\"" + name + "\" value=\"1\"" + (on == 1 ? " checked" : "") + "> " + label + "</label></p>";
    }

    private Res orders(User me) {
        StringBuilder b = new StringBuilder("<ul>");
        int n = 0;
        for (Store.Order o : st.orders.values())
            if (o.userId == me.id) {
                Store.Special sp = st.specials.get(o.specialId);
                b.append("<li>Order ").append(o.id).append(": ").append(esc(sp == null ? "" : sp.title)).append(" ×").append(o.amount)
                        .append(String.format(" ¥%.2f", o.price * o.amount)).append(o.status == 0 ? " (unpaid)" : " (paid)").append("</li>");
                n++;
            }
        return html("My orders (" + n + ")", b.append("</ul>").toString());
    }

    private Res event(Req r) {
        for (Map<String, Object> e : st.events)
            if (Store.i(e, "id") == r.i("id", 0)) {
                Store.Venue v = st.venues.get(Store.i(e, "poiID"));
                String checkIn = v == null ? "" : "<p><a href=\"/?_c=touch&_a=checkIn&pid=" + v.id + "&poiname=" + enc(v.name) + "&address=" + enc(v.address)
                        + "\">Check in at " + esc(v.name) + "</a></p>";
                return html(Store.s(e, "name"), "<p>" + esc(Store.s(e, "desc")) + "</p><p>Time: " + esc(Store.s(e, "time")) + "</p><p>Organizer: "
                        + esc(Store.s(e, "cooperation")) + "</p>" + checkIn);
            }
        return html("Event", "<p>Event not found</p>");
    }

    private Res act(Req r, User me) {
        for (Map<String, Object> a : st.acts)
            if (Store.i(a, "id") == r.i("id", 0)) {
                String more = Store.i(a, "poiID") > 0 ? "<p><a href=\"/?_c=touch&_a=poi&pid=" + Store.i(a, "poiID") + "\">See the place</a></p>" : "";
                return html(Store.s(a, "title"), "<p>" + esc(Store.s(a, "desc")) + "</p>" + more
                        + (me == null ? "" : "<p>You have checked in at " + st.feedsOf(me.id).size() + " places</p>"));
            }
        return html("Event", "<p>Event not found</p>");
    }

    private Res notice(Req r) {
        for (Map<String, Object> n : st.notices)
            if (Store.i(n, "id") == r.i("id", 0))
                return html(Store.s(n, "title"), "<p>" + esc(Store.s(n, "content")) + "</p>");
        return html("Notice", "<p>Notice not found</p>");
    }

    private Res special(Req r) {
        Store.Special sp = st.specials.get(r.i("id", 0));
        if (sp == null)
            return html("Special", "<p>Special not found</p>");
        StringBuilder b = new StringBuilder("<p><img src=\"" + esc(api.img("sb", "sp" + sp.id)) + "\"></p><p>" + esc(sp.content) + "</p>");
        if (!Double.isNaN(sp.nowPrice))
            b.append(String.format("<p>Now ¥%.2f", sp.nowPrice)).append(Double.isNaN(sp.originalPrice) ? "" : String.format(", was ¥%.2f", sp.originalPrice))
                    .append("</p>");
        b.append("<p>Valid at:</p><ul>");
        for (Store.Venue v : st.specialVenues(sp))
            b.append("<li>").append(esc(v.name)).append(", ").append(esc(v.address)).append("</li>");
        return html(sp.title, b.append("</ul>").toString());
    }

    private Res userPage(Req r) {
        User u = st.users.get(r.i("uid", 0));
        if (u == null || !u.activated)
            return html("User", "<p>User not found</p>");
        return html(u.nickName, "<p><img src=\"" + esc(api.icon100(u)) + "\"></p><p>" + esc(u.introduction) + "</p><p>Check-ins: "
                + st.feedsOf(u.id).size() + ", stamps: " + u.stamps.size() + "</p>");
    }

    /** Pages addressed by path rather than by `_a`: the payment and order pages, and the start page. */
    Res index(Req r) {
        synchronized (st) {
            if (r.path.equals("/order")) {
                Store.Order o = st.orders.get(r.i("orderID", 0));
                if (o == null)
                    return html("Order", "<p>Order not found</p>");
                Store.Special sp = st.specials.get(o.specialId);
                return html("Order " + o.id, "<p>" + esc(sp == null ? "" : sp.title) + " ×" + o.amount + String.format(", total ¥%.2f", o.price * o.amount)
                        + "</p><p>Status: " + (o.status == 0 ? "unpaid" : "paid") + "</p><p>Online payment is not available.</p>");
            }
            if (r.path.startsWith("/pay/"))
                return Res.of("text/plain; charset=utf-8", "fail");
            return html("Check-in", "<p>Users " + st.users.size() + ", places " + st.venues.size() + ", specials " + st.specials.size() + ", check-ins " + st.feeds.size() + "</p>");
        }
    }

    // ---- Tencent sign-in stand-in (OAuth 1.0) ----
    Res oauth(Req r) {
        synchronized (st) {
            String path = r.path;
            if (path.endsWith("/request_token")) {
                String token = st.token(), secret = st.token();
                st.qqTokens.put(token, new String[] {"", secret, "", "request", "", ""});
                return Res.of("text/plain; charset=utf-8", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
            }
            if (path.endsWith("/authorize")) {
                String token = r.p("oauth_token");
                String[] t = st.qqTokens.get(token);
                if (t == null || t[3].equals("access"))
                    return html("Tencent Weibo authorization", "<p>The authorization request has expired, please go back to Check-in and start again.</p>");
                String note = "";
                if (r.has("qq")) {
                    String qq = r.p("qq").trim(), pwd = r.p("password");
                    User owner = st.userByBind("qq", qq);
                    if (!qq.matches("\\d{4,12}") || pwd.isEmpty())
                        note = "Please enter your QQ number and password";
                    else if (owner != null && !owner.binds.get("qq").password.equals(pwd))
                        note = "Wrong QQ password";
                    else {
                        t[0] = qq;
                        t[2] = st.digits(6);
                        t[3] = "authorized";
                        t[4] = owner != null ? owner.nickName : "QQUser" + qq.substring(Math.max(0, qq.length() - 4));
                        t[5] = pwd;
                        return html("Authorized", "<p>Authorization code: <b id=\"verifier\">" + t[2] + "</b></p><p>Go back to Check-in and enter this code to finish logging in.</p>");
                    }
                }
                return html("Tencent Weibo authorization", "<p>Check-in asks to log in with your Tencent Weibo account.</p><p>" + esc(note) + "</p>"
                        + "<form method=\"post\" action=\"/cgi-bin/authorize?oauth_token=" + enc(token) + "\">"
                        + "<p>QQ number <input name=\"qq\"></p><p>Password <input type=\"password\" name=\"password\"></p>"
                        + "<p><input type=\"submit\" value=\"Authorize and log in\"></p></form>");
            }
            if (path.endsWith("/access_token")) {
                String token = r.p("oauth_token");
                String[] t = st.qqTokens.get(token);
                if (t == null || !t[3].equals("authorized") || !t[2].equals(r.p("oauth_verifier").trim())) {
                    Res res = Res.of("text/plain; charset=utf-8", "error=invalid_verifier");
                    res.status = 401;
                    return res;
                }
                String access = st.token(), secret = st.token();
                st.qqTokens.remove(token);
                st.qqTokens.put(access, new String[] {t[0], secret, "", "access", t[4], t[5]});
                return Res.of("text/plain; charset=utf-8", "oauth_token=" + access + "&oauth_token_secret=" + secret + "&name=" + enc(t[0]));
            }
            return Res.notFound(path);
        }
    }
}
