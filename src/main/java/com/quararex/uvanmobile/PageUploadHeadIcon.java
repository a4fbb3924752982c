/*
 * Shows a user's head icon and lets a new picture be chosen, cropped in the clip view and
 * uploaded. The public static methods take the activity as an argument so that the listener,
 * handler-callback and uploader classes can read and change its private state. In onCreate the
 * page reads the user id and icon URL, wires the buttons, and sends message 3 to the handler when
 * a URL is present. startCamera or pickImage start another activity with request code 200 or 201,
 * and onActivityResult passes the returned data to the uploader. The uploader's results come back
 * through onBitmapDecoded, onPhotoReady and onUploadResult, which clear its busy flags and cancel
 * the shared progress dialog. A successful upload updates the current user's icon URLs, sets
 * result 101 and finishes.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.uvanmobile.util.MyProgressDialog;
import com.quararex.uvanmobile.widget.ImageClipView;

import java.io.File;

import unnamed.LoadingCallback;
import unnamed.HeadIconHandlerCallback;
import unnamed.HeadIconUploader;
import unnamed.UploadingCallback;
import unnamed.Settings;
import unnamed.MessageHandler;
import unnamed.ConfigManager;
import unnamed.UploadResult;
import unnamed.ApiException;
import unnamed.ErrorDisplay;
import unnamed.DeviceInfo;
import unnamed.ZoomOutListener;
import unnamed.ZoomInListener;
import unnamed.RotateLeftListener;
import unnamed.RotateRightListener;
import unnamed.ChooseListener;
import unnamed.RechooseListener;
import unnamed.UploadListener;
import unnamed.ChooseItemListener;

/**
 * 上传用户头像的界面
 * 
 */
public class PageUploadHeadIcon extends Activity
{
	private static final String className = PageUploadHeadIcon.class
			.getName();
	/**
	 * Built in onCreate around a HeadIconHandlerCallback for this page; other classes reach it
	 * through getHandler.
	 */
	private MessageHandler handler;

	private HeadIconUploader uploader;
	/**
	 * One slot shared by the loading and upload dialogs. It stays null until a dialog is shown, so
	 * every cancel call checks for null first.
	 */
	private MyProgressDialog progressDialog;

	private int userId;
	private String userIconUrl;
	/**
	 * Filled from outside through setIconBytes and returned to the caller under BITMAP_BYTE_ARRAY
	 * after a successful upload. It is cleared in onDestroy.
	 */
	private byte[] iconBytes;
	private ImageView imageView;
	private ImageClipView clipView;
	private View preImageView;

	private Button zoomOutButton;
	private Button zoomInButton;
	private Button rotateLeftButton;
	private Button rotateRightButton;

	private View buttonGroup;
	private Button rechooseButton;
	private Button uploadButton;

	private View chooseView;
	private Button chooseButton;

	/**
	 * Starts true, so the first layout shows the icon view. Set it to false with setShowPreview
	 * before onPhotoReady to switch to the crop layout.
	 */
	private boolean showPreview = true;

	/**
	 * Returns the dialog it stored, so a caller can assign and use it in one expression.
	 */
	public static MyProgressDialog setProgressDialog(
			PageUploadHeadIcon useruploadheadiconinstance,
			MyProgressDialog myprogressdialog)
	{
		useruploadheadiconinstance.progressDialog = myprogressdialog;
		return myprogressdialog;
	}

	public static ImageClipView getClipView(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		return useruploadheadiconinstance.clipView;
	}

	public static String getClassName()
	{
		return className;
	}

	/**
	 * Overwrites the shared dialog slot, so later cancel calls in the result callbacks reach this
	 * dialog.
	 */
	public static void showLoadingDialog(
			PageUploadHeadIcon useruploadheadiconinstance,
			unnamed.LoadingCallback loadingcallback)
	{
		useruploadheadiconinstance.progressDialog = new MyProgressDialog(
				useruploadheadiconinstance,
				useruploadheadiconinstance.getString(R.string.common_loading),
				loadingcallback);
		useruploadheadiconinstance.progressDialog.show();
	}

	public static void showUploadDialog(
			PageUploadHeadIcon useruploadheadiconinstance,
			unnamed.UploadingCallback uploadingcallback)
	{
		useruploadheadiconinstance.progressDialog = new MyProgressDialog(
				useruploadheadiconinstance,
				useruploadheadiconinstance.getString(R.string.upload_photo_ing),
				uploadingcallback);
		useruploadheadiconinstance.progressDialog.show();
	}

