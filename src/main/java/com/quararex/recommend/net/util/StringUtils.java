package com.quararex.recommend.net.util;

public class StringUtils
{
  public static boolean isEmpty(String paramString)
  {
    return (paramString == null) || (paramString.trim().length() == 0);
  }

  /** Digits only, at least one. */
  public static boolean isNumber(String paramString)
  {
    if (isEmpty(paramString))
      return false;
    for (int i = 0; i < paramString.length(); i++)
    {
      if (!Character.isDigit(paramString.charAt(i)))
        return false;
    }
    return true;
  }
}
