package com.quararex.recommend.parser;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.helper.BundleBuilder;
import com.quararex.recommend.helper.PrefsStore;
import com.quararex.recommend.model.device.DeviceInfo;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.task.HttpTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UiBucketTask extends HttpTask
{
  public UiBucketTask(Context paramContext, AppCallback paramAppCallback)
  {
    super(paramContext, paramAppCallback);
    this.useCache = false;
    this.taskType = 116;
    this.url = "http://recommend.example/api/uibucket";
  }

  public Bundle buildParams()
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("osVersion", DeviceInfo.getInstance().osVersion);
    localBundle.putString("session", BundleBuilder.getSession());
    localBundle.putString("deviceName", DeviceInfo.getInstance().deviceName);
    localBundle.putString("v", "6.0");
    localBundle.putString("sdk_v", "2.1h");
    localBundle.putString("appid", RecommendConfig.getInstance().getAppId());
    return localBundle;
  }

  @Override
  protected Map parseResponse(String paramString)
  {
    Log.d("Rmd2.1h", "GetUIBucketTask:" + paramString);
    boolean bool1 = false;
    if (paramString != null)
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        String str1 = localJSONObject.getString("bucket");
        String str2 = localJSONObject.getString("version");
        if (str1.equalsIgnoreCase("html5"))
        {
          RecommendConfig localRecommendConfig = RecommendConfig.getInstance();
          localRecommendConfig.html5Version = str2;
          bool1 = true;
        }
      }
      catch (Exception localException)
      {
      }
    }
    RecommendConfig.getInstance().useHtml5 = bool1;
    PrefsStore.putString(this.context, "s_last_select", bool1 ? "1" : "0");
    PrefsStore.saveTime(this.context, "l_time_select_view");
    HashMap localHashMap = new HashMap();
    localHashMap.put("tasktype", Integer.valueOf(this.taskType));
    localHashMap.put("errcode", Integer.valueOf(1));
    return localHashMap;
  }
}
