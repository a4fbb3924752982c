/*
 * Shows a grid of square thumbnails for a list of image URLs and opens a full-image page on tap.
 * setImageURLList resets the state and starts a runnable that, every 200 ms, checks one thumbnail
 * in ResourceManager's local cache, keeping its bitmap or requesting a download. ResourceManager
 * notifies this observer when data arrives, and update posts notifyDataSetChanged so getView
 * rebinds cells. A cell uses the stored bitmap, then the cache, then a loading placeholder. When
 * the owning activity is destroyed, the adapter unregisters from ResourceManager and drops pending
 * handler work.
 */
package com.quararex.uvanmobile.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.uvanmobile.PageBigImage;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.ResourceManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ImageWallAdapter extends BaseAdapter implements Observer, Constants {
	public static final String TAG = "ImageWallAdapter";
	private Context mContext;
	/**
	 * Kept the same length as mThumbURLList; a null slot means that thumbnail's bitmap has not
	 * been stored yet.
	 */
	private ArrayList<Bitmap> mImageList;

	private ArrayList<String> mThumbURLList;
	private ArrayList<String> mBigImageURLList;

	private ResourceManager m_ResourceManager;

	Handler mHandler;

	private int m_screenWidth;
	private int m_screenHeight;

	/**
	 * The context must be an Activity, since it is cast both for the lifecycle hook and for the
	 * display size.
	 */
	public ImageWallAdapter(Context c) {
		mContext = c;
		mImageList = new ArrayList<Bitmap>();
		m_ResourceManager = ResourceManager.getInstance();
		mHandler = new Handler();
		
		m_ResourceManager.addObserver(this);
		final Activity owner = (Activity) c;
		owner.getApplication().registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
			// Only the owning activity's destruction matters; removing all handler callbacks stops
			// the loader chain, and the callback then unregisters itself.
			public void onActivityDestroyed(Activity a) {
				if (a == owner) {
					m_ResourceManager.deleteObserver(ImageWallAdapter.this);
					mHandler.removeCallbacksAndMessages(null);
					a.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		});
		
		Display display = ((Activity) c).getWindowManager().getDefaultDisplay(); 
    	DisplayMetrics dm = new DisplayMetrics();
    	display.getMetrics(dm);

    	// Read once here; cell size in getView depends on this width.
    	m_screenWidth = dm.widthPixels; 
    	m_screenHeight = dm.heightPixels;
	}

	int mLoadedPhotoIndex = 0;

	public void setImageURLList(ArrayList<String> thumbList,
			ArrayList<String> bigImageList) {
		mLoadedPhotoIndex = 0;
		mThumbURLList = thumbList;
		mBigImageURLList = bigImageList;
		
		// Filled with nulls so the loader's mImageList.set has a slot for every index, because
		// ArrayList.set throws for an index past the current size.
		mImageList.clear();
		int size = mThumbURLList.size();
		for (int i = 0; i < size; i++) {
			mImageList.add(null);
		}

		mHandler.post(mRunnableLoadPhotos);
	}

	private Runnable mRunnableLoadPhotos = new Runnable() {
		public void run() {
			// One URL per tick, reposting every 200 ms until all getCount entries are done. A null
			// URL is skipped and leaves its slot null; an exception leaves the index unchanged, so
			// that entry is retried on the next tick.
			if (mLoadedPhotoIndex < getCount()) {
				try {
					String urlStr = mThumbURLList.get(mLoadedPhotoIndex);
					CacheObject ro;
					if (urlStr != null) {
						ro = m_ResourceManager.getLocalResource(urlStr);
						if (ro != null) {
							mImageList.set(mLoadedPhotoIndex, ro.getBitmap());
						} else {
							m_ResourceManager.request(urlStr);
						}
					}
					
					mLoadedPhotoIndex++;
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				mHandler.postDelayed(mRunnableLoadPhotos, 200);
			}
		}
	};

	public int getCount() {
		return (mThumbURLList == null) ? 0 : mThumbURLList.size();
	}

	public Object getItem(int position) {
		return mImageList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (UVANConfig.DEBUG) Log.d(TAG, "refresh view " + position);
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// Four columns with 40 px total taken off the width, e.g. a 1080 px screen gives (1080
			// - 40) / 4 = 260 px square cells.
			int width = (m_screenWidth - 40) / 4;
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageView = (ImageView) convertView;
		}

		// mBigImageURLList must have an entry at every thumbnail position, since both lists are
		// read here; the extra keys are given as they stand.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PageBigImage.class);
				intent.putExtra("THUMB_RUL", mThumbURLList.get(position));
				intent.putExtra("BIG_IMAGE_RUL", mBigImageURLList.get(position));
				intent.putExtra("THUMB_URL_LIST", mThumbURLList);
				intent.putExtra("BIG_IMAGE_URL_LIST", mBigImageURLList);
				intent.putExtra("INTENT_PARAM_CUR_POSITION", position);
				mContext.startActivity(intent);

			}
		});

		if (mImageList.get(position) != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(mImageList
					.get(position)));
		} else {
			// A cache hit here is drawn but not copied into mImageList, so that slot is only
			// filled by the loader.
			CacheObject ro = m_ResourceManager.getLocalResource(mThumbURLList
					.get(position));
			if (ro != null) {
				imageView.setBackgroundDrawable(new BitmapDrawable(ro
						.getBitmap()));
			} else {

				imageView.setBackgroundResource(R.drawable.ic_loading_image);
			}
		}
		return imageView;
	}

	public void update(Observable observable, Object data) {
		if (UVANConfig.DEBUG)
			Log.d(TAG, "Fetcher got: " + data);

		// Refresh runs on mHandler's thread, which is the thread that created the adapter.
		mHandler.post(new Runnable() {
            public void run() {
            	if (UVANConfig.DEBUG) 
            		Log.d(TAG, "notifyDataSetChanged");
                notifyDataSetChanged();
            }
        });
	}
}
