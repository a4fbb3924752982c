package com.quararex.recommend.net.task;

/** What a file download reports to its task, in this order: onTotalSize, onRestart, onStart, onProgress..., then onSuccess or onFailed. */
public interface TaskCallback
{
  public void onTotalSize(long paramLong);

  /** The transfer begins (again) for the url. */
  public void onRestart(String paramString);

  /** The transfer begins at this byte. */
  public void onStart(long paramLong);

  public void onProgress(long paramLong);

  /** The file was found complete already: its size and path. */
  public void onDownloaded(long paramLong, String paramString);

  public void onSuccess(String paramString);

  /** 2 stopped, 3 network or file error, 110 already downloaded. */
  public void onFailed(int paramInt);
}
