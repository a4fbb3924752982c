/*
 * Previews a photo from the ConfigManager cache entry INTENT_PARAM_IMGURL, lets the user rotate
 * it, and confirms or cancels through listener classes that use the static accessors. The
 * PAGE_COME_FROM extra sets comeFrom, and values 1 or 2 turn on submit mode. Submit mode relabels
 * the buttons, runs PhotoCancelTask on Back while a bitmap exists, and keeps the cached entry and
 * the bitmap on destroy. The PhotoUploader is kept across configuration changes through
 * onRetainNonConfigurationInstance.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.uvanmobile.util.MyProgressDialog;

import unnamed.PhotoRotateLeftListener;
import unnamed.PhotoRotateRightListener;
import unnamed.PhotoConfirmListener;
import unnamed.PhotoCancelListener;
import unnamed.PhotoKeyListener;
import unnamed.PhotoCancelTask;
import unnamed.PhotoUploader;
import unnamed.CachedBitmap;
import unnamed.Settings;
import unnamed.ConfigManager;
import unnamed.PushResult;
import unnamed.ApiException;
import unnamed.HintDialogBuilder;
import unnamed.ErrorDisplay;
import unnamed.Logger;
import unnamed.BitmapUtil;

/**
 * 上传地点图片的界面
 * 
 */
public class PageUploadPhoto extends Activity
{
	/**
	 * Read from the cache in onCreate and replaced by onBitmapRotated. It is recycled in onDestroy
	 * only outside submit mode.
	 */
	private Bitmap photoBitmap;
	private ImageView previewImage;
	private Button confirmButton;
	private Button cancelButton;
	private Button leftRotateButton;
	private Button rightRotateButton;
	private AlertDialog hintDialog;

	private PhotoUploader uploader;
	/**
	 * Set to 3 when PAGE_COME_FROM is the string "comment", otherwise to the int extra, which
	 * defaults to 0.
	 */
	private int comeFrom;
	private boolean isSubmitMode;
	private byte[] photoBytes;

	public static Bitmap getPhotoBitmap(PageUploadPhoto pageuploadphotoinstance)
	{
		return pageuploadphotoinstance.photoBitmap;
	}

	/**
	 * On success a hint dialog is shown with PhotoKeyListener attached, and any failure while
	 * building it is only logged. A handled special error returns early, which also skips the
	 * final setUploading(false).
	 */
	public static void onUploadComplete(
			PageUploadPhoto pageuploadphotoinstance,
			unnamed.PushResult pushresult, Exception exception)
	{
		if (pushresult != null && pushresult.status != null
				&& pushresult.status.isValid())
		{
			pushresult.status.process(pageuploadphotoinstance);
			if (pushresult.status.isSuccess())
				try
				{
					pageuploadphotoinstance.hintDialog = (new HintDialogBuilder(
							pageuploadphotoinstance,
							R.string.common_hint,
							R.string.upload_photo_sucess, true)).create();
					pageuploadphotoinstance.hintDialog.show();
					pageuploadphotoinstance.hintDialog
							.setOnKeyListener(new PhotoKeyListener(
									pageuploadphotoinstance));
				} catch (Exception e)
				{
					unnamed.Logger.getInstance().error(
							"PageUploadPhoto", e);
				}
			else if (pushresult.status.isError())
				if (!pushresult.status.isSpecialError())
					exception = new ApiException(
							pushresult.status.getMessage());
				else if (pushresult.status
						.handleSpecialError(pageuploadphotoinstance,
								pushresult.status))
					return;
		}
		if (exception != null)
			ErrorDisplay.show(pageuploadphotoinstance,
					exception);
		pageuploadphotoinstance.uploader.setUploading(false);
	}

	/**
	 * Replaces photoBitmap with the result of BitmapUtil.rotate, so later getPhotoBitmap calls
	 * return the rotated image that is also shown in the preview.
	 */
	public static void onBitmapRotated(
			PageUploadPhoto pageuploadphotoinstance, Bitmap bitmap, int i)
	{
		pageuploadphotoinstance.photoBitmap = unnamed.BitmapUtil.rotate(
				bitmap, i);
		BitmapDrawable drawable = new BitmapDrawable(pageuploadphotoinstance.photoBitmap);
		pageuploadphotoinstance.previewImage.setImageDrawable(drawable);
	}

	public static byte[] setPhotoBytes(
			PageUploadPhoto pageuploadphotoinstance, byte abyte0[])
	{
		pageuploadphotoinstance.photoBytes = abyte0;
		return abyte0;
	}

	public static boolean isSubmitMode(
			PageUploadPhoto pageuploadphotoinstance)
	{
		return pageuploadphotoinstance.isSubmitMode;
	}

	public static PhotoUploader getUploader(
			PageUploadPhoto pageuploadphotoinstance)
	{
		return pageuploadphotoinstance.uploader;
	}

	public static byte[] getPhotoBytes(
			PageUploadPhoto pageuploadphotoinstance)
	{
		return pageuploadphotoinstance.photoBytes;
	}