	/**
	 * The decoding flag is cleared before the null check, so a null bitmap still ends the decode
	 * state but leaves the views untouched. Visibility is updated before the bitmap goes to the
	 * clip view with the arguments 580, 580.
	 */
	public static void onPhotoReady(
			PageUploadHeadIcon useruploadheadiconinstance, Bitmap bitmap)
	{
		useruploadheadiconinstance.uploader.setDecoding(false);
		if (bitmap != null)
		{
			useruploadheadiconinstance.updateViewVisibility();
			useruploadheadiconinstance.clipView.setBitmap(bitmap, 580, 580);
		}
	}

	/**
	 * The downloading flag and dialog are cleared first in every case. A bitmap replaces the image
	 * view's drawable, otherwise a non-null exception is shown, and if both are null nothing
	 * visible changes.
	 */
	public static void onBitmapDecoded(
			PageUploadHeadIcon useruploadheadiconinstance, Bitmap bitmap,
			Exception exception)
	{
		useruploadheadiconinstance.uploader.setDownloading(false);
		if (useruploadheadiconinstance.progressDialog != null)
			useruploadheadiconinstance.progressDialog.cancel();
		if (bitmap != null)
			useruploadheadiconinstance.imageView
					.setImageDrawable(new BitmapDrawable(bitmap));
		else if (exception != null)
			ErrorDisplay.show(useruploadheadiconinstance, exception);
	}

	/**
	 * uploadresult must not be null because it is dereferenced without a check. An error status
	 * that is not special becomes an ApiException, which is shown at the end. A special error that
	 * handleSpecialError accepts returns early and shows nothing.
	 */
	public static void onUploadResult(
			PageUploadHeadIcon useruploadheadiconinstance,
			unnamed.UploadResult uploadresult, Exception exception)
	{
		useruploadheadiconinstance.uploader.setUploading(false);
		if (useruploadheadiconinstance.progressDialog != null)
			useruploadheadiconinstance.progressDialog.cancel();
		if (uploadresult.status != null && uploadresult.status.isValid())
		{
			uploadresult.status.process(useruploadheadiconinstance);
			if (uploadresult.status.isSuccess())
			{
				// With no current user, a successful upload neither sets a result nor finishes,
				// and the page stays open.
				if (Settings.getCurrentUser() != null)
				{
					// The cache is cleared under the old icon URLs before setIconUrl and
					// setIcon100Url replace them. Reversing this order would clear entries under
					// the new URLs instead.
					ConfigManager
							.getInstance()
							.clearCache(Settings.getCurrentUser()
									.getIconUrl(),
									true);
					ConfigManager
							.getInstance()
							.clearCache(Settings.getCurrentUser()
									.getIcon100Url(),
									true);
					Settings.getCurrentUser().setIconUrl(
							uploadresult.iconUrl);
					Settings.getCurrentUser().setIcon100Url(
							uploadresult.icon100Url);
					Intent intent = new Intent();
					intent.putExtra(
							"USERICON100",
							uploadresult.icon100Url);
					intent.putExtra(
							"BITMAP_BYTE_ARRAY",
							useruploadheadiconinstance.iconBytes);
					// The intent is stored on the uploader and read back from it, and the result
					// 101 is set only if that read returns a non-null intent.
					useruploadheadiconinstance.uploader.setResultIntent(intent);
					if (useruploadheadiconinstance.uploader.getResultIntent() != null)
						useruploadheadiconinstance
								.setResult(
										101,
										useruploadheadiconinstance.uploader
												.getResultIntent());
					useruploadheadiconinstance.finish();
				}
			} else if (uploadresult.status.isError())
				if (!uploadresult.status.isSpecialError())
					exception = new ApiException(
							uploadresult.status.getMessage());
				else if (uploadresult.status
						.handleSpecialError(useruploadheadiconinstance,
								uploadresult.status))
					return;
		}
		// The exception is either the one passed in or the ApiException built from an error
		// status.
		if (exception != null)
			ErrorDisplay.show(useruploadheadiconinstance, exception);
	}

	public static boolean setShowPreview(
			PageUploadHeadIcon useruploadheadiconinstance, boolean flag)
	{
		useruploadheadiconinstance.showPreview = flag;
		return flag;
	}

	public static byte[] setIconBytes(
			PageUploadHeadIcon useruploadheadiconinstance, byte abyte0[])
	{
		useruploadheadiconinstance.iconBytes = abyte0;
		return abyte0;
	}

	public static MessageHandler getHandler(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		return useruploadheadiconinstance.handler;
	}

