package com.quararex.recommend.parser;

import android.content.Context;
import android.util.Log;

import com.quararex.recommend.AppHelper;
import com.quararex.recommend.helper.PrefsStore;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppList;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.task.HttpTask;
import com.quararex.recommend.net.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListTask extends HttpTask
{
  public AppListTask(Context paramContext, AppCallback paramAppCallback)
  {
    super(paramContext, paramAppCallback);
    this.taskType = 102;
    this.url = "http://recommend.example/api/applist";
  }

  @Override
  protected Map parseResponse(String paramString)
  {
    Log.d("Rmd2.1h", "GetAppListTask:" + paramString);
    HashMap localHashMap = new HashMap();
    localHashMap.put("tasktype", Integer.valueOf(this.taskType));
    localHashMap.put("errcode", Integer.valueOf(1));
    JSONObject localJSONObject;
    try
    {
      localJSONObject = new JSONObject(paramString);
    }
    catch (Exception localException)
    {
      setResult(106, localHashMap);
      return localHashMap;
    }
    AppList localAppList = parseAppList(localJSONObject, this.context);
    AppHelper.saveAppList(this.context, localAppList);
    PrefsStore.onAppListUpdated(this.context);
    setResult(1, localHashMap);
    return localHashMap;
  }

  public static AppList parseAppList(JSONObject paramJSONObject, Context paramContext)
  {
    AppList localAppList = new AppList();
    try
    {
      JSONArray localJSONArray2 = paramJSONObject.getJSONArray("topData");
      if (localJSONArray2 != null)
      {
        int j = localJSONArray2.length();
        for (int k = 0; k < j; k++)
        {
          AppInfo localAppInfo = parseAppInfo(localJSONArray2.getJSONObject(k));
          if (localAppInfo != null)
          {
            localAppInfo.recommended = true;
            localAppInfo.refreshState(paramContext);
            localAppList.addApp(localAppInfo);
          }
        }
      }
    }
    catch (JSONException localJSONException1)
    {
      Log.d("Rmd2.1h", localJSONException1.getMessage());
    }
    try
    {
      JSONArray localJSONArray1 = paramJSONObject.getJSONArray("others");
      if (localJSONArray1 != null)
      {
        int i = localJSONArray1.length();
        for (int j = 0; j < i; j++)
        {
          AppInfo localAppInfo = parseAppInfo(localJSONArray1.getJSONObject(j));
          if (localAppInfo != null)
          {
            localAppInfo.recommended = false;
            localAppInfo.refreshState(paramContext);
            localAppList.addApp(localAppInfo);
          }
        }
      }
    }
    catch (JSONException localJSONException2)
    {
      Log.d("Rmd2.1h", localJSONException2.getMessage());
    }
    return localAppList;
  }

  public static AppInfo parseAppInfo(JSONObject paramJSONObject)
  {
    AppInfo localObject = null;
    if (paramJSONObject != null)
    {
      try
      {
        AppInfo localAppInfo = new AppInfo();
        localAppInfo.appId = paramJSONObject.getString("appid");
        localAppInfo.appName = paramJSONObject.getString("appName");
        localAppInfo.desc = paramJSONObject.getString("slogan");
        localAppInfo.author = paramJSONObject.getString("appauthor");
        localAppInfo.sortNo = paramJSONObject.getInt("appSortNO");
        localAppInfo.pkgName = paramJSONObject.getString("appPkgName");
        try
        {
          localAppInfo.versionCode = paramJSONObject.getInt("appPkgVersionCode");
        }
        catch (Exception localException)
        {
          localAppInfo.versionCode = 0;
        }
        localAppInfo.iconPath = paramJSONObject.getString("appIconPath");
        localAppInfo.downPath = paramJSONObject.getString("appDownPath");
        localAppInfo.brief = true;
        Date localDate = DateUtil.parse(paramJSONObject.getString("appCreateTime"), null);
        if (localDate != null)
          localAppInfo.createTime = localDate.getTime();
        else
          localAppInfo.createTime = 0L;
        localObject = localAppInfo;
      }
      catch (JSONException localJSONException)
      {
        Log.d("Rmd2.1h", localJSONException.getMessage());
      }
    }
    return localObject;
  }
}
