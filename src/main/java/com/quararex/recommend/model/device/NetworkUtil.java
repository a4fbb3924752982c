package com.quararex.recommend.model.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quararex.recommend.core.RecommendConfig;

/** The network state, read through the context that the recommendation part was started with. */
public class NetworkUtil
{
  private static NetworkInfo getActiveNetwork()
  {
    Context localContext = RecommendConfig.getInstance().getContext();
    if (localContext == null)
      return null;
    ConnectivityManager localConnectivityManager = (ConnectivityManager)localContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    return localConnectivityManager == null ? null : localConnectivityManager.getActiveNetworkInfo();
  }

  public static boolean isNetworkAvailable()
  {
    NetworkInfo localNetworkInfo = getActiveNetwork();
    return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
  }

  public static boolean isWifi()
  {
    NetworkInfo localNetworkInfo = getActiveNetwork();
    return (localNetworkInfo != null) && (localNetworkInfo.isConnected()) && (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
  }

  /** The type name ("WIFI", "MOBILE") of the connected network, "" when there is none. */
  public static String getNetworkType()
  {
    NetworkInfo localNetworkInfo = getActiveNetwork();
    if ((localNetworkInfo == null) || (!localNetworkInfo.isConnected()))
      return "";
    return localNetworkInfo.getTypeName();
  }

  /** True when a network of the given type name is connected now. */
  public static boolean isConnected(String paramString)
  {
    String str = getNetworkType();
    return (paramString != null) && (str.length() > 0) && (str.equalsIgnoreCase(paramString));
  }
}
