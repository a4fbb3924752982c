/*
 * Lets the user crop a picture into a head icon. onCreate decodes the image named by the IMAGE_URI
 * extra, shrinking large files while decoding, and shows it in an ImageClipView. Separate listener
 * objects handle zoom, rotate, confirm and cancel. saveClippedImage returns the crop to the caller
 * as JPEG bytes, and onDestroy recycles the decoded bitmap.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.quararex.qieke.widget.ImageClipView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import unnamed.Logger;
import unnamed.ClipCancelClickListener;
import unnamed.ClipConfirmClickListener;
import unnamed.RotateLeftClickListener;
import unnamed.RotateRightClickListener;
import unnamed.ScreenUtil;
import unnamed.ZoomInClickListener;
import unnamed.ZoomOutClickListener;

public class PageClipHeadIcon extends Activity {

	private ImageClipView clipView;
	private Button confirmButton;
	private Button cancelButton;
	private Button zoomInButton;
	private Button zoomOutButton;
	private Button rotateLeftButton;
	private Button rotateRightButton;
    
	private Bitmap bitmap;
	private File   imageFile;
	/**
	 * Only set for images outside the camera directory.
	 */
	private long   imageFileSize;
	/**
	 * JPEG bytes of the last saved crop; null until saveClippedImage compresses one.
	 */
	private byte[] imageBytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.page_clip_headicon_layout);

		confirmButton = (Button)findViewById(R.id.page_clip_headicon_bt_confirm);
		cancelButton = (Button)findViewById(R.id.page_clip_headicon_bt_cancel);
		zoomInButton = (Button)findViewById(R.id.page_clip_headicon_bt_zoom_in);
		zoomOutButton = (Button)findViewById(R.id.page_clip_headicon_bt_zoom_out);
		rotateLeftButton = (Button)findViewById(R.id.page_clip_headicon_bt_confirm_rotate_left);
		rotateRightButton = (Button)findViewById(R.id.page_clip_headicon_bt_confirm_rotate_right);
		clipView = (ImageClipView)findViewById(R.id.page_clip_headicon_imageclipview);

		if(null == bitmap) {
			Bundle b = getIntent().getExtras();
	        Uri uri = (Uri)b.getParcelable("IMAGE_URI");
	        try{	            
				String cameraPath = ScreenUtil.getPhotoDirectory();
				// Any URI under the photo directory reads the fixed file qieke_camera.jpg there,
				// whatever file the URI names, and decodes it at full size.
				if (uri.getPath().startsWith(cameraPath)) {
					// A photo taken by the camera: decode it directly from disk.
					 cameraPath += "/qieke_camera.jpg";
		             imageFile = new File(cameraPath);
					 bitmap = BitmapFactory.decodeFile(cameraPath);
					
				} else {					
		             imageFile = ScreenUtil.getFilePathFromUri(uri, this);
		             imageFileSize = imageFile.length();
		             BitmapFactory.Options opts = new BitmapFactory.Options();
					// The sample size grows with file length. Files under 100000 bytes decode
					// whole, files up to 456299 bytes use sample size 2, and larger ones use
					// length / 456300 + 1, e.g. 1000000 bytes gives 2 + 1 = 3.
					if (imageFileSize < 456300L) {
						if (imageFileSize < 100 * 1000) {
							bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
						} else {
							opts.inSampleSize = 2;
							bitmap = BitmapFactory.decodeFile(imageFile.getPath(), opts);
						}
					} else {
						opts.inSampleSize = (int) (imageFile.length() / 456300L) + 1;
						bitmap = BitmapFactory.decodeFile(imageFile.getPath(), opts);
					}
	        }
				
			} catch(OutOfMemoryError e){			
				Logger.getInstance().warn("PageClipHeadIcon", "Got oom exception ");			
				BitmapFactory.Options opts = new BitmapFactory.Options();
	            opts.inSampleSize = 4;
	            bitmap = BitmapFactory.decodeFile(imageFile.getPath(), opts);
			} catch(Exception e ) {
				bitmap = null;
			}
			
			if (bitmap != null) {
				// The clip area is requested at 580 by 580.
				clipView.setBitmapWithSize(bitmap, 580, 580);
			}
		}
		
		confirmButton.setOnClickListener(new ClipConfirmClickListener(this));
		cancelButton.setOnClickListener(new ClipCancelClickListener(this));
		zoomInButton.setOnClickListener(new ZoomInClickListener(this));
		zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
		rotateLeftButton.setOnClickListener(new RotateLeftClickListener(this));
		rotateRightButton.setOnClickListener(new RotateRightClickListener(this));		
	}	
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the pixel memory at once, so the bitmap must not be drawn after this.
        if(null != bitmap) {
			bitmap.recycle(); // Release memory used by the bitmap
		}
        imageBytes = null;
        imageFile = null;
    }
	
	/**
	 * Compresses the clip as JPEG at quality 98 and returns it in BITMAP_BYTE_ARRAY. With no
	 * clipped bitmap, or when compression fails, the activity finishes without setting a result.
	 */
	public static void saveClippedImage(PageClipHeadIcon activity) {
		Bitmap bitmap = activity.clipView.cropBitmap();

		if ( bitmap != null ) {			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 98, baos);
			if (ret) {
				Logger.getInstance().debug("PageClipHeadIcon", "compressed bitmap sucess,size = " + baos.size());
				activity.imageBytes = baos.toByteArray();
			} else {
				Logger.getInstance().debug("PageClipHeadIcon", "compress usericon failed");
				// Raw pixels are no image the caller can decode, so no result is set.
				activity.finish();
				return;
			}
			
			Intent bitmapIntent = new Intent();
			bitmapIntent.putExtra("BITMAP_BYTE_ARRAY", activity.imageBytes);
			// The caller has to check for result code 101, not RESULT_OK, to read the bytes.
			activity.setResult(101, bitmapIntent);
		}
        activity.finish(); // Finish this activity.
	}
	
	public static ImageClipView getClipView(PageClipHeadIcon activity) {
		return activity.clipView;
	}
}
