package com.quararex.recommend.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.recommend.core.AppDatabase;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.helper.PrefsStore;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.DownloadInfo;
import com.quararex.recommend.model.device.NetworkUtil;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.executor.TaskExecutor;
import com.quararex.recommend.ui.DownloadActivity;
import com.quararex.recommend.ui.HtmlBaseActivity;

import java.util.HashMap;

/** Starts, stops and keeps the download tasks of the apps, one per app. */
public class DownloadManager2
{
  private static DownloadManager2 instance;
  private HashMap<String, DownloadAppFileTask> tasks = new HashMap<String, DownloadAppFileTask>();
  // the user agreed to download over a mobile network
  public boolean mobileConfirmed = false;

  public static synchronized DownloadManager2 getInstance()
  {
    if (instance == null)
      instance = new DownloadManager2();
    return instance;
  }

  /**
   * Downloads the app; the page is told the result. Returns 0 started, 1 waits for WiFi, -2 is
   * already running or waiting, -3 not on WiFi: the user must confirm first.
   */
  public int enqueue(AppInfo paramAppInfo, HtmlBaseActivity paramHtmlBaseActivity)
  {
    RecommendConfig localRecommendConfig = RecommendConfig.getInstance();
    DownloadInfo localDownloadInfo = localRecommendConfig.getDownloadInfo(paramAppInfo.appId);
    if ((localDownloadInfo != null) && ((isRunning(localDownloadInfo.key)) || (localDownloadInfo.status == 3)))
      return -2;
    boolean bool1 = NetworkUtil.isWifi();
    boolean bool2 = (!bool1) && (PrefsStore.isWifiOnly());
    if ((!bool1) && (!bool2) && (!this.mobileConfirmed))
      return -3;
    localRecommendConfig.addAppInfo(paramAppInfo);
    if (localDownloadInfo == null)
    {
      localDownloadInfo = new DownloadInfo();
      localDownloadInfo.key = paramAppInfo.appId;
      localRecommendConfig.downloadInfos.add(localDownloadInfo);
    }
    localDownloadInfo.name = paramAppInfo.appName;
    localDownloadInfo.url = paramAppInfo.downPath;
    if (bool2)
    {
      localDownloadInfo.waitingForWifi = true;
      localDownloadInfo.status = 3;
      AppDatabase localAppDatabase = localRecommendConfig.getDatabase();
      if (localAppDatabase != null)
        localAppDatabase.saveDownload(localDownloadInfo);
      DownloadActivity localDownloadActivity = DownloadActivity.getInstance();
      if (localDownloadActivity != null)
        localDownloadActivity.refreshList();
      return 1;
    }
    start(localDownloadInfo, paramHtmlBaseActivity);
    return 0;
  }

  /** Starts (or resumes) the download. */
  public synchronized void start(DownloadInfo paramDownloadInfo, AppCallback paramAppCallback)
  {
    if (isRunning(paramDownloadInfo.key))
      return;
    Context localContext = RecommendConfig.getInstance().getContext();
    AppInfo localAppInfo = RecommendConfig.getInstance().getAppInfo(paramDownloadInfo.key);
    paramDownloadInfo.status = 0;
    paramDownloadInfo.waitingForWifi = false;
    paramDownloadInfo.networkChanged = false;
    DownloadAppFileTask localDownloadAppFileTask = new DownloadAppFileTask(localContext, paramAppCallback);
    localDownloadAppFileTask.url = paramDownloadInfo.url;
    localDownloadAppFileTask.init(paramDownloadInfo.key, localAppInfo == null ? "" : localAppInfo.pkgName);
    this.tasks.put(paramDownloadInfo.key, localDownloadAppFileTask);
    TaskExecutor.execute(localDownloadAppFileTask, null, false);
    if (localAppInfo != null)
      localAppInfo.refreshState(localContext);
    DownloadActivity localDownloadActivity = DownloadActivity.getInstance();
    if (localDownloadActivity != null)
      localDownloadActivity.refreshList();
  }

  public synchronized void stop(DownloadInfo paramDownloadInfo)
  {
    DownloadAppFileTask localDownloadAppFileTask = this.tasks.get(paramDownloadInfo.key);
    if ((localDownloadAppFileTask != null) && (isRunning(paramDownloadInfo.key)))
    {
      paramDownloadInfo.status = 6;
      localDownloadAppFileTask.cancelTask();
    }
  }

  public synchronized boolean isRunning(String paramString)
  {
    DownloadAppFileTask localDownloadAppFileTask = this.tasks.get(paramString);
    return (localDownloadAppFileTask != null) && (!localDownloadAppFileTask.isCancelled()) && (localDownloadAppFileTask.getStatus() != AsyncTask.Status.FINISHED);
  }
}
