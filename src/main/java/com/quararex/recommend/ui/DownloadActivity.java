package com.quararex.recommend.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.helper.HttpClient2;
import com.quararex.recommend.model.DownloadInfo;
import com.quararex.recommend.parser.DownloadManager2;

/**
 * The downloads with their progress. A tap stops a running download, installs a completed one and
 * starts any other again.
 */
public class DownloadActivity extends Activity
{
  private static DownloadActivity instance;
  private static final String[] STATES = { "Downloading, tap to pause", "Downloaded, tap to install", "Failed, tap to retry", "Waiting for WiFi",
      "Paused, tap to resume", "Network changed, waiting", "Cancelling" };
  private DownloadAdapter adapter;

  public static DownloadActivity getInstance()
  {
    return instance;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    RecommendConfig.getInstance().init(this, null, null);
    instance = this;
    setTitle("Downloads");
    FrameLayout localFrameLayout = new FrameLayout(this);
    ListView localListView = new ListView(this);
    TextView localTextView = new TextView(this);
    localTextView.setText("No downloads");
    localTextView.setPadding(20, 20, 20, 20);
    localFrameLayout.addView(localListView, new FrameLayout.LayoutParams(-1, -1));
    localFrameLayout.addView(localTextView, new FrameLayout.LayoutParams(-1, -2));
    localListView.setEmptyView(localTextView);
    this.adapter = new DownloadAdapter();
    localListView.setAdapter(this.adapter);
    localListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
      {
        DownloadInfo localDownloadInfo = (DownloadInfo)DownloadActivity.this.adapter.getItem(paramInt);
        if (DownloadManager2.getInstance().isRunning(localDownloadInfo.key))
          DownloadManager2.getInstance().stop(localDownloadInfo);
        else
          HttpClient2.startDownload(DownloadActivity.this, null, localDownloadInfo.url);
        DownloadActivity.this.refreshList();
      }
    });
    setContentView(localFrameLayout);
  }

  /** Shows the downloads' states again (from any thread). */
  public void refreshList()
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        DownloadActivity.this.adapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  protected void onDestroy()
  {
    if (instance == this)
      instance = null;
    super.onDestroy();
  }

  class DownloadAdapter extends BaseAdapter
  {
    public int getCount()
    {
      return RecommendConfig.getInstance().downloadInfos.size();
    }

    public Object getItem(int paramInt)
    {
      return RecommendConfig.getInstance().downloadInfos.get(paramInt);
    }

    public long getItemId(int paramInt)
    {
      return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      DownloadInfo localDownloadInfo = (DownloadInfo)getItem(paramInt);
      LinearLayout localLinearLayout = new LinearLayout(DownloadActivity.this);
      localLinearLayout.setOrientation(LinearLayout.VERTICAL);
      localLinearLayout.setPadding(20, 12, 20, 12);
      TextView localTextView1 = new TextView(DownloadActivity.this);
      localTextView1.setText(localDownloadInfo.getName());
      localTextView1.setTextSize(18.0F);
      localLinearLayout.addView(localTextView1);
      int i = localDownloadInfo.totalSize > 0L ? (int)(100L * localDownloadInfo.downloadedSize / localDownloadInfo.totalSize) : 0;
      TextView localTextView2 = new TextView(DownloadActivity.this);
      String str = (localDownloadInfo.status >= 0) && (localDownloadInfo.status < STATES.length) ? STATES[localDownloadInfo.status] : "";
      localTextView2.setText(localDownloadInfo.status == 0 ? i + "%  " + str : str);
      localLinearLayout.addView(localTextView2);
      ProgressBar localProgressBar = new ProgressBar(DownloadActivity.this, null, android.R.attr.progressBarStyleHorizontal);
      localProgressBar.setMax(100);
      localProgressBar.setProgress(localDownloadInfo.status == 1 ? 100 : i);
      localLinearLayout.addView(localProgressBar);
      return localLinearLayout;
    }
  }
}
