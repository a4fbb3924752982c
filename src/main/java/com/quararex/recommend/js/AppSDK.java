/*
 * Exposes native recommendation features to JavaScript in a WebView. Every @JavascriptInterface
 * method can be called from page script, so results come back as ints, strings or null rather than
 * booleans or objects. Nearly all state is shared through the RecommendConfig singleton, which
 * supplies the context, the in-memory app list and the database. List and detail JSON is served
 * from local caches when fresh. Otherwise it is fetched over HTTP, parsed into AppInfo objects,
 * merged into that shared state and cached again. UI effects go to whichever list or detail
 * activity instance is currently registered, and are skipped when none is.
 */
package com.quararex.recommend.js;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quararex.recommend.AppHelper;
import com.quararex.recommend.core.AppDatabase;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.common.dialog.MessageUtils;
import com.quararex.recommend.net.util.PrefUtil;
import com.quararex.recommend.net.util.StringUtils;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppList;
import com.quararex.recommend.model.CacheEntry;
import com.quararex.recommend.model.DownloadInfo;
import com.quararex.recommend.model.device.NetworkUtil;
import com.quararex.recommend.stats.CrashReporter;
import com.quararex.recommend.helper.AppActionLog;
import com.quararex.recommend.helper.BundleBuilder;
import com.quararex.recommend.helper.HttpClient2;
import com.quararex.recommend.helper.PrefsStore;
import com.quararex.recommend.parser.AppListTask;
import com.quararex.recommend.parser.DownloadManager2;
import com.quararex.recommend.ui.HtmlAppDetailActivity;
import com.quararex.recommend.ui.HtmlAppListActivity;
import com.quararex.recommend.ui.HtmlBaseActivity;

import java.lang.ref.WeakReference;
import java.util.Set;

import org.json.JSONObject;

public class AppSDK {
  
  /**
   * Held weakly, so this bridge does not on its own keep the callback reachable; read it through
   * getCallBack.
   */
  protected WeakReference callback;

  public AppSDK(AppCallback callback) {
      this.callback = new WeakReference(callback);
  }

  /**
   * Comes from the shared config, so it can be null before that is set up, which is why several
   * methods below check it.
   */
  private Context getApplicationContext() {
      return RecommendConfig.getInstance().getContext();
  }

  @JavascriptInterface
  public int getVersion() {
      return 4;
  }

  @JavascriptInterface
  public int isOnline() {
     
      return NetworkUtil.isNetworkAvailable() ? 1 : 0;
  }

  @JavascriptInterface
  public String getVersionString() {
      return "2.1h";
  }

  @JavascriptInterface
  public String getSubVersionString() {
     
      return "";
  }

  /**
   * Yields null both when no reference was stored and when the referent has already been
   * garbage-collected.
   */
  private AppCallback getCallBack() {
     
      return (this.callback == null || this.callback.get() == null) ? (AppCallback) null
              : (AppCallback) this.callback.get();
  }

  @JavascriptInterface
  public void setJsVersion(String version) {
      CrashReporter.logEvent("jsversion", version);
  }

    /**
     * Called by the list page once its script is ready; does nothing if no list activity instance
     * is registered.
     */
    @JavascriptInterface
    public void onListReady() {
        if ( HtmlAppListActivity.getInstance() != null ) {
            HtmlAppListActivity.getInstance().refreshView();
            HtmlAppListActivity.getInstance().refreshTabs();
        }
    }

    @JavascriptInterface
    public void onDetailReady() {
        if ( HtmlAppDetailActivity.getInstance() != null ) {
            HtmlAppDetailActivity.getInstance().refreshView();
        }
    }

  @JavascriptInterface
  public String getAppId() {
     
      return RecommendConfig.getInstance().getAppId();
  }

  @JavascriptInterface
  public int isNew(String appid) {
      // Looks only in the in-memory app list, so an id that is not loaded yet gives 0, the same as
      // an app that is not new.
      AppInfo app = RecommendConfig.getInstance().appList.findByKey(appid);
     
      return (app != null && app.isNew) ? 1 : 0;
  }

