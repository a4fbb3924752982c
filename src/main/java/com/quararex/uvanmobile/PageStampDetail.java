/*
 * Shows one stamp passed in the launching intent: its large image, name and count. When the stamp
 * has related stamps, it also shows price, description, how many conditions are met and a grid of
 * the related images. The large image comes from the ResourceManager cache if present. Otherwise
 * GetBigStampTask fetches it on each resume until it succeeds, and onPause cancels an unfinished
 * fetch. ImageAdapter fills the grid one item at a time through a Handler and observes the
 * ResourceManager to redraw when notified; onDestroy unregisters it.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.Stamp;
import com.quararex.uvanmobile.basetype.StampRelation;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.NotificationUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PageStampDetail extends Activity implements Constants {
	public static final String TAG = "PageStampDetail";
	private Stamp stamp;
	private ImageView mImageView;
	private TextView stampName;
	private TextView stampNum;
	private TextView stampPrice,stampUnit;
	private TextView stampConditions,conditionCount,conditionTotal;
	private TextView stampDesc;
	private TextView varTextView,mBracket;
	private GridView mGridView;
	private Intent intent;
	/**
	 * Number of related stamps; ImageAdapter.getCount returns it, so it must be set before the
	 * adapter is created.
	 */
	private int needCounts;
	private ResourceManager m_ResourceManager;
	private ArrayList<StampRelation> mStampRelation;
	/**
	 * Set once the large image is shown, from cache or from GetBigStampTask; after that onResume
	 * starts no fetch.
	 */
	private boolean m_loadingfinished = false;
	
	private GetBigStampTask m_getStampTask;
	private ImageAdapter m_imageAdapter;
	ProgressBar  m_titleProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pagestamps_detail);
		
		m_titleProgressBar = (ProgressBar)findViewById(R.id.application_titlebar_progressbar);
		
		m_ResourceManager = ResourceManager.getInstance();
		
		intent = getIntent();
		// Precondition: the intent carries a Stamp under FROM_STAMP, since initLayout and the
		// title line dereference it without a null check.
		stamp = (Stamp)intent.getSerializableExtra("FROM_STAMP");		
		initLayout();
		TextView titleName = (TextView)findViewById(R.id.application_titlebar_title);
		titleName.setText(stamp.getStampName());
	}
	
	private void initLayout(){
		mImageView = (ImageView)findViewById(R.id.stampImage);
		stampName = (TextView)findViewById(R.id.stampName);
		stampNum = (TextView)findViewById(R.id.stampNum);
		stampPrice = (TextView)findViewById(R.id.stampPrice);
		stampUnit = (TextView)findViewById(R.id.stampUnit);
		stampConditions = (TextView)findViewById(R.id.stampConditions);
		stampDesc = (TextView)findViewById(R.id.stampDesc);
		conditionCount=  (TextView)findViewById(R.id.stampNowCount);
		conditionTotal=  (TextView)findViewById(R.id.stampTotal);
		mGridView = (GridView)findViewById(R.id.needStamps);
		varTextView = (TextView)findViewById(R.id.varTextView);
		mBracket = (TextView)findViewById(R.id.bracket);
		
		//setting big stamp image
		CacheObject bigimg = m_ResourceManager.getLocalResource(stamp.getImgUrl());
		// A cache hit shows the image at once and marks loading finished; a miss shows a
		// placeholder until GetBigStampTask replaces it.
		if (bigimg != null) {
			mImageView.setBackgroundDrawable(new BitmapDrawable(bigimg.getBitmap()));
			m_loadingfinished = true;
		} else {
			mImageView.setBackgroundResource(R.drawable.ic_loading_image);
		}
		stampName.setText(stamp.getStampName());
		stampNum.setText(" x " + stamp.getStampTotal());
		mStampRelation = stamp.getStampRelations();
		// A null relation list selects the simpler layout in the else branch, which puts the
		// description in varTextView and hides every condition view and the grid.
		if(mStampRelation != null){	
			mBracket.setText("(");
			needCounts = mStampRelation.size();
			varTextView.setText(R.string.stampPrice);
			stampConditions.setText(R.string.obtainStampCondtion);
			stampPrice.setText(" " + stamp.getPrice());
			stampUnit.setText(stamp.getPrice_unit());
			stampDesc.setText(" " + stamp.getStampDesc());
			int nowNum = 0;
			// Counts relations whose owned count reaches the needed count; for example
			// (stampCount, needCount) pairs (2,1), (0,1) and (3,3) give nowNum 2, shown with the
			// bracket as (2/3).
			for(int i =0;i<needCounts;i++){
				if(mStampRelation.get(i).stampCount >= mStampRelation.get(i).needCount){
					nowNum++;
				}
			}
			conditionCount.setText(String.valueOf(nowNum));
			conditionTotal.setText("/" + needCounts + ")");
			ImageAdapter ia = new ImageAdapter(this);
			m_imageAdapter = ia;
			ia.setImageList(mStampRelation);
			ia.notifyDataSetChanged();
			mGridView.setAdapter(ia);
		}else{
			varTextView.setText(stamp.getStampDesc());
			stampPrice.setVisibility(View.GONE);
			stampUnit.setVisibility(View.GONE);
			stampDesc.setVisibility(View.GONE);
			conditionCount.setVisibility(View.GONE);
			conditionTotal.setVisibility(View.GONE);
			mBracket.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!m_loadingfinished) {
			// Starts a fetch only when none exists or the previous one finished, so resuming
			// during a running fetch does not start a second one.
			if(m_getStampTask == null || m_getStampTask.getStatus() == AsyncTask.Status.FINISHED) {
				m_getStampTask = new GetBigStampTask();
				m_getStampTask.execute(new Void[0]);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(m_getStampTask != null) {
			if(m_getStampTask.getStatus() != AsyncTask.Status.FINISHED) { 
				// A cancelled task skips onPostExecute, so a late result is never applied to a
				// paused page; the next onResume tries again while m_loadingfinished is false.
				m_getStampTask.cancel(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(m_imageAdapter != null) {
			// The adapter registered itself with the ResourceManager in its constructor; removing
			// it stops the Observable from holding the adapter and, through it, this activity.
			m_ResourceManager.deleteObserver(m_imageAdapter);
			m_imageAdapter = null;
		}
		super.onDestroy();
	}
	
	class GetBigStampTask extends AsyncTask<Void, Void, Bitmap>{
		Exception mReason;
		
		@Override
		protected void onPreExecute () {
			if(UVANConfig.DEBUG) {
				Log.d(TAG, "GetBigStampTask onPreExecute");
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if(UVANConfig.DEBUG) {
				Log.d(TAG, "GetBigStampTask doInBackground");
			}
			Bitmap result = null;
			try {
				result = m_ResourceManager.requestBitmap(stamp.getImgUrl(), true);
			} catch (Exception reason) {
				mReason = reason;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Bitmap bigImage) {
			if(UVANConfig.DEBUG) {
				Log.d(TAG, "GetBigStampTask onPostExecute");
			}
			if(bigImage != null) {
				mImageView.setBackgroundDrawable(new BitmapDrawable(bigImage));
				m_loadingfinished = true;
			} else {
				// m_loadingfinished stays false here, so the next onResume retries the fetch.
				NotificationUtils.ToastReasonForFailure(PageStampDetail.this, mReason);
			}
		}
		
		@Override
		protected void onCancelled() {
			if(UVANConfig.DEBUG) {
				Log.d(TAG, "GetBigStampTask onCancelled");
			}
		}
	}

	public class ImageAdapter extends BaseAdapter implements Observer{

		private Context mContext;
		private int m_screenWidth;
		/**
		 * One slot per relation, null until the loader finds that index's bitmap in the cache.
		 */
		private ArrayList<Bitmap> mImageList ;
		int mLoadedPhotoIndex = 0;
		Handler mHandler;
		ImageView imageView;
		private ArrayList<StampRelation> stampRelation;
		
		/**
		 * Each run handles one index: a cached bitmap is stored in its slot, otherwise the URL is
		 * requested. The index then advances and the runnable reposts itself 200 ms later until
		 * the index reaches getCount. If an exception is thrown, the index does not advance, so
		 * the same index is tried again on the next run.
		 */
		private Runnable mRunnableLoadPhotos = new Runnable() {
			public void run() {
				if (mLoadedPhotoIndex < getCount()) {
					try {
						String strImageUrl = null;
						strImageUrl = mStampRelation.get(mLoadedPhotoIndex).imgUrl;
						if (strImageUrl != null) {
							CacheObject img = m_ResourceManager.getLocalResource(strImageUrl);		
							if(img != null){
								mImageList.set(mLoadedPhotoIndex, img.getBitmap());
							}else{
								m_ResourceManager.request(strImageUrl);
							}
						}
						mLoadedPhotoIndex++;
					} catch (Exception ex) {
						Log.e(TAG, ex.toString());
					}
					mHandler.postDelayed(mRunnableLoadPhotos, 200);
				}
			}
		};
		public void setImageList (ArrayList<StampRelation> ImageList) {
			// Resets the walk to index 0 and fills mImageList with one null slot per relation
			// before posting the loader, because the runnable writes slots by index with set.
			mLoadedPhotoIndex = 0;
			stampRelation = ImageList;
			mImageList.clear();
			for (int i=0; i<ImageList.size(); i++) {
				mImageList.add(null);
	    	}
			mHandler.post(mRunnableLoadPhotos);
		}
		
		public ImageAdapter(Context c) {
			mContext = c;
			mImageList = new ArrayList<Bitmap>();
			m_ResourceManager = ResourceManager.getInstance();
			m_ResourceManager.addObserver(this);
	        // Created on the thread that builds the adapter, here the UI thread in onCreate, so
	        // the loader and the refreshes posted from update run there.
	        mHandler = new Handler();
	        mHandler.post(mRunnableLoadPhotos);
	        
	        Display d = ((Activity)c).getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			d.getMetrics(dm);
			m_screenWidth = dm.widthPixels;
		}

		@Override
		public int getCount() {
			return needCounts;
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				imageView = new ImageView(mContext);
			} else {
				imageView = (ImageView) convertView;
			}
			// Item height in pixels depends on screen width: under 320 gives 26, exactly 320 gives
			// 30, wider gives 42; a 480-pixel-wide screen gets 42.
			if(m_screenWidth<320)
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 26));
			else if(m_screenWidth==320)
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 30));
			else
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 42));
			if (null != mImageList.get(position)) {
				imageView.setBackgroundDrawable(new BitmapDrawable(mImageList.get(position)));
			} else {
				// Slots left null, such as those whose image was requested and not yet found, are
				// checked against the cache on each draw, so a bitmap cached later appears on the
				// next redraw.
				CacheObject bitmap = m_ResourceManager.getLocalResource(mStampRelation.get(position).imgUrl);
				if(bitmap != null){
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap.getBitmap()));
				}else{
					imageView.setBackgroundResource(R.drawable.ic_loading_image);
				}
			}
			return imageView;
		}

		@Override
		public void update(Observable observable, Object data) {
			if(UVANConfig.DEBUG) {
				Log.d(TAG, "Fetcher got: " + data);
			}
			// notifyObservers may be called from any thread, so the refresh is posted to mHandler
			// to run notifyDataSetChanged on the adapter's thread.
			mHandler.post(new Runnable() {
	            public void run() {
	            	if(UVANConfig.DEBUG) {
	            		Log.d(TAG, "notifyDataSetChanged");
	            	}
	            	notifyDataSetChanged();
	            }
	        });
		}
		
	}
}
