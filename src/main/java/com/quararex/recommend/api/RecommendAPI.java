package com.quararex.recommend.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quararex.recommend.AppHelper;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.helper.PrefsStore;
import com.quararex.recommend.model.AppList;
import com.quararex.recommend.net.executor.TaskExecutor;
import com.quararex.recommend.net.util.PrefUtil;
import com.quararex.recommend.parser.AppListTask;
import com.quararex.recommend.parser.AppNameListTask;
import com.quararex.recommend.parser.NotifyInfoTask;
import com.quararex.recommend.parser.UiBucketTask;
import com.quararex.recommend.stats.CrashReporter;
import com.quararex.recommend.ui.HtmlAppListActivity;

import java.util.Timer;
import java.util.TimerTask;

/** What the host app calls: set up, open the recommendation page, and the background work. */
public class RecommendAPI
{
  private static Timer timer;

  /** key: the host app's key at the recommendation server; channel: its market channel. */
  public static boolean init(Activity paramActivity, String paramString1, String paramString2)
  {
    return RecommendConfig.getInstance().init(paramActivity, paramString1, paramString2);
  }

  public static void setSdid(String paramString)
  {
    RecommendConfig.getInstance().sdid = paramString;
  }

  public static void setPhoneNum(String paramString)
  {
    RecommendConfig.getInstance().phoneNum = paramString;
  }

  /** Where in the host app the page is opened from (sent with the requests). */
  public static void setFromPos(Activity paramActivity, int paramInt)
  {
    PrefUtil.putString(paramActivity, "recommend_pref", "s_from_pos", String.valueOf(paramInt));
  }

  public static void openRecommendActivity(Activity paramActivity)
  {
    paramActivity.startActivity(new Intent(paramActivity, HtmlAppListActivity.class));
  }

  /** The number of installed apps of the list that have a newer version; the list is fetched again once a day. */
  public static int getUpdateCount(Activity paramActivity)
  {
    RecommendConfig localRecommendConfig = RecommendConfig.getInstance();
    localRecommendConfig.init(paramActivity, null, null);
    if (isDue(paramActivity, "l_time_applist"))
      TaskExecutor.execute(new AppListTask(paramActivity.getApplicationContext(), null), null, false);
    int i = 0;
    AppList localAppList = localRecommendConfig.appInfos;
    for (int j = 0; j < localAppList.size(); j++)
    {
      localAppList.get(j).refreshState(paramActivity);
      if (localAppList.get(j).status == 2)
        i++;
    }
    return i;
  }

  private static boolean isDue(Context paramContext, String paramString)
  {
    return System.currentTimeMillis() - PrefsStore.getTime(paramContext, paramString) > 86400000L;
  }

  /**
   * Runs the background work every hour until stopService: once a day the list, the package
   * names, the page kind and the notice; the downloads waiting for a network; the statistics.
   */
  public static synchronized void startService(Context paramContext, String paramString1, String paramString2)
  {
    RecommendConfig.getInstance().init(paramContext, paramString1, paramString2);
    if (timer != null)
      return;
    final Context localContext = paramContext.getApplicationContext();
    timer = new Timer();
    timer.schedule(new TimerTask()
    {
      public void run()
      {
        if (RecommendAPI.isDue(localContext, "l_time_applist"))
          TaskExecutor.execute(new AppListTask(localContext, null), null, true);
        if (RecommendAPI.isDue(localContext, "l_time_getappname"))
          TaskExecutor.execute(new AppNameListTask(localContext, null), null, true);
        if (RecommendAPI.isDue(localContext, "l_time_select_view"))
          TaskExecutor.execute(new UiBucketTask(localContext, null), null, true);
        if (RecommendAPI.isDue(localContext, "l_time_notifyad"))
          TaskExecutor.execute(new NotifyInfoTask(localContext, null), null, true);
        AppHelper.getInstance().startPending();
        CrashReporter.flush();
      }
    }, 10000L, 3600000L);
  }

  public static synchronized void stopService(Context paramContext)
  {
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    CrashReporter.flush();
  }
}