  @JavascriptInterface
  public void openDetail(String appid, String name, String from) {
      // Opening is allowed when the app is already known locally or a network is available;
      // otherwise only a toast is shown.
      if (RecommendConfig.getInstance().getAppInfo(appid) != null ||
              NetworkUtil.isNetworkAvailable()) {
          HtmlAppListActivity activity = HtmlAppListActivity.getInstance();
          // The detail screen is always started from the list activity, so with no list instance
          // the call silently does nothing.
          if ( activity != null ) {
              Intent intent = new Intent(activity,
                      HtmlAppDetailActivity.class);
              intent.putExtra("appid", appid);
              intent.putExtra("appname", name);
              intent.putExtra("from", from);
              activity.startActivity(intent);
          }
      } else {
          MessageUtils.showToast(getApplicationContext(),
                  "没有检测到网络连接");
      }
  }


  /**
   * Maps the status from AppHelper.getStatus to the code the page expects: 0 or 1 becomes 3, 2
   * stays 2, 4 becomes 0, and 3 or any other value becomes 1. For example, a real status of 4
   * returns 0. Without a context the default of 1 is returned.
   */
  @JavascriptInterface
  public int notifyStatus(String appid, int status) {
     
      int state = 1;
      Context context = getApplicationContext();
     
      if (context != null) {
          int realStatus = AppHelper.getStatus(context, appid, status);
         
          switch (realStatus) {
              case 0:
              case 1:
                 
                  state = 3;
                  break;
              case 3:
              default:
                 
                  state = 1;
                  break;
              case 2:
                 
                  state = 2;
                  break;
              case 4:
                 
                  state = 0;
                  
                  break;
          }
      }
      return state;
  }

  
  @JavascriptInterface
  public int getCurrentVersionCode() {
      // Stays 0 when there is no context or the package lookup throws.
      int version = 0;
      if (getApplicationContext() != null) {
          PackageManager pm = getApplicationContext().getPackageManager();
         
          try {
              PackageInfo i = pm.getPackageInfo(getApplicationContext()
                      .getPackageName(), PackageManager.GET_CONFIGURATIONS);
              version = i.versionCode;
          } catch (Exception e) {
              e.printStackTrace();
          }
      }

      return version;
  }

  @JavascriptInterface
  public void notifyAction(String from, String to) {
     
      CrashReporter.logEvent(from, to);
  }

  @JavascriptInterface
  public void notifyAction(String action) {
      CrashReporter.logEvent(action);
  }

    @JavascriptInterface
    public void notifyRealTimeAction(String from, String to){
        CrashReporter.logRealTimeEvent(from,to);
    }

    @JavascriptInterface
    public void notifyRealTimeAction(String action){
        CrashReporter.logRealTimeEvent(action);
    }
  
