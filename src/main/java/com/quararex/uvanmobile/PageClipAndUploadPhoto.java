/*
 * Loads a photo named by the intent's IMAGE_URI, lets the user zoom and clip it in an
 * ImageClipView, and uploads the clipped area as the user icon. onCreate decodes the bitmap,
 * sampling large files down, and wires the four buttons. The upload button posts
 * MESSAGE_CLIP_AND_UPLOAD_PHOTO to m_localHandler, whose LocalCallBack starts UploadUserIconTask.
 * The task crops and compresses the clip off the main thread, sends the bytes through
 * ResourceManager to the path from UVANAPIUtil, and closes the page on success. m_bitmapfile gates
 * uploads and is kept until onDestroy, while the bitmap and byte data are dropped in onStop.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.DialogUtils;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.Util;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.ImageClipView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class PageClipAndUploadPhoto extends Activity implements
		PageClipAndUploadPhotoMessageType, Constants, DialogUtils.DialogUtilsCallBack {

	public static final String TAG = "PageClipAndUploadPhoto";

	ImageClipView m_clipView;

	Bitmap m_bitmap;

	LocalHandler m_localHandler;

	Button m_uploadPhotoButton;

	Button m_cancelButton;

	Button m_zoom_in;

	Button m_zoom_out;

	private ResourceManager m_ResourceManager;

	File m_bitmapfile;

	byte[] m_bitmapData;

	UploadUserIconTask m_uploadTask;

	private long fileLen;

	int m_POIID;

	String m_POIName;

	ImageView m_ivPreviewImage;
	
	GestureDetector m_GestureDetector;
	
	DisplayMetrics m_dm = new DisplayMetrics();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindowManager().getDefaultDisplay().getMetrics(m_dm);
		m_localHandler = new LocalHandler(new LocalCallBack());

		m_ResourceManager = ResourceManager.getInstance();

		setContentView(R.layout.pageclipanduploadphoto_layout);
		m_uploadPhotoButton = (Button) findViewById(R.id.pageclipandupload_uploadButton);
		m_cancelButton = (Button) findViewById(R.id.pageclipandupload_cancelButton);
		m_zoom_in = (Button) findViewById(R.id.pageclipandupload_bt_zoom_in);
		m_zoom_out = (Button) findViewById(R.id.pageclipandupload_bt_zoom_out);
		m_clipView = (ImageClipView) findViewById(R.id.pageclipandupload_imageclipview);
		m_ivPreviewImage = (ImageView) findViewById(R.id.pageclipandupload_preview_iv_clippedimage);

		m_ResourceManager = ResourceManager.getInstance();
		// m_bitmap is only set inside this block and in onStop, so it is null here and the image
		// is decoded on each creation.
		if (m_bitmap == null) {
			Bundle bundle = getIntent().getExtras();
			Uri imageUri = (Uri) bundle.getParcelable("IMAGE_URI");

			try {
				String defaultpath = Environment.getExternalStorageDirectory()
						.toString();
				// Any path under external storage is taken to be the camera capture, and
				// camera.jpg at the storage root is read whatever file the URI names; other URIs
				// are resolved to a file through Util.
				if (imageUri.getPath().startsWith(defaultpath)) {
					// is camera.jpg
					String imagePath = defaultpath + "/" + "camera.jpg";
					m_bitmapfile = new File(imagePath);
					m_bitmap = BitmapFactory.decodeFile(imagePath);
				} else {
					m_bitmapfile = Util.convertImageUriToFile(imageUri, this);
					fileLen = m_bitmapfile.length();
					// Files under 456300 bytes are decoded at full size. Larger ones get
					// inSampleSize = length / 456300 + 1, so a 1,000,000-byte file gives 2 + 1 = 3
					// and a 456300-byte file gives 2.
					if (fileLen < 456300L)
						m_bitmap = BitmapFactory
								.decodeStream(new FileInputStream(m_bitmapfile));
					else {
						// downsample large files in proportion to their size
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = (int) (m_bitmapfile.length() / 456300L) + 1;
						m_bitmap = BitmapFactory.decodeFile(m_bitmapfile.getPath(), opts);
					}
				}
			} catch (Exception e) {
				// Any failure in file lookup or decoding, including a missing IMAGE_URI, leaves
				// m_bitmap null and gives the clip view no image.
				m_bitmap = null;
			}
			if (m_bitmap != null) {
				m_clipView.setBitmapWithSize(m_bitmap, 100, 100);
			}
		}

		m_uploadPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				m_localHandler.sendEmptyMessage(MESSAGE_CLIP_AND_UPLOAD_PHOTO);
			}
		});
		m_cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PageClipAndUploadPhoto.this.finish();
			}
		});

		m_zoom_in.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_clipView.zoomIn();
			}
		});
		m_zoom_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_clipView.zoomOut();
			}
		});

	}

	@Override
	protected void onStop() {
		
		// Clearing these references lets the page's own copies of the image and upload bytes be
		// collected while it is stopped.
		super.onStop();
		
		// m_bitmapfile is kept until onDestroy, because uploadPhoto requires it.
		m_bitmap = null;
		
		m_bitmapData = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_bitmapfile = null;
	}

	class LocalCallBack implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case MESSAGE_CLIP_AND_UPLOAD_PHOTO:
				uploadPhoto();
				break;

			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}

		/**
		 * Starts an upload only when a source file was found and no task is still running, so taps
		 * made during an upload are ignored.
		 */
		private void uploadPhoto() {

			if (m_bitmapfile != null)
				if (m_uploadTask == null
						|| m_uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
					m_uploadTask = new UploadUserIconTask();
					m_uploadTask.execute();
				}
		}

	}

	private class UploadUserIconTask extends AsyncTask<Void, Void, Boolean> {
		MyProgressDialog m_pDialog;

		Exception mReason;

		@Override
		protected void onPreExecute() {

			if (UVANConfig.DEBUG)
				Log.d(TAG, "UploadUserIconTask onPreExecute");
			m_pDialog = new MyProgressDialog(PageClipAndUploadPhoto.this,
					getString(R.string.upload_ing), this);
			m_pDialog.show();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (UVANConfig.DEBUG)
				Log.d(TAG, "UploadUserIconTask doInBackground");
			boolean result = false;
			try {
				// The crop is taken from the clip view on the background thread and compressed as
				// JPEG at quality 98.
				Bitmap c_bm = m_clipView.cropBitmap();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (c_bm.compress(Bitmap.CompressFormat.JPEG, 98, baos) == true) {
					String path = UVANAPIUtil.UVANAPI_uploadIcon();
					if (UVANConfig.DEBUG)
						Log.d(TAG, "compressed bitmap sucess,size = "
								+ baos.size());
					m_bitmapData = baos.toByteArray();
					// The boolean returned by requestUploadUserIcon becomes the task result, and
					// only true closes the page.
					result = m_ResourceManager.requestUploadUserIcon(path,
							m_bitmapData);
				} else {
					String path = UVANAPIUtil.UVANAPI_uploadIcon();
					if (UVANConfig.DEBUG)
						Log.d(TAG, "compressed bitmap sucess,size = "
								+ baos.size());
					// When compression reports failure, the crop's pixels are read into an int
					// array of width times height before the upload call.
					int w = c_bm.getWidth();
					int h = c_bm.getHeight();
					int[] tmp = new int[w * h];
					c_bm.getPixels(tmp, 0, c_bm.getWidth(), 0, 0, c_bm.getWidth(),
							c_bm.getHeight());
					System.arraycopy(tmp, 0, m_bitmapData, 0, tmp.length);
					result = m_ResourceManager.requestUploadUserIcon(path,
							m_bitmapData);
				}
			} catch (Exception e) {
				// An exception leaves result false and is kept in mReason for onPostExecute.
				mReason = e;
			}
			return Boolean.valueOf(result);
		}

		@Override
		protected void onPostExecute(Boolean response) {
			if (UVANConfig.DEBUG)
				Log.d(TAG, "UploadUserIconTask onPostExecute");
			if (response.booleanValue()) {
				PageClipAndUploadPhoto.this.finish();
			} else {
				// A false result with no exception shows no toast and keeps the page open; the
				// dialog is closed either way.
				if (mReason != null)
					NotificationUtils.ToastReasonForFailure(
							PageClipAndUploadPhoto.this, mReason);
			}
			m_pDialog.cancel();
		}

		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG)
				Log.d(TAG, "UploadUserIconTask onCancelled");
			// A cancelled task skips onPostExecute, so the dialog has to be closed here.
			m_pDialog.cancel();
		}

	}

	@Override
	public void buttonConfirmCallBack() {

	}
}
