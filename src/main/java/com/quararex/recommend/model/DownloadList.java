package com.quararex.recommend.model;

import java.util.ArrayList;

public class DownloadList extends ArrayList<DownloadInfo>
{
  public synchronized DownloadInfo findByKey(String paramString)
  {
    for (int i = 0; i < size(); i++)
    {
      DownloadInfo localDownloadInfo = get(i);
      if (localDownloadInfo.key.equals(paramString))
        return localDownloadInfo;
    }
    return null;
  }
}
