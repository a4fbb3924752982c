package com.quararex.recommend.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quararex.recommend.core.RecommendConfig;

/** Toasts and dialogs, shown on the main thread whatever thread asks (the page's script runs on its own). */
public class MessageUtils
{
  private Activity activity;

  public MessageUtils(Activity paramActivity)
  {
    this.activity = paramActivity;
  }

  public void showConfirmDialog(final String paramString1, final String paramString2, final DialogInterface.OnClickListener paramOnClickListener)
  {
    if ((this.activity == null) || (this.activity.isFinishing()))
      return;
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        new AlertDialog.Builder(MessageUtils.this.activity).setTitle(paramString1).setMessage(paramString2)
            .setPositiveButton("OK", paramOnClickListener).setNegativeButton("Cancel", null).show();
      }
    });
  }

  public static void showToast(Context paramContext, final String paramString)
  {
    final Context localContext = paramContext != null ? paramContext : RecommendConfig.getInstance().getContext();
    if (localContext == null)
      return;
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        Toast.makeText(localContext, paramString, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
