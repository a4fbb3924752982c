package com.quararex.recommend.model;

/**
 * The download of one app, keyed by its app id. status: 0 downloading, 1 completed, 2 failed,
 * 3 waiting for WiFi, 4 stopped, 5 network changed (to be continued), 6 stopping.
 */
public class DownloadInfo
{
  public String key;
  public String name;
  public String url;
  public String filePath;
  public long totalSize;
  public long downloadedSize;
  public int status;
  public boolean waitingForWifi;
  public boolean networkChanged;

  public String getName()
  {
    return this.name;
  }
}
