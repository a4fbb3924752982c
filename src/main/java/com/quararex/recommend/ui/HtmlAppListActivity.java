package com.quararex.recommend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.stats.CrashReporter;

/** The list of recommended apps, with a tab to the downloads. */
public class HtmlAppListActivity extends HtmlBaseActivity
{
  private static HtmlAppListActivity instance;
  private Button downloadTab;

  // the list page: its script reads the list through AppSDK.getListData
  private static final String PAGE = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
      + "<style>body{margin:0;font-family:sans-serif}.app{display:flex;align-items:center;padding:8px;border-bottom:1px solid #ddd}"
      + ".app img{width:48px;height:48px;margin-right:8px}.t{flex:1}.t p{margin:2px 0;color:#888;font-size:13px}"
      + ".new{color:#fff;background:#e33;font-size:11px;padding:0 3px;margin-left:4px}#msg{padding:16px;color:#888}</style></head>"
      + "<body><div id=\"list\"></div><div id=\"msg\"></div><script>"
      + "var S=['Installed','Download','Update','View'];"
      + "function st(id){return S[AppSDK.notifyStatus(id,3)];}"
      + "function showStatus(){var b=document.getElementsByTagName('button');for(var i=0;i<b.length;i++)b[i].textContent=st(b[i].getAttribute('data-id'));}"
      + "function el(t,c,x){var e=document.createElement(t);if(c)e.className=c;if(x)e.textContent=x;return e;}"
      + "function row(a){var d=el('div','app'),i=el('img'),t=el('div','t'),n=el('b',null,a.appName),b=el('button');"
      + "i.src=a.appIconPath;d.appendChild(i);t.appendChild(n);if(AppSDK.isNew(a.appid))n.appendChild(el('span','new','New'));"
      + "t.appendChild(el('p',null,a.slogan));d.appendChild(t);b.setAttribute('data-id',a.appid);b.textContent=st(a.appid);"
      + "b.onclick=function(e){e.stopPropagation();AppSDK.downloadApk(a.appid,1);setTimeout(showStatus,500);};d.appendChild(b);"
      + "d.onclick=function(){AppSDK.openDetail(a.appid,a.appName,'list');};document.getElementById('list').appendChild(d);}"
      + "var data=AppSDK.getListData();"
      + "if(data){var o=JSON.parse(data);(o.topData||[]).concat(o.others||[]).forEach(row);}"
      + "else document.getElementById('msg').textContent='No network connection';"
      + "AppSDK.onListReady();</script></body></html>";

  public static HtmlAppListActivity getInstance()
  {
    return instance;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    instance = this;
    setTitle("Apps");
    LinearLayout localLinearLayout1 = new LinearLayout(this);
    localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
    LinearLayout localLinearLayout2 = new LinearLayout(this);
    Button localButton = new Button(this);
    localButton.setText("Recommended");
    localButton.setEnabled(false);
    localLinearLayout2.addView(localButton, new LinearLayout.LayoutParams(0, -2, 1.0F));
    this.downloadTab = new Button(this);
    this.downloadTab.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        HtmlAppListActivity.this.startActivity(new Intent(HtmlAppListActivity.this, DownloadActivity.class));
      }
    });
    localLinearLayout2.addView(this.downloadTab, new LinearLayout.LayoutParams(0, -2, 1.0F));
    localLinearLayout1.addView(localLinearLayout2);
    localLinearLayout1.addView(createPageView(PAGE), new LinearLayout.LayoutParams(-1, 0, 1.0F));
    setContentView(localLinearLayout1);
    refreshTabs();
    CrashReporter.logEvent("open_list");
  }

  /** The downloads tab shows how many downloads there are. */
  public void refreshTabs()
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        HtmlAppListActivity.this.downloadTab.setText("Downloads(" + RecommendConfig.getInstance().downloadInfos.size() + ")");
      }
    });
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    refreshTabs();
  }

  @Override
  protected void onDestroy()
  {
    if (instance == this)
      instance = null;
    super.onDestroy();
  }
}
