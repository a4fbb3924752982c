package com.quararex.recommend.parser;

import android.content.Context;
import android.util.Log;

import com.quararex.recommend.helper.PrefsStore;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.task.HttpTask;
import com.quararex.recommend.net.util.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppNameListTask extends HttpTask
{
  public AppNameListTask(Context paramContext, AppCallback paramAppCallback)
  {
    super(paramContext, paramAppCallback);
    this.taskType = 101;
    this.url = "http://recommend.example/api/packagelist";
  }

  @Override
  protected Map parseResponse(String paramString)
  {
    Log.d("Rmd2.1h", "GetAppNameListTask:" + paramString);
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
    JSONArray localJSONArray;
    try
    {
      localJSONArray = localJSONObject.getJSONArray("data");
    }
    catch (JSONException localJSONException2)
    {
      setResult(106, localHashMap);
      return localHashMap;
    }
    // package names joined with "|"
    StringBuffer localStringBuffer = new StringBuffer();
    try
    {
      for (int i = 0; i < localJSONArray.length(); i++)
      {
        JSONObject localItem = localJSONArray.getJSONObject(i);
        if (localItem != null)
        {
          String str = localItem.getString("appPkgName");
          if (localStringBuffer.length() > 0)
            localStringBuffer.append("|");
          localStringBuffer.append(str);
        }
      }
    }
    catch (JSONException localJSONException3)
    {
      setResult(106, localHashMap);
      return localHashMap;
    }
    if (localStringBuffer.length() > 0)
    {
      Context localContext = this.context;
      String str1 = localStringBuffer.toString();
      if (localContext != null)
        PrefUtil.putString(localContext, "recommend_pref", "s_apppkg_names", str1);
      PrefsStore.saveTime(this.context, "l_time_getappname");
    }
    setResult(1, localHashMap);
    return localHashMap;
  }
}
