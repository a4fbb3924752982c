package com.quararex.recommend.core;

import android.content.Context;
import android.util.Log;

import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppList;
import com.quararex.recommend.model.DownloadInfo;
import com.quararex.recommend.model.DownloadList;

/**
 * The state of the recommendation part: the host app's key and user, the apps known (appInfos),
 * the current list from the server (appList) and the downloads.
 */
public class RecommendConfig
{
  private static RecommendConfig instance;
  public Context appContext;
  public String html5Version = "";
  public boolean useHtml5 = false;
  public AppList appInfos = new AppList();
  public AppList appList = new AppList();
  public DownloadList downloadInfos = new DownloadList();
  public String channel = "";
  public String sdid = "";
  public String phoneNum = "";
  private String appId = "";
  private AppDatabase database;

  public static synchronized RecommendConfig getInstance()
  {
    if (instance == null)
      instance = new RecommendConfig();
    return instance;
  }

  /**
   * Sets the key and channel (null keeps them); the first call opens the database and loads the
   * apps and downloads kept there. False when the database can't be opened.
   */
  public synchronized boolean init(Context paramContext, String paramString1, String paramString2)
  {
    if (paramString1 != null)
      this.appId = paramString1;
    if (paramString2 != null)
      this.channel = paramString2;
    if (this.database == null)
    {
      this.appContext = paramContext.getApplicationContext();
      try
      {
        AppDatabase localAppDatabase = new AppDatabase(this.appContext);
        localAppDatabase.loadApps(this.appInfos);
        localAppDatabase.loadDownloads(this.downloadInfos);
        this.database = localAppDatabase;
      }
      catch (Exception localException)
      {
        Log.d("Rmd2.1h", "open database:" + localException);
        return false;
      }
    }
    return true;
  }

  public AppDatabase getDatabase()
  {
    return this.database;
  }

  public String getAppId()
  {
    return this.appId;
  }

  public Context getContext()
  {
    return this.appContext;
  }

  public AppInfo getAppInfo(String paramString)
  {
    return this.appInfos.findByKey(paramString);
  }

  public void addAppInfo(AppInfo paramAppInfo)
  {
    this.appInfos.addApp(paramAppInfo);
  }

  public DownloadInfo getDownloadInfo(String paramString)
  {
    return this.downloadInfos.findByKey(paramString);
  }

  /** Reads the state (installed, downloaded...) of every known app again. */
  public void refresh()
  {
    for (int i = 0; i < this.appInfos.size(); i++)
      this.appInfos.get(i).refreshState(this.appContext);
  }
}