	/**
	 * In preview mode only the icon view shows, plus the choose controls when the viewed user id
	 * equals the current user's id. In crop mode the choose area stays visible with its button
	 * hidden, and the crop view and button group appear.
	 */
	private void updateViewVisibility()
	{
		if (showPreview)
		{
			imageView.setVisibility(View.VISIBLE);
			preImageView.setVisibility(View.GONE);
			buttonGroup.setVisibility(View.GONE);
			if (Settings.getCurrentUserId() == userId)
			{
				chooseView.setVisibility(View.VISIBLE);
				chooseButton.setVisibility(View.VISIBLE);
			} else
			{
				chooseView.setVisibility(View.GONE);
				chooseButton.setVisibility(View.GONE);
			}
		} else
		{
			imageView.setVisibility(View.GONE);
			chooseView.setVisibility(View.VISIBLE);
			chooseButton.setVisibility(View.GONE);
			preImageView.setVisibility(View.VISIBLE);
			buttonGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On SDK versions below 5 the page deletes the fixed file qieke_camera.jpg in the image
	 * directory and uses its file URI. Otherwise it inserts a MediaStore image row named from the
	 * current time, for example 1000 ms gives Qieke1000.jpg. Without a mounted SD card it only
	 * shows a toast.
	 */
	public static void startCamera(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		Uri uri;
		Intent intent;
		int j = UVANApplication.getSdkVersion();
		intent = new Intent("android.media.action.IMAGE_CAPTURE");
		if (UVANApplication.isSdCardMounted())
		{
			long l = System.currentTimeMillis();
			String s = "Qieke" + String.valueOf(l) + ".jpg";
			if (j < 5)
			{
				String s2 = DeviceInfo.getImageDir();
				DeviceInfo.deleteFile(s2,
						"qieke_camera.jpg");
				uri = Uri.fromFile(new File(
						DeviceInfo.getImageDir(),
						"qieke_camera.jpg"));
			} else
			{
				ContentValues contentvalues = new ContentValues();
				String s1 = "Image capture by camera";
				contentvalues.put("title", s);
				contentvalues.put("description", s1);
				contentvalues.put("_display_name", s);
				contentvalues.put("datetaken", Long.valueOf(l));
				contentvalues.put("mime_type", "image/jpeg");
				uri = useruploadheadiconinstance.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						contentvalues);
			}
			// The same URI goes into the intent's output extra and into ConfigManager under the
			// key that onDestroy removes.
			intent.putExtra("output", uri);
			intent.putExtra("android.intent.extra.videoQuality", 1);
			ConfigManager
					.getInstance()
					.putString("INTENT_PARAM_TEMP_IMG_URI",
							uri.toString(),
							true,
							true);
			useruploadheadiconinstance.startActivityForResult(intent, 200);
		} else
		{
			Toast.makeText(useruploadheadiconinstance,
					R.string.str_err_nosd,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This method skips the SD card check and uses the fixed qieke_camera.jpg file URI on every
	 * SDK version. The crop extra is added only below SDK 5, and the result comes back with
	 * request code 201.
	 */
	public static void pickImage(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		String s = DeviceInfo.getImageDir();
		DeviceInfo.deleteFile(s,
				"qieke_camera.jpg");
		Uri uri = Uri.fromFile(new File(DeviceInfo.getImageDir(),
				"qieke_camera.jpg"));
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.addCategory("android.intent.category.OPENABLE");
		intent.setType("image/*");
		intent.putExtra("output", uri);
		intent.putExtra("outputFormat",
				android.graphics.Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", 0);
		if (UVANApplication.getSdkVersion() < 5)
			intent.putExtra("crop", "true");
		ConfigManager
				.getInstance()
				.putString("INTENT_PARAM_TEMP_IMG_URI",
						uri.toString(),
						true,
						true);
		useruploadheadiconinstance.startActivityForResult(intent, 201);
	}

	public static HeadIconUploader getUploader(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		return useruploadheadiconinstance.uploader;
	}

	public static String getUserIconUrl(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		return useruploadheadiconinstance.userIconUrl;
	}

	/**
	 * Clears the downloading flag, not the uploading one, and cancels any dialog.
	 */
	public static void finishUploadState(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		useruploadheadiconinstance.uploader.setDownloading(false);
		if (useruploadheadiconinstance.progressDialog != null)
			useruploadheadiconinstance.progressDialog.cancel();
	}

	public static byte[] getIconBytes(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		return useruploadheadiconinstance.iconBytes;
	}

	/**
	 * Clears the uploading flag and cancels any dialog, the same first steps as onUploadResult.
	 */
	public static void abortUploadState(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		useruploadheadiconinstance.uploader.setUploading(false);
		if (useruploadheadiconinstance.progressDialog != null)
			useruploadheadiconinstance.progressDialog.cancel();
	}

	public static MyProgressDialog getProgressDialog(
			PageUploadHeadIcon useruploadheadiconinstance)
	{
		return useruploadheadiconinstance.progressDialog;
	}

	/**
	 * -1 is Activity.RESULT_OK, so a cancelled camera or gallery result is ignored. Both request
	 * codes go to the same uploader method.
	 */
	@Override
	protected void onActivityResult(int i, int j, Intent intent)
	{
		if (i == 200)
		{
			if (j == -1)
				uploader.handlePickedImage(this, intent);
		} else if (i == 201)
		{
			if (j == -1)
				uploader.handlePickedImage(this, intent);
		} else
		{
			super.onActivityResult(i, j, intent);
		}
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_user_head_icon);
		Bundle bundle1 = getIntent().getExtras();
		// The intent must carry extras, or getExtras returns null. USERID defaults to 0 when it is
		// absent.
		userId = bundle1.getInt("USERID");
		userIconUrl = bundle1.getString("USERICON100");
		// Replaces every "_004" in the URL with "_019", so a_004.jpg becomes a_019.jpg.
		if (userIconUrl != null)
			userIconUrl = userIconUrl
					.replace("_004", "_019");
		handler = new MessageHandler(new HeadIconHandlerCallback(
				this));
		uploader = new HeadIconUploader(this);
		imageView = (ImageView) findViewById(R.id.page_user_head_icon_imageview);
		preImageView = findViewById(R.id.page_user_head_icon_preimageview);
		clipView = (ImageClipView) findViewById(R.id.page_user_head_icon_imageclipview);
		zoomOutButton = (Button) findViewById(R.id.page_user_head_icon_zoom_out);
		zoomOutButton
				.setOnClickListener(new ZoomOutListener(this));
		zoomInButton = (Button) findViewById(R.id.page_user_head_icon_zoom_in);
		zoomInButton
				.setOnClickListener(new ZoomInListener(this));
		rotateLeftButton = (Button) findViewById(R.id.page_user_head_icon_rotate_left);
		rotateLeftButton
				.setOnClickListener(new RotateLeftListener(this));
		rotateRightButton = (Button) findViewById(R.id.page_user_head_icon_rotate_right);
		rotateRightButton
				.setOnClickListener(new RotateRightListener(this));
		chooseView = findViewById(R.id.page_user_head_icon_choose);
		chooseButton = (Button) findViewById(R.id.page_user_head_icon_choose_btn);
		chooseButton.setOnClickListener(new ChooseListener(this));
		buttonGroup = findViewById(R.id.page_user_head_icon_btn_group);
		rechooseButton = (Button) findViewById(R.id.page_user_head_icon_rechoose_btn);
		rechooseButton
				.setOnClickListener(new RechooseListener(this));
		uploadButton = (Button) findViewById(R.id.page_user_head_icon_upload_btn);
		uploadButton.setOnClickListener(new UploadListener(this));
		// isEmpty covers both a null and an empty URL, so message 3 is sent only when a URL
		// exists.
		if (!TextUtils.isEmpty(userIconUrl))
			handler.sendEmptyMessage(3);
		// This call runs last because it touches every view that was looked up above.
		updateViewVisibility();
	}

	/**
	 * Id 0 builds a title and item list from choose_photo_items, and ChooseItemListener receives
	 * the tapped item. Any other id goes to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int i)
	{
		switch (i)
		{
		default:
			return super.onCreateDialog(i);

		case 0:
			return (new android.app.AlertDialog.Builder(this))
					.setTitle(R.string.me_head_icon_choose_title)
					.setItems(
							R.array.choose_photo_items,
							new ChooseItemListener(this))
					.create();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the temporary image URI that startCamera or pickImage stored, along with the icon
		// bytes.
		ConfigManager.getInstance().remove("INTENT_PARAM_TEMP_IMG_URI");
		iconBytes = null;
	}

	/**
	 * The download, upload and decode tasks are cancelled only when the activity is finishing. A
	 * plain pause, such as while the camera activity is open, leaves them running.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (isFinishing())
		{
			uploader.cancelDownload();
			uploader.cancelUpload();
			uploader.cancelDecode();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
