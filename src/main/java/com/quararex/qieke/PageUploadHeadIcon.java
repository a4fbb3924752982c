/*
 * Shows a user's head icon and lets that user replace it by taking a camera photo or picking one
 * from the gallery, clipping it, and uploading it. onCreate runs initModel and then initViews, and
 * updateViewState switches the screen between the current image and the clip and preview controls,
 * based on isShowingImage. openCamera and openGallery cache the chosen output URI under
 * "INTENT_PARAM_TEMP_IMG_URI" before starting the picker. onActivityResult hands the returned data
 * to the HeadIconTaskManager to decode, and showCroppedBitmap moves into clip mode. The static
 * accessors and callbacks give listener and task classes access to private state; onUploadResult
 * updates the stored user icons, returns result 101 and finishes on success.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.ImageClipView;
import com.quararex.qieke.widget.PercentageProgressDialog;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.util.Observer;

import unnamed.HeadIconResetListener;
import unnamed.HeadIconCancelListener;
import unnamed.HeadIconRotateLeftListener;
import unnamed.HeadIconRotateRightListener;
import unnamed.HeadIconPhotoButtonListener;
import unnamed.HeadIconAlbumButtonListener;
import unnamed.HeadIconRemoveListener;
import unnamed.HeadIconUploadProgressObserver;
import unnamed.HeadIconSourceDialogListener;
import unnamed.HeadIconLoadTask;
import unnamed.HeadIconHandler;
import unnamed.HeadIconTaskManager;
import unnamed.HeadIconUploadTask;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.UploadResponse;
import unnamed.ErrorHandler;
import unnamed.ScreenUtil;

public class PageUploadHeadIcon extends QKAnalyticsActivity
{
	/**
	 * Exposed to other classes through getTag.
	 */
	private static final String TAG = PageUploadHeadIcon.class.getSimpleName();

	/**
	 * Id of the user whose icon is shown; updateViewState compares it with the current user to
	 * decide whether the choose controls appear.
	 */
	private int						userId;
	/**
	 * Icon name from the "USERICON100" extra, with "_004" rewritten to "_019" in initModel.
	 */
	private String					userIcon;
	private ImageView				imageView;
	private View					progressView;
	private MyProgressDialog		progressDialog;
	private PercentageProgressDialog uploadProgressDialog;
	/**
	 * Wraps a HeadIconHandler bound to this activity; initViews posts to it when an icon name is
	 * present.
	 */
	private CallbackHandler			handler;
	/**
	 * Starts and cancels the load, decode and upload work and keeps their running flags, which the
	 * callbacks below clear.
	 */
	private HeadIconTaskManager		photoHelper;
	/**
	 * Created last in initViews and handed out through getObserver.
	 */
	private Observer				observer;

	/** 裁图时的初始化view **/
	private ImageClipView			imageClipView;
	private Button					zoomOutButton;
	private Button					zoomInButton;
	private Button					rotateLeftButton;
	private Button					rotateRightButton;

	private View					chooseLayout;
	private Button					chooseButton;
	private View					buttonGroup;
	private Button					rechooseButton;
	private Button					uploadButton;
	private View					preImageView;
	/**
	 * Set from outside through setImageBytes, put into the result intent after a successful
	 * upload, and dropped in onDestroy.
	 */
	private byte[]					imageBytes;
	/**
	 * True means the current icon is shown; false means the picked photo is in the clip view with
	 * the button group.
	 */
	private boolean					isShowingImage	= true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_user_head_icon);
		// initModel has to run first, since initViews reads userIcon and posts to handler.
		initModel();
		initViews();
	}

	private void initModel()
	{
		// The starting intent must carry extras; they hold the user id and the icon name.
		Bundle params = getIntent().getExtras();
		userId = params.getInt("USERID");
		userIcon = params.getString("USERICON100");
		if (userIcon != null)
		{
			// Replaces every occurrence, so "abc_004.jpg" becomes "abc_019.jpg"; a null name is
			// left as is.
			userIcon = userIcon.replace("_004", "_019");
		}

		handler = new CallbackHandler(new HeadIconHandler(this));
		photoHelper = new HeadIconTaskManager(this);
	}

	private void initViews()
	{
		imageView = (ImageView) findViewById(R.id.page_user_head_icon_imageview);
		preImageView = findViewById(R.id.page_user_head_icon_preimageview);
		imageClipView = (ImageClipView) findViewById(R.id.page_user_head_icon_imageclipview);
		zoomOutButton = (Button) findViewById(R.id.page_user_head_icon_zoom_out);
		zoomOutButton.setOnClickListener(new HeadIconResetListener(this));
		zoomInButton = (Button) findViewById(R.id.page_user_head_icon_zoom_in);
		zoomInButton.setOnClickListener(new HeadIconCancelListener(this));
		rotateLeftButton = (Button) findViewById(R.id.page_user_head_icon_rotate_left);
		rotateLeftButton.setOnClickListener(new HeadIconRotateLeftListener(this));
		rotateRightButton = (Button) findViewById(R.id.page_user_head_icon_rotate_right);
		rotateRightButton.setOnClickListener(new HeadIconRotateRightListener(this));
		chooseLayout = findViewById(R.id.page_user_head_icon_choose);
		chooseButton = (Button) findViewById(R.id.page_user_head_icon_choose_btn);
		chooseButton.setOnClickListener(new HeadIconPhotoButtonListener(this));
		buttonGroup = findViewById(R.id.page_user_head_icon_btn_group);
		rechooseButton = (Button) findViewById(R.id.page_user_head_icon_rechoose_btn);
		rechooseButton.setOnClickListener(new HeadIconAlbumButtonListener(this));
		uploadButton = (Button) findViewById(R.id.page_user_head_icon_upload_btn);
		uploadButton.setOnClickListener(new HeadIconRemoveListener(this));

		progressView = findViewById(R.id.page_user_head_icon_progress);

		// The handler gets message 3 only when there is an icon name; with an empty or null name
		// nothing is posted.
		if (!TextUtils.isEmpty(userIcon))
		{
			handler.sendEmptyMessage(3);
		}
		// Shows the initial mode, because isShowingImage starts as true.
		updateViewState();
		observer = new HeadIconUploadProgressObserver(this);
	}

	private void updateViewState()
	{
		if (isShowingImage)
		{
			imageView.setVisibility(View.VISIBLE);
			preImageView.setVisibility(View.GONE);
			buttonGroup.setVisibility(View.GONE);
			// Makes sure a current user is loaded before its id is compared below.
			if (!User.hasCurrentUser())
			{
				User.loadUserFromActivity(this);
			}
			// Only the owner of the icon sees the choose layout and its button; anyone else only
			// sees the image.
			if (User.getCurrentUserId() == userId)
			{
				chooseLayout.setVisibility(View.VISIBLE);
				chooseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				chooseLayout.setVisibility(View.GONE);
				chooseButton.setVisibility(View.GONE);
			}
		}
		else
		{
			// Clip mode keeps the choose layout visible but hides its button, and shows the
			// preview and the button group in place of the image.
			imageView.setVisibility(View.GONE);
			chooseLayout.setVisibility(View.VISIBLE);
			chooseButton.setVisibility(View.GONE);

			preImageView.setVisibility(View.VISIBLE);
			buttonGroup.setVisibility(View.VISIBLE);
		}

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
		// All three kinds of task are cancelled so none of them keeps running for a page that is
		// gone.
		if (photoHelper != null)
		{
			photoHelper.cancelLoad();
			photoHelper.cancelUpload();
			photoHelper.cancelDecode();
		}
		// Drops the temp URI cached by openCamera or openGallery.
		ImageRequestManager.getInstance().removeCacheEntry("INTENT_PARAM_TEMP_IMG_URI");
		imageBytes = null;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		// Dialog 0 lists the photo sources, and HeadIconSourceDialogListener handles the choice;
		// onActivityResult dismisses it once a picker returns a result.
		case 0:
			return new AlertDialog.Builder(this).setTitle(R.string.me_head_icon_choose_title)
					.setItems(R.array.choose_photo_items, new HeadIconSourceDialogListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * 开启相机拍照
	 */
	public static void openCamera(PageUploadHeadIcon icon)
	{
		// Below SDK 5, the camera writes to a fixed file that is deleted first. Otherwise a
		// MediaStore row is inserted and its content URI is used as the output. For example, a
		// dateTaken of 1000 gives "Qieke1000.jpg" for both title and display name.
		int mSDKVersion = QKApplication.getSdkVersion();
		Intent it1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (QKApplication.isExternalStorageMounted())
		{
			Uri uri = null;
			if (mSDKVersion < 5)
			{
				ScreenUtil.deleteFile(ScreenUtil.getPhotoDirectory(),
						"qieke_camera.jpg");
				uri = Uri.fromFile(new File(ScreenUtil.getPhotoDirectory(), "qieke_camera.jpg"));
			}
			else
			{
				long dateTaken = System.currentTimeMillis();
				String filename = "Qieke" + String.valueOf(dateTaken) + ".jpg";
				ContentValues values = new ContentValues();
				values.put(Images.Media.TITLE, filename);
				values.put(Images.Media.DESCRIPTION, "Image capture by camera");
				values.put(Images.Media.DISPLAY_NAME, filename);
				values.put(Images.Media.DATE_TAKEN, dateTaken);
				values.put(Images.Media.MIME_TYPE, "image/jpeg");
				uri = icon.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			it1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			it1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// The URI is cached so it can be found again after the camera returns; request code
			// 200 is matched in onActivityResult.
			ImageRequestManager.getInstance().putCache("INTENT_PARAM_TEMP_IMG_URI", uri.toString(), true, true);
			icon.startActivityForResult(it1, 200);
		}
		else
		{
			// Without mounted external storage, only a toast is shown and no activity is started.
			Toast.makeText(icon, R.string.str_err_nosd, Toast.LENGTH_LONG).show();
		}
	}

	public static void openGallery(PageUploadHeadIcon icon)
	{
		// The gallery path always uses the fixed "qieke_camera.jpg" file, cleared first, whatever
		// the SDK level.
		ScreenUtil.deleteFile(ScreenUtil.getPhotoDirectory(), "qieke_camera.jpg");
		Uri uri = Uri.fromFile(new File(ScreenUtil.getPhotoDirectory(), "qieke_camera.jpg"));
		Intent it2 = new Intent(Intent.ACTION_GET_CONTENT);
		it2.addCategory(Intent.CATEGORY_OPENABLE);
		it2.setType("image/*");
		it2.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 返回一个URI
		it2.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 返回格式
		it2.putExtra("return-data", 0);
		// 如果SDK版本低于5，设置crop为true
		if (QKApplication.getSdkVersion() < 5)
		{
			// The crop extra is added only on SDK levels below 5.
			it2.putExtra("crop", "true");
		}
		ImageRequestManager.getInstance().putCache("INTENT_PARAM_TEMP_IMG_URI", uri.toString(), true, true);
		// Request code 201 is the gallery branch in onActivityResult.
		icon.startActivityForResult(it2, 201);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Camera (200) and gallery (201) results are handled the same way. On success, dialog 0 is
		// dismissed and the returned intent is decoded; any other result code goes back to showing
		// the current image.
		if (requestCode == 200)
		{
			if (resultCode == RESULT_OK)
			{
				dismissDialog(0);
				photoHelper.startDecode(PageUploadHeadIcon.this, data);
			}
			else
			{
				isShowingImage = true;
				updateViewState();
			}
		}
		else if (requestCode == 201)
		{
			if (resultCode == RESULT_OK)
			{
				dismissDialog(0);
				photoHelper.startDecode(PageUploadHeadIcon.this, data);
			}
			else
			{
				isShowingImage = true;
				updateViewState();
			}
		}
		else
		{
			// Request codes other than 200 and 201 go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Together with the static accessors and setters below, this lets classes outside the activity
	 * read and change its private fields.
	 */
	public static byte[] getImageBytes(PageUploadHeadIcon activity)
	{
		return activity.imageBytes;
	}

	public static byte[] setImageBytes(PageUploadHeadIcon activity, byte[] imageBytes)
	{
		activity.imageBytes = imageBytes;
		return imageBytes;
	}

	public static CallbackHandler getHandler(PageUploadHeadIcon activity)
	{
		return activity.handler;
	}

	public static HeadIconTaskManager getPhotoHelper(PageUploadHeadIcon activity)
	{
		return activity.photoHelper;
	}

	public static String getUserIcon(PageUploadHeadIcon activity)
	{
		return activity.userIcon;
	}

	/**
	 * The dialog is kept in progressDialog so that onBitmapLoaded and cancelLoading can close it.
	 */
	public static void showLoadingDialog(PageUploadHeadIcon activity, HeadIconLoadTask headIconLoadTask)
	{
		PageUploadHeadIcon page = activity;
		page.progressDialog = new MyProgressDialog(activity, page.getString(R.string.common_loading),
				headIconLoadTask);
		page.progressDialog.show();
	}

	/**
	 * The dialog is kept in uploadProgressDialog so that onUploadResult and cancelUpload can close
	 * it.
	 */
	public static void showUploadDialog(PageUploadHeadIcon activity, HeadIconUploadTask headIconUploadTask)
	{
		PageUploadHeadIcon page = activity;
		page.uploadProgressDialog = new PercentageProgressDialog(activity,
				page.getString(R.string.upload_photo_ing), false, headIconUploadTask);
		page.uploadProgressDialog.show();
	}

	public static ImageClipView getImageClipView(PageUploadHeadIcon activity)
	{
		return activity.imageClipView;
	}

	public static PercentageProgressDialog getUploadProgressDialog(PageUploadHeadIcon activity)
	{
		return activity.uploadProgressDialog;
	}

	public static void showCroppedBitmap(PageUploadHeadIcon activity, Bitmap bitmap)
	{
		PageUploadHeadIcon pageUploadHeadIcon = activity;
		HeadIconTaskManager photoHelper = pageUploadHeadIcon.photoHelper;
		// The decode flag is cleared before the null check, so a failed decode also ends the
		// decode state. A null bitmap leaves the mode as it was; otherwise clip mode is shown and
		// the bitmap goes to the clip view at 580 by 580.
		photoHelper.setDecodeRunning(false);
		if (bitmap != null)
		{
			pageUploadHeadIcon.isShowingImage = false;
			pageUploadHeadIcon.updateViewState();
			pageUploadHeadIcon.imageClipView.setBitmapWithSize(bitmap, 580, 580);
		}
	}

	public static String getTag()
	{
		return TAG;
	}

	public static Observer getObserver(PageUploadHeadIcon activity)
	{
		return activity.observer;
	}

	public static MyProgressDialog getProgressDialog(PageUploadHeadIcon activity)
	{
		return activity.progressDialog;
	}

	public static void onUploadResult(PageUploadHeadIcon activity, UploadResponse response, Exception exception)
	{
		PageUploadHeadIcon pageUploadHeadIcon = activity;
		HeadIconTaskManager helper = pageUploadHeadIcon.photoHelper;
		// The upload flag and dialog are cleared first, so they end on every outcome. response
		// must not be null, because its field is read straight away.
		helper.setUploadRunning(false);
		if (pageUploadHeadIcon.uploadProgressDialog != null)
		{
			pageUploadHeadIcon.uploadProgressDialog.cancel();
		}
		if (response.response != null)
		{
			if (response.response.isOk())
			{
				response.response.saveAutoLogin(activity);
				if (response.response.isCode100())
				{
					if (!User.hasCurrentUser())
					{
						User.loadUserFromActivity(pageUploadHeadIcon);
					}

					ImageRequestManager irm = ImageRequestManager.getInstance();
					// The cache flags are set for the old icon names, which means they must run
					// before updateIcon100 and updateIcon35 replace those names.
					irm.saveCacheFlag(User.getCurrentIcon100(), true);
					irm.saveCacheFlag(User.getCurrentIcon35(), true);

					User.updateIcon100(response.icon100);
					User.updateIcon35(response.icon35);

					String filename = response.icon100;
					Intent intent = new Intent();
					intent.putExtra("USERICON100", filename);
					// The caller gets back the new icon name and the uploaded bytes with result
					// code 101.
					intent.putExtra("BITMAP_BYTE_ARRAY", pageUploadHeadIcon.imageBytes);
					helper.setIntent(intent);

					if (helper.getIntent() != null)
					{
						pageUploadHeadIcon.setResult(101, helper.getIntent());
					}
					pageUploadHeadIcon.finish();
				}
				else if (response.response.hasResponseCode())
				{
					if (response.response.isSpecialCode())
					{
						// A special code that handleResponse reports as handled ends here with no
						// error shown; if it is not handled, control falls through to the
						// exception check.
						boolean result = response.response.handleResponse(pageUploadHeadIcon, response.response);
						if (result)
						{
							return;
						}
					}
					else
					{
						// Any other response code becomes a QKException that carries the server
						// message.
						exception = new QKException(response.response.getMessage());
					}
				}
			}
		}

		// Only a non-null exception is shown; a non-OK response with no exception shows nothing.
		if (exception != null)
		{
			ErrorHandler.showError(pageUploadHeadIcon, exception);
		}
	}

	public static void onBitmapLoaded(PageUploadHeadIcon activity, Bitmap sRequestedImage, Exception exception)
	{
		PageUploadHeadIcon pageUploadHeadIcon = activity;
		HeadIconTaskManager helper = pageUploadHeadIcon.photoHelper;
		// The load flag and dialog are cleared before the result is checked. A bitmap is shown if
		// present; otherwise the error is shown only when there is an exception.
		helper.setLoadRunning(false);
		if (pageUploadHeadIcon.progressDialog != null)
		{
			pageUploadHeadIcon.progressDialog.cancel();
		}

		if (sRequestedImage != null)
		{
			BitmapDrawable bd = new BitmapDrawable(sRequestedImage);
			pageUploadHeadIcon.imageView.setImageDrawable(bd);
		}
		else if (exception != null)
		{
			ErrorHandler.showError(activity, exception);
		}
	}

	/**
	 * Ends a load by hand, with the same flag and dialog steps as onBitmapLoaded but without
	 * touching the image.
	 */
	public static void cancelLoading(PageUploadHeadIcon activity)
	{
		PageUploadHeadIcon pageUploadHeadIcon = activity;
		HeadIconTaskManager helper = pageUploadHeadIcon.photoHelper;
		helper.setLoadRunning(false);
		if (pageUploadHeadIcon.progressDialog != null)
		{
			pageUploadHeadIcon.progressDialog.cancel();
		}
	}

	public static void cancelUpload(PageUploadHeadIcon activity)
	{
		PageUploadHeadIcon pageUploadHeadIcon = activity;
		HeadIconTaskManager helper = pageUploadHeadIcon.photoHelper;
		helper.setUploadRunning(false);
		if (pageUploadHeadIcon.uploadProgressDialog != null)
		{
			pageUploadHeadIcon.uploadProgressDialog.cancel();
		}
	}

	public static View getProgressView(PageUploadHeadIcon activity)
	{
		return activity.progressView;
	}

	/**
	 * Only sets the flag; the caller must call updateViewState for the screen to change.
	 */
	public static boolean setShowingImage(PageUploadHeadIcon activity, boolean isShowingImage)
	{
		return activity.isShowingImage = isShowingImage;
	}

}
