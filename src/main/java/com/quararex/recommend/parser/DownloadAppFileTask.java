package com.quararex.recommend.parser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.recommend.AppHelper;
import com.quararex.recommend.DownloadTaskManager;
import com.quararex.recommend.core.AppDatabase;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.helper.AppActionLog;
import com.quararex.recommend.helper.BundleBuilder;
import com.quararex.recommend.helper.PrefsStore;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.DownloadInfo;
import com.quararex.recommend.model.device.NetworkUtil;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.executor.TaskExecutor;
import com.quararex.recommend.net.task.BaseTask;
import com.quararex.recommend.net.task.TaskCallback;
import com.quararex.recommend.net.util.UrlUtil;
import com.quararex.recommend.ui.DownloadActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadAppFileTask extends BaseTask
{
  protected NetworkHelper downloadThread;
  protected String appKey = "";
  protected String pkgName = "";
  protected long lastReportBytes = 0L;
  protected AppInfo appInfo = null;
  protected int retryCount = 0;
  protected AtomicInteger progress = new AtomicInteger(0);
  protected DownloadInfo downloadInfo = null;

  public DownloadAppFileTask(Context paramContext, AppCallback paramAppCallback)
  {
    super(paramContext, paramAppCallback);
    this.taskType = 104;
    Log.d("Rmd2.1h", "==========Begin DownloadAppFileTask :" + this);
  }

  public void init(String paramString1, String paramString2)
  {
    this.appKey = paramString1;
    this.pkgName = paramString2;
    this.appInfo = RecommendConfig.getInstance().appInfos.findByKey(this.appKey);
    this.downloadInfo = RecommendConfig.getInstance().downloadInfos.findByKey(this.appKey);
  }

  @Override
  public boolean isStopped()
  {
    return (this.finished) || (this.downloadInfo.status == 4) || (this.downloadInfo.status == 6);
  }

  @Override
  public void cancelTask()
  {
    if (!isCancelled())
      super.cancelTask();
  }

  @Override
  protected Map executeTask(Object[] paramArrayOfObject)
  {
    if (this.downloadInfo != null)
      DownloadTaskManager.getInstance().notifyPreparing(this.downloadInfo);
    this.fileName = (UrlUtil.hash(this.url) + ".apk");
    this.downloader.setListener((TaskCallback)this);
    Map localMap;
    if ((!isCancelled()) && (!isStopped()))
    {
      localMap = this.downloader.download(this.context, this.url, this.saveDir, this.fileName, this.resume.booleanValue());
    }
    else
    {
      HashMap localHashMap = new HashMap();
      localMap = localHashMap;
      localHashMap.put("existreason", Integer.valueOf(2));
      localHashMap.put("errcode", Integer.valueOf(2));
      onFailed(2);
    }
    return localMap;
  }

  @Override
  public void onTotalSize(long paramLong)
  {
    super.onTotalSize(paramLong);
    if ((this.downloadInfo != null) && (this.downloadInfo.totalSize == 0L))
      this.downloadInfo.totalSize = paramLong;
  }

  @Override
  public void onDownloaded(long paramLong, String paramString)
  {
    if (this.downloadInfo != null)
    {
      this.downloadInfo.totalSize = paramLong;
      this.downloadInfo.downloadedSize = paramLong;
      this.downloadInfo.filePath = paramString;
      AppInfo localAppInfo = RecommendConfig.getInstance().getAppInfo(this.appKey);
      if (localAppInfo != null)
      {
        localAppInfo.refreshState(this.context);
        AppHelper.updateApp(localAppInfo);
      }
    }
  }

  @Override
  public void onRestart(String paramString)
  {
    if (this.downloadInfo != null)
    {
      if ((this.downloadInfo.waitingForWifi) && (!NetworkUtil.isWifi()))
      {
        AppActionLog.logDownloadSize(this.appKey, this.downloadInfo.downloadedSize);
        DownloadActivity localDownloadActivity2 = DownloadActivity.getInstance();
        if (localDownloadActivity2 != null)
          localDownloadActivity2.refreshList();
      }
      else
      {
        if (this.downloadInfo.totalSize == 0L)
          this.downloadInfo.totalSize = this.totalSize;
        this.downloadInfo.status = 0;
        AppActionLog.logDownloadSize(this.appKey, this.downloadInfo.downloadedSize);
        DownloadActivity localDownloadActivity1 = DownloadActivity.getInstance();
        if (localDownloadActivity1 != null)
          localDownloadActivity1.refreshList();
        DownloadTaskManager.getInstance().notifyStarted(this.downloadInfo);
        AppActionLog.logDownloadSize(this.appKey, this.downloadInfo.downloadedSize);
      }
    }
  }

  @Override
  public void onStart(long paramLong)
  {
    if (this.downloadInfo != null)
    {
      if (this.downloadInfo.totalSize == 0L)
        this.downloadInfo.totalSize = this.totalSize;
      this.downloadInfo.downloadedSize = paramLong;
      AppDatabase localAppDatabase = RecommendConfig.getInstance().getDatabase();
      if (localAppDatabase != null)
        localAppDatabase.saveDownload(this.downloadInfo);
      DownloadTaskManager.getInstance().notifyStarted(this.downloadInfo);
      this.downloadThread = new NetworkHelper(this);
      this.downloadThread.start();
    }
  }

  @Override
  public void onProgress(long paramLong)
  {
    int i = 100;
    if (this.downloadInfo != null)
    {
      int j;
      if (this.totalSize == 0L)
        j = 0;
      else if (paramLong > this.totalSize)
        j = (int)(100L * paramLong / this.downloadInfo.totalSize);
      else
        j = (int)(100L * paramLong / this.totalSize);
      if (j <= 100)
        i = j;
      this.progress.set(i);
      // refresh the download list every 4 percent
      if (i - this.lastPercent >= 4)
      {
        if (this.downloadInfo != null)
        {
          this.downloadInfo.downloadedSize = paramLong;
          DownloadActivity localDownloadActivity = DownloadActivity.getInstance();
          if (localDownloadActivity != null)
            localDownloadActivity.refreshList();
        }
        this.lastPercent = i;
      }
      // store the progress after every 100 KB
      if (paramLong - this.lastReportBytes > 102400L)
      {
        AppDatabase localAppDatabase = RecommendConfig.getInstance().getDatabase();
        if (localAppDatabase != null)
          localAppDatabase.updateProgress(this.appKey, paramLong);
        this.lastReportBytes = paramLong;
      }
    }
  }

  @Override
  public void onSuccess(String paramString)
  {
    super.onSuccess(paramString);
    if (this.downloadInfo != null)
    {
      this.finished = true;
      if (this.downloadInfo != null)
      {
        if (this.totalSize < this.downloadInfo.totalSize)
        {
          onFailed(105);
          return;
        }
        this.downloadInfo.downloadedSize = this.downloadInfo.totalSize;
        this.downloadInfo.status = 1;
        this.downloadInfo.filePath = paramString;
        DownloadTaskManager.getInstance().notifyCompleted(this.downloadInfo);
        DownloadActivity localDownloadActivity = DownloadActivity.getInstance();
        if (localDownloadActivity != null)
          localDownloadActivity.refreshList();
        AppDatabase localAppDatabase = RecommendConfig.getInstance().getDatabase();
        if (localAppDatabase != null)
          localAppDatabase.finishDownload(this.downloadInfo);
      }
      AppActionLog.logSuccess(this.appKey);
      if (this.appInfo != null)
      {
        this.appInfo.refreshState(this.context);
        AppHelper.updateApp(this.appInfo);
        Context localContext = this.context;
        AppInfo localAppInfo = this.appInfo;
        TaskExecutor.execute(new LocationInfo(localContext, null), BundleBuilder.build(localAppInfo, false), false);
      }
    }
  }

  @Override
  public void onFailed(int paramInt)
  {
    super.onFailed(paramInt);
    cancelTask();
    Log.d("Rmd2.1h", "==========OnFailed :" + this);
    if (this.downloadInfo != null)
    {
      if (paramInt == 2)
      {
        if ((this.downloadInfo.status != 7) && (this.downloadInfo.status != 3))
          this.downloadInfo.status = 4;
      }
      else if (paramInt == 110)
      {
        this.downloadInfo.status = 1;
      }
      else if ((paramInt != 1) && (!NetworkUtil.isConnected(this.prevNetworkType)))
      {
        String str = NetworkUtil.getNetworkType();
        Log.d("Rmd2.1h", "strCurrentNetworkType:" + str);
        Log.d("Rmd2.1h", "prevNetworkType:" + this.prevNetworkType);
        if ((!TextUtils.isEmpty(str)) && (!TextUtils.isEmpty(this.prevNetworkType)))
        {
          Log.d("Rmd2.1h", "HasNetWork: true");
          Log.d("Rmd2.1h", "HasNetWork:" + str);
          if (!this.prevNetworkType.equalsIgnoreCase(str))
          {
            Log.d("Rmd2.1h", "Change to Network:" + str);
            this.downloadInfo.networkChanged = true;
            if ((!NetworkUtil.isWifi()) && (PrefsStore.isWifiOnly()))
            {
              this.downloadInfo.waitingForWifi = true;
              this.downloadInfo.status = 3;
            }
            else
            {
              this.downloadInfo.status = 5;
            }
            Log.d("Rmd2.1h", "Continue Task in " + str);
            return;
          }
        }
        else
        {
          Log.d("Rmd2.1h", "HasNetWork:false");
        }
      }
      if (this.downloadInfo.status == 0)
        this.downloadInfo.status = 2;
      else if (this.downloadInfo.status == 6)
        this.downloadInfo.status = 4;
      DownloadTaskManager.getInstance().notifyFailed(this.downloadInfo);
      DownloadActivity localDownloadActivity = DownloadActivity.getInstance();
      if (localDownloadActivity != null)
        localDownloadActivity.refreshList();
      AppActionLog.logFailure(this.appKey, paramInt);
      if (this.appInfo != null)
      {
        Context localContext = this.context;
        AppInfo localAppInfo = this.appInfo;
        LocationInfo localLocationInfo = new LocationInfo(localContext, null);
        Bundle localBundle = BundleBuilder.build(localAppInfo, false);
        localBundle.putString("reason", String.valueOf(paramInt));
        TaskExecutor.execute(localLocationInfo, localBundle, false);
      }
      if (NetworkUtil.isWifi())
        AppHelper.getInstance().startPending();
    }
  }

  @Override
  protected Map processResult(Map paramMap)
  {
    if (paramMap == null)
    {
      paramMap = null;
    }
    else
    {
      paramMap.put("tasktype", Integer.valueOf(this.taskType));
      paramMap.put("appkey", this.appKey);
      Integer localInteger = (Integer)paramMap.get("errcode");
      if (localInteger == null)
      {
        setResult(200, paramMap);
      }
      else if ((localInteger.intValue() != 1) && (localInteger.intValue() != 110))
      {
        setResult(localInteger.intValue(), paramMap);
      }
      else
      {
        String str = (String)paramMap.get("path");
        if (str == null)
        {
          setResult(201, paramMap);
        }
        else
        {
          setResult(localInteger.intValue(), paramMap);
          paramMap.put("path", str);
        }
      }
    }
    return paramMap;
  }
}
