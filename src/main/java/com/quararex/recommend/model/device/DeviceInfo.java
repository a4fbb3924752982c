package com.quararex.recommend.model.device;

import android.os.Build;

public class DeviceInfo
{
  private static DeviceInfo instance;
  public String deviceName = Build.MODEL;
  public String osVersion = Build.VERSION.RELEASE;

  public static synchronized DeviceInfo getInstance()
  {
    if (instance == null)
      instance = new DeviceInfo();
    return instance;
  }
}
