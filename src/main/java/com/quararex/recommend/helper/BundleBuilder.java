package com.quararex.recommend.helper;

import android.content.Context;
import android.os.Bundle;

import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.device.DeviceInfo;
import com.quararex.recommend.net.util.PrefUtil;

import java.util.UUID;

/** The params of the requests to the recommendation server. */
public class BundleBuilder
{
  private static String session;

  /** One id for the requests of this process. */
  public static synchronized String getSession()
  {
    if (session == null)
      session = UUID.randomUUID().toString().replace("-", "");
    return session;
  }

  public static Bundle createBundle()
  {
    RecommendConfig localRecommendConfig = RecommendConfig.getInstance();
    Bundle localBundle = new Bundle();
    localBundle.putString("appid", localRecommendConfig.getAppId());
    localBundle.putString("channel", localRecommendConfig.channel);
    localBundle.putString("sdid", localRecommendConfig.sdid);
    localBundle.putString("phone", localRecommendConfig.phoneNum);
    localBundle.putString("session", getSession());
    localBundle.putString("sdk_v", "2.1h");
    return localBundle;
  }

  public static Bundle buildParams(Context paramContext)
  {
    Bundle localBundle = createBundle();
    localBundle.putString("osVersion", DeviceInfo.getInstance().osVersion);
    localBundle.putString("deviceName", DeviceInfo.getInstance().deviceName);
    localBundle.putString("from", PrefUtil.getString(paramContext, "recommend_pref", "s_from_pos"));
    return localBundle;
  }

  /** The report of a download of the app (silent: downloaded without the user). */
  public static Bundle build(AppInfo paramAppInfo, boolean paramBoolean)
  {
    Bundle localBundle = createBundle();
    localBundle.putString("dappid", paramAppInfo.appId);
    localBundle.putString("pkg", paramAppInfo.pkgName);
    localBundle.putString("versionCode", String.valueOf(paramAppInfo.versionCode));
    localBundle.putString("silent", paramBoolean ? "1" : "0");
    return localBundle;
  }
}
