package com.quararex.recommend.parser;

import android.content.Context;
import android.util.Log;

import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.task.HttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Sends a report (a download's result, the statistics) given as the task's params. */
public class LocationInfo extends HttpTask
{
  public LocationInfo(Context paramContext, AppCallback paramAppCallback)
  {
    super(paramContext, paramAppCallback);
    this.useCache = false;
    this.taskType = 107;
    this.url = "http://recommend.example/api/report";
  }

  @Override
  protected Map parseResponse(String paramString)
  {
    Log.d("Rmd2.1h", "ReportTask:" + paramString);
    HashMap localHashMap = new HashMap();
    localHashMap.put("tasktype", Integer.valueOf(this.taskType));
    localHashMap.put("errcode", Integer.valueOf(1));
    try
    {
      if (new JSONObject(paramString).getInt("resultCode") != 0)
        setResult(106, localHashMap);
    }
    catch (Exception localException)
    {
      setResult(106, localHashMap);
    }
    return localHashMap;
  }
}
