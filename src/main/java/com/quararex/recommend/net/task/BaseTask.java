package com.quararex.recommend.net.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.recommend.helper.HttpClient2;
import com.quararex.recommend.model.device.NetworkUtil;
import com.quararex.recommend.net.executor.AppCallback;

import java.io.File;
import java.util.Map;

public abstract class BaseTask extends AsyncTask<Object, Integer, Map> implements TaskCallback
{
  protected Context context;
  protected AppCallback callback;
  protected int taskType;
  public String url;
  protected String saveDir;
  protected String fileName;
  protected Boolean resume = Boolean.TRUE;
  protected HttpClient2 downloader = new HttpClient2();
  protected boolean finished = false;
  protected long totalSize = 0L;
  protected int lastPercent = 0;
  protected String prevNetworkType;

  public BaseTask(Context paramContext, AppCallback paramAppCallback)
  {
    this.context = paramContext;
    this.callback = paramAppCallback;
    File localFile = paramContext.getExternalFilesDir("download");
    if (localFile == null)
      localFile = new File(paramContext.getFilesDir(), "download");
    this.saveDir = localFile.getAbsolutePath();
  }

  protected abstract Map executeTask(Object[] paramArrayOfObject);

  protected Map processResult(Map paramMap)
  {
    return paramMap;
  }

  protected void setResult(int paramInt, Map paramMap)
  {
    paramMap.put("errcode", Integer.valueOf(paramInt));
  }

  public boolean isStopped()
  {
    return isCancelled();
  }

  public void cancelTask()
  {
    cancel(true);
  }

  @Override
  protected Map doInBackground(Object[] paramArrayOfObject)
  {
    this.prevNetworkType = NetworkUtil.getNetworkType();
    return processResult(executeTask(paramArrayOfObject));
  }

  @Override
  protected void onPostExecute(Map paramMap)
  {
    if (this.callback != null)
      this.callback.onResult(paramMap);
  }

  // a task that stopped itself still reports its result
  @Override
  protected void onCancelled(Map paramMap)
  {
    onPostExecute(paramMap);
  }

  public void onTotalSize(long paramLong)
  {
    this.totalSize = paramLong;
  }

  public void onRestart(String paramString)
  {
  }

  public void onStart(long paramLong)
  {
  }

  public void onProgress(long paramLong)
  {
  }

  public void onDownloaded(long paramLong, String paramString)
  {
  }

  public void onSuccess(String paramString)
  {
    this.finished = true;
  }

  public void onFailed(int paramInt)
  {
  }
}
