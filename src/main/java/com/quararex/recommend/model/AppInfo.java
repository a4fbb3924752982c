package com.quararex.recommend.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.quararex.recommend.core.RecommendConfig;

import java.io.File;

/**
 * One recommended app. status: 0 downloading, 1 downloaded (not installed), 2 installed with an
 * update, 3 not downloaded, 4 installed.
 */
public class AppInfo
{
  public String appId;
  public String appName;
  public String desc;
  public String author;
  public int sortNo;
  public String iconPath;
  public String downPath;
  public String pkgName;
  public int versionCode;
  public String picturePath;
  public int downNum;
  public String size;
  public String versionName;
  public String language;
  public long createTime;
  public boolean brief;
  public boolean recommended;
  public int silentType;
  public boolean isNew;
  public boolean installed;
  public int status = 3;

  public void refreshState(Context paramContext)
  {
    try
    {
      PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(this.pkgName, 0);
      this.installed = true;
      if (localPackageInfo.versionCode < this.versionCode)
        this.status = 2;
      else
        this.status = 4;
      return;
    }
    catch (Exception localException)
    {
      this.installed = false;
    }
    DownloadInfo localDownloadInfo = RecommendConfig.getInstance().getDownloadInfo(this.appId);
    if (localDownloadInfo == null)
      this.status = 3;
    else if (localDownloadInfo.status == 1)
      this.status = ((localDownloadInfo.filePath != null) && (new File(localDownloadInfo.filePath).exists())) ? 1 : 3;
    else if ((localDownloadInfo.status == 2) || (localDownloadInfo.status == 4))
      this.status = 3;
    else
      this.status = 0;
  }
}
