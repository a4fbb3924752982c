package com.quararex.recommend.stats;

import android.content.Context;
import android.os.Bundle;

import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.helper.BundleBuilder;
import com.quararex.recommend.net.executor.TaskExecutor;
import com.quararex.recommend.parser.LocationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The statistics of the recommendation part. Events and counts are collected and sent together by
 * flush; real-time events are sent at once.
 */
public class CrashReporter
{
  private static final ArrayList<String> events = new ArrayList<String>();
  private static final HashMap<String, Integer> counts = new HashMap<String, Integer>();

  public static void logEvent(String paramString)
  {
    logEvent(paramString, "");
  }

  public static void logEvent(String paramString1, String paramString2)
  {
    synchronized (events)
    {
      events.add(paramString1 + ":" + paramString2);
    }
  }

  public static void logCount(String paramString)
  {
    synchronized (events)
    {
      Integer localInteger = counts.get(paramString);
      counts.put(paramString, Integer.valueOf(localInteger == null ? 1 : localInteger.intValue() + 1));
    }
  }

  public static void logRealTimeEvent(String paramString)
  {
    logRealTimeEvent(paramString, "");
  }

  public static void logRealTimeEvent(String paramString1, String paramString2)
  {
    send(paramString1 + ":" + paramString2, "");
  }

  /** Sends the collected events and counts. */
  public static void flush()
  {
    StringBuffer localStringBuffer1 = new StringBuffer();
    StringBuffer localStringBuffer2 = new StringBuffer();
    synchronized (events)
    {
      for (String str : events)
        localStringBuffer1.append(localStringBuffer1.length() > 0 ? "|" : "").append(str);
      for (Map.Entry<String, Integer> localEntry : counts.entrySet())
        localStringBuffer2.append(localStringBuffer2.length() > 0 ? "|" : "").append(localEntry.getKey()).append(":").append(localEntry.getValue());
      events.clear();
      counts.clear();
    }
    if ((localStringBuffer1.length() > 0) || (localStringBuffer2.length() > 0))
      send(localStringBuffer1.toString(), localStringBuffer2.toString());
  }

  private static void send(String paramString1, String paramString2)
  {
    Context localContext = RecommendConfig.getInstance().getContext();
    if (localContext == null)
      return;
    Bundle localBundle = BundleBuilder.createBundle();
    localBundle.putString("events", paramString1);
    localBundle.putString("counts", paramString2);
    TaskExecutor.execute(new LocationInfo(localContext, null), localBundle, false);
  }
}
