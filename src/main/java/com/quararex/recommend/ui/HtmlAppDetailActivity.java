package com.quararex.recommend.ui;

import android.os.Bundle;

import com.quararex.recommend.stats.CrashReporter;

import org.json.JSONObject;

/** The details of one app (extras "appid", "appname", "from"). */
public class HtmlAppDetailActivity extends HtmlBaseActivity
{
  private static HtmlAppDetailActivity instance;

  // the detail page: its script reads the app through AppSDK.getDetailData(APPID)
  private static final String PAGE = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
      + "<style>body{margin:0;padding:8px;font-family:sans-serif}#head{display:flex;align-items:center}#icon{width:64px;height:64px;margin-right:8px}"
      + "#info{flex:1}#info p,#more{margin:2px 0;color:#888;font-size:13px}#pic{max-width:100%;margin-top:8px}</style></head>"
      + "<body><div id=\"head\"><img id=\"icon\"><div id=\"info\"><b id=\"name\"></b><p id=\"author\"></p><p id=\"version\"></p></div>"
      + "<button id=\"btn\"></button></div><p id=\"more\"></p><p id=\"desc\"></p><img id=\"pic\"><script>"
      + "var APPID=%APPID%,S=['Installed','Download','Update','View'];"
      + "function $(i){return document.getElementById(i);}"
      + "function showStatus(){$('btn').textContent=S[AppSDK.notifyStatus(APPID,3)];}"
      + "var data=AppSDK.getDetailData(APPID);"
      + "if(data){var a=JSON.parse(data).AppDataDetail;$('icon').src=a.appIconPath;$('name').textContent=a.appName;"
      + "$('author').textContent=a.appauthor;$('version').textContent='Version '+a.appPkgVersionName+'  '+a.appSize;"
      + "$('more').textContent=a.appDownNum+' downloads  '+a.appLanguage+'  '+a.appCreateTime;$('desc').textContent=a.appDesc;"
      + "if(a.appPicturePath)$('pic').src=a.appPicturePath;showStatus();"
      + "$('btn').onclick=function(){AppSDK.downloadApk(APPID,2);setTimeout(showStatus,500);};}"
      + "else{$('btn').style.display='none';$('desc').textContent='No network connection';}"
      + "AppSDK.onDetailReady();</script></body></html>";

  public static HtmlAppDetailActivity getInstance()
  {
    return instance;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    instance = this;
    String str = getIntent().getStringExtra("appid");
    setTitle(getIntent().getStringExtra("appname"));
    CrashReporter.logEvent("open_detail", getIntent().getStringExtra("from"));
    setContentView(createPageView(PAGE.replace("%APPID%", JSONObject.quote(str == null ? "" : str))));
  }

  @Override
  protected void onDestroy()
  {
    if (instance == this)
      instance = null;
    super.onDestroy();
  }
}