	public static int getComeFrom(PageUploadPhoto pageuploadphotoinstance)
	{
		return pageuploadphotoinstance.comeFrom;
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_upload_photo);
		// After a configuration change, the retained uploader is reused and only the source is
		// read from the intent again.
		Object obj = getLastNonConfigurationInstance();
		if (obj != null && (obj instanceof PhotoUploader))
		{
			uploader = (PhotoUploader) obj;
			// Uses the same "comment" rule as the first-start branch but does not read POI_ID
			// again.
			comeFrom = "comment".equals(getIntent().getStringExtra("PAGE_COME_FROM")) ? 3
					: getIntent().getIntExtra("PAGE_COME_FROM", 0);
			isSubmitMode = comeFrom == 1 || comeFrom == 2;
		} else
		{
			uploader = new PhotoUploader(this);

			// 验证poiId
			if (!getIntent().hasExtra("POI_ID"))
			{
				// A missing POI_ID ends the page before any view is looked up, and the return
				// stops the rest of onCreate.
				Logger.getInstance().warn("PageUploadPhoto",
						"PageUploadPhoto POI ID has no.");
				finish();
				return;
			}

			String poiId = getIntent().getStringExtra("POI_ID");
			// The id must be a decimal string, for example "42" gives 42. A null or non-numeric
			// value makes Integer.valueOf throw NumberFormatException.
			uploader.setPoiId(Integer.valueOf(
					poiId)
					.intValue());
			// Checks for null before equals, because the extra may be absent or stored as an int.
			if (getIntent().getStringExtra(
					"PAGE_COME_FROM") != null
					&& getIntent().getStringExtra(
							"PAGE_COME_FROM").equals("comment"))
				comeFrom = 3;
			else
				comeFrom = getIntent()
						.getIntExtra("PAGE_COME_FROM", 0);
			boolean flag;
			if (comeFrom == 1 || comeFrom == 2)
				flag = true;
			else
				flag = false;
			isSubmitMode = flag;
		}

		confirmButton = (Button) findViewById(R.id.upload_confirm);
		cancelButton = (Button) findViewById(R.id.upload_cancel);
		leftRotateButton = (Button) findViewById(R.id.upload_left_rotate);
		rightRotateButton = (Button) findViewById(R.id.upload_right_rotate);
		previewImage = (ImageView) findViewById(R.id.upload_image);
		// A failure while reading the cache is handled like a missing bitmap: a black background,
		// a toast, and photoBitmap set to null.
		try
		{
			unnamed.CachedBitmap imgURL = ConfigManager.getInstance()
					.getCachedBitmap("INTENT_PARAM_IMGURL");
			if (imgURL != null)
				photoBitmap = imgURL.getBitmap();
			if (photoBitmap != null)
			{
				previewImage.setImageBitmap(photoBitmap);
			} else
			{
				previewImage.setBackgroundColor(Color.BLACK);
				Toast.makeText(this,
						getString(R.string.photo_get_failure), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e)
		{
			previewImage.setBackgroundColor(Color.BLACK);
			Toast.makeText(this,
					getString(R.string.photo_get_failure), Toast.LENGTH_SHORT).show();
			photoBitmap = null;
		}
		
		leftRotateButton.setOnClickListener(new PhotoRotateLeftListener(this));
		rightRotateButton.setOnClickListener(new PhotoRotateRightListener(this));
		// Submit mode only changes the button labels here. The same listeners are attached in both
		// modes.
		if (isSubmitMode)
		{
			confirmButton.setText(getString(R.string.common_confirm));
			cancelButton.setText(getString(R.string.photo_remove));
		}
		confirmButton.setOnClickListener(new PhotoConfirmListener(this));
		cancelButton.setOnClickListener(new PhotoCancelListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int i)
	{
		// Id 1 gives a loading progress dialog with no callback.
		if (i == 1)
		{
			return new MyProgressDialog(this,
					getString(R.string.common_bitmap_loading), null);
		} else
		{
			return super.onCreateDialog(i);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// In submit mode, or when not finishing, the cached entry and the bitmap are left in
		// place. Otherwise they are removed and recycled here.
		if (!isSubmitMode && isFinishing())
			try
			{
				ConfigManager.getInstance()
						.remove("INTENT_PARAM_IMGURL");
				photoBytes = null;
				if (photoBitmap != null
						&& !photoBitmap.isRecycled())
					photoBitmap.recycle();
			} catch (Exception e)
			{
				unnamed.Logger.getInstance().error(
						"PageUploadPhoto", e);
			}
		return;
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent)
	{
		// In submit mode with a bitmap, Back starts PhotoCancelTask and is consumed. Every other
		// case falls through to the default key handling.
		if (i == KeyEvent.KEYCODE_BACK)
			if (isSubmitMode)
			{
				if (photoBitmap != null)
				{
					(new PhotoCancelTask(this, this))
							.execute(new Void[0]);
					return true;
				}
			} else
			{
				return super.onKeyDown(i,
						keyevent);
			}
		return super.onKeyDown(i, keyevent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The uploader is cancelled only when finishing. During a configuration change it is kept
		// and handed to the new instance.
		if (isFinishing())
			uploader.cancel();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// When no user is logged in, the redirect runs on every resume.
		if (Settings.getCurrentUser() == null)
			UVANApplication
					.redirectIfLoggedOut(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// The value returned here is what getLastNonConfigurationInstance gives onCreate after a
		// configuration change.
		return uploader;
	}
}
