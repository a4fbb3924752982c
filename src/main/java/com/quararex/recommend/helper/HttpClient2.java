package com.quararex.recommend.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quararex.recommend.DownloadTaskManager;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.model.DownloadInfo;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.task.TaskCallback;
import com.quararex.recommend.parser.DownloadManager2;
import com.quararex.recommend.ui.DownloadActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** The HTTP work of the recommendation part: text requests, and file downloads that can resume. */
public class HttpClient2
{
  private TaskCallback listener;

  /** The answer of a GET as text, null when there is none. */
  public static String get(String paramString)
  {
    HttpURLConnection localHttpURLConnection = null;
    try
    {
      localHttpURLConnection = (HttpURLConnection)new URL(paramString).openConnection();
      localHttpURLConnection.setConnectTimeout(20000);
      localHttpURLConnection.setReadTimeout(20000);
      if (localHttpURLConnection.getResponseCode() != 200)
        return null;
      InputStream localInputStream = localHttpURLConnection.getInputStream();
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      byte[] arrayOfByte = new byte[4096];
      int i;
      while ((i = localInputStream.read(arrayOfByte)) != -1)
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      localInputStream.close();
      return localByteArrayOutputStream.toString("UTF-8");
    }
    catch (Exception localException)
    {
      Log.d("Rmd2.1h", "get " + paramString + ":" + localException);
      return null;
    }
    finally
    {
      if (localHttpURLConnection != null)
        localHttpURLConnection.disconnect();
    }
  }

  /** Writes the text to the named file in the app's files. */
  public static void writeFile(String paramString1, String paramString2)
  {
    Context localContext = RecommendConfig.getInstance().getContext();
    if (localContext == null)
      return;
    try
    {
      FileOutputStream localFileOutputStream = new FileOutputStream(new File(localContext.getFilesDir(), paramString2));
      localFileOutputStream.write(paramString1.getBytes("UTF-8"));
      localFileOutputStream.close();
    }
    catch (Exception localException)
    {
      Log.d("Rmd2.1h", "writeFile " + paramString2 + ":" + localException);
    }
  }

  public static int getStringId(Context paramContext, String paramString)
  {
    return paramContext.getResources().getIdentifier(paramString, "string", paramContext.getPackageName());
  }

  public static int getDrawableId(Context paramContext, String paramString)
  {
    return paramContext.getResources().getIdentifier(paramString, "drawable", paramContext.getPackageName());
  }

  /**
   * For the download of the url: a completed file is handed to the installer, a running download
   * is shown in the download list, any other is started again (the callback gets its result).
   */
  public static void startDownload(Context paramContext, AppCallback paramAppCallback, String paramString)
  {
    DownloadInfo localDownloadInfo = null;
    RecommendConfig localRecommendConfig = RecommendConfig.getInstance();
    synchronized (localRecommendConfig.downloadInfos)
    {
      for (DownloadInfo localItem : localRecommendConfig.downloadInfos)
      {
        if (localItem.url.equals(paramString))
          localDownloadInfo = localItem;
      }
    }
    if (localDownloadInfo == null)
      return;
    if ((localDownloadInfo.status == 1) && (localDownloadInfo.filePath != null) && (new File(localDownloadInfo.filePath).exists()))
    {
      paramContext.startActivity(DownloadTaskManager.getInstance().getInstallIntent(localDownloadInfo));
    }
    else if (DownloadManager2.getInstance().isRunning(localDownloadInfo.key))
    {
      Intent localIntent = new Intent(paramContext, DownloadActivity.class);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      paramContext.startActivity(localIntent);
    }
    else
    {
      DownloadManager2.getInstance().start(localDownloadInfo, paramAppCallback);
    }
  }

  public void setListener(TaskCallback paramTaskCallback)
  {
    this.listener = paramTaskCallback;
  }

  /**
   * Downloads the url to dir/fileName, from the end of the part already there when resuming.
   * Returns "errcode" (1 ok, 2 stopped, 3 failed, 110 already complete) and "path".
   */
  public Map download(Context paramContext, String paramString1, String paramString2, String paramString3, boolean paramBoolean)
  {
    HashMap localHashMap = new HashMap();
    File localFile = new File(paramString2, paramString3);
    String str = localFile.getAbsolutePath();
    HttpURLConnection localHttpURLConnection = null;
    int i = 3;
    try
    {
      new File(paramString2).mkdirs();
      long l1 = ((paramBoolean) && (localFile.exists())) ? localFile.length() : 0L;
      localHttpURLConnection = (HttpURLConnection)new URL(paramString1).openConnection();
      localHttpURLConnection.setConnectTimeout(20000);
      localHttpURLConnection.setReadTimeout(20000);
      if (l1 > 0L)
        localHttpURLConnection.setRequestProperty("Range", "bytes=" + l1 + "-");
      int j = localHttpURLConnection.getResponseCode();
      // the range starts at the end of the file: it is complete
      if ((j == 416) && (l1 > 0L))
      {
        this.listener.onDownloaded(l1, str);
        this.listener.onFailed(110);
        localHashMap.put("errcode", Integer.valueOf(110));
        localHashMap.put("path", str);
        return localHashMap;
      }
      if ((j != 200) && (j != 206))
        throw new IOException("HTTP " + j);
      // the server sends the whole file
      if (j == 200)
        l1 = 0L;
      long l2 = localHttpURLConnection.getContentLength();
      this.listener.onTotalSize(l2 < 0L ? 0L : l1 + l2);
      this.listener.onRestart(paramString1);
      this.listener.onStart(l1);
      InputStream localInputStream = localHttpURLConnection.getInputStream();
      RandomAccessFile localRandomAccessFile = new RandomAccessFile(localFile, "rw");
      localRandomAccessFile.setLength(l1);
      localRandomAccessFile.seek(l1);
      byte[] arrayOfByte = new byte[8192];
      try
      {
        int k;
        while ((k = localInputStream.read(arrayOfByte)) != -1)
        {
          if (Thread.currentThread().isInterrupted())
          {
            i = 2;
            throw new IOException("stopped");
          }
          localRandomAccessFile.write(arrayOfByte, 0, k);
          l1 += k;
          this.listener.onProgress(l1);
        }
      }
      finally
      {
        localRandomAccessFile.close();
        localInputStream.close();
      }
      this.listener.onSuccess(str);
      localHashMap.put("errcode", Integer.valueOf(1));
      localHashMap.put("path", str);
    }
    catch (Exception localException)
    {
      Log.d("Rmd2.1h", "download " + paramString1 + ":" + localException);
      if (Thread.currentThread().isInterrupted())
        i = 2;
      this.listener.onFailed(i);
      localHashMap.put("errcode", Integer.valueOf(i));
    }
    finally
    {
      if (localHttpURLConnection != null)
        localHttpURLConnection.disconnect();
    }
    return localHashMap;
  }
}
