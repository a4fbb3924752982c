package com.quararex.recommend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.model.DownloadInfo;
import com.quararex.recommend.ui.DownloadActivity;

import java.io.File;

/** The status bar notice of each download: preparing, started, its progress, completed or failed. */
public class DownloadTaskManager
{
  private static DownloadTaskManager instance;

  public static synchronized DownloadTaskManager getInstance()
  {
    if (instance == null)
      instance = new DownloadTaskManager();
    return instance;
  }

  public Intent getInstallIntent(DownloadInfo paramDownloadInfo)
  {
    Intent localIntent = new Intent(Intent.ACTION_VIEW);
    localIntent.setDataAndType(Uri.fromFile(new File(paramDownloadInfo.filePath)), "application/vnd.android.package-archive");
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return localIntent;
  }

  private void show(DownloadInfo paramDownloadInfo, int paramInt, String paramString, Intent paramIntent, boolean paramBoolean)
  {
    Context localContext = RecommendConfig.getInstance().getContext();
    if ((localContext == null) || (paramDownloadInfo == null))
      return;
    if (paramIntent == null)
    {
      paramIntent = new Intent(localContext, DownloadActivity.class);
      paramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    PendingIntent localPendingIntent = PendingIntent.getActivity(localContext, paramDownloadInfo.key.hashCode(), paramIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Notification localNotification = new Notification(paramInt, paramDownloadInfo.getName(), System.currentTimeMillis());
    if (paramBoolean)
      localNotification.flags = Notification.FLAG_ONGOING_EVENT;
    else
      localNotification.flags = Notification.FLAG_AUTO_CANCEL;
    localNotification.setLatestEventInfo(localContext, paramDownloadInfo.getName(), paramString, localPendingIntent);
    ((NotificationManager)localContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(paramDownloadInfo.key.hashCode(), localNotification);
  }

  public void notifyPreparing(DownloadInfo paramDownloadInfo)
  {
    show(paramDownloadInfo, android.R.drawable.stat_sys_download, "Preparing download", null, true);
  }

  public void notifyStarted(DownloadInfo paramDownloadInfo)
  {
    show(paramDownloadInfo, android.R.drawable.stat_sys_download, "Downloading", null, true);
  }

  /** Locked with notifyCompleted: a progress notice that checked the status before the download ended can't show over the completed one. */
  public synchronized void notifyProgress(DownloadInfo paramDownloadInfo, int paramInt)
  {
    if ((paramDownloadInfo != null) && (paramDownloadInfo.status == 0))
      show(paramDownloadInfo, android.R.drawable.stat_sys_download, "Downloading " + paramInt + "%", null, true);
  }

  public synchronized void notifyCompleted(DownloadInfo paramDownloadInfo)
  {
    show(paramDownloadInfo, android.R.drawable.stat_sys_download_done, "Downloaded, tap to install", getInstallIntent(paramDownloadInfo), false);
  }

  /** A file found complete counts as completed; a download the user stopped loses its notice. */
  public void notifyFailed(DownloadInfo paramDownloadInfo)
  {
    Context localContext = RecommendConfig.getInstance().getContext();
    if ((localContext == null) || (paramDownloadInfo == null))
      return;
    if (paramDownloadInfo.status == 1)
      notifyCompleted(paramDownloadInfo);
    else if (paramDownloadInfo.status == 4)
      ((NotificationManager)localContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(paramDownloadInfo.key.hashCode());
    else
      show(paramDownloadInfo, android.R.drawable.stat_notify_error, "Download failed", null, false);
  }
}
