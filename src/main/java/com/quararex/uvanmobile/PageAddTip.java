/*
 * Screen for writing a short note about a place, capped at 140 characters, with a star rating and
 * an optional photo. onCreate reads the place's id, name and address from the launching intent and
 * restores any unsent draft from the shared ImageRequestManager cache. It then attaches listener
 * objects, each given this activity, to the text box, submit button and rating bar. Those outside
 * classes reach the private state through the static get and set methods, which is how fields such
 * as rating, imageBytes and tipTask are written. The back key saves the draft, onResume shows the
 * photo kept under INTENT_PARAM_IMGURL, and onDestroy removes that entry.
 */
package com.quararex.uvanmobile;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.AddPhotoClickListener;
import unnamed.AddTipHandlerCallback;
import unnamed.AddTipRatingListener;
import unnamed.AddTipSubmitListener;
import unnamed.AddTipTask;
import unnamed.AddTipTextClickListener;
import unnamed.AddTipTextWatcher;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.RefCounter;

public class PageAddTip extends CommonTitleBarActivity
{
  /**
   * Cache key for the unsent draft; because the cache comes from
   * ImageRequestManager.getInstance(), a draft saved by one instance of this screen is restored by
   * the next.
   */
  private static final String KEY_TIP_TEMP = "KEY_TIP_TEMP";
  private CallbackHandler handler;
  private ImageRequestManager cache;
  
  private ProgressBar titleProgress;
  /**
   * Paired with titleProgress: showProgress calls acquire, hideProgress calls release, and the bar
   * is hidden only when isIdle reports true afterwards.
   */
  private RefCounter loader;
  /**
   * Holds -1 when the intent carries no POI_ID extra.
   */
  private int poiId;
  private String poiName;
  private String poiAddress;
  private static final int MAX_LIMIT = 140;
  private TextView venueNameView;
  private TextView venueAddressView;
  private TextView charsLeft;
  private EditText textInput;
  private ImageButton photoButton;
  private Button submitButton;
  private RatingBar ratingBar;
  private TextView ratingHint;
  private LazyImage tempTip;
  private ProgressDialog progressDialog;
  private String[] ratingLabels;
  private int rating;
  /**
   * Photo shown on photoButton, taken from the cache entry in onResume, or null when there is
   * none.
   */
  private Bitmap bitmap;
  private LazyImage imageCache;
  private static final String INTENT_PARAM_IMGURL = "INTENT_PARAM_IMGURL";
  /**
   * 是否需要回收 bitmap 的标记
   */
  private boolean needRecycle;
  private byte[] imageBytes;
  private AddTipTask tipTask;
  
  /**
   * These static methods give code outside the class read or write access to its private fields;
   * each setter returns the value it stored.
   */
  public static int setRating( PageAddTip tip, int rating )
  {
    tip.rating = rating;
    return rating;
  }
  
  public static ProgressDialog setProgressDialog( PageAddTip tip, ProgressDialog progressDialog )
  {
    tip.progressDialog = progressDialog;
    return progressDialog;
  }
  
  public static TextView getCharsLeft( PageAddTip tip )
  {
    return tip.charsLeft;
  }
  
  public static AddTipTask setTipTask( PageAddTip tip, AddTipTask tipTask )
  {
    tip.tipTask = tipTask;
    return tipTask;
  }
  
  public static byte[] setImageBytes( PageAddTip tip, byte[] imageBytes )
  {
    tip.imageBytes = imageBytes;
    return imageBytes;
  }
  
  public static EditText getTextInput( PageAddTip tip )
  {
    return tip.textInput;
  }
  
  public static LazyImage getTempTip( PageAddTip tip )
  {
    return tip.tempTip;
  }
  
  public static int getRating( PageAddTip tip )
  {
    return tip.rating;
  }
  
  public static CallbackHandler getHandler( PageAddTip tip )
  {
    return tip.handler;
  }
  
  public static String[] getRatingLabels( PageAddTip tip )
  {
    return tip.ratingLabels;
  }
  
  public static TextView getRatingHint( PageAddTip tip )
  {
    return tip.ratingHint;
  }
  
  public static Bitmap getBitmap( PageAddTip tip )
  {
    return tip.bitmap;
  }
  
  public static int getPoiId( PageAddTip tip )
  {
    return tip.poiId;
  }
  
  public static String getPoiName( PageAddTip tip )
  {
    return tip.poiName;
  }
  
  public static AddTipTask getTipTask( PageAddTip tip )
  {
    return tip.tipTask;
  }
  
  /**
   * Each call should be matched by one hideProgress, because the bar is hidden only once loader
   * reports idle.
   */
  public static void showProgress( PageAddTip tip )
  {
    tip.loader.acquire();
    tip.titleProgress.setVisibility( View.VISIBLE );
  }
  
  public static ProgressDialog getProgressDialog( PageAddTip tip )
  {
    return tip.progressDialog;
  }
  
  public static ImageRequestManager getCache( PageAddTip tip )
  {
    return tip.cache;
  }
  
  public static byte[] getImageBytes( PageAddTip tip )
  {
    return tip.imageBytes;
  }
  
  public static void dismissProgressDialog( PageAddTip tip )
  {
    // The field is cleared only when the dialog was showing; a dialog that exists but is hidden
    // stays referenced.
    if ( tip.progressDialog != null && tip.progressDialog.isShowing() )
    {
      tip.progressDialog.dismiss();
      tip.progressDialog = null;
    }
  }
  
