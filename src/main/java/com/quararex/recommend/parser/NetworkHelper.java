package com.quararex.recommend.parser;

import com.quararex.recommend.DownloadTaskManager;

/** Shows the progress of a running download every second until it ends. */
public class NetworkHelper extends Thread
{
  private DownloadAppFileTask task;

  public NetworkHelper(DownloadAppFileTask paramDownloadAppFileTask)
  {
    this.task = paramDownloadAppFileTask;
  }

  @Override
  public void run()
  {
    while ((!this.task.isStopped()) && (!this.task.isCancelled()))
    {
      DownloadTaskManager.getInstance().notifyProgress(this.task.downloadInfo, this.task.progress.get());
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException localInterruptedException)
      {
        return;
      }
    }
  }
}
