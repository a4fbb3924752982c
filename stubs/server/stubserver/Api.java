// Stand-in for the app's server: every `do=` action, answered in the envelope the client reads
// ({"response":100|code,"message":..,"sessID":..,"autoID":..,"hasNext":0|1,"data":..}),
// computed from the state in Store.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Store.Comment;
import stubserver.Store.Feed;
import stubserver.Store.Msg;
import stubserver.Store.Photo;
import stubserver.Store.Session;
import stubserver.Store.Special;
import stubserver.Store.SysMsg;
import stubserver.Store.User;
import stubserver.Store.Venue;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import static stubserver.Json.obj;

public class Api {
    private final Store st;
    private final Push push;

    /** An answer other than 100: its code, message and optional data. */
    static class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** The request being answered, its session and what goes back at the top level. */
    private class Call {
        final Req r;
        Session session;
        boolean sendIds;
        Integer hasNext;

        Call(Req r) {
            this.r = r;
        }

        User me() {
            if (session == null) {
                String sid = r.p("sessID"), auto = r.p("autoID");
                session = st.resolve(sid, auto);
                if (session == null || !st.users.get(session.userId).activated) {
                    session = null;
                    throw new Fail(106, "Your session has expired, please log in again", null);
                }
                sendIds = !session.sessId.equals(sid);
            }
            return st.users.get(session.userId);
        }

        User meOrNull() {
            if (r.p("sessID").isEmpty() && r.p("autoID").isEmpty())
                return null;
            try {
                return me();
            } catch (Fail f) {
                return null;
            }
        }

        void loggedIn(User u) {
            session = st.login(u);
            sendIds = true;
        }

        int page() {
            return Math.max(0, r.has("page") ? r.i("page", 0) : r.i("start", 0));
        }

        int size(int def) {
            int n = r.i("pageSize", r.i("count", def));
            return n > 0 ? n : def;
        }

        /** The point sent, on the device's grid (WGS-84) as the store keeps places: geo's first digit names the grid it came on. */
        double lat() {
            return Media.fromGrid(r.p("geo").isEmpty() ? '1' : r.p("geo").charAt(0), r.d("lat"), r.d("lng"))[0];
        }

        double lng() {
            return Media.fromGrid(r.p("geo").isEmpty() ? '1' : r.p("geo").charAt(0), r.d("lat"), r.d("lng"))[1];
        }