  /**
   * A timeout of "0" (ignoring surrounding spaces) leaves the entry's expiry as it is. Any other
   * value is parsed as a long and later compared with System.currentTimeMillis in getData. A
   * non-numeric value makes Long.parseLong throw. Nothing is stored when there is no database.
   */
  @JavascriptInterface
  public void setData(String key, String data, String timeout) {
      AppDatabase db = RecommendConfig.getInstance().getDatabase();
     
      if (db != null) {
          CacheEntry entry = new CacheEntry();
          entry.key = key;
          entry.value = data;
         
          if (!timeout.trim().equalsIgnoreCase("0")) {
              entry.expireTime = Long.parseLong(timeout);
          }

          db.saveCache(entry);
         
      }
  }

  
  @JavascriptInterface
  public String getData(String datatype) {
      String data = null;
      Log.d("Rmd2.1h", "begin to get data from memory of :" + datatype);
      AppDatabase db = RecommendConfig.getInstance().getDatabase();
     
      if (db != null) {
          CacheEntry e = db.getCache(datatype);
         
          if (e == null) {
              Log.d("Rmd2.1h", "Can't find :" + datatype + " in db");
          } else {
              long now = System.currentTimeMillis();
             
              // An entry whose expiry time is already past is treated as missing, so the result
              // stays null.
              if (now > e.expireTime) {
                 
                 
              } else {
                  data = e.value;
                 
                  Log.d("Rmd2.1h", "listview is not outdate!");
              }
          }
      }

     
      return data;
  }

  
  /**
   * Serves the cached list JSON only when it is non-empty, was updated within the last 86400000 ms
   * (24 hours) and the in-memory app list has entries; otherwise it fetches the list again. A
   * failed request, unparsable JSON or an empty parsed list yields null.
   */
  @JavascriptInterface
  public String getListData() {
      String data = PrefsStore.getString(getApplicationContext(), "s_list_data");

     
      if (data != null && !data.equalsIgnoreCase("")) {
          long lastupdate = PrefsStore.getLastUpdateTime(getApplicationContext());
         
          long now = System.currentTimeMillis();
         
          if (now - lastupdate <= 86400000L) {
              AppList list = RecommendConfig.getInstance().appList;
             
             
              if (list != null && list.size() > 0) {
                 
                  Log.d("Rmd2.1h", "listview is not outdate!");
                  return data;
              }
          }
      }
     
      data = null;
      String baseURL = "http://r.appstore.example/api/applist";
      String paramStr = "";
      Bundle params = BundleBuilder.buildParams(getApplicationContext());
     
      // Each non-empty key becomes "key=value&", so keys a=1 and b=2 give "a=1&b=2&" with a
      // trailing ampersand; the order follows the Bundle's key set.
      if (params != null) {
          Set<String> keys = params.keySet();
          for (String key : keys) {
              String value = params.getString(key);
             
              if (!StringUtils.isEmpty(key)) {
                  paramStr += key + "=" + value + "&";
              }
          }
      }
     
      String url = baseURL + "?" + paramStr;
      
      String result = HttpClient2.get(url);
     
      if (result == null) {
         
          data = null;
      } else {
         
          Log.d("Rmd2.1h", "listview is outdate, begin to request!");
          Log.d("Rmd2.1h", "ListView Data: " + result);
          data = result;
         
          JSONObject root = null;
         
          // The response is cached only after it parses as JSON, so a malformed reply never
          // replaces the stored list.
          try {
              root = new JSONObject(data);
          } catch (Exception e1) {
              return null;
          }

          AppList appList = AppListTask.parseAppList(root, getApplicationContext());
              
         
         
          // The raw JSON and the parsed list are both persisted before the empty check, so an
          // empty list is still saved even though null is returned.
          PrefsStore.putString(getApplicationContext(), "s_list_data", data);
          PrefsStore.commit(getApplicationContext());
          AppHelper.saveAppList(getApplicationContext(), appList);
         
         
          if (appList.size() == 0) {
              data = null;
          } else {
             
              RecommendConfig.getInstance().refresh();
          }
      }

     
      return data;
  }

  
  /**
   * Detail JSON is cached in preferences per app id. On a miss it is requested with a "dappid"
   * parameter and must contain an "AppDataDetail" object. A null id, a failed request, a parse
   * error or an unparsable item all give "".
   */
  @JavascriptInterface
  public String getDetailData(String appid) {
      String data = "";
     
      if (appid == null) {
         
          data = "";
      } else {
         
          data = PrefUtil.getString(getApplicationContext(), "recommend_html5_detail_data",
                  appid);
         
          if (StringUtils.isEmpty(data)) {
              String url = "";
             
              if (TextUtils.isEmpty(appid)) {
                  url = "";
              } else {
                  String baseURL = "http://r.appstore.example/api/appdetail";

                  Bundle params = BundleBuilder.createBundle();
                  params.putString("dappid", appid);
                  String paramStr = "";
                  Set<String> keys = params.keySet();
                  for (String key : keys) {
                      String value = params.getString(key);
                     
                      if (!StringUtils.isEmpty(key)) {
                          paramStr += key + "=" + value + "&";
                      }
                  }
                  url = baseURL + "?" + paramStr;
              }
             
             
              String result = HttpClient2.get(url);
             
              if (result == null) {
                 
                  data = "";
              } else {
                 
                  JSONObject root = null;
                   
                  JSONObject item = null;
                 
                  try {
                      root = new JSONObject(result);
                      item = root.getJSONObject("AppDataDetail");
                  } catch (Exception e) {
                      return "";
                  }

                  AppInfo info = AppListTask.parseAppInfo(item);
                  if ( info == null ) {
                    data = "";
                  } else {
                    AppHelper.saveAppInfo(info);
                    // Apps seen only through a detail request are added to the shared list and
                    // database as not installed, so isNew and downloadApk can later find them by
                    // id.
                    if (RecommendConfig.getInstance().getAppInfo(info.appId) == null) {
                        info.installed = false;
                        RecommendConfig.getInstance().appList.add(info);
                        AppDatabase db = RecommendConfig.getInstance().getDatabase();
                        if ( db != null) {
                          db.saveApp( info );
                        }
                    }
                    // Caching the raw response here means the next call for this id skips the
                    // network entirely.
                    data = result;
                    PrefUtil.putString(getApplicationContext(),
                        "recommend_html5_detail_data",
                        appid, result);
                  }
              }
          }
      }
     
      return data;
  }

