package com.quararex.recommend;

import android.content.Context;

import com.quararex.recommend.core.AppDatabase;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppList;
import com.quararex.recommend.model.DownloadInfo;
import com.quararex.recommend.model.device.NetworkUtil;
import com.quararex.recommend.parser.DownloadManager2;
import com.quararex.recommend.ui.HtmlAppDetailActivity;
import com.quararex.recommend.ui.HtmlAppListActivity;

import java.util.ArrayList;

/** Keeps the apps known to the recommendation part (memory and database) and their pages up to date. */
public class AppHelper
{
  private static AppHelper instance;

  public static synchronized AppHelper getInstance()
  {
    if (instance == null)
      instance = new AppHelper();
    return instance;
  }

  /** Starts the downloads that wait for WiFi (when on WiFi) or for a changed network. */
  public void startPending()
  {
    boolean bool = NetworkUtil.isWifi();
    ArrayList<DownloadInfo> localArrayList;
    synchronized (RecommendConfig.getInstance().downloadInfos)
    {
      localArrayList = new ArrayList<DownloadInfo>(RecommendConfig.getInstance().downloadInfos);
    }
    for (DownloadInfo localDownloadInfo : localArrayList)
    {
      if (((localDownloadInfo.status == 3) && (bool)) || (localDownloadInfo.status == 5))
        DownloadManager2.getInstance().start(localDownloadInfo, null);
    }
  }

  /** The app's state changed: it is stored and its pages show it. */
  public static void updateApp(AppInfo paramAppInfo)
  {
    RecommendConfig.getInstance().addAppInfo(paramAppInfo);
    AppDatabase localAppDatabase = RecommendConfig.getInstance().getDatabase();
    if (localAppDatabase != null)
      localAppDatabase.saveApp(paramAppInfo);
    if (HtmlAppListActivity.getInstance() != null)
      HtmlAppListActivity.getInstance().refreshStatus();
    if (HtmlAppDetailActivity.getInstance() != null)
      HtmlAppDetailActivity.getInstance().refreshStatus();
  }

  /** The app's state (see AppInfo.status); the given status when the app is unknown. */
  public static int getStatus(Context paramContext, String paramString, int paramInt)
  {
    AppInfo localAppInfo = RecommendConfig.getInstance().getAppInfo(paramString);
    if (localAppInfo == null)
      return paramInt;
    localAppInfo.refreshState(paramContext);
    return localAppInfo.status;
  }

  /** The list from the server becomes the current list; apps put on the market in the last 7 days are new. */
  public static void saveAppList(Context paramContext, AppList paramAppList)
  {
    RecommendConfig localRecommendConfig = RecommendConfig.getInstance();
    AppDatabase localAppDatabase = localRecommendConfig.getDatabase();
    long l = System.currentTimeMillis() - 604800000L;
    for (AppInfo localAppInfo : paramAppList)
    {
      localAppInfo.isNew = (localAppInfo.createTime > l);
      localRecommendConfig.addAppInfo(localAppInfo);
      if (localAppDatabase != null)
        localAppDatabase.saveApp(localAppInfo);
    }
    localRecommendConfig.appList = paramAppList;
  }

  /** The details of an app are kept with the app already known. */
  public static void saveAppInfo(AppInfo paramAppInfo)
  {
    RecommendConfig localRecommendConfig = RecommendConfig.getInstance();
    AppInfo localAppInfo = localRecommendConfig.getAppInfo(paramAppInfo.appId);
    if (localAppInfo == null)
      return;
    localAppInfo.appName = paramAppInfo.appName;
    localAppInfo.desc = paramAppInfo.desc;
    localAppInfo.author = paramAppInfo.author;
    localAppInfo.iconPath = paramAppInfo.iconPath;
    localAppInfo.downPath = paramAppInfo.downPath;
    localAppInfo.pkgName = paramAppInfo.pkgName;
    localAppInfo.versionCode = paramAppInfo.versionCode;
    localAppInfo.createTime = paramAppInfo.createTime;
    if (!paramAppInfo.brief)
    {
      localAppInfo.brief = false;
      localAppInfo.picturePath = paramAppInfo.picturePath;
      localAppInfo.downNum = paramAppInfo.downNum;
      localAppInfo.size = paramAppInfo.size;
      localAppInfo.versionName = paramAppInfo.versionName;
      localAppInfo.language = paramAppInfo.language;
    }
    AppDatabase localAppDatabase = localRecommendConfig.getDatabase();
    if (localAppDatabase != null)
      localAppDatabase.saveApp(localAppInfo);
  }
}
