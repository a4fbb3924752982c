/*
 * Shows a full-screen ad image whose bitmap must already be in ImageRequestManager's cache, along
 * with a close button. The page closes through closeAd and also schedules a timer task. Tapping
 * the image opens the redirect URL only if one was supplied. Show events are recorded for the ad
 * image, only when its bitmap is available, and for the close button.
 */
package com.quararex.qieke;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.uvanmobile.R;

import java.util.Timer;

import unnamed.AdsClickListener;
import unnamed.AdsCloseListener;
import unnamed.AdsHideTimerTask;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;

public class PageFullScreenAds extends QKCommonActivity
{
  private static final String TAG = PageFullScreenAds.class.getSimpleName();
  private String imageUrl;
  private String redirectUrl;
  /**
   * Timer whose single task runs 5 seconds after onCreate. It is cancelled only when closeAd is
   * called with true.
   */
  private Timer closeTimer;

  public static String getRedirectUrl(PageFullScreenAds paramPageFullScreenAds)
  {
    return paramPageFullScreenAds.redirectUrl;
  }

  /**
   * Forwards to the inherited instance trackEvent so listener classes can record events;
   * reportEvent does the same.
   */
  public static void trackEvent(PageFullScreenAds paramPageFullScreenAds, String paramString1, String paramString2, String paramString3, int paramInt)
  {
    paramPageFullScreenAds.trackEvent(paramString1, paramString2, paramString3, paramInt);
  }

  /**
   * Passing true cancels the pending timer task before finishing, so it does not fire after the
   * page is gone.
   */
  public static void closeAd(PageFullScreenAds paramPageFullScreenAds, boolean paramBoolean)
  {
    if ((paramBoolean) && (paramPageFullScreenAds.closeTimer != null))
      paramPageFullScreenAds.closeTimer.cancel();
    paramPageFullScreenAds.finish();
  }

  public static void reportEvent(PageFullScreenAds paramPageFullScreenAds, String paramString1, String paramString2, String paramString3, int paramInt)
  {
    paramPageFullScreenAds.trackEvent(paramString1, paramString2, paramString3, paramInt);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.page_fullscreen_ads);
    // The extras must be present, because both URLs are read from them without a null check.
    Bundle localBundle = getIntent().getExtras();
    imageUrl = localBundle.getString("fullscreen_image_url");
    redirectUrl = localBundle.getString("fullscreen_redirect_url");
    ImageView localImageView = (ImageView)findViewById(R.id.page_fullscreen_ads_img);
    Button localButton = (Button)findViewById(R.id.page_fullscreen_ads_close);
    // Nothing is downloaded here: without a cached bitmap, the image view is left empty and no
    // ad-show event is sent.
    LazyImage localLazyImage = ImageRequestManager.getInstance().getCacheEntry(imageUrl);
    if (localLazyImage != null)
    {
      Bitmap localBitmap = localLazyImage.getBitmap();
      if (localBitmap != null)
      {
        localImageView.setImageBitmap(localBitmap);
        trackEvent("Button", "Show", "FullScreen_ads", 0);
      }
    }
    if (!TextUtils.isEmpty(redirectUrl))
      localImageView.setOnClickListener(new AdsClickListener(this));
    trackEvent("Button", "Show", "FullScreen_close", 0);
    localButton.setOnClickListener(new AdsCloseListener(this));
    closeTimer = new Timer();
    // java.util.Timer runs AdsHideTimerTask once, on the timer's own background thread, 5000 ms
    // from now.
    closeTimer.schedule(new AdsHideTimerTask(this), 5000L);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

}
