package com.quararex.recommend.model;

import java.util.ArrayList;

public class AppList extends ArrayList<AppInfo>
{
  /** Adds the app, or puts it in the place of the app with the same id. */
  public synchronized void addApp(AppInfo paramAppInfo)
  {
    for (int i = 0; i < size(); i++)
    {
      if (get(i).appId.equals(paramAppInfo.appId))
      {
        set(i, paramAppInfo);
        return;
      }
    }
    add(paramAppInfo);
  }

  public synchronized AppInfo findByKey(String paramString)
  {
    for (int i = 0; i < size(); i++)
    {
      AppInfo localAppInfo = get(i);
      if (localAppInfo.appId.equals(paramString))
        return localAppInfo;
    }
    return null;
  }
}
