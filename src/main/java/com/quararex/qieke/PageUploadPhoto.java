/*
 * Shows a photo taken from the image cache under "INTENT_PARAM_IMGURL", lets the user rotate it,
 * and submits it through an UploadPhotoController. onCreate reuses a controller kept across a
 * configuration change, or builds a new one, then reads the intent extras for venue id, entry
 * point and share options. Entry points 1 and 2, and 4 without a venue, put the page in confirm
 * mode; that mode relabels the buttons and makes Back run a PhotoCompressTask. The static
 * accessors let listeners and tasks reach private state. onUploadResult shows a success dialog or
 * an error and clears the controller's running flag. onDestroy skips all cleanup during a
 * configuration change, and frees the bitmap and cache entry only outside confirm mode.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.PercentageProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.Observer;

import unnamed.PhotoUploadProgressObserver;
import unnamed.PhotoCheckToggleListener;
import unnamed.PhotoRotateLeftListener;
import unnamed.PhotoRotateRightListener;
import unnamed.PhotoSubmitListener;
import unnamed.UploadPhotoCancelListener;
import unnamed.UploadPhotoKeyListener;
import unnamed.PhotoCompressTask;
import unnamed.UploadPhotoController;
import unnamed.BitmapUtil;
import unnamed.LazyImage;
import unnamed.ImageRequestManager;
import unnamed.ApiResult;
import unnamed.AlertDialogHelper;
import unnamed.ErrorHandler;
import unnamed.Logger;

/**
 * 上传图片
 */
public class PageUploadPhoto extends QKActivity
{
	/**
	 * Returned from onRetainNonConfigurationInstance, so an upload in progress survives rotation.
	 */
	private UploadPhotoController	uploader;
	/**
	 * Set only in onRetainNonConfigurationInstance; it stops onDestroy from cancelling the upload
	 * or freeing the bitmap that the recreated activity still needs.
	 */
	private boolean					configChanging	= false;

	/** 相框上显示图片 **/
	private ImageView				imageView;
	private PercentageProgressDialog progressDialog;
	/** 确定、取消按钮 **/
	private Button					confirmButton;
	private Button					cancelButton;
	private Button					leftRotateButton;
	private Button					rightRotateButton;

	/**
	 * True for entry points 1 and 2, and for entry point 4 when there is no venue id.
	 */
	private boolean					isConfirmMode;

	/**
	 * Along with the static methods that follow, this gives classes outside the activity access to
	 * its private fields.
	 */
	public static boolean setUploading(PageUploadPhoto activity, boolean uploading)
	{
		return activity.uploading = uploading;
	}

	public static boolean isConfirmMode(PageUploadPhoto activity)
	{
		return activity.isConfirmMode;
	}

	public static Bitmap getBitmap(PageUploadPhoto activity)
	{
		return activity.bitmap;
	}

	public static byte[] setImageBytes(PageUploadPhoto activity, byte[] imageBytes)
	{
		activity.imageBytes = imageBytes;
		return imageBytes;
	}

	public static UploadPhotoController getUploader(PageUploadPhoto activity)
	{
		return activity.uploader;
	}

	public static boolean isUploading(PageUploadPhoto activity)
	{
		return activity.uploading;
	}

	private Bitmap					bitmap;
	private boolean					uploading		= false;

	private byte[]					imageBytes;

