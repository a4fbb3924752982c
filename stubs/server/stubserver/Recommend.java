// Stand-in for the app's server: the app-recommendation API that com.quararex.recommend calls
// (recommend.example and r.appstore.example, /api/...), answered from the seed's "apps".
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import static stubserver.Json.obj;

public class Recommend {
    private final Store st;

    Recommend(Store st) {
        this.st = st;
    }

    private String url(String path) {
        return "http://" + st.cfgs("appHost") + path;
    }

    /** One app as AppListTask.parseAppInfo (brief) or AppDetailTask.parseAppInfo (detail) reads it. */
    private Map<String, Object> app(Map<String, Object> a, int sortNo, boolean detail) {
        String id = Store.s(a, "appid");
        Map<String, Object> m = obj("appid", id, "appName", Store.s(a, "appName"), "slogan", Store.s(a, "slogan"),
                "appauthor", Store.s(a, "author"), "appSortNO", sortNo, "appPkgName", Store.s(a, "pkg"),
                "appPkgVersionCode", Store.i(a, "versionCode"), "appIconPath", "http://" + st.cfgs("imageHost") + "/img/app/" + id + ".png",
                "appDownPath", url("/download/app/" + id + ".apk"), "appCreateTime", Store.s(a, "created"));
        if (detail) {
            m.put("appDesc", Store.s(a, "desc"));
            m.put("appPicturePath", "http://" + st.cfgs("imageHost") + "/img/pic/" + id + ".png");
            m.put("appDownNum", st.appDownloads.getOrDefault(Integer.parseInt(id), 0));
            m.put("appSize", Store.s(a, "size"));
            m.put("appPkgVersionName", Store.s(a, "versionName"));
            m.put("appLanguage", Store.s(a, "language"));
        }
        return m;
    }

    Res handle(Req r) {
        synchronized (st) {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            switch (name) {
            case "packagelist": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> a : st.apps)
                    l.add(obj("appPkgName", Store.s(a, "pkg")));
                return Res.json(obj("data", l));
            }
            case "applist": {
                List<Object> top = new ArrayList<>(), others = new ArrayList<>();
                int n = 1;
                for (Map<String, Object> a : st.apps)
                    (Boolean.TRUE.equals(a.get("top")) ? top : others).add(app(a, n++, false));
                return Res.json(obj("topData", top, "others", others));
            }
            case "appdetail": {
                String id = r.p("dappid").isEmpty() ? r.p("appid") : r.p("dappid");
                int n = 1;
                for (Map<String, Object> a : st.apps) {
                    if (Store.s(a, "appid").equals(id))
                        return Res.json(obj("AppDataDetail", app(a, n, true)));
                    n++;
                }
                return Res.json(obj("resultCode", 1, "msg", "No such app"));
            }
            case "uibucket": return Res.json(obj("bucket", st.cfgs("uiBucket"), "version", st.cfgs("uiVersion")));
            case "queryNotify": {
                Map<String, Object> n = Store.map(st.config.get("appNotice"));
                return Res.json(obj("resultCode", 0, "timestamp", String.valueOf(Store.now()), "msg", Store.s(n, "msg"), "url", Store.s(n, "url")));
            }
            case "report": {
                // a download's result or the statistics: kept
                Map<String, Object> m = obj("do", "recommendReport", "time", Store.now());
                for (Map.Entry<String, List<String>> e : r.params.entrySet())
                    m.put(e.getKey(), e.getValue().size() == 1 ? e.getValue().get(0) : e.getValue());
                st.reports.add(m);
                return Res.json(obj("resultCode", 0));
            }
            default: return Res.notFound(r.path);
            }
        }
    }

    /** Counts a download of a recommended app (/download/app/<appid>.apk). */
    void countDownload(String path) {
        if (path.startsWith("/download/app/")) {
            int id = StubServer.parse(path.replaceAll("^.*/(\\d+)\\.apk$", "$1"), 0);
            if (id > 0)
                st.appDownloads.merge(id, 1, Integer::sum);
        }
    }
}
