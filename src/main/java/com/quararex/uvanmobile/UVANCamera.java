/*
 * Runs a full-screen camera whose preview is shown on a SurfaceView; the surface callbacks open,
 * configure and release the camera. Pick takes a picture, and the JPEG callback decodes it and
 * stores the raw bytes in the result extras. The callback also rotates the bitmap by the last
 * device orientation rounded to a multiple of 90. Confirm writes that bitmap as a JPEG under
 * "snda" on external storage and returns RESULT_OK with the file name. Repeat restarts the
 * preview, and cancel finishes without setting a result. An OrientationEventListener, enabled on
 * create and resume and disabled on stop, keeps mLastOrientation current.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UVANCamera extends Activity implements SurfaceHolder.Callback {

	private String TAG = "HIPPO";
	/**
	 * Null when opening the camera or attaching the preview failed; every method that uses it
	 * checks for null first.
	 */
	private Camera mCamera = null;
	private Button pickBt, repeatBt, confirmBt, cancelBt;

	/**
	 * Set by jpegCallback to the rotated picture and cleared by saveFile; confirm does nothing
	 * while it is null, for example before the picture callback has arrived.
	 */
	private Bitmap bitmap;
	private ImageView mImageView;
	/**
	 * The starting intent is reused as the result intent, and bundle collects "bytes" and later
	 * "strFileName" before each putExtras.
	 */
	private Intent intent;
	private Bundle bundle;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	BufferedOutputStream bos;
	private boolean isConfirm;

	private DisplayMetrics dm;
	private int m_screenWidth;
	private int m_screenHeight;
	protected OrientationEventListener mOrientationListener;
	/**
	 * Last reported device orientation in degrees, 0 until the listener delivers a reading.
	 */
	protected int mLastOrientation;
	protected int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.uvan_camera);

		Display display = getWindowManager().getDefaultDisplay();
		dm = new DisplayMetrics();
		display.getMetrics(dm);
		m_screenWidth = (int) (dm.widthPixels * dm.density + 0.5);
		m_screenHeight = (int) (dm.heightPixels * dm.density + 0.5);

		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation) {
				// ORIENTATION_UNKNOWN readings are skipped, so the last real reading is kept.
				if (orientation != ORIENTATION_UNKNOWN)
					mLastOrientation = orientation;
			}
		};
		mOrientationListener.enable();
		intent = this.getIntent();
		bundle = new Bundle();
		pickBt = (Button) this.findViewById(R.id.pick);
		repeatBt = (Button) this.findViewById(R.id.repeat);
		cancelBt = (Button) this.findViewById(R.id.cancel);
		confirmBt = (Button) this.findViewById(R.id.confirm);
		pickBt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A picture is taken only when external storage is mounted, because confirm saves
				// there; otherwise a long toast is shown.
				if (!checkSDCard()) {
					mMakeTextToast(getResources().getText(
							R.string.str_err_nosd).toString(), true);
				} else {
					// takePicture returns before the picture arrives, so the buttons switch to
					// confirm and repeat while bitmap may still be null.
					takePicture();
					repeatBt.setVisibility(View.VISIBLE);
					pickBt.setVisibility(View.INVISIBLE);
					confirmBt.setVisibility(View.VISIBLE);
				}
			}
		});

		confirmBt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (bitmap == null)
					return;
				// The name comes from the current time in milliseconds, giving a name of the form
				// SNDA_<millis>.jpg.
				String strFileName = "SNDA_"+ System.currentTimeMillis()+ ".jpg";
				saveFile(strFileName);
				bundle.putString("strFileName", strFileName);
				intent.putExtras(bundle);
				UVANCamera.this.setResult(RESULT_OK, intent);
				finish();
			}

		});

		repeatBt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The camera stops its preview after takePicture, so retaking needs startPreview.
				if (mCamera != null)
					mCamera.startPreview();
				repeatBt.setVisibility(View.INVISIBLE);
				pickBt.setVisibility(View.VISIBLE);
				confirmBt.setVisibility(View.INVISIBLE);
			}

		});

		cancelBt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mSurfaceView = (SurfaceView) this.findViewById(R.id.mSurfaceView);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	@Override
	protected void onStop() {
		mOrientationListener.disable();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mOrientationListener.enable();
		// Each resume puts the buttons back into the state before a picture is taken.
		pickBt.setVisibility(View.VISIBLE);
		confirmBt.setVisibility(View.INVISIBLE);
		repeatBt.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape is requested only when the display reports orientation value 1; other values
		// are left alone.
		if (this.getWindowManager().getDefaultDisplay().getOrientation() == 1) {
			Log.i("info", "portrait");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	// 初始化摄像头
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (mCamera == null)
			return;
		// JPEG format, quality 85 and a 1024 by 768 picture size are applied before the preview
		// starts; surfaceChanged follows surfaceCreated, so the camera is open here unless opening
		// failed.
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPictureFormat(PixelFormat.JPEG);
		parameters.setJpegQuality(85);
		parameters.setPictureSize(1024, 768);
		mCamera.setParameters(parameters);
		mCamera.startPreview();
	}

	// 创建摄像头
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open throws a RuntimeException when the camera cannot be opened; mCamera then
			// stays null and later callbacks skip it.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder); // 通过surfaceview显示
		} catch (IOException e) {
			// If the preview cannot be attached, the camera is released rather than held.
			mCamera.release();
			mCamera = null;
		}
	}

	// 释放摄像头
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera == null)
			return;
		// The preview is stopped before the camera is released.
		mCamera.stopPreview();
		mCamera.release();
	}

	// 捕获照片
	private ShutterCallback shutterCallback = new ShutterCallback() {

		// The shutter and raw callbacks do nothing; all picture handling happens in jpegCallback.
		public void onShutter() {
		}
	};

	private PictureCallback rawCallback = new PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	private void takePicture() {
		if (mCamera != null) {
			mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
		}

	}

	/**
	 * Deletes the named file if it exists; any error is logged and not rethrown.
	 */
	private void delFile(String strFileName) {
		try {
			File myFile = new File(strFileName);
			if (myFile.exists()) {
				myFile.delete();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	private PictureCallback jpegCallback = new PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
			// A quarter turn is added and the sum is rounded: a reading of 100 gives 190 and then
			// 180, and 300 gives 390, reduced to 30, then 0.
			int orientation = mLastOrientation;
			if (orientation != -1)
				orientation += 90;
			orientation = roundOrientation(orientation);
			Log.v(TAG, "mLastOrientation = " + mLastOrientation + ", orientation = "+orientation);
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			
			// The raw JPEG bytes go into the result extras unrotated, before the rotation below.
			bundle.putByteArray("bytes", data);
			intent.putExtras(bundle);
			Matrix matrix = new Matrix();
			matrix.setRotate(orientation);
			// Builds a filtered, rotated copy that replaces the decoded bitmap.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

		}
	};

	private void saveFile(String strFileName) {
		// Files go under "snda" in external storage; mkdirs does nothing when the folder already
		// exists.
		File sdCardDir = new File(Environment.getExternalStorageDirectory()
				+ "/snda");
		sdCardDir.mkdirs();
		File mycaptureFile = new File(sdCardDir, strFileName);

		try {
			bos = new BufferedOutputStream(new FileOutputStream(mycaptureFile));
			// The rotated bitmap is encoded again at quality 98, so the saved file is not the same
			// data as the raw bytes in the extras.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 98, bos);
			bos.flush();
			bos.close();
			bitmap = null;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			bitmap = null;
			// Any write failure clears the bitmap and finishes the page.
			finish();
		} finally {
			try {
				// The finally block closes the stream when an exception skipped the close inside
				// the try.
				if (bos != null)
					bos.close();
			} catch (IOException e) {
			}
		}
	}

	// 提示信息
	public void mMakeTextToast(String str, boolean isLong) {
		if (isLong == true) {
			Toast.makeText(this, str, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	}

	// 检查SD卡状态
	private boolean checkSDCard() {
		boolean flag = false;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; storage mounted read-only returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			flag = true;
		}
		return flag;
	}

	// rounds an orientation in degrees to the nearest multiple of 90
	private int roundOrientation(int orientationInput) {
		int orientation = orientationInput;
		// -1 is treated as 0 and larger values are reduced modulo 360, so 440 becomes 80, then 90.
		// Boundaries: 134 gives 90, 135 gives 180, 314 gives 270, and 315 to 359 give 0. Other
		// negative values stay negative after the modulo and give 0.
		if (orientation == -1)
			orientation = 0;
		orientation = orientation % 360;
		int retVal = 0;
		if (orientation < (0 * 90) + 45) {
			retVal = 0;
		} else if (orientation < (1 * 90) + 45) {
			retVal = 90;
		} else if (orientation < (2 * 90) + 45) {
			retVal = 180;
		} else if (orientation < (3 * 90) + 45) {
			retVal = 270;
		} else {
			retVal = 0;
		}
		return retVal;
	}
}
