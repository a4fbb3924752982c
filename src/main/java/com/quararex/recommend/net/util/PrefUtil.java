package com.quararex.recommend.net.util;

import android.content.Context;

/** A string in the named preferences file. */
public class PrefUtil
{
  public static void putString(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    paramContext.getSharedPreferences(paramString1, Context.MODE_PRIVATE).edit().putString(paramString2, paramString3).commit();
  }

  public static String getString(Context paramContext, String paramString1, String paramString2)
  {
    if (paramContext == null)
      return "";
    return paramContext.getSharedPreferences(paramString1, Context.MODE_PRIVATE).getString(paramString2, "");
  }
}
