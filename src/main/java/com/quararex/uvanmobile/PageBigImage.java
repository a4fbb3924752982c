/*
 * Shows one image full screen, chosen from URLs passed in the intent, and lets the user swipe
 * through parallel lists of thumbnail and big-image URLs. Each time an image is chosen,
 * getImgFromCache looks in ResourceManager's local cache first: a cached big image ends loading,
 * otherwise the cached thumbnail or a loading drawable is shown while GetBigImageTask downloads
 * the big image in the background. m_loadingfinished ties these together: it becomes true only
 * once the big image is on screen, and onResume and the touch handler start a task only while it
 * is false and no task is running. onPause cancels a running task.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.util.NotificationUtils;

import java.util.ArrayList;

public class PageBigImage extends Activity implements Constants {

	public static final String TAG = "PageBigImage";

	private ImageView m_ivImage;

	private ResourceManager m_ResourceManager;

	String m_ThumbURL;

	/**
	 * The URLs of the image now shown; GetBigImageTask reads m_BigImageURL from this field, so a
	 * swipe changes what the next task fetches.
	 */
	String m_BigImageURL;
	
	/**
	 * Parallel lists indexed by m_curPosition; if either one is null, swiping does nothing.
	 */
	ArrayList<String> mThumbURLList;
	
	ArrayList<String> mBigImageURLList;
	
	int m_curPosition;

	boolean m_loadingfinished = false;

	GetBigImageTask m_getImageTask;

	// x position where the current touch went down, used to detect swipes
	private float m_positionX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setFullScreen
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		m_ResourceManager = ResourceManager.getInstance();

		Bundle bundle = getIntent().getExtras();
		// The keys must match the ones the caller used; for a missing key, bundle.get returns
		// null.
		m_ThumbURL = bundle.getString("THUMB_RUL");
		m_BigImageURL = bundle.getString("BIG_IMAGE_RUL");
		mThumbURLList = (ArrayList<String>) bundle.get("THUMB_URL_LIST");
		mBigImageURLList = (ArrayList<String>) bundle.get("BIG_IMAGE_URL_LIST");
		m_curPosition = bundle.getInt("INTENT_PARAM_CUR_POSITION");

		if ((m_BigImageURL == null || m_ThumbURL == null) && UVANConfig.DEBUG) {
			NotificationUtils.ToastReasonForFailure(PageBigImage.this,
					new Exception("wrong intent params"));
		}

		setContentView(R.layout.pagebigimage_layout);
		
		m_ivImage = (ImageView) findViewById(R.id.pagebigimage_imageview);
		m_ivImage.setLongClickable(true);
		m_ivImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					m_positionX = event.getX();
				
				else if (event.getAction() == MotionEvent.ACTION_UP) { 
					
					if (mThumbURLList != null && mBigImageURLList != null) {
						// A move of more than 10 px to the right steps forward and one of more
						// than 10 px to the left steps back, wrapping at both ends: with 3 items,
						// forward from index 2 gives 0 and back from 0 gives 2. Smaller moves keep
						// the index, so a tap reloads the current image. mBigImageURLList is read
						// at the same index, so it must be at least as long as mThumbURLList.
						if (event.getX() - 10 > m_positionX)
							m_curPosition = m_curPosition == mThumbURLList.size() - 1 ? 0 : m_curPosition + 1;
						if (event.getX() + 10 < m_positionX)
							m_curPosition = m_curPosition == 0 ? mThumbURLList.size() - 1 : m_curPosition - 1;
						
						m_ThumbURL = mThumbURLList.get(m_curPosition);
						
						m_BigImageURL = mBigImageURLList.get(m_curPosition);
						
						// This is reset before the cache check so that only a cached big image
						// stops a new download.
						m_loadingfinished = false;
						getImgFromCache(m_BigImageURL, m_ThumbURL);
						// Only one task runs at a time; a new one starts only after the previous
						// one has finished.
						if (!m_loadingfinished)
							if (m_getImageTask == null
									|| m_getImageTask.getStatus() == AsyncTask.Status.FINISHED) {
								m_getImageTask = new GetBigImageTask();
								m_getImageTask.execute();
							}
					}
				
				}
				// Returning false leaves the event unconsumed, so the view's own handling, such as
				// long click, still runs.
				return false;
			}
		});
		
		// This runs before onResume, so a cached big image appears at once and onResume then skips
		// the download.
		getImgFromCache(m_BigImageURL, m_ThumbURL);
	}
	
	/**
	 * Picks the best image held locally: the big image if cached, else the thumbnail, else the
	 * loading drawable. Only the first case marks loading as finished.
	 */
	private void getImgFromCache(String bigImgUrl, String thumbUrl) {
		
		CacheObject cacheObj = m_ResourceManager.getLocalResource(bigImgUrl);
		if (cacheObj != null) {
			this.m_ivImage.setImageBitmap(cacheObj.getBitmap());
			m_loadingfinished = true;
		} else {
			cacheObj = m_ResourceManager.getLocalResource(thumbUrl);
			if (cacheObj != null) {
				this.m_ivImage.setImageBitmap(cacheObj.getBitmap());
			} else {
				this.m_ivImage
						.setImageBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.ic_loading_image));
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (!m_loadingfinished)
			if (m_getImageTask == null
					|| m_getImageTask.getStatus() == AsyncTask.Status.FINISHED) {
				m_getImageTask = new GetBigImageTask();
				m_getImageTask.execute();
			}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Cancelling with true interrupts the background thread, and onCancelled then closes the
		// dialog in place of onPostExecute.
		if (m_getImageTask != null)
			if (m_getImageTask.getStatus() != AsyncTask.Status.FINISHED)
				m_getImageTask.cancel(true);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	class GetBigImageTask extends AsyncTask<Void, Void, Bitmap> {

		MyProgressDialog m_pDialog;

		Exception mReason;

		@Override
		protected void onPreExecute() {

			if (UVANConfig.DEBUG)
				Log.d(TAG, "GetBigImageTask onPreExecute");
			m_pDialog = new MyProgressDialog(PageBigImage.this,
					getString(R.string.loading), this);
			m_pDialog.show();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			if (UVANConfig.DEBUG)
				Log.d(TAG, "GetBigImageTask doInBackground");
			Bitmap result = null;
			try {
				// Any exception is stored in mReason and null is returned, which onPostExecute
				// turns into a failure toast.
				result = m_ResourceManager
						.requestBitmap(m_BigImageURL, true);
			} catch (Exception e) {
				mReason = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Bitmap bigImage) {

			if (UVANConfig.DEBUG)
				Log.d(TAG, "GetBigImageTask onPostExecute");
			if (bigImage != null) {
				m_ivImage.setImageBitmap(bigImage);
				m_loadingfinished = true;
			} else {
				NotificationUtils.ToastReasonForFailure(PageBigImage.this,
						mReason);
			}
			m_pDialog.cancel();
		}

		@Override
		protected void onCancelled() {

			if (UVANConfig.DEBUG)
				Log.d(TAG, "GetBigImageTask onCancelled");
			m_pDialog.cancel();
		}

	}

}
