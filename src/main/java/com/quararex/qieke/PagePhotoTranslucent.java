/*
 * Offers a choice between taking a camera photo and picking one from the gallery, then hands the
 * returned image to a SaveImageTask along with venue details read from the launching intent. The
 * two buttons' listeners call the static startCamera or pickImage. Both record the target image
 * URI in the ImageRequestManager cache and start a child activity with request code 200 or 201.
 * onActivityResult then swaps the choice dialog for the progress view and builds the task's
 * parameters according to comeFrom. A result for request code 0 either finishes this page with
 * result 10 or brings the choice dialog back.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.util.HashMap;

import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.PagePhotoHandlerCallback;
import unnamed.PickPhotoClickListener;
import unnamed.SaveImageTask;
import unnamed.ScreenUtil;
import unnamed.TakePhotoClickListener;

public class PagePhotoTranslucent extends QKAnalyticsActivity {
	private CallbackHandler handler;
	private int venueId;
	private int feedId;
	private String venueName;
	private String tipText;
	private int comeFrom;
	private View photoDialog;
	private View progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_select_photo_activity);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// Missing ids read as -1, while comeFrom below reads as 0 when absent, which lands in
			// the final else branch of onActivityResult.
			venueId = bundle.getInt("venue_id", -1);
			feedId = bundle.getInt("com.quararex.qieke.feed_id", -1);
			venueName = bundle.getString("venue_name");
			tipText = bundle.getString("SHOW_PHOTO_TIP");
			comeFrom = bundle.getInt("PAGE_COME_FROM");
		} else {
			// finish() only schedules the close, so the rest of onCreate still runs and wires the
			// views and listeners.
			finish();
		}
		
		// Every SaveImageTask created in onActivityResult receives this handler, so it must exist
		// before any result can arrive.
		handler = new CallbackHandler(new PagePhotoHandlerCallback(this));
		
		TextView tip = (TextView) findViewById(R.id.photoTip);
		photoDialog = findViewById(R.id.page_select_photo_dialog);
		progressView = findViewById(R.id.page_select_photo_progress);
		
		// The tip keeps its layout text unless the caller supplied SHOW_PHOTO_TIP.
		if(tipText != null) {
			tip.setText(tipText);
		}
		
		((Button) findViewById(R.id.btnTakePhoto)).setOnClickListener(new TakePhotoClickListener(PagePhotoTranslucent.this));
		((Button) findViewById(R.id.btnChooseFromLibrary)).setOnClickListener(new PickPhotoClickListener(PagePhotoTranslucent.this));
	}
	
	/**
	 * Static so a click listener holding the page can call it. Without mounted external storage
	 * only a toast is shown and no camera activity starts.
	 */
	public static void startCamera(PagePhotoTranslucent page) {
		int sdkVersion = QKApplication.getSdkVersion();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (QKApplication.isExternalStorageMounted()) {
			long dateTaken = System.currentTimeMillis();
			String filename = "Qieke" + String.valueOf(dateTaken) + ".jpg";
			Uri imageUri = null;
			// Below SDK 5 the camera writes to a fixed file in the photo directory, which is
			// deleted first so an earlier capture is not mistaken for this one. From SDK 5 on, a
			// new MediaStore row is inserted, titled from the current time (a dateTaken of 12345
			// gives Qieke12345.jpg), and its content URI becomes the target.
			if (sdkVersion < 5) {
				ScreenUtil.deleteFile(ScreenUtil.getPhotoDirectory(), "qieke_camera.jpg");
				imageUri = Uri.fromFile(new File(ScreenUtil.getPhotoDirectory(), "qieke_camera.jpg"));
			} else {
				ContentValues values = new ContentValues();
				values.put(Media.TITLE, filename);
				values.put(Media.DESCRIPTION, "Image capture by camera");
				values.put(Media.DISPLAY_NAME, filename);
				values.put(Media.DATE_TAKEN, dateTaken);
				values.put(Media.MIME_TYPE, "image/jpeg");

				imageUri = page.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
			}

			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("android.intent.extra.videoQuality", 1);
			// The camera app gets the URI only through EXTRA_OUTPUT, and the same URI is kept in
			// the shared cache under INTENT_PARAM_TEMP_IMG_URI before the camera starts.
			ImageRequestManager.getInstance().putCache("INTENT_PARAM_TEMP_IMG_URI", imageUri.toString(), true, true);
			page.startActivityForResult(intent, 200);
		} else {
			Toast.makeText(page, R.string.str_err_nosd, Toast.LENGTH_LONG).show();
		}
	}
	
	public static void showUploading(PagePhotoTranslucent page, boolean uploading) {
		page.setUploading(uploading);
	}
	
	/**
	 * Always targets the fixed qieke_camera.jpg file, deleting any earlier copy first, and asks
	 * the picker for JPEG output without returned data. Cropping is requested only below SDK 5.
	 * The URI is cached under the same key startCamera uses, so whichever flow ran last owns that
	 * entry.
	 */
	public static void pickImage(PagePhotoTranslucent page) {
		ScreenUtil.deleteFile(ScreenUtil.getPhotoDirectory(), "qieke_camera.jpg");
		Uri imageUri = Uri.fromFile(new File(ScreenUtil.getPhotoDirectory(), "qieke_camera.jpg"));

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", 0);
		if (QKApplication.getSdkVersion() < 5) {
			intent.putExtra("crop", "true");
		}
		ImageRequestManager.getInstance().putCache("INTENT_PARAM_TEMP_IMG_URI", imageUri.toString(), true, true);
		page.startActivityForResult(intent, 201);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 200 and 201 match those passed by startCamera and pickImage, and their branches
		// build the same parameters. Code 0 belongs to an activity this class does not start
		// itself.
		switch (requestCode) {
		case 200: {// 从摄像机获取图片
			switch (resultCode) {
			case Activity.RESULT_OK: {
				// The progress view replaces the choice dialog before the task runs. Only a cancel
				// or showUploading brings the dialog back.
				setUploading(true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("venue_name", venueName);
				params.put("venue_id", String.valueOf(venueId));
				
				// comeFrom picks the PAGE_COME_FROM tag: 1 is checkin, 2 is addtip, 3 is comment,
				// and 4 adds no tag, gives no target class and calls setResultOnFailure. Any other
				// value, including the default 0, sends no tag but still targets PageUploadPhoto.
				if(comeFrom == 1) {
					params.put("PAGE_COME_FROM", "checkin");
					
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, PageUploadPhoto.class, params, 0, handler, 1);
					task.execute();
				} else if(comeFrom == 2) {
					params.put("PAGE_COME_FROM", "addtip");
					
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, PageUploadPhoto.class, params, 0, handler, 1);
					task.execute();
				} else if(comeFrom == 3) {
					// For comments the feed id overwrites the venue id under the same key, so
					// feedId 7 is sent as venue_id 7.
					params.put("venue_id", String.valueOf(feedId));
					params.put("PAGE_COME_FROM", "comment");
					
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, PageUploadPhoto.class, params, 0, handler, 0);
					task.execute();
				} else if(comeFrom == 4) {
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, null, params, 0, handler, 1);
					task.setResultOnFailure(true, RESULT_OK);
					task.execute();
				} else {
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, PageUploadPhoto.class, params, 0, handler, 1);
					task.execute();
				}
				
				break;
			}

			// Cancelling the camera restores the choice dialog so the user can try again.
			case Activity.RESULT_CANCELED:
				setUploading(false);
				break;

			default:
				break;
			}
			break;
		}
		case 201: {// 从图库获取图片
			switch (resultCode) {
			case Activity.RESULT_OK: {
				setUploading(true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("venue_name", venueName);
				params.put("venue_id", String.valueOf(venueId));
				
				if(comeFrom == 1) {
					params.put("PAGE_COME_FROM", "checkin");
					
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, PageUploadPhoto.class, params, 0, handler, 1);
					task.execute();
				} else if(comeFrom == 2) {
					params.put("PAGE_COME_FROM", "addtip");
					
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, PageUploadPhoto.class, params, 0, handler, 1);
					task.execute();
				} else if(comeFrom == 3) {
					params.put("venue_id", String.valueOf(feedId));
					params.put("PAGE_COME_FROM", "comment");
					
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, PageUploadPhoto.class, params, 0, handler, 1);
					task.execute();
				} else if(comeFrom == 4) {
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, null, params, 0, handler, 1);
					task.setResultOnFailure(true, RESULT_OK);
					task.execute();
				} else {
					SaveImageTask task = new SaveImageTask(data, PagePhotoTranslucent.this, PageUploadPhoto.class, params, 0, handler, 1);
					task.execute();
				}
				break;
			}
			case Activity.RESULT_CANCELED:
				setUploading(false);
				break;

			default:
				break;
			}
			break;
		}
		case 0: {
			switch (resultCode) {
			case Activity.RESULT_OK: {
				// Result code 10 goes back to whoever started this page, which then closes.
				setResult(10);
				finish();
				break;
			}
			case Activity.RESULT_CANCELED:
				// A cancel there restores the choice dialog and hides the progress view, the same
				// effect as setUploading(false).
				photoDialog.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				break;
			}
			break;
		}
		default: {
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Exactly one of the choice dialog and the progress view is visible after each call.
	 */
	private void setUploading(boolean uploading) {
		if(uploading) {
			photoDialog.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			photoDialog.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
		}
	}
}
