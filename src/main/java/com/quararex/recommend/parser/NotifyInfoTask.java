package com.quararex.recommend.parser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.recommend.helper.HttpClient2;
import com.quararex.recommend.helper.PrefsStore;
import com.quararex.recommend.net.executor.AppCallback;
import com.quararex.recommend.net.task.HttpTask;
import com.quararex.recommend.net.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotifyInfoTask extends HttpTask
{
  public NotifyInfoTask(Context paramContext, AppCallback paramAppCallback)
  {
    super(paramContext, paramAppCallback);
    this.taskType = 108;
    this.url = "http://recommend.example/api/queryNotify";
  }

  @Override
  protected Map parseResponse(String paramString)
  {
    Log.d("Rmd2.1h", "GetNotifyInfoTask:" + paramString);
    HashMap localHashMap = new HashMap();
    localHashMap.put("tasktype", Integer.valueOf(this.taskType));
    localHashMap.put("errcode", Integer.valueOf(1));
    PrefsStore.saveTime(this.context, "l_time_notifyad");
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      if (localJSONObject.getInt("resultCode") != 0)
      {
        setResult(106, localHashMap);
        return localHashMap;
      }
      String str1 = localJSONObject.getString("timestamp");
      if (StringUtils.isNumber(str1))
      {
        PrefsStore.saveNotifyTimestamp(this.context, Long.parseLong(str1));
        HttpClient2.writeFile(str1, "nt.rc");
      }
      String str2 = localJSONObject.getString("msg");
      String str3 = localJSONObject.getString("url");
      if ((!TextUtils.isEmpty(str2)) && (!TextUtils.isEmpty(str3)))
      {
        Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(str3));
        localIntent.addFlags(268435456);
        PendingIntent localPendingIntent = PendingIntent.getActivity(this.context, 0, localIntent, 134217728);
        String str4 = this.context.getString(HttpClient2.getStringId(this.context, "rc_sys_notify"));
        Notification localNotification = new Notification(HttpClient2.getDrawableId(this.context, "sdw_recommend_notify_icon"),
            str4, System.currentTimeMillis());
        localNotification.defaults |= 4;
        localNotification.flags = 16;
        localNotification.setLatestEventInfo(this.context, str4, str2, localPendingIntent);
        ((NotificationManager)this.context.getSystemService("notification")).notify(0, localNotification);
      }
    }
    catch (Exception localException)
    {
      setResult(106, localHashMap);
      return localHashMap;
    }
    setResult(1, localHashMap);
    return localHashMap;
  }
}