        <T> List<T> page(List<T> all, int def) {
            int size = size(def), from = page() * size;
            hasNext = from + size < all.size() ? 1 : 0;
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    Api(Store st, Push push) {
        this.st = st;
        this.push = push;
    }

    Res handle(Req r) {
        synchronized (st) {
            Call c = new Call(r);
            Map<String, Object> out = new LinkedHashMap<>();
            Object data;
            try {
                data = dispatch(r.p("do"), c);
                out.put("response", 100);
                out.put("message", "");
            } catch (Fail f) {
                out.put("response", f.code);
                out.put("message", f.getMessage());
                data = f.data;
            }
            if (c.sendIds && c.session != null) {
                out.put("sessID", c.session.sessId);
                out.put("autoID", c.session.autoId);
            }
            if (c.hasNext != null)
                out.put("hasNext", c.hasNext);
            if (data != null)
                out.put("data", data);
            return Res.json(out);
        }
    }

    private static Fail fail(String message) {
        return new Fail(101, message, null);
    }

    private Object dispatch(String act, Call c) {
        Req r = c.r;
        switch (act) {
        // ---- account and session ----
        case "regSiteUser": return regSiteUser(c);
        case "loginSiteUserMagic2": return loginSite(c);
        case "loginSinaUser": return loginSina(c);
        case "loginQqUser": return loginQq(c);
        case "regSinaUser": return regSina(c);
        case "regQqUser": return regQq(c);
        case "regSdoUser": return regSdo(c);
        case "verifySession": return verifySession(c);
        case "getLoginUser": return profile(c.me(), c.me(), c.session);
        case "getUser": {
            User me = c.me();
            return profile(user(r.i("userID", 0) == 0 ? me.id : r.i("userID", 0)), me, c.session);
        }
        case "logout": st.logout(sessionOf(c)); return null;
        case "getBindInfo": return bindInfos(c.me());
        case "getBindCode": return bindCode(c);
        case "bindMobile": {
            User me = c.me();
            String mobile = r.p("mobile").trim(), code = st.bindCodes.get(mobile);
            if (code == null || !code.equals(r.p("verifycode").trim()))
                throw fail("Wrong verification code");
            st.bindCodes.remove(mobile);
            me.mobile = mobile;
            return null;
        }
        case "unbindMobile": c.me().mobile = ""; return null;
        case "getSmsSign": {
            // The text this phone is to send to the port, telling the server its number; none once
            // the user has a number.
            User me = c.me();
            if (!me.mobile.isEmpty())
                return null;
            st.smsSigns.values().removeIf(id -> id == me.id);
            String sign = "QK" + st.digits(8);
            st.smsSigns.put(sign, me.id);
            return obj("port", st.cfgs("smsPort"), "content", sign);
        }
        case "uploadUserIcon": {
            User me = c.me();
            byte[] b = r.files.get("iconData");
            if (b == null || b.length == 0)
                throw fail("No avatar image received");
            me.iconPhoto = String.valueOf(st.addPhoto(me.id, 0, 0, me.id, b, Store.now()).id);
            return obj("icon35", icon35(me), "icon100", icon100(me));
        }
        case "setFriendPushState": {
            User me = c.me();
            int id = r.i("userID", 0);
            if (!me.friends.contains(id))
                throw fail("This user is not your friend");
            me.friendPush.put(id, r.i("state", 1) == 0 ? 0 : 1);
            return null;
        }
        case "checkVersion": return checkVersion(c);
        case "doChannel": {
            User me = c.meOrNull();
            if (me != null)
                me.device = r.p("mf") + " " + r.p("model") + " " + r.p("sdk");
            return obj("a", st.cells.size(), "b", st.wifis.size());
        }
        case "hawaRegLog": case "sendLog": case "sendData": report(act, c); return null;
        case "feedBack": {
            User me = c.meOrNull();
            byte[] img = r.files.get("image");
            if (r.p("content").trim().isEmpty() && img == null)
                throw fail("Please write your feedback");
            Map<String, Object> rep = report(act, c);
            if (img != null)
                rep.put("photoID", st.addPhoto(me == null ? 0 : me.id, 0, 4, 0, img, Store.now()).id);
            return null;
        }
        case "loclogapi": {
            report(act, c).put("records", r.p("data").isEmpty() ? 0 : r.p("data").split("\n").length);
            Map<String, Object> cfg = Store.map(st.config.get("locLog"));
            return obj("timeStamp", Store.i(cfg, "timeStamp"), "start_time", Store.i(cfg, "start_time"),
                    "end_time", Store.i(cfg, "end_time"), "cdma", Store.i(cfg, "cdma"), "system", Store.i(cfg, "system"));
        }
        case "getUserCount": {
            User me = c.me();
            return obj("userCount", obj("cmtNew", cmtNew(me), "msgNew", msgNew(me), "sysNew", sysNew(me)));
        }
        // ---- location ----
        case "doLngLat": {
            double lat = c.lat(), lng = c.lng();
            if (Double.isNaN(lat) || Double.isNaN(lng))
                throw fail("Invalid coordinates");
            // device coordinates to the grid of the map asking: 12 Google (GCJ-02), 14 Baidu (BD-09)
            double[] p = new double[] {lat, lng};
            if ("12".equals(r.p("geo")) || "14".equals(r.p("geo")))
                p = Media.toGcj(lat, lng);
            if ("14".equals(r.p("geo")))
                p = Media.toBd(p[0], p[1]);
            return obj("lat", p[0], "lng", p[1]);
        }
        case "loc": return loc(c);
        case "getWifiLoc": {
            List<String> keys = new ArrayList<>();
            keys.add(r.p("macAddress").toLowerCase());
            return fixData(st.locate(st.wifis, keys));
        }
        // ---- venues ----
        case "getNearPoiList": return nearPois(c);
        case "searchPoi": return searchPoi(c);
        case "getPoiV4": return venueDetail(c);
        case "addPoi": return addPoi(c);
        case "sendPoiFeedBack": venue(r.i("poiID", 0)); report(act, c); return null;
        case "attenPoi": c.me().followVenues.add(venue(r.i("poiID", 0)).id); return null;
        case "unattenPoi": c.me().followVenues.remove(r.i("poiID", 0)); return null;
        case "getPoiTips": {
            User me = c.me();
            List<Object> tips = new ArrayList<>();
            for (Feed f : c.page(newest(tipsAt(venue(r.i("poiID", 0)).id)), 20))
                tips.add(tip(f, me, c));
            return obj("tips", tips);
        }
        case "getHereUserList": return hereUsers(c);
        case "getPoiEvent": return poiEvents(c);
        case "getAds": return ads(c);
        case "getTypes": return types(c);
        case "getTags": return tags(c);
        case "getMallShopList": {
            User me = c.me();
            Venue mall = venue(r.i("poiID", 0));
            List<Venue> shops = new ArrayList<>();
            for (Venue v : st.venues.values())
                if (v.mallID == mall.id)
                    shops.add(v);
            return poiPage(c, me, byDistance(shops, c), 30);
        }
        case "attenMall": {
            User me = c.me();
            Venue v = venue(r.i("poiID", 0));
            if (!v.isMall)
                throw fail("This place is not a mall");
            if (r.i("isAttention", 1) == 1)
                me.followMalls.add(v.id);
            else
                me.followMalls.remove(v.id);
            return null;
        }
        case "getAttenMallList": {
            User me = c.me();
            List<Venue> l = new ArrayList<>();
            for (int id : me.followMalls)
                if (st.venues.containsKey(id))
                    l.add(st.venues.get(id));
            return poiPage(c, me, byDistance(l, c), 20);
        }
        case "getUserMayorships": {
            User me = c.me();
            return poiPage(c, me, st.mayorships(user(r.i("userID", 0) == 0 ? me.id : r.i("userID", 0)).id), 50);
        }
        case "getBrandPois": {
            User me = c.me();
            return poiPage(c, me, byDistance(brandVenues(brand(r.i("brandID", 0)).id), c), 30);
        }
        case "getSpecialPois": {
            User me = c.me();
            return poiPage(c, me, byDistance(st.specialVenues(special(r.i("specialID", 0))), c), 30);
        }
        case "getImageWall": return poiPhotos(c);
        // ---- check-in, feeds, comments, photos ----
        case "checkIn": return checkIn(c);
        case "getUserCheckList": {
            User me = c.me();
            User u = user(r.i("userID", 0) == 0 ? me.id : r.i("userID", 0));
            List<Feed> l = new ArrayList<>();
            for (Feed f : newest(st.feedsOf(u.id)))
                if (visible(f, me))
                    l.add(f);
            List<Object> out = new ArrayList<>();
            for (Feed f : c.page(l, 20))
                out.add(feed(f, me, c));
            return obj("checkIns", out);
        }
        case "getFriendsDynamic": return friendsDynamic(c);
        case "getDynamic": {
            User me = c.me();
            Feed f = feedOf(r.i("feedID", 0));
            List<Comment> cs = commentsOf(f.id);
            List<Object> out = new ArrayList<>();
            for (Comment cm : c.page(cs, 50))
                out.add(comment(cm));
            return obj("dynamic", feed(f, me, c), "comments", out);
        }
        case "comment": return comment(c);
        case "delCmt": {
            User me = c.me();
            Comment cm = st.comments.get(r.i("cmtID", 0));
            if (cm == null)
                throw fail("Comment not found");
            Feed f = st.feeds.get(cm.feedId);
            if (cm.userId != me.id && (f == null || f.userId != me.id))
                throw fail("You can delete only your own comments");
            st.comments.remove(cm.id);
            st.photos.remove(cm.photoId);
            return null;
        }
        case "getCmtMeList": return commentsToMe(c);
        case "addPhoto": {
            User me = c.me();
            Venue v = venue(r.i("poiID", 0));
            byte[] img = r.files.get("image");
            if (img == null || img.length == 0)
                throw fail("No image received");
            st.addPhoto(me.id, v.id, 2, v.id, img, Store.now());
            awardStamps(me);
            return null;
        }
        case "flagPhoto": {
            c.me();
            photo(r.i("photoID", 0)).flags.add(r.p("flag"));
            return null;
        }
        case "removePhoto": {
            User me = c.me();
            Photo p = photo(r.i("photoID", 0));
            if (p.userId != me.id)
                throw fail("You can delete only your own photos");
            st.photos.remove(p.id);
            for (Feed f : st.feeds.values())
                if (f.photoId == p.id)
                    f.photoId = 0;
            for (Comment cm : st.comments.values())
                if (cm.photoId == p.id)
                    cm.photoId = 0;
            return null;
        }
        case "getUserPhotos": {
            User me = c.me();
            User u = user(r.i("userID", 0) == 0 ? me.id : r.i("userID", 0));
            List<Photo> l = new ArrayList<>();
            for (Photo p : st.photos.values())
                if (p.userId == u.id && p.comeFrom > 0 && p.comeFrom < 4)
                    l.add(p);
            l.sort(Comparator.comparingInt((Photo p) -> -p.time));
            List<Object> out = new ArrayList<>();
            for (Photo p : c.page(l, 50))
                out.add(photo(p));
            return obj("photoList", out);
        }
        case "leaderBoard": {
            User me = c.me();
            User u = user(r.i("userID", 0) == 0 ? me.id : r.i("userID", 0));
            List<Object> out = new ArrayList<>();
            for (Object o : c.page(leaderBoard(u, me), 20))
                out.add(o);
            return obj("users", out);
        }
        // ---- friends ----
        case "getFriendList": return friendList(c);
        case "getFriendChannels": return obj("friendsCount", channelCounts(c.me(), c.me().friends));
        case "getRequestList": {
            User me = c.me();
            List<Object> out = new ArrayList<>();
            for (String q : new ArrayList<>(st.requests))
                if (q.endsWith(">" + me.id) && st.users.containsKey(Integer.parseInt(q.split(">")[0]))) {
                    User u = st.users.get(Integer.parseInt(q.split(">")[0]));
                    out.add(userItem(u, me));
                }
            c.hasNext = 0;
            return obj("users", out);
        }
        case "handleRequest": handleRequest(c.me(), r.i("userID", 0), r.i("state", 1), true); return null;
        case "handleRequests": {
            User me = c.me();
            for (int id : ids(r.p("userIDs")))
                handleRequest(me, id, r.i("state", 1), false);
            return null;
        }
        case "addRequest": {
            User me = c.me();
            List<Integer> ids = ids(r.p("userIDs"));
            if (ids.isEmpty())
                throw fail("Please choose the friends to add");
            for (int id : ids)
                addRequest(me, id);
            return null;
        }
        case "ignoreContactUser": c.me().ignoredContacts.addAll(ids(r.p("userIDs"))); return null;
        case "removeFriend": {
            User me = c.me();
            List<Integer> ids = ids(r.p("userIDs"));
            if (ids.isEmpty() && r.i("ref", 0) > 0)
                ids.add(r.i("ref", 0));
            for (int id : ids)
                st.unfriend(me.id, id);
            return null;
        }
        case "findUser": {
            User me = c.me();
            String wd = r.p("wd").trim().toLowerCase();
            if (wd.isEmpty())
                throw fail("Please enter a nickname to look for");
            List<User> l = new ArrayList<>();
            for (User u : st.users.values())
                if (u.activated && u.nickName.toLowerCase().contains(wd))
                    l.add(u);
            List<Object> out = new ArrayList<>();
            for (User u : c.page(l, 50))
                out.add(userInfo(u, me, null));
            return obj("users", out);
        }
        case "getKnownUserList": return knownUsers(c);
        case "getContactListByUserId": return contactUsers(c);
        case "inviteUsers": return invite(c);
        case "getExchangePhoneList": return exchangeList(c);
        case "reqExchangePhone": {
            User me = c.me();
            User u = user(r.i("userID", 0));
            if (!me.friends.contains(u.id))
                throw fail("You can exchange numbers only with friends");
            if (me.mobile.isEmpty())
                throw fail("Please bind your mobile number first");
            if (st.exchangeState(me.id, u.id) == 1)
                st.exchanges.put(u.id + ">" + me.id, 2);
            else if (st.exchangeState(me.id, u.id) == 0)
                st.exchanges.put(me.id + ">" + u.id, 1);
            return null;
        }
        case "confirmExchangePhone": {
            User me = c.me();
            User u = user(r.i("userID", 0));
            String key = u.id + ">" + me.id;
            int type = r.i("type", 2);
            if (type == 1) {
                if (!st.exchanges.containsKey(key))
                    throw fail("This user has not asked to exchange numbers");
                if (me.mobile.isEmpty())
                    throw fail("Please bind your mobile number first");
                st.exchanges.put(key, 2);
            } else if (type == 0) {
                st.exchanges.remove(key);
            } else {
                st.exchangesSeen.add(me.id + ">" + u.id);
            }
            return null;
        }
        case "getFriendSpecialList": return friendSpecials(c);
        // ---- messages ----
        case "getMsgGroupList": return msgGroups(c);
        case "getMsgGroupDetail": return msgGroupDetail(c);
        case "getSysMsg": return sysMsgList(c);
        case "sendMsg": return sendMsg(c);
        case "deleteMsg": {
            User me = c.me();
            int id = r.i("msgID", 0);
            Msg m = st.msgs.get(id);
            SysMsg sm = st.sysMsgs.get(id);
            if (m != null && (m.from == me.id || m.to == me.id))
                m.hiddenFor.add(me.id);
            else if (sm != null && sm.to == me.id)
                st.sysMsgs.remove(id);
            else
                throw fail("Message not found");
            return null;
        }
        case "deleteMsgGroup": {
            User me = c.me();
            int peer = r.i("targetId", 0) > 0 ? r.i("targetId", 0) : peerOf(r.i("msgGroupId", 0), me.id);
            for (Msg m : st.msgs.values())
                if ((m.from == me.id && m.to == peer) || (m.from == peer && m.to == me.id))
                    m.hiddenFor.add(me.id);
            return null;
        }
        // ---- specials, brands, events ----
        case "getSpecialV4": return specialDetail(c);
        case "getSpecialListV4": case "getSpecialListByType": return specialList(c, null);
        case "searchSpecial": {
            String kw = r.p("kWord").trim();
            if (kw.isEmpty())
                throw fail("Please enter a search word");
            return specialList(c, kw);
        }
        case "getSubSpecialList": return subSpecials(c);
        case "getMallShopSpecList": {
            User me = c.me();
            Map<Special, Venue> l = mallSpecials(venue(r.i("poiID", 0)));
            List<Object> out = new ArrayList<>();
            for (Special sp : c.page(new ArrayList<>(l.keySet()), 10))
                out.add(special(sp, me, c, l.get(sp)));
            return obj("specials", out);
        }
        case "getMySpecList": {
            User me = c.me();
            List<Special> l = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(me.mySpecials.keySet());
            Collections.reverse(ids);
            for (int id : ids)
                if (st.specials.containsKey(id))
                    l.add(st.specials.get(id));
            return specialsJson(c, me, c.page(l, 20));
        }
        case "delMySpec": c.me().mySpecials.remove(r.i("specialID", 0)); return null;
        case "collectSpecial": {
            User me = c.me();
            Special sp = special(r.i("specialID", 0));
            if (!me.mySpecials.containsKey(sp.id)) {
                me.mySpecials.put(sp.id, Store.now());
                share(me, sp, r.i("poiID", 0), 1);
            }
            return null;
        }
        case "useSpecial": useSpecial(c); return null;
        case "emailSpecial": {
            c.me();
            special(r.i("specialID", 0));
            String email = r.p("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw fail("Please enter a valid e-mail address");
            report(act, c);
            return null;
        }
        case "smsSpecial": {
            // No SMS here: the text reaches the phone's user as a system message (and is recorded).
            User me = c.me();
            Special sp = special(r.i("specialID", 0));
            String mobile = Store.normPhone(r.p("mobile"));
            if (!mobile.matches("1\\d{10}"))
                throw fail("Please enter a valid mobile number");
            report(act, c);
            User to = st.userByAccount(mobile);
            if (to != null && to.activated)
                st.addSysMsg(to.id, me.nickName + " sent you a special: " + sp.title + ". " + sp.content, new LinkedHashMap<>());
            return null;
        }
        case "specialFeedBack": case "reportErrorSpecial": c.me(); special(r.i("specialID", 0)); report(act, c); return null;
        case "shareSpecial": {
            User me = c.me();
            int sync = r.i("sync", 0);
            List<String> sites = new ArrayList<>();
            for (String site : me.binds.keySet())
                if ((sync & st.siteFlag(site)) != 0 && me.binds.get(site).on)
                    sites.add(site);
            report(act, c).put("sites", sites);
            return null;
        }
        case "getBrand": return brandJson(brand(r.i("brandID", 0)), c.me(), c, true);
        case "attenBrand": {
            User me = c.me();
            Store.Brand b = brand(r.i("brandID", 0));
            if (r.i("isAttention", 1) == 1)
                me.followBrands.add(b.id);
            else
                me.followBrands.remove(b.id);
            return null;
        }
        case "getAttenBrandList": case "getBrandsList": {
            User me = c.me();
            List<Store.Brand> l = new ArrayList<>();
            for (Store.Brand b : st.brands.values())
                if (act.equals("getAttenBrandList") ? me.followBrands.contains(b.id) : (r.i("typeID", 0) <= 0 || b.typeID == r.i("typeID", 0)))
                    l.add(b);
            List<Object> out = new ArrayList<>();
            for (Store.Brand b : c.page(l, 20))
                out.add(brandJson(b, me, c, false));
            return obj("brands", out);
        }
        case "getActsList": return actsList(c);
        // ---- group-buy orders ----
        case "addOrder": return addOrder(c);
        case "getOrder": {
            User me = c.me();
            Store.Order o = st.orders.get(r.i("orderID", 0));
            if (o == null || o.userId != me.id)
                throw fail("Order not found");
            return obj("orderInfo", order(o));
        }
        default:
            throw fail("Unknown request: " + act);
        }
    }

    // ================= account =================

    private Session sessionOf(Call c) {
        c.me();
        c.sendIds = false;
        return c.session;
    }

    private void checkNick(String nick, User self) {
        if (nick.trim().isEmpty())
            throw new Fail(148, "The nickname is empty", obj());
        if (nick.trim().length() > 20)
            throw new Fail(148, "A nickname can have at most 20 characters", obj());
        User other = st.userByNick(nick);
        if (other != null && other != self) {
            // suggestions that pass the app's own check: letters, digits and Chinese only, 4 to 14
            // bytes (ScreenUtil.getByteLength: a character above 'z' counts 2)
            List<Object> rec = new ArrayList<>();
            String base = nick.trim().replaceAll("[^A-Za-z0-9\u4e00-\u9fa5]", "");
            String[][] forms = {{"", String.valueOf(st.users.size() + 1)}, {"Little", ""}, {"", "2012"}, {"", "sh"}};
            for (String[] f : forms) {
                String b = base;
                while (!b.isEmpty() && byteLength(f[0] + b + f[1]) > 14)
                    b = b.substring(0, b.length() - 1);
                String t = f[0] + b + f[1];
                if (byteLength(t) >= 4 && st.userByNick(t) == null && !rec.contains(t))
                    rec.add(t);
            }
            throw new Fail(149, "This nickname is taken", obj("rec_nick_list", rec));
        }
    }

    private static int byteLength(String s) {
        int n = 0;
        for (char ch : s.toCharArray())
            n += ch <= 'z' ? 1 : 2;
        return n;
    }

    /** Activation's sex (PageActivateUser: 0 male, 1 female) as a profile gives it (1 male, 2 female). */
    private static int activatedSex(Req r) {
        return r.i("sex", 0) == 1 ? 2 : 1;
    }

    private String autoNick(String seed) {
        String base = "User" + (seed.length() > 4 ? seed.substring(seed.length() - 4) : seed);
        String nick = base;
        for (int n = 2; st.userByNick(nick) != null; n++)
            nick = base + "_" + n;
        return nick;
    }

    private Object regSiteUser(Call c) {
        Req r = c.r;
        String email = r.p("name").trim(), pwd = r.p("pwd"), nick = r.p("nickName");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new Fail(151, email.isEmpty() ? "The e-mail is empty" : "Please enter a valid e-mail address", obj());
        if (st.userByAccount(email) != null)
            throw new Fail(152, "This e-mail is already registered", obj());
        if (pwd.length() < 6 || pwd.length() > 16)
            throw new Fail(150, pwd.isEmpty() ? "The password is empty" : "The password must have 6 to 16 characters", obj());
        checkNick(nick, null);
        User u = st.newUser();
        u.email = email;
        u.password = pwd;
        u.nickName = nick.trim();
        u.sex = r.i("sex", 0);
        joined(u, c);
        return profile(u, u, c.session);
    }

    /** A new account is live: log it in and act on invitations to its phone. */
    private void joined(User u, Call c) {
        c.loggedIn(u);
        Integer inviter = u.mobile.isEmpty() ? null : st.invites.remove(Store.normPhone(u.mobile));
        if (inviter != null && st.users.containsKey(inviter))
            addRequest(st.users.get(inviter), u.id);
        if (c.r.i("attqk", 0) == 1)
            st.befriend(u.id, st.cfg("officialUser", 0));
        st.addSysMsg(u.id, "Welcome to Check-in, " + u.nickName + "!", new LinkedHashMap<>());
    }

    private Object loginSite(Call c) {
        String name = c.r.p("name").trim(), pwd = c.r.p("pwd");
        if (name.isEmpty() || pwd.isEmpty())
            throw new Fail(144, "Please enter your account and password", obj());
        User u = st.userByAccount(name);
        if (u == null)
            throw new Fail(144, "No such account", obj());
        if (!u.password.equals(pwd))
            throw new Fail(143, "Wrong password", obj());
        if (!u.activated) {
            Session s = st.login(u);
            u.activationKey = st.token();
            throw new Fail(104, "This account is not activated yet, please activate it first", obj("userInfo", obj("userID", u.id, "sessID", s.sessId, "autoID", s.autoId),
                    "sn", name, "snKey", u.activationKey));
        }
        c.loggedIn(u);
        return profile(u, u, c.session);
    }

    private Object loginSina(Call c) {
        String name = c.r.p("name").trim(), pwd = c.r.p("pwd");
        if (name.isEmpty() || pwd.isEmpty())
            throw new Fail(144, "Please enter your Weibo account and password", obj());
        User u = st.userByBind("sina", name);
        if (u != null) {
            if (!u.binds.get("sina").password.equals(pwd))
                throw new Fail(143, "Wrong Weibo password", obj("openSite", 2));
            c.loggedIn(u);
            return profile(u, u, c.session);
        }
        String key = st.token();
        st.pendingSina.put(key, new String[] {name, pwd});
        throw new Fail(104, "Please activate your Check-in account", obj("nickName", name.replaceAll("@.*$", ""), "sex", 0,
                "iconUrl", img("u100", "sina_" + name), "sn", name, "snKey", key, "openSite", 2));
    }

    private Object loginQq(Call c) {
        String[] t = st.qqTokens.get(c.r.p("oauth_token"));
        // the app sends the authorized request token with the key the user typed (last_key): the
        // server trades it for access itself
        if (t != null && "authorized".equals(t[3]) && t[2].equals(c.r.p("last_key").trim()))
            t[3] = "access";
        if (t == null || !"access".equals(t[3]) || !t[1].equals(c.r.p("oauth_token_secret")))
            throw new Fail(144, "The Tencent Weibo authorization has expired, please authorize again", obj());
        User u = st.userByBind("qq", t[0]);
        if (u != null) {
            c.loggedIn(u);
            return profile(u, u, c.session);
        }
        throw new Fail(104, "Please activate your Check-in account", obj("nickName", t[4], "sex", 0, "iconUrl", img("u100", "qq_" + t[0]),
                "sn", t[0], "snKey", c.r.p("oauth_token"), "openSite", 3));
    }

    private Object regSina(Call c) {
        Req r = c.r;
        String[] p = st.pendingSina.get(r.p("snKey"));
        if (p == null || !p[0].equalsIgnoreCase(r.p("sn").trim()))
            throw new Fail(144, "The Weibo log-in has expired, please log in again", obj());
        checkNick(r.p("nickName"), null);
        User u = st.newUser();
        u.nickName = r.p("nickName").trim();
        u.sex = activatedSex(r);
        Store.Bind b = new Store.Bind();
        b.account = p[0];
        b.password = p[1];
        u.binds.put("sina", b);
        st.pendingSina.remove(r.p("snKey"));
        joined(u, c);
        return profile(u, u, c.session);
    }

    private Object regQq(Call c) {
        Req r = c.r;
        String[] t = st.qqTokens.get(r.p("snKey"));
        if (t == null || !"access".equals(t[3]) || !t[0].equals(r.p("sn").trim()))
            throw new Fail(144, "The Tencent Weibo authorization has expired, please authorize again", obj());
        if (st.userByBind("qq", t[0]) != null)
            throw new Fail(111, "This Tencent Weibo account is already activated, please log in", obj());
        checkNick(r.p("nickName"), null);
        User u = st.newUser();
        u.nickName = r.p("nickName").trim();
        u.sex = activatedSex(r);
        Store.Bind b = new Store.Bind();
        b.account = t[0];
        b.password = t[5];
        u.binds.put("qq", b);
        joined(u, c);
        return profile(u, u, c.session);
    }

    /**
     * Activation. By phone (isMobile=1): sn is the phone, snKey a session of the phone sign-in
     * service for it (as verifySession handed them out). Own account: sn is the account, snKey the
     * ticket of code 104. 111: the account is already active.
     */
    private Object regSdo(Call c) {
        Req r = c.r;
        String sn = r.p("sn").trim(), key = r.p("snKey").trim();
        if (sn.isEmpty() || key.isEmpty())
            throw fail("The account and verification data are required");
        User u = st.userByAccount(sn);
        if (u != null && u.activated)
            throw new Fail(111, "This account is already activated, please log in", obj());
        if (r.i("isMobile", 0) == 1 ? !Store.normPhone(sn).equals(st.oaSessions.get(key)) : u == null || !key.equals(u.activationKey))
            throw new Fail(144, "The activation data has expired, please log in again", obj());
        if (r.has("nickName"))
            checkNick(r.p("nickName"), u);
        if (u == null) {
            u = st.newUser();
            u.mobile = Store.normPhone(sn);
        }
        u.nickName = r.has("nickName") ? r.p("nickName").trim() : autoNick(sn);
        if (r.has("sex"))
            u.sex = activatedSex(r);
        u.activated = true;
        u.activationKey = null;
        joined(u, c);
        return profile(u, u, c.session);
    }

    /**
     * A session of the phone sign-in service (Login): 100 with the phone to activate (sn, mobile)
     * and the session as its ticket (snKey). The device sending it is now known to have that
     * phone, so its fast login works from then on.
     */
    private Object verifySession(Call c) {
        String session = c.r.p("sn_session").trim(), phone = st.oaSessions.get(session);
        if (phone == null)
            throw new Fail(144, "The phone log-in has expired, please log in again", obj("errorCode", "-10801104", "token", ""));
        if (!c.r.p("identify").isEmpty())
            st.oaDevices.put(c.r.p("identify"), phone);
        return obj("sn", phone, "mobile", phone, "snKey", session, "token", session, "errorCode", "0");
    }

    private Object bindCode(Call c) {
        User me = c.me();
        String mobile = c.r.p("mobile").trim();
        if (!mobile.matches("1\\d{10}"))
            throw fail("Please enter a valid mobile number");
        User other = st.userByAccount(mobile);
        if (other != null && other != me)
            throw fail("This mobile number is bound to another account");
        String code = st.digits(6);
        st.bindCodes.put(mobile, code);
        // No SMS here: the code arrives as a system message (and in the server log).
        st.addSysMsg(me.id, "Your phone binding code is: " + code, new LinkedHashMap<>());
        System.out.println("bind code for " + mobile + ": " + code);
        return null;
    }

    private Object checkVersion(Call c) {
        String latest = st.cfgs("version");
        Map<String, Object> data = obj("url", apkUrl(st), "v", latest, "desc", st.cfgs("versionDesc"));
        String v = c.r.p("v");
        if (newer(st.cfgs("forceBelow"), v))
            throw new Fail(202, "This version is no longer supported, please update to " + latest, data);
        if (newer(latest, v))
            throw new Fail(201, "Version " + latest + " is out. Download it?", data);
        return data;
    }

    /** True when version a is later than version b (numbers compared part by part). */
    static boolean newer(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        if (y.length == 0 || y[0].isEmpty() || x.length == 0 || x[0].isEmpty())
            return false;
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length && !x[k].isEmpty() ? Integer.parseInt(x[k]) : 0, q = k < y.length && !y[k].isEmpty() ? Integer.parseInt(y[k]) : 0;
            if (p != q)
                return p > q;
        }
        return false;
    }

    static String apkUrl(Store st) {
        return "http://" + st.cfgs("appHost") + "/download/Qieke_android_" + st.cfgs("version") + ".apk";
    }

    private Map<String, Object> report(String act, Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("do", act);
        m.put("time", Store.now());
        User me = c.meOrNull();
        m.put("userID", me == null ? 0 : me.id);
        for (Map.Entry<String, List<String>> e : c.r.params.entrySet())
            if (!e.getKey().equals("sessID") && !e.getKey().equals("autoID"))
                m.put(e.getKey(), e.getValue().size() == 1 ? e.getValue().get(0) : e.getValue());
        st.reports.add(m);
        return m;
    }

    // ================= JSON of the shared objects =================

    String img(String kind, String key) {
        return "http://" + st.cfgs("imageHost") + "/img/" + kind + "/" + key + ".png";
    }

    String photoUrl(int id, boolean small) {
        return id == 0 ? "" : "http://" + st.cfgs("imageHost") + "/photo/" + id + (small ? "_s" : "") + ".jpg";
    }

    /** An uploaded head icon, at the size its URL names (StubServer.image scales it). */
    String iconUrl(User u, int size) {
        return "http://" + st.cfgs("imageHost") + "/photo/" + u.iconPhoto + "_" + size + ".jpg";
    }

    String icon35(User u) {
        return u.iconPhoto != null ? iconUrl(u, 35) : img("u35", "u" + u.id + "s" + u.sex);
    }

    String icon100(User u) {
        return u.iconPhoto != null ? iconUrl(u, 100) : img("u100", "u" + u.id + "s" + u.sex);
    }

    String web(String action, String query) {
        return "http://" + st.cfgs("webHost") + "/?_c=touch&_a=" + action + (query.isEmpty() ? "" : "&" + query);
    }

    private User user(int id) {
        User u = st.users.get(id);
        if (u == null || !u.activated)
            throw fail("User not found");
        return u;
    }

    private Venue venue(int id) {
        Venue v = st.venues.get(id);
        if (v == null)
            throw fail("Place not found");
        return v;
    }

    private Special special(int id) {
        Special sp = st.specials.get(id);
        if (sp == null)
            throw fail("Special not found");
        return sp;
    }

    private Store.Brand brand(int id) {
        Store.Brand b = st.brands.get(id);
        if (b == null)
            throw fail("Brand not found");
        return b;
    }

    private Feed feedOf(int id) {
        Feed f = st.feeds.get(id);
        if (f == null)
            throw fail("Feed item not found");
        return f;
    }

    private Photo photo(int id) {
        Photo p = st.photos.get(id);
        if (p == null)
            throw fail("Photo not found");
        return p;
    }

    private static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<>();
        for (String s : csv.split(","))
            if (s.trim().matches("\\d+"))
                l.add(Integer.parseInt(s.trim()));
        return l;
    }