  /**
   * Acts only on apps already in the shared list; an unknown id is just logged. When from is 1,
   * messages go to the list activity; any other value sends them to the detail activity, which may
   * be null.
   */
  @JavascriptInterface
  public void downloadApk(String appid, int from) {
     
      if (appid != null) {

          AppInfo ai = RecommendConfig.getInstance().appList.findByKey(appid);
         
          if (ai == null) {
             
              Log.d("Rmd2.1h", "Can't find app:" + appid);
             
          } else {

              HtmlBaseActivity activity;
              if (from == 1) {
                  activity = HtmlAppListActivity.getInstance();
              } else {
                  activity = HtmlAppDetailActivity.getInstance();
              }
              DownloadInfo downloadInfo = RecommendConfig.getInstance().
                      getDownloadInfo(ai.appId);
              // Status 6 on the existing download record shows only a cancelling message and
              // starts nothing.
              if ( downloadInfo != null && downloadInfo.status == 6) {
                 MessageUtils.showToast(activity, downloadInfo.getName() + "正在取消下载");
             } else if ( (ai.status == 1 ||
                      ai.status == 0 )
                      && downloadInfo != null && activity != null ) {
                 if ( activity != null && downloadInfo != null) {
                     // Reached when the app status is 0 or 1 and both a download record and an
                     // activity exist; the stored URL is handed straight to HttpClient2 and the
                     // action is logged.
                     HttpClient2.startDownload(activity, activity, downloadInfo.url);
                     AppActionLog.logAction(ai.appId);
                 }
             } else {
                 Context context = RecommendConfig.getInstance().appContext;
                 if (context != null) {
                     // The return code picks the message. -3 asks through DownloadConfirmCallback
                     // whether to download on a non-WiFi network, -2 reports the app already
                     // waiting, 1 says it will download once WiFi connects, and 0 says it was
                     // queued. Other codes show nothing.
                     int ret = DownloadManager2.getInstance().enqueue(ai,activity);
                     if ( ret == -3 ) {
                         DownloadConfirmCallback callback = new DownloadConfirmCallback(this, from,ai);
                         new MessageUtils(
                                 activity).
                                 showConfirmDialog("提示","当前网络不是WiFi，确定要下载吗",callback);
                     } else if ( ret== -2 ) {
                          MessageUtils.
                          showToast(context, ai.appName+"已经在下载队列中等待");
                     } else if ( ret == 1 ) {
                         MessageUtils.
                         showToast(context, ai.appName+"在WiFi联网后将自动下载");
                     } else if ( ret == 0 ) {
                         MessageUtils.showToast(context, ai.appName+"已经加入队列等待下载");
                     }
                 }
             }
          }
      }
  }

}