  public static void hideProgress( PageAddTip tip )
  {
    tip.loader.release();
    if ( tip.loader.isIdle() )
    {
      tip.titleProgress.setVisibility( View.INVISIBLE );
    }
  }
  
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    
    setContentView( R.layout.page_add_tip_activity );
    
    titleProgress = (ProgressBar)findViewById( R.id.widget_common_titlebar_progressbar );
    loader = new RefCounter();
    
    Bundle bundle = getIntent().getExtras();
    poiId = bundle.getInt( "POI_ID", -1 );
    poiName = bundle.getString( "POINAME" );
    poiAddress = bundle.getString( "POIADDRESS" );
    // A missing name becomes an empty string so setText and later reads get a non-null value; the
    // address is passed on as it is.
    if ( poiName == null )
    {
      poiName = "";
    }
    handler = new CallbackHandler( new AddTipHandlerCallback( this ) );
    cache = ImageRequestManager.getInstance();
    ratingLabels = getResources().getStringArray( R.array.rating_add_tip );
    
    // initialize
    venueNameView = (TextView)findViewById( R.id.pageAddTipVenueName );
    venueAddressView = (TextView)findViewById( R.id.pageAddTipVenueAddress );
    charsLeft = (TextView)findViewById( R.id.pageAddTipCharactersLeft );
    textInput = (EditText)findViewById( R.id.pageAddTipText );
    photoButton = (ImageButton)findViewById(R.id.btnAddPhoto);
    submitButton = (Button)findViewById( R.id.pageAddTipButton );
    ratingBar = (RatingBar)findViewById( R.id.pageAddTipRatingBar );
    ratingHint = (TextView)findViewById( R.id.pageAddTipRatingHint );
    
    venueNameView.setText(poiName);
    venueAddressView.setText(poiAddress);
    
    // Restores a draft saved by onKeyDown and sets the counter from its length, e.g. a
    // 25-character draft shows 25/140 and a full 140-character draft shows 140/140.
    tempTip = cache.getCacheEntry( KEY_TIP_TEMP );
    if ( tempTip != null ) // 显示上次未完成输入的小记
    {
      String tempTipText = tempTip.getString();
      textInput.setText( tempTipText );
      if ( tempTipText.length() == MAX_LIMIT )
      {
        charsLeft.setText(MAX_LIMIT+"/"+MAX_LIMIT);
      }
      else
      {
        charsLeft.setText(tempTipText.length() + "/" + MAX_LIMIT);
      }
    }
    else
    {
      charsLeft.setText("0/"+MAX_LIMIT );
    }
    // Listeners are added after the draft text is set, so restoring it does not reach
    // AddTipTextWatcher.
    textInput.addTextChangedListener( new AddTipTextWatcher( this ) );
    textInput.setOnClickListener( new AddTipTextClickListener( this ) );
    submitButton.setOnClickListener( new AddTipSubmitListener( this ) );
    ratingBar.setOnRatingBarChangeListener( new AddTipRatingListener( this ) );
  }
  
  @Override
  protected void onDestroy()
  {
    Logger.getInstance().debug( "memory", "PageAddTip is destroy" );
    super.onDestroy();
    imageBytes = null;
    // Removing the photo entry means the next opening of this screen starts without a photo;
    // imageBytes is dropped as well.
    ImageRequestManager.getInstance().removeCacheEntry( INTENT_PARAM_IMGURL );
    // Recycles only when needRecycle is set and the bitmap is still live; a recycled bitmap can no
    // longer be drawn by any view that holds it.
    if ( needRecycle && bitmap != null && !bitmap.isRecycled() )
    {
      Logger.getInstance().debug( "memory", "PageAddTip onDestroy recycle" );
      bitmap.recycle();
    }
  }
  
  @Override
  public boolean onKeyDown( int keyCode, KeyEvent event )
  {
    // On back, text with at least one printable character is saved as a draft; empty or
    // whitespace-only text writes nothing, so any earlier draft under the key stays in place.
    if ( keyCode == KeyEvent.KEYCODE_BACK )
    {
      String temp = textInput.getText().toString();
      if ( !TextUtils.isEmpty( temp ) && TextUtils.isGraphic( temp ) )
      {
        cache.putCache( KEY_TIP_TEMP, temp, false, true );
      }
    }
    return super.onKeyDown( keyCode, event );
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Cancels only when the activity is finishing and the task has not finished; a plain pause,
    // such as opening another screen, leaves it running.
    if ( isFinishing() && tipTask != null
        && tipTask.getStatus() != AsyncTask.Status.FINISHED )
    {
      tipTask.cancel( true );
      tipTask = null;
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Read on every resume so a photo stored under INTENT_PARAM_IMGURL while this screen was
    // paused is shown on return.
    imageCache = cache.getCacheEntry( INTENT_PARAM_IMGURL );
    if ( imageCache != null )
    {
      bitmap = imageCache.getBitmap();
      photoButton.setImageBitmap( bitmap );
    }
    else
    {
      Bitmap bitmap2 = BitmapFactory.decodeResource( getResources(),
          R.drawable.ic_addphoto_checkin );
      photoButton.setImageBitmap( bitmap2 );
      // Cleared so getBitmap reports no photo while the default icon is shown.
      bitmap = null;
    }

    photoButton.setOnClickListener( new AddPhotoClickListener( this ) );
  }
}