    private Map<String, Object> brief(User u) {
        return obj("userID", u.id, "nickName", u.nickName, "icon35", icon35(u));
    }

    private Feed lastFeed(User u) {
        Feed last = null;
        for (Feed f : st.feeds.values())
            if (f.userId == u.id && (last == null || f.time >= last.time))
                last = f;
        return last;
    }

    /** The profile (User.parseUser): data.userInfo plus its sibling sections; own profile carries the session ids. */
    Map<String, Object> profile(User u, User me, Session s) {
        boolean self = u.id == me.id;
        Map<String, Object> info = obj("userID", u.id, "nickName", u.nickName, "sex", u.sex, "icon35", icon35(u), "icon100", icon100(u));
        List<Feed> mine = st.feedsOf(u.id);
        Feed last = lastFeed(u);
        if (last != null && st.venues.containsKey(last.poiId))
            info.put("lastCheckIn", obj("poiID", last.poiId, "poiName", st.venues.get(last.poiId).name, "time", last.time, "feedID", last.id));
        List<Photo> photos = new ArrayList<>();
        for (Photo p : st.photos.values())
            if (p.userId == u.id && p.comeFrom > 0 && p.comeFrom < 4)
                photos.add(p);
        photos.sort(Comparator.comparingInt((Photo p) -> -p.time));
        List<Object> photoList = new ArrayList<>();
        for (Photo p : photos.subList(0, Math.min(4, photos.size())))
            photoList.add(photo(p));
        int tips = 0;
        for (Feed f : mine)
            if (!f.content.isEmpty())
                tips++;
        List<Venue> mayor = st.mayorships(u.id);
        info.put("checkInCount", mine.size());
        info.put("badges", u.stamps.size());
        info.put("mayorships", mayor.size());
        info.put("tipsCount", tips);
        info.put("todoCount", 0);
        info.put("photoCount", photos.size());
        info.put("photoList", photoList);
        info.put("currentExp", st.weekExp(u));
        info.put("highExp", st.totalExp(u));
        info.put("friendState", self ? 0 : st.friendState(me.id, u.id));
        info.put("pushState", self ? 1 : me.friendPush.getOrDefault(u.id, 1));
        // The profile shows its exchange button at 1: I may ask (or answer the other's ask); 0 once I have asked.
        int exchange = st.exchangeState(me.id, u.id);
        info.put("exchangePhoneStatus", self ? 0 : exchange == 2 ? 2 : st.exchanges.containsKey(me.id + ">" + u.id) ? 0 : 1);
        info.put("introduction", u.introduction);
        info.put("isMobile", u.mobile.isEmpty() ? 0 : 1);
        info.put("provinceID", Store.i(st.city, "provinceID"));
        if (last != null && st.venues.containsKey(last.poiId)) {
            info.put("poiID", last.poiId);
            info.put("poiName", st.venues.get(last.poiId).name);
        }
        boolean phoneVisible = self || st.exchangeState(me.id, u.id) == 2;
        info.put("email", self || me.friends.contains(u.id) ? u.email : "");
        info.put("mobile", phoneVisible ? u.mobile : "");
        info.put("tel", phoneVisible ? u.tel : "");
        if (self) {
            if (s != null && s.userId == u.id) {
                info.put("sessID", s.sessId);
                info.put("autoID", s.autoId);
            }
            info.put("msgNew", msgNew(u));
            info.put("sysNew", sysNew(u));
            info.put("cmtNew", cmtNew(u));
            info.put("msgCount", msgNew(u) + sysNew(u) + cmtNew(u));
            info.put("requestCount", requestsTo(u).size());
            info.put("reqPhoneNew", exchangeAsks(u).size());
            info.put("confirmPhoneNew", exchangeAnswers(u).size());
            int orders = 0;
            for (Store.Order o : st.orders.values())
                if (o.userId == u.id)
                    orders++;
            info.put("orderCount", orders);
            info.put("grouponCount", orders);
            // on one of the app's own hosts (PageWebView.isQiekeHost), so that the page gets the session
            info.put("orderUrl", "http://" + st.cfgs("orderHost") + "/?_c=touch&_a=orders");
            info.put("specialCount", u.mySpecials.size());
            info.put("newShareSpecCount", friendShares(u, u.sharesSeenAt).size());
        }
        Map<String, Object> data = obj("userInfo", info);
        Set<Integer> common = new HashSet<>(u.friends);
        common.retainAll(me.friends);
        List<Object> commonList = new ArrayList<>();
        for (int id : common)
            if (st.users.containsKey(id))
                commonList.add(brief(st.users.get(id)));
        data.put("friends", obj("totalCount", u.friends.size(), "commonCount", self ? 0 : common.size(), "commonList", self ? new ArrayList<>() : commonList));
        List<Object> lb = leaderBoard(u, me);
        data.put("leaderBoard", lb.subList(0, Math.min(3, lb.size())));
        List<Object> pois = new ArrayList<>();
        for (Venue v : mayor)
            pois.add(poi(v, me, null));
        data.put("pois", pois);
        if (self) {
            data.put("push", obj("checkIn", u.pushCheckIn, "comment", u.pushComment, "badge", u.pushBadge));
            data.put("binds", bindInfos(u));
        }
        // how the account signs in: 0 e-mail, 1 phone, 2 Sina, 3 Tencent
        data.put("openSite", !u.email.isEmpty() ? 0 : !u.mobile.isEmpty() ? 1 : u.binds.containsKey("sina") ? 2 : 3);
        return data;
    }

