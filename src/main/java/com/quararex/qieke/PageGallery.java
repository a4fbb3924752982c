/*
 * Full-screen photo gallery for a venue's photos, which come from the "GRIDVIEW_IMG_LIST" extra
 * and open at "GRIDVIEW_IMG_POSITION". A PhotoGalleryLoader holds the photo data and current
 * position. It is handed back through onRetainNonConfigurationInstance, so a configuration change
 * reuses it instead of rereading the intent. PhotoGalleryAdapter shows the photos, with bitmaps
 * loaded by an AsyncImageLoader that is paused, resumed and cleared along with the activity
 * lifecycle. The adapter reports delete and flag requests through GalleryActionListener, which
 * open confirmation dialogs. On back, any collected selections are returned to the caller.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.basetype.Venue;
import com.quararex.qieke.localchange.valuetype.PhotoValue;
import com.quararex.qieke.widget.QKGallery;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.AsyncImageLoader;
import unnamed.GalleryActionListener;
import unnamed.GalleryDataListener;
import unnamed.GalleryDeleteClickListener;
import unnamed.GalleryDismissListener;
import unnamed.GalleryItemSelectedListener;
import unnamed.GalleryOptionClickListener;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.PhotoGalleryAdapter;
import unnamed.PhotoGalleryLoader;

public class PageGallery extends QKAnalyticsActivity
  implements GalleryActionListener
{
  private PhotoGalleryAdapter galleryAdapter;
  /**
   * URLs gathered while browsing; returned under "GRIDVIEW_IMG_URL" when back is pressed with at
   * least one present.
   */
  private ArrayList selectedUrls;
  private PhotoGalleryLoader galleryController;
  private AsyncImageLoader lifecycleHelper;
  private ProgressDialog progressDialog;
  private QKGallery galleryView;
  private Venue.Photos venuePhotos;
  private int selectedPosition;

  public static ProgressDialog setProgressDialog(PageGallery paramPageGallery, ProgressDialog paramProgressDialog)
  {
    paramPageGallery.progressDialog = paramProgressDialog;
    return paramProgressDialog;
  }

  public static PhotoGalleryLoader getGalleryController(PageGallery paramPageGallery)
  {
    return paramPageGallery.galleryController;
  }

  /**
   * Tells other screens, through a broadcast on the local-change photo action, that this photo was
   * deleted. It carries the photo id and a PhotoValue with the "delete" operation.
   */
  public static void broadcastPhotoDeleted(PageGallery paramPageGallery, Photo paramPhoto)
  {
    Intent localIntent = new Intent("com.quararex.qieke.intent.action.localchange.photo");
    localIntent.putExtra("com.quararex.qieke.photo.id", paramPhoto.photoId);
    localIntent.putExtra("com.quararex.qieke.photo.change", new PhotoValue("delete", null));
    paramPageGallery.sendBroadcast(localIntent);
  }

  public static PhotoGalleryAdapter getGalleryAdapter(PageGallery paramPageGallery)
  {
    return paramPageGallery.galleryAdapter;
  }

  /**
   * Forwards to the loader's loadPage with this activity.
   */
  public static void detachController(PageGallery paramPageGallery)
  {
    paramPageGallery.galleryController.loadPage(paramPageGallery);
  }

  /**
   * Forwards to the loader's loadPhotos with this activity.
   */
  public static void attachController(PageGallery paramPageGallery)
  {
    paramPageGallery.galleryController.loadPhotos(paramPageGallery);
  }

  public static ProgressDialog getProgressDialog(PageGallery paramPageGallery)
  {
    return paramPageGallery.progressDialog;
  }

  public static ArrayList getSelectedUrls(PageGallery paramPageGallery)
  {
    return paramPageGallery.selectedUrls;
  }

  /**
   * Lets helper classes rebuild the gallery view after the loader's photo data changes.
   */
  public static void initGalleryView(PageGallery paramPageGallery)
  {
    paramPageGallery.initGallery();
  }

  public static void dismissProgressDialog(PageGallery paramPageGallery)
  {
    paramPageGallery.hideProgressDialog();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.page_photo_gallery);
    selectedUrls = new ArrayList();
    // Non-null only when the activity is recreated after a configuration change. In that case the
    // saved loader keeps its photos and position, and the intent is not read again.
    PhotoGalleryLoader localPhotoGalleryLoader = (PhotoGalleryLoader)getLastNonConfigurationInstance();
    if (localPhotoGalleryLoader != null)
    {
      galleryController = localPhotoGalleryLoader;
    }
    else
    {
      galleryController = new PhotoGalleryLoader(this);
      // Without the photo list extra there is nothing to show, so the page closes before any
      // adapter is created.
      if (!getIntent().hasExtra("GRIDVIEW_IMG_LIST"))
      {
        Log.e("PageGallery", "PageGallery must be given a venue id or a venue parcel as intent extras.");
        finish();
        return;
      }
      venuePhotos = ((Venue.Photos)getIntent().getSerializableExtra("GRIDVIEW_IMG_LIST"));
      selectedPosition = getIntent().getIntExtra("GRIDVIEW_IMG_POSITION", 0);
      if ((venuePhotos != null) && (venuePhotos.photos != null))
      {
        galleryController.setPhotos(venuePhotos);
        galleryController.setCurrentPosition(selectedPosition);
      }
      else
      {
        finish();
      }
    }
    // The adapter must exist before initGallery, which fills it from the loader's photo data.
    galleryAdapter = new PhotoGalleryAdapter(this);
    galleryAdapter.setActionListener(this);
    galleryAdapter.setPageGallery(this);
    lifecycleHelper = new AsyncImageLoader();
    galleryAdapter.setImageLoader(lifecycleHelper);
    initGallery();
    galleryAdapter.setGalleryView(galleryView);
  }

  private void initGallery()
  {
    galleryView = ((QKGallery)findViewById(R.id.gallery));
    galleryAdapter.setItems(galleryController.getPhotoData().photos);
    galleryAdapter.notifyDataSetChanged();
    galleryView.setAdapter(galleryAdapter);
    // Restores the loader's current position, which on recreation is whatever the previous
    // instance left there.
    galleryView.setSelection(galleryController.getCurrentPosition(), true);
    galleryView.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
    galleryView.setListener(new GalleryDataListener(this));
  }

  @Override
  protected Dialog onCreateDialog(int paramInt)
  {
    switch (paramInt)
    {
    case 1:
      // The builder's show() displays the dialog at once. That is why onDeleteRequested and
      // onFlagRequested can call this method directly instead of showDialog.
      return new AlertDialog.Builder(this).setTitle(R.string.common_hint).setMessage(getString(R.string.flag_confirm_delete)).setPositiveButton(R.string.common_confirm, new GalleryDeleteClickListener(this)).setNegativeButton(R.string.common_cancel, new GalleryDismissListener(this)).show();
    case 2:
      // The single-choice list starts with item index 4 checked.
      return new AlertDialog.Builder(this).setIcon(R.drawable.ic_menu_more_white).setTitle(getString(R.string.flag_menu_photo_flag)).setSingleChoiceItems(R.array.choose_flag_items, 4, new GalleryOptionClickListener(this)).show();
    }
    return null;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    // Each time the options menu is prepared, the adapter's action controls are toggled and the
    // gallery is redrawn.
    galleryAdapter.toggleActions();
    galleryAdapter.notifyDataSetChanged();
    return super.onPrepareOptionsMenu(paramMenu);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Registers the adapter to hear about finished image requests and restarts loading that
    // onPause suspended.
    ImageRequestManager.getInstance().addObserver(galleryAdapter);
    lifecycleHelper.resumeLoading();
  }

  @Override
  protected void onDestroy()
  {
    // The progress dialog is dismissed before teardown so it is not left attached to a finishing
    // window.
    hideProgressDialog();
    super.onDestroy();
    // Unregisters the adapter from the shared ImageRequestManager and frees the bitmaps held by
    // the loader.
    ImageRequestManager.getInstance().removeObserver(galleryAdapter);
    lifecycleHelper.clearCache();
  }

  @Override
  public Object onRetainNonConfigurationInstance()
  {
    // Hands the loader to the next instance, which picks it up through
    // getLastNonConfigurationInstance in onCreate.
    return galleryController;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    lifecycleHelper.pauseLoading();
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // RESULT_OK with the selections is set only when at least one was made. Otherwise the
    // caller gets the default result.
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (selectedUrls != null) && (selectedUrls.size() > 0))
    {
      Intent localIntent = new Intent();
      localIntent.putIntegerArrayListExtra("GRIDVIEW_IMG_URL", selectedUrls);
      setResult(RESULT_OK, localIntent);
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  private void hideProgressDialog()
  {
    // Dismisses only a dialog that is showing and still has a window. An IllegalArgumentException,
    // which dismissing a dialog whose window is already detached can raise, is logged instead of
    // crashing. The field is cleared in every case.
    if ((progressDialog != null) && (progressDialog.isShowing()) && (progressDialog.getWindow() != null))
    {
      try
      {
        progressDialog.dismiss();
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
        Logger.getInstance().warn("PageGallery", localIllegalArgumentException);
      }
    }
    progressDialog = null;
  }

  @Override
  public void onDeleteRequested()
  {
    onCreateDialog(1);
  }

  @Override
  public void onFlagRequested()
  {
    onCreateDialog(2);
  }
}
