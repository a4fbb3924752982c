package com.quararex.recommend.parser;

import android.content.Context;
import android.util.Log;

import com.quararex.recommend.AppHelper;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.task.HttpTask;
import com.quararex.recommend.net.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailTask extends HttpTask
{
  public AppDetailTask(Context paramContext, AppCallback paramAppCallback)
  {
    super(paramContext, paramAppCallback);
    this.taskType = 103;
    this.url = "http://recommend.example/api/appdetail";
  }

  @Override
  protected Map parseResponse(String paramString)
  {
    Log.d("Rmd2.1h", getClass().getName() + ":" + paramString);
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
    AppInfo localAppInfo = parseAppInfo(localJSONObject);
    if (localAppInfo == null)
    {
      setResult(106, localHashMap);
    }
    else
    {
      RecommendConfig.getInstance().addAppInfo(localAppInfo);
      Context localContext = this.context;
      AppHelper.saveAppInfo(localAppInfo);
      setResult(1, localHashMap);
    }
    return localHashMap;
  }

  public static AppInfo parseAppInfo(JSONObject paramJSONObject)
  {
    AppInfo localResult = null;
    if (paramJSONObject != null)
    {
      JSONObject localJSONObject;
      try
      {
        localJSONObject = paramJSONObject.getJSONObject("AppDataDetail");
      }
      catch (JSONException localJSONException1)
      {
        return localResult;
      }
      try
      {
        AppInfo localAppInfo = new AppInfo();
        localAppInfo.appId = localJSONObject.getString("appid");
        localAppInfo.brief = false;
        localAppInfo.appName = localJSONObject.getString("appName");
        localAppInfo.desc = localJSONObject.getString("appDesc");
        localAppInfo.author = localJSONObject.getString("appauthor");
        localAppInfo.sortNo = localJSONObject.getInt("appSortNO");
        localAppInfo.iconPath = localJSONObject.getString("appIconPath");
        localAppInfo.downPath = localJSONObject.getString("appDownPath");
        localAppInfo.pkgName = localJSONObject.getString("appPkgName");
        try
        {
          localAppInfo.versionCode = localJSONObject.getInt("appPkgVersionCode");
        }
        catch (Exception localException)
        {
          localAppInfo.versionCode = 0;
        }
        localAppInfo.picturePath = localJSONObject.getString("appPicturePath");
        localAppInfo.downNum = localJSONObject.getInt("appDownNum");
        localAppInfo.size = localJSONObject.getString("appSize");
        localAppInfo.versionName = localJSONObject.getString("appPkgVersionName");
        localAppInfo.language = localJSONObject.getString("appLanguage");
        Date localDate = DateUtil.parse(localJSONObject.getString("appCreateTime"), null);
        if (localDate != null)
          localAppInfo.createTime = localDate.getTime();
        else
          localAppInfo.createTime = 0L;
        localResult = localAppInfo;
      }
      catch (JSONException localJSONException2)
      {
        Log.d("Rmd2.1h", localJSONException2.getMessage());
      }
    }
    return localResult;
  }
}
