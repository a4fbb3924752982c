package com.quararex.recommend.net.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quararex.recommend.core.AppDatabase;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.helper.BundleBuilder;
import com.quararex.recommend.helper.HttpClient2;
import com.quararex.recommend.model.CacheEntry;
import com.quararex.recommend.net.executor.AppCallback;

import java.net.URLEncoder;
import java.util.Map;

/** A GET of url with the params; the answer (null when none came) goes to parseResponse. */
public abstract class HttpTask extends BaseTask
{
  protected boolean useCache = true;

  public HttpTask(Context paramContext, AppCallback paramAppCallback)
  {
    super(paramContext, paramAppCallback);
  }

  protected abstract Map parseResponse(String paramString);

  public Bundle buildParams()
  {
    return BundleBuilder.buildParams(this.context);
  }

  @Override
  protected Map executeTask(Object[] paramArrayOfObject)
  {
    Bundle localBundle = null;
    if ((paramArrayOfObject != null) && (paramArrayOfObject.length > 0) && ((paramArrayOfObject[0] instanceof Bundle)))
      localBundle = (Bundle)paramArrayOfObject[0];
    else
      localBundle = buildParams();
    StringBuffer localStringBuffer = new StringBuffer(this.url);
    char c = this.url.indexOf('?') < 0 ? '?' : '&';
    try
    {
      for (String str : localBundle.keySet())
      {
        Object localObject = localBundle.get(str);
        localStringBuffer.append(c).append(str).append('=').append(URLEncoder.encode(localObject == null ? "" : String.valueOf(localObject), "UTF-8"));
        c = '&';
      }
    }
    catch (Exception localException)
    {
      Log.d("Rmd2.1h", "bad param:" + localException);
    }
    String str1 = localStringBuffer.toString();
    AppDatabase localAppDatabase = RecommendConfig.getInstance().getDatabase();
    String str2 = null;
    if ((this.useCache) && (localAppDatabase != null))
    {
      CacheEntry localCacheEntry = localAppDatabase.getCache(str1);
      if ((localCacheEntry != null) && (System.currentTimeMillis() <= localCacheEntry.expireTime))
        str2 = localCacheEntry.value;
    }
    if (str2 == null)
    {
      str2 = HttpClient2.get(str1);
      // answers are reused for 30 minutes
      if ((str2 != null) && (this.useCache) && (localAppDatabase != null))
      {
        CacheEntry localCacheEntry = new CacheEntry();
        localCacheEntry.key = str1;
        localCacheEntry.value = str2;
        localCacheEntry.expireTime = (System.currentTimeMillis() + 1800000L);
        localAppDatabase.saveCache(localCacheEntry);
      }
    }
    return parseResponse(str2);
  }
}
