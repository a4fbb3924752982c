package com.quararex.recommend.net.util;

import unnamed.Md5Hash;

public class UrlUtil
{
  /** The MD5 of the url as 32 hex digits (used as the name of its file). */
  public static String hash(String paramString)
  {
    Md5Hash localMd5Hash = new Md5Hash();
    try
    {
      localMd5Hash.update(paramString, "UTF-8");
    }
    catch (Exception localException)
    {
      return String.valueOf(paramString.hashCode());
    }
    return localMd5Hash.hexDigest();
  }
}
