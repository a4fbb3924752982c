package com.quararex.recommend.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.recommend.core.RecommendConfig;

/**
 * The preferences of the recommendation part ("recommend_pref"). putString collects the changes,
 * commit and saveTime write them.
 */
public class PrefsStore
{
  private static SharedPreferences.Editor editor;

  private static SharedPreferences getPrefs(Context paramContext)
  {
    return paramContext.getSharedPreferences("recommend_pref", Context.MODE_PRIVATE);
  }

  public static boolean isWifiOnly()
  {
    Context localContext = RecommendConfig.getInstance().getContext();
    return (localContext != null) && (getPrefs(localContext).getBoolean("b_wifi_only", false));
  }

  public static String getString(Context paramContext, String paramString)
  {
    if (paramContext == null)
      return "";
    return getPrefs(paramContext).getString(paramString, "");
  }

  public static synchronized void putString(Context paramContext, String paramString1, String paramString2)
  {
    if (editor == null)
      editor = getPrefs(paramContext).edit();
    editor.putString(paramString1, paramString2);
  }

  /** Writes the collected changes, with the time of this update. */
  public static synchronized void commit(Context paramContext)
  {
    if (editor == null)
      editor = getPrefs(paramContext).edit();
    editor.putLong("l_time_update", System.currentTimeMillis());
    editor.commit();
    editor = null;
  }

  public static long getLastUpdateTime(Context paramContext)
  {
    return getPrefs(paramContext).getLong("l_time_update", 0L);
  }

  public static synchronized void saveTime(Context paramContext, String paramString)
  {
    if (editor == null)
      editor = getPrefs(paramContext).edit();
    editor.putLong(paramString, System.currentTimeMillis());
    editor.commit();
    editor = null;
  }

  public static long getTime(Context paramContext, String paramString)
  {
    return getPrefs(paramContext).getLong(paramString, 0L);
  }

  public static void onAppListUpdated(Context paramContext)
  {
    saveTime(paramContext, "l_time_applist");
  }

  public static void saveNotifyTimestamp(Context paramContext, long paramLong)
  {
    getPrefs(paramContext).edit().putLong("l_notify_timestamp", paramLong).commit();
  }
}
