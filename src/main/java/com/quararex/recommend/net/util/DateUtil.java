package com.quararex.recommend.net.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{
  /** The date in the pattern (null: "yyyy-MM-dd HH:mm:ss"), null when it doesn't parse. */
  public static Date parse(String paramString1, String paramString2)
  {
    try
    {
      return new SimpleDateFormat(paramString2 == null ? "yyyy-MM-dd HH:mm:ss" : paramString2).parse(paramString1);
    }
    catch (Exception localException)
    {
      return null;
    }
  }
}
