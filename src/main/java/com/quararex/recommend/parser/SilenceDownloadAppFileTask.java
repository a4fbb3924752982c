package com.quararex.recommend.parser;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quararex.recommend.AppHelper;
import com.quararex.recommend.core.AppDatabase;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.helper.AppActionLog;
import com.quararex.recommend.helper.BundleBuilder;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.executor.TaskExecutor;
import com.quararex.recommend.net.task.TaskCallback;
import com.quararex.recommend.net.util.UrlUtil;
import com.quararex.recommend.stats.CrashReporter;
import com.quararex.recommend.ui.DownloadActivity;

import java.util.Map;

public class SilenceDownloadAppFileTask extends DownloadAppFileTask
{
  public SilenceDownloadAppFileTask(Context paramContext, AppCallback paramAppCallback)
  {
    super(paramContext, paramAppCallback);
    this.taskType = 114;
    Log.d("Rmd2.1h", "==========Begin SlienceDownloadAppFileTask :" + this);
  }

  @Override
  protected Map executeTask(Object[] paramArrayOfObject)
  {
    this.fileName = (UrlUtil.hash(this.url) + ".apk");
    this.downloader.setListener((TaskCallback)this);
    return this.downloader.download(this.context, this.url, this.saveDir, this.fileName, this.resume.booleanValue());
  }

  @Override
  public void onRestart(String paramString)
  {
    Log.d("Rmd2.1h", "begin to start download :" + paramString);
    if (this.downloadInfo == null)
    {
    }
  }

  @Override
  public void onStart(long paramLong)
  {
    String str = this.appKey;
    if (str != null)
    {
      AppInfo localAppInfo = RecommendConfig.getInstance().appInfos.findByKey(str);
      if (localAppInfo != null)
      {
        if (localAppInfo.silentType == 3)
          CrashReporter.logEvent("silence_download", str);
        else if (localAppInfo.silentType == 2)
          CrashReporter.logEvent("silence_update", str);
        // a download resumed from an earlier position
        if (paramLong > 0L)
        {
          if (localAppInfo.silentType == 3)
            CrashReporter.logCount("sliencedownload_continue");
          else if (localAppInfo.silentType == 2)
            CrashReporter.logCount("silenceupdate_continue");
        }
      }
    }
  }

  @Override
  public void onSuccess(String paramString)
  {
    if (this.downloadInfo != null)
    {
      this.finished = true;
      if (this.downloadInfo != null)
      {
        this.downloadInfo.downloadedSize = this.downloadInfo.totalSize;
        this.downloadInfo.status = 1;
        this.downloadInfo.filePath = paramString;
        DownloadActivity localDownloadActivity = DownloadActivity.getInstance();
        if (localDownloadActivity != null)
          localDownloadActivity.refreshList();
        AppDatabase localAppDatabase = RecommendConfig.getInstance().getDatabase();
        if (localAppDatabase != null)
          localAppDatabase.finishDownload(this.downloadInfo);
      }
      if (this.appInfo != null)
      {
        this.appInfo.refreshState(this.context);
        AppHelper.updateApp(this.appInfo);
        LocationInfo localLocationInfo = new LocationInfo(this.context, null);
        Context localContext = this.context;
        TaskExecutor.execute(localLocationInfo, BundleBuilder.build(this.appInfo, true), false);
      }
      AppActionLog.logSuccess(this.appKey);
    }
  }

  @Override
  public void onFailed(int paramInt)
  {
    cancelTask();
    Log.d("Rmd2.1h", "FailedTask :" + this);
    if ((this.downloadInfo != null) && (this.downloadInfo != null))
    {
      if (paramInt == 2)
      {
        if (this.downloadInfo.status != 7)
          this.downloadInfo.status = 4;
      }
      else if (paramInt == 110)
      {
        this.downloadInfo.status = 1;
      }
      else if (this.downloadInfo.status == 0)
      {
        this.downloadInfo.status = 2;
      }
      else if (this.downloadInfo.status == 6)
      {
        this.downloadInfo.status = 4;
      }
      DownloadActivity localDownloadActivity = DownloadActivity.getInstance();
      if (localDownloadActivity != null)
        localDownloadActivity.refreshList();
      AppActionLog.logFailure(this.appKey, paramInt);
      if (this.appInfo != null)
      {
        LocationInfo localLocationInfo = new LocationInfo(this.context, null);
        Context localContext = this.context;
        Bundle localBundle = BundleBuilder.build(this.appInfo, false);
        localBundle.putString("reason", String.valueOf(paramInt));
        TaskExecutor.execute(localLocationInfo, localBundle, false);
      }
    }
  }
}