	/** 入口 **/
	private int						comeFrom;
	private LinearLayout			shareOptionLayout;
	private CheckBox				shareCheckBox;
	/**
	 * True only when the "need_share_photo" extra is exactly "true".
	 */
	private boolean					needSharePhoto	= false;
	private TextView poiNameView;
	private String					venueName;
	private AlertDialog				alertDialog;
	private Observer				observer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_upload_photo);
		Object data = getLastNonConfigurationInstance();
		// A retained controller is reused as is. The intent extras below are read on every
		// creation.
		if (data != null && data instanceof UploadPhotoController)
		{
			uploader = (UploadPhotoController) data;
		}
		else
		{
			uploader = new UploadPhotoController(this);
		}
		if (getIntent().hasExtra("venue_id"))
		{
			// The venue id comes in as a string; a non-numeric value makes Integer.valueOf throw.
			uploader.setTargetId(Integer.valueOf(getIntent().getStringExtra("venue_id")));

			if (getIntent().getStringExtra("PAGE_COME_FROM") != null)
			{
				// The string entry points map to numbers: "comment" to 3, "checkin" to 1 and
				// "addtip" to 2; any other string leaves comeFrom at 0. For example, "checkin"
				// gives 1 and so turns on confirm mode.
				if (getIntent().getStringExtra("PAGE_COME_FROM").equals("comment"))
				{
					comeFrom = 3;
				}
				if (getIntent().getStringExtra("PAGE_COME_FROM").equals("checkin"))
				{
					comeFrom = 1;
					// The event is tracked only on a fresh creation, not when a retained
					// controller came back.
					if (!(data instanceof UploadPhotoController))
					{
						trackEvent("Button", "Show", "CheckIn_rotation_photo", 0);
					}
				}
				if (getIntent().getStringExtra("PAGE_COME_FROM").equals("addtip"))
				{
					comeFrom = 2;
				}
			}
			else
			{
				// With no string form of the extra, the same key is read as an int, defaulting to
				// 0.
				comeFrom = getIntent().getIntExtra("PAGE_COME_FROM", 0);
			}

			isConfirmMode = comeFrom == 1
					|| comeFrom == 2;
			if (getIntent().getStringExtra("need_share_photo") != null)
			{					this.needSharePhoto = getIntent().getStringExtra("need_share_photo").equals("true");
			}
			this.venueName = getIntent().getStringExtra("venue_name");
		}
		else
		{
			// Without a venue id, only entry point 4 may continue; any other entry logs a warning
			// and finishes before any view is set up.
			if (getIntent().getIntExtra("PAGE_COME_FROM", 0) != 4)
			{
				Logger.getInstance().warn(PageUploadPhoto.class.getSimpleName(), "PageUploadPhoto POI ID has no.");
				finish();
				return;
			}
			isConfirmMode = true;
		}

		confirmButton = (Button) findViewById(R.id.upload_confirm);
		cancelButton = (Button) findViewById(R.id.upload_cancel);
		leftRotateButton = (Button) findViewById(R.id.upload_left_rotate);
		rightRotateButton = (Button) findViewById(R.id.upload_right_rotate);
		imageView = (ImageView) findViewById(R.id.upload_image);
		shareCheckBox = (CheckBox) findViewById(R.id.cb_share);
		// Sharing starts checked, but the option is shown only when needSharePhoto is true.
		shareCheckBox.setChecked(true);
		shareOptionLayout = (LinearLayout) findViewById(R.id.ll_share_option);
		if (needSharePhoto)
		{
			poiNameView = (TextView) findViewById(R.id.tv_share_poi_name);
			if (TextUtils.isEmpty(venueName))
			{
				poiNameView.setVisibility(View.GONE);
			}
			else
			{
				poiNameView.setVisibility(View.VISIBLE);
				poiNameView.setText(getString(R.string.photo_taken_to, venueName));
			}
			shareOptionLayout.setVisibility(View.VISIBLE);
			shareOptionLayout.setOnClickListener(new PhotoCheckToggleListener(this));
		}
		else
		{
			shareOptionLayout.setVisibility(View.GONE);
		}

		// A missing cache entry, a null bitmap or any exception all end the same way: a black
		// background and a failure toast, with bitmap left null.
		try
		{
			ImageRequestManager irm = ImageRequestManager.getInstance();
			LazyImage li = irm.getCacheEntry("INTENT_PARAM_IMGURL");
			if (li != null)
			{
				bitmap = li.getBitmap();
			}

			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
			}
			else
			{
				imageView.setBackgroundColor(0xff000000);
				Toast.makeText(this, getString(R.string.photo_get_failure), Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			imageView.setBackgroundColor(0xff000000);
			Toast.makeText(this, getString(R.string.photo_get_failure), Toast.LENGTH_SHORT).show();
			bitmap = null;
		}

		leftRotateButton.setOnClickListener(new PhotoRotateLeftListener(this));
		rightRotateButton.setOnClickListener(new PhotoRotateRightListener(this));

		// 不同入口，有两种模式
		if (isConfirmMode)
		{
			confirmButton.setText(getString(R.string.common_confirm));
			cancelButton.setText(getString(R.string.photo_remove));
		}
		confirmButton.setOnClickListener(new PhotoSubmitListener(this));
		cancelButton.setOnClickListener(new UploadPhotoCancelListener(this));
		observer = new PhotoUploadProgressObserver(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Tells onDestroy that this destruction is a configuration change.
		configChanging = true;
		return uploader;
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
		if (uploader != null && !configChanging)
		{
			uploader.cancel();
		}
		/** 编辑模式下 释放资源 **/
		if (!isConfirmMode && !configChanging)
		{
			try
			{
				ImageRequestManager.getInstance().removeCacheEntry("INTENT_PARAM_IMGURL");
				imageBytes = null;
				if (bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
			catch (Exception e)
			{
				Logger.getInstance().error(PageUploadPhoto.class.getSimpleName(), e);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		{
			// In confirm mode, Back with a bitmap starts compression and consumes the key. Without
			// a bitmap, or outside confirm mode, the default handling applies.
			if (isConfirmMode)
			{
				// 确定图片区域
				if (bitmap != null)
				{
					new PhotoCompressTask(this).execute();
					ret = true;
				}
				else
				{
					ret = super.onKeyDown(keyCode, event);
				}
			}
			else
			{
				ret = super.onKeyDown(keyCode, event);
			}
		}
		break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 1:
			// Dialog 1 is a loading dialog created with no task attached.
			MyProgressDialog dlg = new MyProgressDialog(this, getString(R.string.common_bitmap_loading), null);
			return dlg;
		}
		return super.onCreateDialog(id);
	}

	public static PercentageProgressDialog getProgressDialog(PageUploadPhoto activity)
	{
		return activity.progressDialog;
	}

	/**
	 * logClick and logEvent both forward the same arguments to trackEvent.
	 */
	public static void logClick(PageUploadPhoto activity, String type, String action, String eventLabel, int eventValue)
	{
		activity.trackEvent(type, action, eventLabel, eventValue);
	}

	public static void logEvent(PageUploadPhoto activity, String type, String action, String eventLabel, int eventValue)
	{
		activity.trackEvent(type, action, eventLabel, eventValue);
	}

	public static void showRotatedBitmap(PageUploadPhoto activity, Bitmap bitmap, int degrees)
	{
		PageUploadPhoto pageUploadPhoto = activity;
		// The field is replaced with the rotated result, and that result is what is shown.
		pageUploadPhoto.bitmap = BitmapUtil.rotateBitmap(bitmap, degrees);
		BitmapDrawable drawable = new BitmapDrawable(pageUploadPhoto.bitmap);
		pageUploadPhoto.imageView.setImageDrawable(drawable);
	}

	public static CheckBox getShareCheckBox(PageUploadPhoto activity)
	{
		return activity.shareCheckBox;
	}

	public static void onUploadResult(PageUploadPhoto activity, ApiResult result, Exception exception)
	{
		PageUploadPhoto pageUploadPhoto = activity;
		// A null result or response skips to the exception check.
		if (result != null)
		{
			if (result.response != null)
			{
				if (result.response.isOk())
				{
					result.response.saveAutoLogin(activity);
					if (result.response.isCode100())
					{
						try
						{
							AlertDialogHelper dialogHelper = new AlertDialogHelper(activity,
									R.string.common_hint, R.string.upload_photo_sucess, true);
							pageUploadPhoto.alertDialog = dialogHelper.getDialog();
							pageUploadPhoto.alertDialog.show();
							// The key listener is attached only after the success dialog is shown.
							pageUploadPhoto.alertDialog.setOnKeyListener(new UploadPhotoKeyListener(pageUploadPhoto));
						}
						catch (Exception e)
						{
							Logger.getInstance().error(PageUploadPhoto.class.getSimpleName(), e);
						}
					}
					else if (result.response.hasResponseCode())
					{
						if (result.response.isSpecialCode())
						{
							// A special code that handleResponse reports as handled clears the
							// running flag and returns early; otherwise control reaches the shared
							// error step.
							boolean res = result.response.handleResponse(pageUploadPhoto, result.response);
							if (res)
							{
								PageUploadPhoto.getUploader(pageUploadPhoto).setRunning(false);
								return;
							}
						}
						else
						{
							exception = new QKException(result.response.getMessage());
						}
					}
				}
			}
		}
		if (exception != null)
		{
			ErrorHandler.showError(activity, exception);
		}
		// Every path that does not return early clears the running flag here, so each outcome ends
		// the running state.
		PageUploadPhoto.getUploader(pageUploadPhoto).setRunning(false);
	}

	public static int getComeFrom(PageUploadPhoto activity)
	{
		return activity.comeFrom;
	}

	public static Observer getObserver(PageUploadPhoto activity)
	{
		return activity.observer;
	}

	public static PercentageProgressDialog setProgressDialog(PageUploadPhoto pageUploadPhoto, PercentageProgressDialog dialog)
	{
		return pageUploadPhoto.progressDialog = dialog;
	}

	public static byte[] getImageBytes(PageUploadPhoto activity)
	{
		return activity.imageBytes;
	}
}
