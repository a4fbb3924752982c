package com.quararex.recommend.helper;

import com.quararex.recommend.stats.CrashReporter;

/** The user's and the downloads' actions on one app, as statistics events. */
public class AppActionLog
{
  public static void logAction(String paramString)
  {
    CrashReporter.logEvent("download_click", paramString);
  }

  public static void logSuccess(String paramString)
  {
    CrashReporter.logEvent("download_success", paramString);
  }

  public static void logFailure(String paramString, int paramInt)
  {
    CrashReporter.logEvent("download_failed", paramString + "_" + paramInt);
  }

  public static void logDownloadSize(String paramString, long paramLong)
  {
    CrashReporter.logEvent("download_size", paramString + "_" + paramLong);
  }
}