    List<Object> bindInfos(User u) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> s : st.sites) {
            Store.Bind b = u.binds.get(Store.s(s, "site"));
            l.add(obj("site", Store.s(s, "site"), "chname", Store.s(s, "chname"), "imgurl", img("st", "site_" + Store.s(s, "site")),
                    "isBind", b == null ? 0 : 1, "isOn", b != null && b.on ? 1 : 0, "sync", Store.i(s, "flag")));
        }
        return l;
    }

    /** A user in a list (User.parseUserList). */
    private Map<String, Object> userItem(User u, User me) {
        return obj("userID", u.id, "nickName", u.nickName, "icon35", icon35(u), "sex", u.sex,
                "flag", me.friendPush.getOrDefault(u.id, 1), "isContactFriend", st.isContactFriend(me, u) ? 1 : 0);
    }

    /** A user with place and relation (UserInfo). */
    private Map<String, Object> userInfo(User u, User me, Store.Contact contact) {
        Map<String, Object> m = obj("userID", u.id, "nickName", u.nickName, "icon35", icon35(u), "sex", u.sex,
                "friendState", u.id == me.id ? 2 : st.friendState(me.id, u.id), "isContactFriend", st.isContactFriend(me, u) ? 1 : 0,
                "homeUrl", web("my", "uid=" + u.id));
        Feed last = lastFeed(u);
        if (last != null && st.venues.containsKey(last.poiId)) {
            m.put("poiID", last.poiId);
            m.put("poiName", st.venues.get(last.poiId).name);
            m.put("chkPoiID", last.poiId);
            m.put("chkPoiName", st.venues.get(last.poiId).name);
            m.put("chkTime", last.time);
        }
        if (contact != null) {
            m.put("contactName", contact.name);
            m.put("phoneNumber", u.mobile);
        }
        return m;
    }

    /** A place on the grid of the map that asks (geo's second digit: the app draws on Baidu's map in China). */
    private double[] onMap(Venue v, Call c) {
        String geo = c == null ? "" : c.r.p("geo");
        return Media.toGrid(geo.length() > 1 ? geo.charAt(1) : '1', v.lat, v.lng);
    }

    private double dist(Venue v, Call c) {
        if (c == null || Double.isNaN(c.lat()) || Double.isNaN(c.lng()))
            return -1;
        return Store.distance(c.lat(), c.lng(), v.lat, v.lng);
    }

    /** POI.fromJson */
    Map<String, Object> poi(Venue v, User me, Call c) {
        List<Feed> here = st.feedsAt(v.id);
        int mine = 0, myLast = 0, recent = 0, since = Store.now() - st.cfg("hereHours", 3) * 3600;
        Set<Integer> people = new HashSet<>(), recentPeople = new HashSet<>();
        for (Feed f : here) {
            people.add(f.userId);
            if (f.time >= since)
                recentPeople.add(f.userId);
            if (f.userId == me.id) {
                mine++;
                myLast = Math.max(myLast, f.time);
            }
        }
        recent = recentPeople.size();
        Map<String, Object> m = obj("poiID", v.id, "poiName", v.name, "address", v.address, "tel", v.tel,
                "province", Store.s(st.city, "provinceName"), "lat", onMap(v, c)[0], "lng", onMap(v, c)[1],
                "typeID", v.typeID, "subTypeID", v.subTypeID, "lastTypeID", v.lastTypeID,
                "logo", img("v", "t" + v.typeID), "smallIconUrl", img("ty", "t" + v.subTypeID), "bigIconUrl", img("v", "t" + v.subTypeID),
                "checkInCount", mine, "checkInTime", myLast, "isUsual", mine >= 2 ? 1 : 0, "hereUserCount", recent,
                "totalCheckInCount", here.size(), "totalUserCount", people.size(), "brandID", v.brandID,
                "isAttention", (v.isMall ? me.followMalls : me.followVenues).contains(v.id) ? 1 : 0,
                "atBrand", me.followBrands.contains(v.brandID) ? 1 : 0, "avgPrice", v.avgPrice, "isMall", v.isMall ? 1 : 0,
                "defContent", "I checked in at " + v.name);
        double d = dist(v, c);
        if (d >= 0)
            m.put("distance", Math.round(d));
        for (Special sp : st.specialsAt(v))
            if (status(sp) == 1) {
                m.put("special", special(sp, me, c, v));
                break;
            }
        for (Map<String, Object> e : st.events)
            if (Store.i(e, "poiID") == v.id) {
                m.put("eventInfo", obj("eventIcon", img("st", "event" + Store.i(e, "id")), "eventTitle", Store.s(e, "name"),
                        "eventContent", Store.s(e, "desc"),
                        "fromIcon", img("v", "t" + v.typeID), "from", Store.s(e, "cooperation"), "poiID", v.id, "poiName", v.name));
                m.put("actUrl", web("event", "id=" + Store.i(e, "id")));
                break;
            }
        return m;
    }

    private Map<String, Object> poiPage(Call c, User me, List<Venue> l, int def) {
        List<Object> out = new ArrayList<>();
        for (Venue v : c.page(l, def))
            out.add(poi(v, me, c));
        return obj("pois", out);
    }

    private List<Venue> byDistance(List<Venue> l, Call c) {
        List<Venue> r = new ArrayList<>(l);
        if (!Double.isNaN(c.lat()) && !Double.isNaN(c.lng()))
            r.sort(Comparator.comparingDouble(v -> dist(v, c)));
        return r;
    }

    private List<Venue> brandVenues(int brandId) {
        List<Venue> l = new ArrayList<>();
        for (Venue v : st.venues.values())
            if (v.brandID == brandId)
                l.add(v);
        return l;
    }

    /** 1 running, 2 over, 3 closed by the merchant, 4 not started. */
    int status(Special sp) {
        int now = Store.now();
        return sp.closed ? 3 : now > sp.end ? 2 : now < sp.start ? 4 : 1;
    }

    private boolean unlocked(Special sp, User me) {
        if (sp.useType != 3 || sp.unlockCount <= 0)
            return true;
        int n = 0;
        for (Venue v : st.specialVenues(sp))
            n += st.checkInCount(me.id, v.id);
        return n >= sp.unlockCount;
    }

    /** 1 usable, 2 locked or not started, 3 used, 4 over, 5 closed. */
    private int canUse(Special sp, User me) {
        int s = status(sp);
        if (s == 3)
            return 5;
        if (s == 2)
            return 4;
        if (me.specialUses.getOrDefault(sp.id, 0) >= sp.useLimit)
            return 3;
        return s == 4 || !unlocked(sp, me) ? 2 : 1;
    }

    private Venue nearestVenue(Special sp, Call c) {
        List<Venue> l = byDistance(st.specialVenues(sp), c);
        return l.isEmpty() ? null : l.get(0);
    }

    private String typeName(int typeId) {
        for (Map<String, Object> t : st.types)
            if (Store.i(t, "typeID") == typeId)
                return Store.s(t, "typeName");
        return "";
    }

    /** Special.parseDetail, with this user's state. */
    Map<String, Object> special(Special sp, User me, Call c, Venue at) {
        Venue v = at != null ? at : nearestVenue(sp, c);
        boolean children = false;
        for (Special x : st.specials.values())
            children |= x.parentID == sp.id;
        int recommend = 0, byFriends = 0;
        for (Store.Share s : st.shares)
            if (s.specialId == sp.id) {
                recommend++;
                if (me.friends.contains(s.userId))
                    byFriends++;
            }
        Map<String, Object> m = obj("specialID", sp.id, "type", sp.type, "subTypeID", sp.subTypeID, "typeName", typeName(sp.typeID),
                "title", sp.title, "content", sp.content, "haveChild", children ? 1 : 0, "brandID", sp.brandID,
                "unlocked", unlocked(sp, me) ? 1 : 0, "isCanUse", canUse(sp, me), "status", status(sp),
                "collected", me.mySpecials.containsKey(sp.id) ? 1 : 0, "useType", sp.useType, "template", sp.template,
                "checkMode", sp.checkMode, "needSendMsg", sp.needSendMsg, "canBuy", sp.template == 2 && status(sp) == 1 && (sp.totalCount == 0 || sp.sold < sp.totalCount) ? 1 : 0,
                "imgUrl", img("s", "sp" + sp.id), "bigImgUrl", img("sb", "sp" + sp.id), "imgUrl32", img("ty", "sp" + sp.id),
                "source", sp.source, "unlockCondition", sp.useType == 3 ? "Unlocks after " + sp.unlockCount + " check-ins" : "",
                "remark", sp.remark, "useWay", sp.useWay, "time", sp.start, "startTime", sp.start - Store.now(), "endTime", sp.end - Store.now(),
                "useStartTime", sp.start, "useEndTime", sp.end,
                "sellCount", sp.sold, "totalCount", sp.totalCount, "recommend", recommend, "recommendCount", recommend,
                "recommendFriendCount", byFriends, "detail", sp.detail, "useLimit", "Up to " + sp.useLimit + " uses per person",
                "wapUrl", web("special", "id=" + sp.id), "webUrl", web("special", "id=" + sp.id),
                "useContent", "I used a special on Check-in: " + sp.title, "poiCount", st.specialVenues(sp).size(), "campaignID", 0);
        if (!Double.isNaN(sp.originalPrice))
            m.put("originalPrice", sp.originalPrice);
        if (!Double.isNaN(sp.nowPrice))
            m.put("nowPrice", sp.nowPrice);
        if (v != null) {
            m.put("poiID", v.id);
            m.put("poiName", v.name);
            m.put("address", v.address);
            m.put("lat", onMap(v, c)[0]);
            m.put("lng", onMap(v, c)[1]);
            m.put("isMall", v.isMall ? 1 : 0);
            m.put("defContent", "I found a special at " + v.name + ": " + sp.title);
            double d = dist(v, c);
            m.put("distance", d < 0 ? -1 : Math.round(d));
        }
        return m;
    }

    private Object specialsJson(Call c, User me, List<Special> l) {
        List<Object> out = new ArrayList<>();
        for (Special sp : l)
            out.add(special(sp, me, c, null));
        return obj("specials", out);
    }

    private boolean visible(Feed f, User me) {
        if (f.userId == me.id || f.cuv == 0)
            return true;
        User owner = st.users.get(f.userId);
        return owner != null && st.isContactFriend(owner, me);
    }

    private List<Feed> newest(List<Feed> l) {
        List<Feed> r = new ArrayList<>(l);
        r.sort(Comparator.comparingInt((Feed f) -> -f.time));
        return r;
    }

    private List<Comment> commentsOf(int feedId) {
        List<Comment> l = new ArrayList<>();
        for (Comment cm : st.comments.values())
            if (cm.feedId == feedId)
                l.add(cm);
        l.sort(Comparator.comparingInt(cm -> cm.time));
        return l;
    }

    /** Dynamic.fromJSON */
    Map<String, Object> feed(Feed f, User me, Call c) {
        User u = st.users.get(f.userId);
        Venue v = st.venues.get(f.poiId);
        int pics = f.photoId != 0 ? 1 : 0;
        List<Comment> cs = commentsOf(f.id);
        for (Comment cm : cs)
            if (cm.photoId != 0)
                pics++;
        Map<String, Object> m = obj("feedID", f.id, "time", f.time, "type", f.type, "msg", f.content, "cmtCount", cs.size(), "picCount", pics,
                "source", 0, "flag", 0, "userID", f.userId, "nickName", u == null ? "" : u.nickName, "icon35", u == null ? "" : icon35(u),
                "isOwner", f.userId == me.id ? 1 : 0, "isContactFriend", u != null && st.isContactFriend(me, u) ? 1 : 0,
                "province", Store.s(st.city, "provinceName"), "city", Store.s(st.city, "cityName"), "sameCity", 1);
        if (v != null) {
            m.put("poiID", v.id);
            m.put("poiName", v.name);
            m.put("address", v.address);
            m.put("typeID", v.typeID);
            m.put("subTypeID", v.subTypeID);
            m.put("lastTypeID", v.lastTypeID);
            m.put("lat", onMap(v, c)[0]);
            m.put("lng", onMap(v, c)[1]);
            m.put("isMall", v.isMall ? 1 : 0);
            double d = dist(v, c);
            if (d >= 0)
                m.put("distance", Math.round(d));
        }
        if (f.photoId != 0) {
            m.put("photoID", f.photoId);
            m.put("smallImgUrl", photoUrl(f.photoId, true));
            m.put("midImgUrl", photoUrl(f.photoId, false));
            m.put("bigImgUrl", photoUrl(f.photoId, false));
        }
        for (Map<String, Object> e : st.events)
            if (Store.i(e, "id") == f.eventId && f.eventId != 0) {
                m.put("eventInfo", obj("eventTitle", Store.s(e, "name")));
                if (f.type == 9) { // an action: the event the user joined, with its page and picture (PageFeedsAction)
                    m.put("actName", Store.s(e, "name"));
                    m.put("actDesc", Store.s(e, "desc"));
                    m.put("actImgUrl", img("sb", "event" + Store.i(e, "id")));
                    m.put("url", web("event", "id=" + Store.i(e, "id")));
                }
            }
        return m;
    }

    private Map<String, Object> tip(Feed f, User me, Call c) {
        Map<String, Object> m = feed(f, me, c);
        m.put("doneCount", commentsOf(f.id).size());
        m.put("isFriend", me.friends.contains(f.userId) ? 1 : 0);
        m.put("toDo", 0);
        m.put("score", 0);
        return m;
    }

    private List<Feed> tipsAt(int poiId) {
        List<Feed> l = new ArrayList<>();
        for (Feed f : st.feedsAt(poiId))
            if (!f.content.isEmpty() && f.cuv == 0)
                l.add(f);
        return l;
    }

    Map<String, Object> photo(Photo p) {
        User u = st.users.get(p.userId);
        return obj("photoID", p.id, "time", p.time, "comeFrom", p.comeFrom, "smallImgUrl", photoUrl(p.id, true), "bigImgUrl", photoUrl(p.id, false),
                "targetID", p.targetId, "poiID", p.poiId, "userID", p.userId, "nickName", u == null ? "" : u.nickName);
    }

    private Map<String, Object> comment(Comment cm) {
        User u = st.users.get(cm.userId);
        Feed f = st.feeds.get(cm.feedId);
        Map<String, Object> m = obj("cmtID", cm.id, "userID", cm.userId, "nickName", u == null ? "" : u.nickName, "icon35", u == null ? "" : icon35(u),
                "cmtTime", cm.time, "cmtContent", cm.content, "type", cm.photoId != 0 ? 2 : 1, "poiID", f == null ? 0 : f.poiId);
        if (cm.photoId != 0) {
            m.put("photoID", cm.photoId);
            m.put("smallImgUrl", photoUrl(cm.photoId, true));
            m.put("midImgUrl", photoUrl(cm.photoId, false));
            m.put("bigImgUrl", photoUrl(cm.photoId, false));
        }
        return m;
    }

    private Map<String, Object> stamp(Map<String, Object> def, User owner) {
        int id = Store.i(def, "id");
        return obj("stampID", id, "stampName", Store.s(def, "name"), "imgUrl", img("st", "stamp" + id), "stampDesc", Store.s(def, "desc"),
                "stampUrl", web("stampinfo", "uid=" + owner.id + "&stid=" + id));
    }

    /** The user and friends ranked by this week's points. */
    private List<Object> leaderBoard(User u, User me) {
        List<User> l = new ArrayList<>();
        l.add(u);
        for (int id : u.friends)
            if (st.users.containsKey(id))
                l.add(st.users.get(id));
        l.sort(Comparator.comparingInt((User x) -> -st.weekExp(x)).thenComparingInt(x -> x.id));
        List<Object> out = new ArrayList<>();
        int rank = 1;
        for (User x : l)
            out.add(obj("userID", x.id, "nickName", x.nickName, "icon35", icon35(x), "rank", rank++, "exp", st.weekExp(x),
                    "highExp", st.totalExp(x), "isContactFriend", st.isContactFriend(me, x) ? 1 : 0));
        return out;
    }

    private Map<String, Object> brandJson(Store.Brand b, User me, Call c, boolean full) {
        int fans = 0, friendFans = 0;
        for (User u : st.users.values())
            if (u.followBrands.contains(b.id)) {
                fans++;
                if (me.friends.contains(u.id))
                    friendFans++;
            }
        List<Venue> vs = byDistance(brandVenues(b.id), c);
        List<Object> specials = new ArrayList<>(), pois = new ArrayList<>();
        for (Special sp : st.specials.values())
            if (sp.brandID == b.id && status(sp) == 1)
                specials.add(special(sp, me, c, null));
        for (Venue v : vs.subList(0, Math.min(3, vs.size())))
            pois.add(poi(v, me, c));
        Map<String, Object> m = obj("brandID", b.id, "brandName", b.name, "imgUrl", img("b", "brand" + b.id),
                "isAttention", me.followBrands.contains(b.id) ? 1 : 0, "attenCount", fans, "attenFriendCount", friendFans);
        if (!specials.isEmpty())
            m.put("special", specials.get(0));
        if (full) {
            m.put("specials", specials);
            m.put("pois", pois);
            m.put("isMore", vs.size() > 3 ? 1 : 0);
        }
        if (!vs.isEmpty()) {
            m.put("poiID", vs.get(0).id);
            m.put("poiName", vs.get(0).name);
        }
        return m;
    }

    private Map<String, Object> order(Store.Order o) {
        Special sp = st.specials.get(o.specialId);
        String sign = o.id + "|" + o.specialId + "|" + o.amount + "|" + String.format("%.2f", o.price * o.amount) + "|" + o.phone;
        return obj("orderID", o.id, "poiID", o.poiId, "specialID", o.specialId, "title", sp == null ? "" : sp.title,
                "startTime", sp == null ? 0 : sp.start, "endTime", sp == null ? 0 : sp.end, "amount", o.amount,
                "tPrice", o.price * o.amount, "payPrice", o.price * o.amount, "phone", o.phone, "status", o.status,
                "content", sp == null ? "" : sp.content, "createTime", o.time,
                "signMsg", Integer.toHexString(sign.hashCode()), "pageUrl", "http://" + st.cfgs("payHost") + "/order?orderID=" + o.id,
                "notifyUrl", "http://" + st.cfgs("payHost") + "/pay/shengpaynotify/", "buyerIp", o.ip, "senderID", "");
    }

    // ================= counters =================

    private int msgNew(User u) {
        int n = 0;
        for (Msg m : st.msgs.values())
            if (m.to == u.id && !m.read && !m.hiddenFor.contains(u.id))
                n++;
        return n;
    }

    private int sysNew(User u) {
        int n = 0;
        for (SysMsg m : st.sysMsgs.values())
            if (m.to == u.id && !m.read)
                n++;
        return n;
    }

    private int cmtNew(User u) {
        int n = 0;
        for (Comment cm : st.comments.values()) {
            Feed f = st.feeds.get(cm.feedId);
            if (f != null && f.userId == u.id && cm.userId != u.id && !cm.read)
                n++;
        }
        return n;
    }

    private List<User> requestsTo(User u) {
        List<User> l = new ArrayList<>();
        for (String q : st.requests)
            if (q.endsWith(">" + u.id) && st.users.containsKey(Integer.parseInt(q.split(">")[0])))
                l.add(st.users.get(Integer.parseInt(q.split(">")[0])));
        return l;
    }

    private List<User> exchangeAsks(User u) {
        List<User> l = new ArrayList<>();
        for (Map.Entry<String, Integer> e : st.exchanges.entrySet())
            if (e.getValue() == 1 && e.getKey().endsWith(">" + u.id))
                l.add(st.users.get(Integer.parseInt(e.getKey().split(">")[0])));
        return l;
    }

    private List<User> exchangeAnswers(User u) {
        List<User> l = new ArrayList<>();
        for (Map.Entry<String, Integer> e : st.exchanges.entrySet())
            if (e.getValue() == 2 && e.getKey().startsWith(u.id + ">") && !st.exchangesSeen.contains(e.getKey()))
                l.add(st.users.get(Integer.parseInt(e.getKey().split(">")[1])));
        return l;
    }

    // ================= location =================

    private Object loc(Call c) {
        Req r = c.r;
        List<String> cellKeys = new ArrayList<>(), wifiKeys = new ArrayList<>();
        if (r.has("bid"))
            cellKeys.add(Store.cdmaKey(r.p("sid"), r.p("nid"), r.p("bid")));
        else
            cellKeys.add(Store.cellKey(r.p("mcc"), r.p("mnc"), r.p("lac"), r.p("ci")));
        List<String> lacs = r.all("nb_lac[]"), cis = r.all("nb_ci[]");
        for (int k = 0; k < Math.min(lacs.size(), cis.size()); k++)
            cellKeys.add(Store.cellKey(r.p("mcc"), r.p("mnc"), lacs.get(k), cis.get(k)));
        for (String mac : r.all("wifi_mac[]"))
            wifiKeys.add(mac.toLowerCase());
        Store.Fix fix = st.locate(st.wifis, wifiKeys);
        if (fix == null)
            fix = st.locate(st.cells, cellKeys);
        // A device fix sent along teaches the server where unknown cells and access points are.
        double lat = r.d("lat"), lng = r.d("lng");
        int acc = r.i("acc", 1000);
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0)) {
            if (!st.cells.containsKey(cellKeys.get(0)))
                st.putFix(st.cells, cellKeys.get(0), lat, lng, Math.max(acc, 300));
            for (String w : wifiKeys)
                if (!st.wifis.containsKey(w))
                    st.putFix(st.wifis, w, lat, lng, Math.max(acc, 50));
        }
        if (fix == null)
            fix = st.locate(st.cells, cellKeys.subList(0, 1));
        return fixData(fix);
    }

    private Object fixData(Store.Fix f) {
        if (f == null)
            return obj("lat", "0", "lng", "0", "ac", "0", "canCache", 0);
        return obj("lat", String.format("%.6f", f.lat), "lng", String.format("%.6f", f.lng), "ac", String.valueOf(f.acc), "canCache", 1);
    }

    // ================= venues =================

    private Object nearPois(Call c) {
        User me = c.me();
        if (Double.isNaN(c.lat()) || Double.isNaN(c.lng()))
            throw fail("Cannot get your location");
        int typeId = c.r.i("typeID", 0), radius = c.r.i("dist", 1000);
        List<Venue> l = new ArrayList<>();
        for (Venue v : st.venues.values())
            if ((typeId <= 0 || v.typeID == typeId) && (radius <= 0 || dist(v, c) <= radius))
                l.add(v);
        Map<String, Object> data = poiPage(c, me, byDistance(l, c), 25);
        Map<String, Object> loc = new LinkedHashMap<>(st.city);
        List<Venue> all = byDistance(new ArrayList<>(st.venues.values()), c);
        if (!all.isEmpty()) {
            Venue v = all.get(0);
            double d = dist(v, c);
            String[] dirs = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
            double bearing = Math.toDegrees(Math.atan2((v.lng - c.lng()) * Math.cos(Math.toRadians(c.lat())), v.lat - c.lat()));
            loc.put("road", obj("roadName", v.address.replaceAll("^\\d+\\s*|,.*$", ""), "direction", dirs[(int) Math.round(((bearing + 360) % 360) / 45) % 8],
                    "distance", String.valueOf(Math.round(d)), "level", d < 200 ? "1" : d < 1000 ? "2" : "3"));
        }
        data.put("loc", loc);
        return data;
    }

    private Object searchPoi(Call c) {
        User me = c.me();
        String kw = c.r.p("kWord").trim().toLowerCase();
        if (kw.isEmpty())
            throw fail("Please enter a search word");
        int mall = c.r.i("mallID", 0);
        List<Venue> l = new ArrayList<>();
        for (Venue v : st.venues.values())
            if ((mall <= 0 || v.mallID == mall) && (v.name.toLowerCase().contains(kw) || v.address.toLowerCase().contains(kw)))
                l.add(v);
        l = byDistance(l, c);
        List<Object> out = new ArrayList<>();
        for (Venue v : l.subList(0, Math.min(l.size(), c.size(50))))
            out.add(poi(v, me, c));
        return obj("pois", out);
    }

    private Object venueDetail(Call c) {
        User me = c.me();
        Venue v = venue(c.r.i("poiID", 0));
        Map<String, Object> data = obj("poi", poi(v, me, c));
        int mayor = st.mayorOf(v.id);
        if (mayor != 0 && st.users.containsKey(mayor))
            data.put("lord", brief(st.users.get(mayor)));
        int since = Store.now() - st.cfg("hereHours", 3) * 3600, friends = 0, others = 0;
        boolean meHere = false;
        Set<Integer> seen = new HashSet<>();
        List<Object> hereUsers = new ArrayList<>();
        for (Feed f : newest(st.feedsAt(v.id)))
            if (f.time >= since && seen.add(f.userId)) {
                if (f.userId == me.id)
                    meHere = true;
                else if (me.friends.contains(f.userId))
                    friends++;
                else
                    others++;
                if (hereUsers.size() < 8)
                    hereUsers.add(brief(st.users.get(f.userId)));
            }
        data.put("hereUsers", obj("me", meHere ? 1 : 0, "friendCount", friends, "otherCount", others, "users", hereUsers));
        List<Photo> ps = new ArrayList<>();
        int friendPhotos = 0;
        for (Photo p : st.photos.values())
            if (p.poiId == v.id && p.comeFrom > 0 && p.comeFrom < 4) {
                ps.add(p);
                if (me.friends.contains(p.userId))
                    friendPhotos++;
            }
        ps.sort(Comparator.comparingInt((Photo p) -> -p.time));
        List<Object> photoList = new ArrayList<>();
        for (Photo p : ps.subList(0, Math.min(8, ps.size())))
            photoList.add(photo(p));
        data.put("photos", obj("photoCount", ps.size(), "friendPhotoCount", friendPhotos, "photolist", photoList));
        int myTips = 0, friendTips = 0, otherTips = 0;
        List<Feed> tips = newest(tipsAt(v.id));
        for (Feed f : tips)
            if (f.userId == me.id)
                myTips++;
            else if (me.friends.contains(f.userId))
                friendTips++;
            else
                otherTips++;
        List<Object> tipsArray = new ArrayList<>();
        if (!tips.isEmpty())
            tipsArray.add(tip(tips.get(0), me, c));
        data.put("tips", obj("myTipsCount", myTips, "friendTipsCount", friendTips, "otherTipsCount", otherTips, "tipsArray", tipsArray));
        List<Object> sps = new ArrayList<>();
        for (Special sp : st.specialsAt(v))
            if (status(sp) != 2 && sp.parentID == 0)
                sps.add(special(sp, me, c, v));
        data.put("specials", sps);
        List<Object> acts = new ArrayList<>();
        for (Map<String, Object> e : st.events)
            if (Store.i(e, "poiID") == v.id)
                acts.add(obj("actName", Store.s(e, "name"), "actIcon", img("st", "event" + Store.i(e, "id")),
                        "actUrl", web("event", "id=" + Store.i(e, "id")), "actDesc", Store.s(e, "desc")));
        data.put("acts", acts);
        List<Object> business = new ArrayList<>();
        for (Map<String, Object> b : v.business)
            business.add(obj("icon", img("ty", "biz_" + Store.s(b, "icon")), "desc", Store.s(b, "desc")));
        data.put("businessInfo", business);
        data.put("merchantInfo", obj("merchantDesc", v.desc));
        data.put("brandID", v.brandID);
        data.put("isMall", v.isMall ? 1 : 0);
        data.put("isAtBrand", me.followBrands.contains(v.brandID) ? 1 : 0);
        data.put("isAtMall", me.followMalls.contains(v.id) ? 1 : 0);
        if (v.isMall) {
            int shops = 0, fans = 0, friendFans = 0;
            for (Venue s : st.venues.values())
                if (s.mallID == v.id)
                    shops++;
            for (User u : st.users.values())
                if (u.followMalls.contains(v.id)) {
                    fans++;
                    if (me.friends.contains(u.id))
                        friendFans++;
                }
            List<Object> mallSpecials = new ArrayList<>(), mallEvents = new ArrayList<>();
            // the first rows of the shops' specials, and how many there are (PageSpecialsInMall pages them)
            Map<Special, Venue> shopSpecials = mallSpecials(v);
            for (Map.Entry<Special, Venue> e : shopSpecials.entrySet()) {
                if (mallSpecials.size() == 2)
                    break;
                Special sp = e.getKey();
                boolean children = false;
                for (Special x : st.specials.values())
                    children |= x.parentID == sp.id;
                mallSpecials.add(obj("poiID", e.getValue().id, "poiName", e.getValue().name, "specialID", sp.id, "title", sp.title,
                        "haveChild", children ? 1 : 0, "template", sp.template));
            }
            for (Map<String, Object> e : st.events) {
                Venue ev = st.venues.get(Store.i(e, "poiID"));
                if (ev != null && ev.mallID == v.id)
                    mallEvents.add(obj("eventIcon", img("st", "event" + Store.i(e, "id")), "eventTitle", Store.s(e, "name"),
                            "eventContent", Store.s(e, "desc"), "eventUrl", web("event", "id=" + Store.i(e, "id")),
                            "from", Store.s(e, "cooperation"), "poiID", ev.id, "poiName", ev.name));
            }
            data.put("mallCount", shops);
            data.put("mallFollowerCount", fans);
            data.put("mallFollowerFriCount", friendFans);
            data.put("mallSpecCount", shopSpecials.size());
            data.put("mallSpecials", mallSpecials);
            data.put("mallEvents", mallEvents);
        }
        return data;
    }

    /** The running specials of a mall's shops (not the sub-specials), each with its shop in the mall. */
    private Map<Special, Venue> mallSpecials(Venue mall) {
        Map<Special, Venue> l = new LinkedHashMap<>();
        for (Special sp : st.specials.values())
            for (Venue s : st.specialVenues(sp))
                if (s.mallID == mall.id && status(sp) == 1 && sp.parentID == 0 && !l.containsKey(sp))
                    l.put(sp, s);
        return l;
    }

    private Object addPoi(Call c) {
        User me = c.me();
        String name = c.r.p("poiName").trim();
        if (name.isEmpty())
            throw fail("Please enter the name of the place");
        if (Double.isNaN(c.lat()) || Double.isNaN(c.lng()))
            throw fail("Cannot find where the place is");
        int lastHour = 0;
        for (Venue v : st.venues.values()) {
            if (v.name.equalsIgnoreCase(name) && dist(v, c) < 300)
                throw new Fail(155, "This place already exists", poi(v, me, c));
            if (v.creator == me.id && v.created > Store.now() - 3600)
                lastHour++;
        }
        if (lastHour >= st.cfg("addPoiPerHour", 5))
            throw new Fail(141, "Too many new places, please try again later", null);
        Venue v = new Venue();
        v.id = st.newId();
        v.name = name;
        v.lat = c.lat();
        v.lng = c.lng();
        v.address = c.r.p("address").trim();
        v.tel = c.r.p("phone").trim();
        v.typeID = c.r.i("typeID", 0);
        v.subTypeID = c.r.i("subTypeID", 0);
        v.lastTypeID = c.r.i("lastTypeID", 0);
        v.creator = me.id;
        v.created = Store.now();
        st.venues.put(v.id, v);
        return poi(v, me, c);
    }

    private Object hereUsers(Call c) {
        User me = c.me();
        Venue v = venue(c.r.i("poiID", 0));
        int since = Store.now() - st.cfg("hereHours", 3) * 3600;
        Set<Integer> seen = new HashSet<>();
        Map<String, Object> meItem = null;
        List<Object> friends = new ArrayList<>(), others = new ArrayList<>(), friendsBefore = new ArrayList<>();
        List<Feed> othersBefore = new ArrayList<>();
        for (Feed f : newest(st.feedsAt(v.id))) {
            if (!seen.add(f.userId))
                continue;
            User u = st.users.get(f.userId);
            Map<String, Object> item = obj("userID", u.id, "time", f.time, "nickName", u.nickName, "icon35", icon35(u), "source", 0);
            boolean now = f.time >= since;
            if (u.id == me.id) {
                if (now)
                    meItem = item;
            } else if (me.friends.contains(u.id)) {
                (now ? friends : friendsBefore).add(item);
            } else if (now) {
                others.add(item);
            } else {
                othersBefore.add(f);
            }
        }
        List<Object> before = new ArrayList<>();
        for (Feed f : c.page(othersBefore, 50)) {
            User u = st.users.get(f.userId);
            before.add(obj("userID", u.id, "time", f.time, "nickName", u.nickName, "icon35", icon35(u), "source", 0));
        }
        Map<String, Object> data = obj("friends", friends, "others", others, "friendsHereBefore", friendsBefore, "othersHereBefore", before);
        if (meItem != null)
            data.put("me", meItem);
        return data;
    }

    private Object poiEvents(Call c) {
        c.me();
        Venue v = venue(c.r.i("poiID", 0));
        boolean onlyName = c.r.i("onlyName", 0) == 1;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : st.events)
            if (Store.i(e, "poiID") == v.id) {
                int id = Store.i(e, "id");
                int count = 0;
                for (Feed f : st.feeds.values())
                    if (f.eventId == id)
                        count++;
                Map<String, Object> m = obj("eventID", id, "eventName", Store.s(e, "name"), "poiID", v.id, "poiName", v.name);
                if (!onlyName) {
                    m.put("eventPic", img("s", "event" + id));
                    m.put("eventUrl", web("event", "id=" + id));
                    m.put("eventDesc", Store.s(e, "desc"));
                    m.put("eventTime", Store.s(e, "time"));
                    m.put("cooperation", Store.s(e, "cooperation"));
                    m.put("checkCount", count);
                    m.put("urlText", Store.s(e, "urlText"));
                }
                list.add(m);
            }
        return obj("title", "Events at " + v.name, "events", obj("eventInfo", list));
    }

    private Object ads(Call c) {
        c.me();
        int pid = c.r.i("pid", 0), poiId = c.r.i("poiID", 0), brandId = c.r.i("brandID", 0);
        int w = c.r.i("w", 480), h = c.r.i("h", 80);
        Venue at = st.venues.get(poiId);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : st.notices) {
            if (Store.i(n, "pid") != pid || Store.d(n, "endDays") < 0)
                continue;
            int nPoi = Store.i(n, "poiID"), nBrand = Store.i(n, "brandID");
            boolean forVenue = nPoi == 0 && nBrand == 0 || (poiId > 0 && nPoi == poiId)
                    || (nBrand > 0 && (nBrand == brandId || (at != null && at.brandID == nBrand)));
            if ((poiId > 0 || brandId > 0) && !forVenue)
                continue;
            int spId = Store.i(n, "specialID");
            Special sp = st.specials.get(spId);
            Venue nv = st.venues.get(nPoi);
            String url = Store.i(n, "act") > 0 ? web("act", "id=" + Store.i(n, "act")) : web("notice", "id=" + Store.i(n, "id"));
            out.add(obj("title", Store.s(n, "title"), "content", Store.s(n, "content"), "url", url, "number", "",
                    "poiID", nPoi, "poiName", nv == null ? "" : nv.name, "isMall", nv != null && nv.isMall ? 1 : 0,
                    "specialID", spId, "template", sp == null ? 0 : sp.template, "brandID", nBrand, "haveChild",
                    st.specials.values().stream().anyMatch(x -> sp != null && x.parentID == sp.id) ? 1 : 0,
                    "imgUrl", img("n", "notice" + Store.i(n, "id")) + "?w=" + w + "&h=" + h, "path", 0,
                    "canHide", Store.i(n, "canHide"), "schemaUrl", "",
                    "endTime", (st.startMillis / 1000 + (long) (Store.d(n, "endDays") * 86400)), "displayTimes", Store.i(n, "displayTimes")));
        }
        return obj("notices", out);
    }

    private boolean near(Special sp, Call c, double metres) {
        if (Double.isNaN(c.lat()) || Double.isNaN(c.lng()))
            return true;
        for (Venue v : st.specialVenues(sp))
            if (dist(v, c) <= metres)
                return true;
        return false;
    }

    private Object types(Call c) {
        c.me();
        int now = Store.now();
        List<Object> out = new ArrayList<>();
        // The panel's first row is every special, and a type's first row the whole type (PageMainTabGroup.selectSpeType).
        int all = 0;
        for (Special sp : st.specials.values())
            if (status(sp) == 1 && near(sp, c, 5000))
                all++;
        out.add(obj("kind", 0, "timespan", 0, "typeID", 0, "subTypeID", 0, "typeName", "All", "subTypeName", "", "count", all, "icon", 0));
        for (Map<String, Object> t : st.types) {
            int typeId = Store.i(t, "typeID"), count = 0;
            List<Object> subs = new ArrayList<>();
            for (Special sp : st.specials.values())
                if (sp.typeID == typeId && status(sp) == 1 && near(sp, c, 5000))
                    count++;
            subs.add(obj("kind", 1, "timespan", 0, "typeID", typeId, "subTypeID", 0, "typeName", Store.s(t, "typeName"),
                    "subTypeName", "All " + Store.s(t, "typeName"), "count", count, "icon", typeId));
            for (Map<String, Object> s : Store.list(t.get("subTypes"))) {
                int subId = Store.i(s, "subTypeID"), n = 0;
                for (Special sp : st.specials.values())
                    if (sp.typeID == typeId && sp.subTypeID == subId && status(sp) == 1 && near(sp, c, 5000))
                        n++;
                subs.add(obj("kind", 1, "timespan", 0, "typeID", typeId, "subTypeID", subId, "typeName", Store.s(t, "typeName"),
                        "subTypeName", Store.s(s, "subTypeName"), "count", n, "icon", typeId));
            }
            out.add(obj("kind", 1, "timespan", 0, "typeID", typeId, "subTypeID", 0, "typeName", Store.s(t, "typeName"),
                    "subTypeName", "", "count", count, "icon", typeId, "subTypes", subs));
        }
        for (int days : new int[] {1, 7}) {
            int n = 0;
            for (Special sp : st.specials.values())
                if (status(sp) == 1 && sp.start >= now - days * 86400 && near(sp, c, 5000))
                    n++;
            out.add(obj("kind", 2, "timespan", days, "typeID", 0, "subTypeID", 0, "typeName", days == 1 ? "New today" : "New this week",
                    "subTypeName", "", "count", n, "icon", 0));
        }
        return obj("types", out);
    }

    private Object tags(Call c) {
        c.me();
        List<String> l = new ArrayList<>(st.tags);
        Map<String, Integer> hits = new LinkedHashMap<>();
        for (String t : l) {
            int n = 0;
            for (Special sp : st.specials.values())
                if (status(sp) == 1 && (sp.title.contains(t) || sp.content.contains(t)))
                    n++;
            hits.put(t, n);
        }
        l.sort(Comparator.comparingInt((String t) -> -hits.get(t)));
        List<Object> out = new ArrayList<>();
        for (String t : l.subList(0, Math.min(l.size(), c.r.i("displayCount", 15))))
            out.add(obj("tagID", st.tags.indexOf(t) + 1, "tagName", t));
        return obj("tags", out);
    }

    private Object poiPhotos(Call c) {
        User me = c.me();
        Venue v = venue(c.r.i("poiID", 0));
        List<Object> friends = new ArrayList<>(), others = new ArrayList<>();
        List<Photo> ps = new ArrayList<>();
        for (Photo p : st.photos.values())
            if (p.poiId == v.id && p.comeFrom > 0 && p.comeFrom < 4)
                ps.add(p);
        ps.sort(Comparator.comparingInt((Photo p) -> -p.time));
        for (Photo p : ps)
            (p.userId == me.id || me.friends.contains(p.userId) ? friends : others).add(photo(p));
        List<Object> groups = new ArrayList<>();
        if (!friends.isEmpty())
            groups.add(obj("title", "Photos by me and my friends", "photoCount", friends.size(), "photos", friends));
        if (!others.isEmpty())
            groups.add(obj("title", "Photos by others", "photoCount", others.size(), "photos", others));
        return groups;
    }

    // ================= check-in =================

    private Object checkIn(Call c) {
        User me = c.me();
        Req r = c.r;
        Venue v = venue(r.i("poiID", 0));
        List<Venue> mayorBefore = st.mayorships(me.id);
        Set<Integer> lockedBefore = new HashSet<>();
        for (Special sp : st.specialsAt(v))
            if (!unlocked(sp, me))
                lockedBefore.add(sp.id);
        boolean firstHere = st.checkInCount(me.id, v.id) == 0;
        Feed f = new Feed();
        f.id = st.newId();
        f.userId = me.id;
        f.poiId = v.id;
        f.time = Store.now();
        f.content = r.p("content").trim();
        f.cuv = r.i("cuv", 0);
        f.sync = r.i("sync", 0);
        f.eventId = r.i("eventID", 0);
        byte[] img = r.files.get("image");
        List<Object> detail = new ArrayList<>();
        int exp = 5;
        detail.add(obj("icon", 1, "msg", "Check-in", "exp", 5));
        if (firstHere) {
            exp += 10;
            detail.add(obj("icon", 2, "msg", "First visit to " + v.name, "exp", 10));
        }
        if (!f.content.isEmpty()) {
            exp += 3;
            detail.add(obj("icon", 3, "msg", "Added a note", "exp", 3));
        }
        if (img != null && img.length > 0) {
            f.photoId = st.addPhoto(me.id, v.id, 1, f.id, img, f.time).id;
            exp += 5;
            detail.add(obj("icon", 4, "msg", "Uploaded a photo", "exp", 5));
        }
        f.exp = exp;
        st.feeds.put(f.id, f);

        Map<String, Object> data = obj("feedID", f.id, "checkIn", f.id);
        data.put("msg", obj("template", "You checked in at #P1#, visit #N1# here", "values", List.of(
                obj("replaceToken", "#P1#", "replaceValue", v.name, "color", 0xff3399cc),
                obj("replaceToken", "#N1#", "replaceValue", String.valueOf(st.checkInCount(me.id, v.id)), "color", 0xffff6600))));
        int mayor = st.mayorOf(v.id);
        Map<Integer, Integer> counts = st.mayorCounts(v.id);
        if (mayor == me.id) {
            data.put("mayor", obj("template", "You are the mayor of #P1#", "diffDays", 0,
                    "values", List.of(obj("replaceToken", "#P1#", "replaceValue", v.name, "color", 0xff3399cc))));
        } else {
            int diff = counts.getOrDefault(mayor, 0) - counts.getOrDefault(me.id, 0) + 1;
            data.put("mayor", obj("template", "Check in #N1# more times to become the mayor of #P1#", "diffDays", diff, "values", List.of(
                    obj("replaceToken", "#N1#", "replaceValue", String.valueOf(diff), "color", 0xffff6600),
                    obj("replaceToken", "#P1#", "replaceValue", v.name, "color", 0xff3399cc))));
        }
        data.put("points", obj("total", obj("msg", "This check-in earned " + exp + " points", "exp", exp), "detail", detail));
        List<Object> lb = leaderBoard(me, me);
        int rank = 0;
        for (Object o : lb)
            if (((Map<?, ?>) o).get("userID").equals(me.id))
                rank = (Integer) ((Map<?, ?>) o).get("rank");
        data.put("leaderboard", obj("msg", "Your rank among your friends this week: " + rank, "lbUsers", lb.subList(0, Math.min(3, lb.size()))));
        List<Map<String, Object>> newStamps = awardStamps(me);
        if (st.mayorships(me.id).size() > mayorBefore.size())
            st.addSysMsg(me.id, "You are now the mayor of " + v.name + "!", new LinkedHashMap<>());
        List<Object> stamps = new ArrayList<>();
        for (Map<String, Object> s : newStamps)
            stamps.add(stamp(s, me));
        data.put("stamps", stamps);
        List<Object> sps = new ArrayList<>();
        List<String> unlockedNow = new ArrayList<>();
        for (Special sp : st.specialsAt(v))
            if (status(sp) == 1) {
                sps.add(special(sp, me, c, v));
                if (lockedBefore.contains(sp.id) && unlocked(sp, me))
                    unlockedNow.add(sp.title);
            }
        data.put("specials", sps);
        Feed popular = null;
        for (Feed t : tipsAt(v.id))
            if (t.userId != me.id && (popular == null || commentsOf(t.id).size() > commentsOf(popular.id).size()))
                popular = t;
        if (popular != null)
            data.put("popularTip", tip(popular, me, c));
        boolean event = false;
        for (Map<String, Object> e : st.events)
            if (Store.i(e, "id") == f.eventId && Store.i(e, "poiID") == v.id) {
                event = true;
                f.type = 9; // joining the venue's event: an action in the feeds
                data.put("eventContent", Store.s(e, "desc"));
            }
        data.put("triggerEvent", event ? 1 : 0);
        // 0: every site asked to sync is bound and switched on
        boolean synced = true;
        for (Map<String, Object> s : st.sites) {
            Store.Bind b = me.binds.get(Store.s(s, "site"));
            if ((f.sync & Store.i(s, "flag")) != 0 && (b == null || !b.on))
                synced = false;
        }
        data.put("code", synced ? 0 : 1);
        if (!unlockedNow.isEmpty())
            data.put("unlockSpecial", String.join(", ", unlockedNow));
        for (int id : me.friends) {
            User fr = st.users.get(id);
            if (fr != null && fr.pushCheckIn == 1 && fr.friendPush.getOrDefault(me.id, 1) == 1 && visible(f, fr))
                push.send(id, obj("pt", 1, "msg", me.nickName + " checked in at " + v.name, "id", f.id,
                        "msg_id", f.id, "nick_name", me.nickName, "poi_id", v.id, "poi_name", v.name, "mt", f.type));
        }
        return data;
    }

    /** Gives the stamps whose rule the user now meets; returns the new ones (and tells the user). */
    private List<Map<String, Object>> awardStamps(User u) {
        List<Map<String, Object>> fresh = new ArrayList<>();
        Set<Integer> venues = new HashSet<>(), typeVenues = new HashSet<>();
        for (Feed f : st.feedsOf(u.id))
            venues.add(f.poiId);
        int photos = 0;
        for (Photo p : st.photos.values())
            if (p.userId == u.id && p.comeFrom > 0 && p.comeFrom < 4)
                photos++;
        for (Map<String, Object> s : st.stampDefs) {
            int id = Store.i(s, "id"), need = Store.i(s, "count"), have;
            String rule = Store.s(s, "rule");
            if (u.stamps.containsKey(id))
                continue;
            if (rule.equals("checkins"))
                have = st.feedsOf(u.id).size();
            else if (rule.equals("venues"))
                have = venues.size();
            else if (rule.equals("photos"))
                have = photos;
            else if (rule.equals("mayorships"))
                have = st.mayorships(u.id).size();
            else if (rule.equals("friends"))
                have = u.friends.size();
            else if (rule.startsWith("type:")) {
                typeVenues.clear();
                for (int vid : venues)
                    if (st.venues.containsKey(vid) && String.valueOf(st.venues.get(vid).typeID).equals(rule.substring(5)))
                        typeVenues.add(vid);
                have = typeVenues.size();
            } else
                continue;
            if (have >= need) {
                u.stamps.put(id, Store.now());
                fresh.add(s);
                Map<String, Object> params = obj("stamps", List.of(obj("stampID", id, "stampName", Store.s(s, "name"),
                        "imgUrl", img("st", "stamp" + id), "replaceToken", "#S1#")));
                st.addSysMsg(u.id, "You got the stamp #S1#", params);
                if (u.pushBadge == 1)
                    push.send(u.id, obj("pt", 12, "msg", "You got the stamp " + Store.s(s, "name"), "id", sysNew(u)));
            }
        }
        return fresh;
    }

    // ================= feeds and comments =================

    private Object friendsDynamic(Call c) {
        User me = c.me();
        int after = c.r.i("startTime", 0);
        List<Feed> l = new ArrayList<>();
        for (Feed f : newest(new ArrayList<>(st.feeds.values())))
            if ((f.userId == me.id || me.friends.contains(f.userId)) && visible(f, me))
                l.add(f);
        List<Object> dyn = new ArrayList<>(), added = new ArrayList<>();
        int last = after;
        for (Feed f : l) {
            if (f.time > after) {
                if (dyn.size() < 20)
                    dyn.add(feed(f, me, c));
                last = Math.max(last, f.time);
            } else if (after > 0 && added.size() < 50) {
                Map<String, Object> fj = feed(f, me, c);
                added.add(obj("feedID", f.id, "cmtCount", fj.get("cmtCount"), "picCount", fj.get("picCount"), "isContactFriend", fj.get("isContactFriend")));
            }
        }
        Map<String, Object> data = obj("dynamics", dyn, "add_dynamics", added, "haveFriend", me.friends.isEmpty() ? 0 : 1, "lastTime", last);
        List<User> req = requestsTo(me);
        if (!req.isEmpty())
            data.put("notice", obj("title", req.size() + " friend requests", "content", req.get(0).nickName + " wants to be your friend", "url", "", "number", "",
                    "poiID", 0, "specialID", 0, "brandID", 0, "imgUrl", icon35(req.get(0)), "path", 0, "canHide", 1));
        return data;
    }

    private Object comment(Call c) {
        User me = c.me();
        Feed f = feedOf(c.r.i("feedID", 0));
        byte[] img = c.r.files.get("image");
        String content = c.r.p("content").trim();
        if (content.isEmpty() && (img == null || img.length == 0))
            throw fail("The comment is empty");
        Comment cm = new Comment();
        cm.id = st.newId();
        cm.feedId = f.id;
        cm.userId = me.id;
        cm.time = Store.now();
        cm.content = content;
        if (img != null && img.length > 0)
            cm.photoId = st.addPhoto(me.id, f.poiId, 3, f.id, img, cm.time).id;
        cm.read = f.userId == me.id;
        st.comments.put(cm.id, cm);
        User owner = st.users.get(f.userId);
        Venue v = st.venues.get(f.poiId);
        if (owner != null && owner.id != me.id && owner.pushComment == 1)
            push.send(owner.id, obj("pt", 6, "msg", me.nickName + " commented on your check-in", "id", f.id, "msg_id", f.id,
                    "nick_name", me.nickName, "poi_id", f.poiId, "poi_name", v == null ? "" : v.name, "mt", f.type));
        if (img != null)
            awardStamps(me);
        return obj("cmtID", cm.id);
    }

    private Object commentsToMe(Call c) {
        User me = c.me();
        List<Comment> l = new ArrayList<>();
        for (Comment cm : st.comments.values()) {
            Feed f = st.feeds.get(cm.feedId);
            if (f != null && f.userId == me.id && cm.userId != me.id)
                l.add(cm);
        }
        l.sort(Comparator.comparingInt((Comment cm) -> -cm.time));
        List<Object> out = new ArrayList<>();
        for (Comment cm : c.page(l, 20)) {
            Feed f = st.feeds.get(cm.feedId);
            User u = st.users.get(cm.userId);
            Venue v = st.venues.get(f.poiId);
            Map<String, Object> m = comment(cm);
            m.put("newFlag", cm.read ? 0 : 1);
            m.put("dynamic", feed(f, me, c));
            // The list shows the comment only through this line (cmtContent is not shown).
            m.put("template", "#U1# commented on your check-in at #P1#: " + cm.content);
            m.put("params", obj("users", List.of(obj("userID", u.id, "nickName", u.nickName, "replaceToken", "#U1#")),
                    "pois", List.of(obj("poiID", f.poiId, "poiName", v == null ? "" : v.name, "replaceToken", "#P1#"))));
            out.add(m);
            cm.read = true;
        }
        return obj("comments", out);
    }

    // ================= friends =================

    private void addRequest(User me, int id) {
        User u = st.users.get(id);
        if (u == null || u.id == me.id || me.friends.contains(id))
            return;
        if (st.requests.contains(id + ">" + me.id)) {
            st.befriend(me.id, id);
            push.send(id, obj("pt", 11, "msg", me.nickName + " is now your friend", "id", me.id));
            return;
        }
        if (st.requests.add(me.id + ">" + id))
            push.send(id, obj("pt", 5, "msg", me.nickName + " wants to be your friend", "id", me.id, "nick_name", me.nickName));
    }

    private void handleRequest(User me, int from, int state, boolean strict) {
        if (!st.requests.contains(from + ">" + me.id)) {
            if (strict && !me.friends.contains(from))
                throw fail("No such friend request");
            return;
        }
        if (state == 1) {
            st.befriend(me.id, from);
            push.send(from, obj("pt", 11, "msg", me.nickName + " accepted your friend request", "id", me.id));
            awardStamps(me);
        } else {
            st.requests.remove(from + ">" + me.id);
        }
    }

    private boolean inChannel(User owner, User friend, int channel) {
        if (channel == 0)
            return true;
        if (channel == 512)
            return st.isContactFriend(owner, friend);
        for (String site : st.sharedSites(owner, friend))
            if (st.siteFlag(site) == channel)
                return true;
        return false;
    }

    private Object friendList(Call c) {
        User me = c.me();
        User u = user(c.r.i("userID", 0) == 0 ? me.id : c.r.i("userID", 0));
        int channel = c.r.i("channelID", 0);
        // PageAddFriendsForInform pages (pageSize) a channel's people who use the app, friends or
        // not, each with its friend state; the friends lists ask for friends only
        boolean people = channel != 0 && c.r.has("pageSize");
        List<User> l = new ArrayList<>();
        for (int id : people ? st.users.keySet() : u.friends)
            if (st.users.containsKey(id) && id != u.id && st.users.get(id).activated && inChannel(u, st.users.get(id), channel))
                l.add(st.users.get(id));
        List<Object> out = new ArrayList<>();
        for (User f : c.page(l, 500)) {
            Map<String, Object> m = userItem(f, me);
            if (people)
                m.put("friendState", st.friendState(me.id, f.id));
            out.add(m);
        }
        return obj("users", out);
    }

    private Map<String, Object> channelCounts(User me, Iterable<Integer> ids) {
        Map<String, Object> m = obj("all", 0, "sina", 0, "qq", 0, "kaixin001", 0, "renren", 0, "douban", 0, "phone", 0);
        for (int id : ids) {
            User u = st.users.get(id);
            if (u == null)
                continue;
            m.put("all", (Integer) m.get("all") + 1);
            for (String site : st.sharedSites(me, u))
                if (m.containsKey(site))
                    m.put(site, (Integer) m.get(site) + 1);
            if (st.isContactFriend(me, u) || st.contactOf(me, u) != null)
                m.put("phone", (Integer) m.get("phone") + 1);
        }
        return m;
    }

    private Map<String, Object> verifyKeys(User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String site : new String[] {"sina", "qq", "kaixin001", "renren", "douban"})
            m.put(site, me.binds.containsKey(site) ? 1 : 0);
        return m;
    }

    /** People I may know: same bound sites, my address book, or friends of friends. */
    private Object knownUsers(Call c) {
        User me = c.me();
        List<User> l = new ArrayList<>();
        List<Object> out = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u.id == me.id || !u.activated || me.friends.contains(u.id) || me.ignoredContacts.contains(u.id))
                continue;
            Set<Integer> common = new HashSet<>(u.friends);
            common.retainAll(me.friends);
            if (!st.sharedSites(me, u).isEmpty() || st.contactOf(me, u) != null || !common.isEmpty())
                l.add(u);
        }
        for (User u : c.page(l, 50)) {
            Map<String, Object> m = userInfo(u, me, st.contactOf(me, u));
            List<String> sites = st.sharedSites(me, u);
            Set<Integer> common = new HashSet<>(u.friends);
            common.retainAll(me.friends);
            if (!sites.isEmpty()) {
                m.put("comeFrom", st.siteFlag(sites.get(0)));
                for (Map<String, Object> s : st.sites)
                    if (Store.s(s, "site").equals(sites.get(0)))
                        m.put("comeFromInfo", "Your " + Store.s(s, "chname") + " friend");
            } else if (st.contactOf(me, u) != null) {
                m.put("comeFrom", 512);
                m.put("comeFromInfo", "Your contact");
            } else {
                m.put("comeFrom", 0);
                m.put("comeFromInfo", common.size() + " friends in common");
            }
            out.add(m);
        }
        for (User u : l)
            ids.add(u.id);
        return obj("rnaUsers", out, "channelCount", channelCounts(me, ids), "verifyKey", verifyKeys(me));
    }

    /** Decodes the app's encryptText transport encoding (base64, xor with the key's base64, base64). */
    private String decodeText(String s) {
        byte[] data = Base64.getDecoder().decode(s.trim());
        byte[] key = Base64.getEncoder().encode("YOUR_CRYPT_KEY".getBytes(StandardCharsets.UTF_8));
        byte[] x = new byte[data.length];
        for (int k = 0; k < data.length; k++)
            x[k] = (byte) (data[k] ^ key[k % key.length]);
        return new String(Base64.getDecoder().decode(new String(x, StandardCharsets.ISO_8859_1).trim()), StandardCharsets.UTF_8);
    }

    private Object contactUsers(Call c) {
        User me = c.me();
        if (!c.r.p("contacts").isEmpty() && c.r.p("contacts").equals(me.contactsSent))
            throw new Fail(105, "Contacts already uploaded", null);
        if (!c.r.p("contacts").isEmpty()) {
            List<Store.Contact> book = new ArrayList<>();
            try {
                for (Object o : Store.list0(Json.parse(decodeText(c.r.p("contacts"))))) {
                    Map<String, Object> m = Store.map(o);
                    Store.Contact ct = new Store.Contact();
                    for (Object n : Store.list0(m.get("name")))
                        ct.name = ct.name == null ? String.valueOf(n) : ct.name;
                    for (Object t : Store.list0(m.get("tels")))
                        ct.tels.add(String.valueOf(t));
                    for (Object e : Store.list0(m.get("emails")))
                        ct.emails.add(String.valueOf(e));
                    book.add(ct);
                }
            } catch (RuntimeException e) {
                throw fail("Cannot read the contact data");
            }
            me.contacts = book;
            me.contactsSent = c.r.p("contacts");
        }
        List<User> l = new ArrayList<>();
        for (User u : st.users.values())
            if (u.id != me.id && u.activated && !me.ignoredContacts.contains(u.id) && st.contactOf(me, u) != null)
                l.add(u);
        List<Object> out = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (User u : c.page(l, 50)) {
            Map<String, Object> m = userInfo(u, me, st.contactOf(me, u));
            m.put("comeFrom", 512);
            m.put("comeFromInfo", "Your contact");
            out.add(m);
        }
        for (User u : l)
            ids.add(u.id);
        return obj("rnaUsers", out, "channelCount", channelCounts(me, ids), "verifyKey", verifyKeys(me));
    }

    private Object invite(Call c) {
        User me = c.me();
        List<Object> targets;
        try {
            targets = Store.list0(Json.parse(decodeText(c.r.p("targetMobiles"))));
        } catch (RuntimeException e) {
            throw fail("Please choose the contacts to invite");
        }
        if (targets.isEmpty())
            throw fail("Please choose the contacts to invite");
        Map<String, Object> urls = new LinkedHashMap<>(), msgs = new LinkedHashMap<>();
        List<Object> mbs = new ArrayList<>();
        for (Object o : targets) {
            Map<String, Object> t = Store.map(o);
            String phone = Store.normPhone(Store.s(t, "m"));
            if (phone.isEmpty())
                continue;
            User u = st.userByAccount(phone);
            if (u != null && u.activated) {
                addRequest(me, u.id);
                msgs.put("m2", "I added you as a friend on Check-in, take a look: ");
                urls.put("u2", web("my", "uid=" + me.id));
                mbs.add(obj("i", Store.s(t, "i"), "msg", "m2", "url", "u2"));
            } else {
                st.invites.put(phone, me.id);
                msgs.put("m1", me.nickName + " invites you to Check-in, to check in together and get specials: ");
                urls.put("u1", apkUrl(st));
                mbs.add(obj("i", Store.s(t, "i"), "msg", "m1", "url", "u1"));
            }
        }
        return obj("urls", urls, "msgs", msgs, "mbs", mbs);
    }

    private Object exchangeList(Call c) {
        User me = c.me();
        List<Object> reqs = new ArrayList<>(), confirms = new ArrayList<>();
        for (User u : exchangeAsks(me))
            reqs.add(obj("userID", u.id, "nickName", u.nickName, "icon35", icon35(u), "phoneNo", u.mobile)); // the card shown on accepting
        for (Map.Entry<String, Integer> e : st.exchanges.entrySet())
            if (e.getValue() == 2 && e.getKey().startsWith(me.id + ">") && !st.exchangesSeen.contains(e.getKey())) {
                User u = st.users.get(Integer.parseInt(e.getKey().split(">")[1]));
                confirms.add(obj("userID", u.id, "nickName", u.nickName, "icon35", icon35(u), "phoneNo", u.mobile));
            }
        return obj("confirms", confirms, "reqs", reqs);
    }

    private List<Store.Share> friendShares(User me, int after) {
        List<Store.Share> l = new ArrayList<>();
        for (Store.Share s : st.shares)
            if (me.friends.contains(s.userId) && s.time > after)
                l.add(s);
        l.sort(Comparator.comparingInt((Store.Share s) -> -s.time));
        return l;
    }

    private void share(User me, Special sp, int poiId, int type) {
        Store.Share s = new Store.Share();
        s.userId = me.id;
        s.specialId = sp.id;
        s.poiId = poiId;
        s.time = Store.now();
        s.type = type;
        st.shares.add(s);
    }

    private Object friendSpecials(Call c) {
        User me = c.me();
        int before = c.r.i("startTime", 0);
        List<Store.Share> l = new ArrayList<>();
        for (Store.Share s : friendShares(me, 0))
            if (before <= 0 || s.time < before)
                l.add(s);
        List<Object> out = new ArrayList<>();
        Store.Share last = null;
        for (Store.Share s : c.page(l, 20)) {
            Special sp = st.specials.get(s.specialId);
            User u = st.users.get(s.userId);
            if (sp == null || u == null)
                continue;
            Venue v = st.venues.get(s.poiId) != null ? st.venues.get(s.poiId) : nearestVenue(sp, c);
            boolean children = false;
            for (Special x : st.specials.values())
                children |= x.parentID == sp.id;
            out.add(obj("specialID", sp.id, "title", sp.title, "content", sp.content, "type", sp.type, "typeName", typeName(sp.typeID),
                    "haveChild", children ? 1 : 0, "poiID", v == null ? 0 : v.id, "poiName", v == null ? "" : v.name,
                    "userID", u.id, "nickName", u.nickName, "icon35", icon35(u), "icon100", icon100(u), "recomTime", s.time,
                    "shareType", s.type, "template", sp.template, "shareInfo", s.type == 1 ? "saved a special at" : "used a special at")); // the row reads "nickName shareInfo poiName"
            last = s;
        }
        me.sharesSeenAt = Store.now();
        return obj("specials", out, "lastID", last == null ? 0 : last.specialId, "lastTime", last == null ? 0 : last.time);
    }

    // ================= messages =================

    private int peerOf(int groupId, int me) {
        int a = groupId / 100000, b = groupId % 100000;
        return a == me ? b : a;
    }

    private Object msgGroups(Call c) {
        User me = c.me();
        Map<Integer, List<Msg>> byPeer = new LinkedHashMap<>();
        for (Msg m : st.msgs.values())
            if ((m.from == me.id || m.to == me.id) && !m.hiddenFor.contains(me.id))
                byPeer.computeIfAbsent(m.from == me.id ? m.to : m.from, k -> new ArrayList<>()).add(m);
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<Integer, List<Msg>> e : byPeer.entrySet()) {
            User peer = st.users.get(e.getKey());
            if (peer == null)
                continue;
            Msg last = Collections.max(e.getValue(), Comparator.comparingInt((Msg m) -> m.time).thenComparingInt(m -> m.id));
            int unread = 0;
            for (Msg m : e.getValue())
                if (m.to == me.id && !m.read)
                    unread++;
            groups.add(obj("userID", peer.id, "nickName", peer.nickName, "icon35", icon35(peer), "msgGroupID", Store.groupId(me.id, peer.id),
                    "lastMsgTime", last.time, "lastMsg", last.content, "newMsgCount", unread, "msgCount", e.getValue().size(),
                    "isQiji", peer.id == st.cfg("officialUser", 0) ? 1 : 0));
        }
        groups.sort(Comparator.comparingInt((Map<String, Object> g) -> -(Integer) g.get("lastMsgTime")));
        List<Object> out = new ArrayList<>(c.page(groups, 10));
        return obj("msgGroups", out);
    }

    private Map<String, Object> message(Msg m, User me) {
        return obj("msgID", m.id, "senderID", m.from, "recvID", m.to, "content", m.content, "sendTime", m.time,
                "newFlag", m.to == me.id && !m.read ? 1 : 0);
    }

    private Object msgGroupDetail(Call c) {
        User me = c.me();
        int peer = c.r.i("peerID", 0) > 0 ? c.r.i("peerID", 0) : peerOf(c.r.i("msgGroupID", 0), me.id);
        User p = user(peer);
        List<Msg> l = new ArrayList<>();
        for (Msg m : st.msgs.values())
            if (((m.from == me.id && m.to == peer) || (m.from == peer && m.to == me.id)) && !m.hiddenFor.contains(me.id))
                l.add(m);
        l.sort(Comparator.comparingInt((Msg m) -> -m.time).thenComparingInt(m -> -m.id));
        List<Object> out = new ArrayList<>();
        for (Msg m : c.page(l, 10)) {
            out.add(message(m, me));
            if (m.to == me.id)
                m.read = true;
        }
        return obj("msgs", out, "msgGroupID", Store.groupId(me.id, peer), "userIcon", icon35(p));
    }

    private Object sysMsgList(Call c) {
        User me = c.me();
        List<SysMsg> l = new ArrayList<>();
        for (SysMsg m : st.sysMsgs.values())
            if (m.to == me.id)
                l.add(m);
        l.sort(Comparator.comparingInt((SysMsg m) -> -m.time).thenComparingInt(m -> -m.id));
        List<Object> out = new ArrayList<>();
        for (SysMsg m : c.page(l, 10)) {
            String text = m.template.replace("#S1#", stampName(m));
            Map<String, Object> j = obj("msgID", m.id, "senderID", st.cfg("officialUser", 0), "recvID", me.id, "content", text,
                    "sendTime", m.time, "newFlag", m.read ? 0 : 1);
            if (!m.params.isEmpty()) {
                j.put("template", m.template);
                j.put("params", m.params);
            }
            out.add(j);
            m.read = true;
        }
        return obj("msgs", out, "msgGroupID", 0, "userIcon", img("u35", "system"));
    }

    private String stampName(SysMsg m) {
        for (Object o : Store.list0(m.params.get("stamps")))
            return Store.s(Store.map(o), "stampName");
        return "";
    }

    private Object sendMsg(Call c) {
        User me = c.me();
        String content = c.r.p("content").trim();
        if (content.isEmpty())
            throw fail("The message is empty");
        if (content.length() > 140)
            throw fail("A message can have at most 140 characters");
        User to = user(c.r.i("recvID", 0));
        if (to.id == me.id)
            throw fail("You cannot send a message to yourself");
        Msg m = st.addMsg(me.id, to.id, content, Store.now());
        int unread = 0;
        for (Msg x : st.msgs.values())
            if (x.from == me.id && x.to == to.id && !x.read)
                unread++;
        push.send(to.id, obj("pt", 4, "msg", me.nickName + ": " + content, "id", Store.groupId(me.id, to.id),
                "uid", me.id, "nick_name", me.nickName, "count", unread));
        return obj("msgID", m.id, "msgGroupID", Store.groupId(me.id, to.id));
    }

    // ================= specials =================

    private Object specialDetail(Call c) {
        User me = c.me();
        Special sp = special(c.r.i("specialID", 0));
        List<Venue> vs = st.specialVenues(sp);
        Venue v = st.venues.get(c.r.i("poiID", 0));
        if (v == null || !vs.contains(v))
            v = nearestVenue(sp, c);
        Map<String, Object> data = new LinkedHashMap<>();
        if (v != null)
            data.put("poi", poi(v, me, c));
        data.put("special", special(sp, me, c, v));
        List<Object> others = new ArrayList<>();
        if (v != null)
            for (Special x : st.specialsAt(v))
                if (x.id != sp.id && status(x) == 1)
                    others.add(special(x, me, c, v));
        data.put("otherSpecials", others);
        data.put("msg", "I found a special on Check-in: " + sp.title + (v == null ? "" : " (" + v.name + ")"));
        int brandId = sp.brandID > 0 ? sp.brandID : v == null ? 0 : v.brandID;
        data.put("brandID", brandId);
        data.put("isAttention", me.followBrands.contains(brandId) ? 1 : 0);
        return data;
    }

    /** Running specials near the point, filtered by the request (type, sub-type, use type, days, keyword). */
    private Object specialList(Call c, String keyword) {
        User me = c.me();
        Req r = c.r;
        int typeId = r.i("typeID", 0), subId = r.i("subTypeID", 0), useType = r.i("useType", 0), span = r.i("timespan", 0);
        int now = Store.now();
        List<Special> l = new ArrayList<>();
        for (Special sp : st.specials.values()) {
            if (status(sp) != 1 || sp.parentID != 0)
                continue;
            if ((typeId > 0 && sp.typeID != typeId) || (subId > 0 && sp.subTypeID != subId) || (useType > 0 && sp.useType != useType))
                continue;
            if (span > 0 && sp.start < now - span * 86400)
                continue;
            if (keyword == null && !near(sp, c, 5000)) // nearby: within the radius types() counts
                continue;
            if (keyword != null) {
                String hay = (sp.title + " " + sp.content + " " + sp.source).toLowerCase();
                for (Venue v : st.specialVenues(sp))
                    hay += " " + v.name.toLowerCase();
                if (!hay.contains(keyword.toLowerCase()))
                    continue;
            }
            l.add(sp);
        }
        if (!Double.isNaN(c.lat()) && !Double.isNaN(c.lng()))
            l.sort(Comparator.comparingDouble(sp -> {
                Venue v = nearestVenue(sp, c);
                return v == null ? Double.MAX_VALUE : dist(v, c);
            }));
        return specialsJson(c, me, c.page(l, 10));
    }

    private Object subSpecials(Call c) {
        User me = c.me();
        Special parent = special(c.r.i("specialID", 0));
        Venue v = st.venues.get(c.r.i("poiID", 0));
        if (v == null)
            v = nearestVenue(parent, c);
        if (v == null)
            throw fail("Place not found");
        Store.Brand b = st.brands.get(parent.brandID > 0 ? parent.brandID : v.brandID);
        List<Object> subs = new ArrayList<>();
        for (Special sp : st.specials.values())
            if (sp.parentID == parent.id && (sp.poiID == 0 || sp.poiID == v.id || st.specialVenues(sp).contains(v)))
                subs.add(special(sp, me, c, v));
        return obj("poiID", v.id, "poiName", v.name, "address", v.address, "tel", v.tel, "brandID", b == null ? -1 : b.id,
                "brandName", b == null ? "" : b.name, "imgUrl", b == null ? img("v", "t" + v.typeID) : img("b", "brand" + b.id),
                "lat", onMap(v, c)[0], "lng", onMap(v, c)[1], "isAttention", b != null && me.followBrands.contains(b.id) ? 1 : 0, "subSpecial", subs);
    }

    private void useSpecial(Call c) {
        User me = c.me();
        Special sp = special(c.r.i("specialID", 0));
        switch (canUse(sp, me)) {
        case 5: throw fail("The shop has closed this special");
        case 4: throw fail("This special has expired");
        case 3: throw fail("You have already used this special");
        case 2:
            throw fail(status(sp) == 4 ? "This special has not started yet" : "Check in " + remaining(sp, me) + " more times to use this special");
        default:
        }
        if (sp.checkMode == 1 && c.r.i("key", 0) != sp.authKey)
            throw fail("Wrong shop code");
        me.specialUses.merge(sp.id, 1, Integer::sum);
        if (!me.mySpecials.containsKey(sp.id))
            me.mySpecials.put(sp.id, Store.now());
        share(me, sp, c.r.i("poiID", 0), 2);
    }

    private int remaining(Special sp, User me) {
        int n = 0;
        for (Venue v : st.specialVenues(sp))
            n += st.checkInCount(me.id, v.id);
        return Math.max(1, sp.unlockCount - n);
    }

    private Object actsList(Call c) {
        User me = c.me();
        int now = Store.now(), big = c.r.i("imgType", 0);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : st.acts) {
            long start = st.startMillis / 1000 + (long) (Store.d(a, "startDays") * 86400), end = st.startMillis / 1000 + (long) (Store.d(a, "endDays") * 86400);
            if (end < now)
                continue;
            int id = Store.i(a, "id"), poiId = Store.i(a, "poiID"), spId = Store.i(a, "specialID");
            Venue v = st.venues.get(poiId);
            Special sp = st.specials.get(spId);
            l.add(obj("actID", id, "title", Store.s(a, "title"), "actDesc", Store.s(a, "desc"), "url", web("act", "id=" + id),
                    "imgUrl", img("a", "act" + id) + (big == 1 ? "?w=480&h=320" : "?w=300&h=200"), "path", 0,
                    "poiID", poiId, "isMall", v != null && v.isMall ? 1 : 0, "specialID", spId, "template", sp == null ? 0 : sp.template,
                    "brandID", Store.i(a, "brandID"), "startTime", start, "endTime", end));
        }
        return obj("actsList", new ArrayList<Object>(c.page(l, 20)));
    }

    private Object addOrder(Call c) {
        User me = c.me();
        Special sp = special(c.r.i("specialID", 0));
        if (sp.template != 2 || status(sp) != 1)
            throw fail("This special cannot be bought");
        int amount = c.r.i("amount", 0);
        if (amount < 1 || amount > 10)
            throw fail("You can buy 1 to 10");
        if (sp.totalCount > 0 && sp.sold + amount > sp.totalCount)
            throw fail("Not enough left");
        String phone = c.r.p("phone").trim();
        if (!phone.matches("1\\d{10}"))
            throw fail("Please enter a valid mobile number");
        Store.Order o = new Store.Order();
        o.id = st.newId();
        o.userId = me.id;
        o.specialId = sp.id;
        Venue v = st.venues.get(c.r.i("poiID", 0));
        o.poiId = v != null ? v.id : sp.poiID;
        o.amount = amount;
        o.price = sp.nowPrice;
        o.phone = phone;
        o.status = 0; // unpaid: the payment stand-in never pays
        o.time = Store.now();
        o.ip = c.r.ip;
        st.orders.put(o.id, o);
        return obj("orderInfo", order(o));
    }
}
