package com.quararex.recommend.js;

import android.content.DialogInterface;

import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.parser.DownloadManager2;

/** The user agreed to download over a mobile network: the download is asked for again. */
public class DownloadConfirmCallback implements DialogInterface.OnClickListener
{
  private AppSDK sdk;
  private int from;
  private AppInfo appInfo;

  public DownloadConfirmCallback(AppSDK paramAppSDK, int paramInt, AppInfo paramAppInfo)
  {
    this.sdk = paramAppSDK;
    this.from = paramInt;
    this.appInfo = paramAppInfo;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DownloadManager2.getInstance().mobileConfirmed = true;
    this.sdk.downloadApk(this.appInfo.appId, this.from);
  }
}
