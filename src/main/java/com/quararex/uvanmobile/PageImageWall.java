package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ActivityLifecycleTracker;
import unnamed.ConfigManager;
import unnamed.Photo;
import unnamed.PhotoList;
import unnamed.PhotoSection;
import unnamed.PhotoWallAdapter;
import unnamed.PhotoWallClickListener;
import unnamed.PhotoWallSource;

/**
 * Grid of all photos for one POI, flattened from the sections that PhotoWallSource loads.
 */
public class PageImageWall extends Activity
{


	private GridView gridView;
	private PhotoWallAdapter adapter;
	private PhotoList imageList;
	private ConfigManager photoManager;
	private ActivityLifecycleTracker lifecycleTracker;
	private ImageView sadFaceImage;
	private ProgressBar progressBar;
	private TextView messageText;
	private PhotoWallSource photoSource;

	public static PhotoList getImageList(PageImageWall pageimagewall) {
		return pageimagewall.imageList;
	}

	public static GridView getGridView(PageImageWall pageimagewall) {
		return pageimagewall.gridView;
	}

	public static PhotoWallSource getPhotoSource(PageImageWall pageimagewall) {
		return pageimagewall.photoSource;
	}

	public static ConfigManager getPhotoManager(PageImageWall pageimagewall) {
		return pageimagewall.photoManager;
	}

	public static void rebuildGrid(PageImageWall pageimagewall) {
		pageimagewall.setupGrid();
	}

	/**
	 * This builds a new adapter and lifecycle tracker on every call. Null or empty sections are
	 * skipped. With no sections at all, the adapter is not attached.
	 */
	private void setupGrid() {
		gridView = (GridView)findViewById(R.id.gridview);
		adapter = new PhotoWallAdapter(this, gridView);
		lifecycleTracker = new ActivityLifecycleTracker();
		adapter.setLifecycleTracker(lifecycleTracker);
		if (photoSource.getSections() != null && photoSource.getSections().size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			ArrayList arraylist = new ArrayList();
			for (int i = 0; i < photoSource.getSections().size(); i++) {
				PhotoSection photosection = (PhotoSection) photoSource.getSections().get(i);
				if (photosection.photos != null && photosection.photos.size() > 0)
					arraylist.addAll(photosection.photos);
			}

			// The list is replaced, not appended to, so calling this again does not duplicate
			// photos.
			imageList.photos = arraylist;
			adapter.setPhotos(imageList.photos);
			adapter.setImageLoadingEnabled(true);
			adapter.notifyDataSetChanged();
			gridView.setAdapter(adapter);
			gridView.setSmoothScrollbarEnabled(true);
			gridView.setOnItemClickListener(new PhotoWallClickListener(this));
		}
	}

	public void showErrorState() {
		// 8 is GONE and 0 is VISIBLE.
		progressBar.setVisibility(8);
		sadFaceImage.setVisibility(0);
	}

	public void showErrorMessage(String paramString) {
		progressBar.setVisibility(8);
		messageText.setText(paramString);
		sadFaceImage.setVisibility(0);
	}

	public void showLoading() {
		progressBar.setVisibility(0);
		messageText.setText("");
		sadFaceImage.setVisibility(8);
	}

	public void restartLoading() {
		showLoading();
	}

	protected void onActivityResult(int i, int j, Intent intent) {
		switch (i) {
		case 1: // '\001'
			// With RESULT_OK from request 1, the caller is told to refresh either way. The
			// returned list holds photo ids, not positions. A null list closes this screen.
			if (j == -1) {
				Intent intent1 = new Intent();
				intent1.putExtra("INTENT_EXTRA_REFRESH", true);
				setResult(-1, intent1);
				ArrayList photoIndex = intent.getExtras().getIntegerArrayList("GRIDVIEW_IMG_URL");
				if (photoIndex == null)
					finish();
				else if (photoIndex.size() > 0) {
					ArrayList arraylist = new ArrayList();
					int k = imageList.photos.size();
					// This maps ids to positions. Example: photo ids [10, 20, 30] and returned ids
					// [30, 10] give positions [2, 0].
					for (int l = photoIndex.size(), m = 0; m < l; m++) {
						int n = 0;
						while (n < k) {
							Photo photo = (Photo) imageList.photos.get(n);
							if (((Integer) photoIndex.get(m)).intValue() == photo.id)
								arraylist.add(Integer.valueOf(n));
							n++;
						}
					}

					int i1 = arraylist.size();
					if (i1 > 0) {
						ArrayList arraylist1 = new ArrayList();
						// remove from the highest position down so earlier removals don't shift later ones
						Collections.sort(arraylist, Collections.reverseOrder());
						// Continuing the example, removing position 2 and then position 0 leaves
						// [20]. If any removal throws, the method returns before the grid is
						// rebound.
						try {
							for (int j1 = 0; j1 < i1; j1++)
								arraylist1.add(imageList.photos.remove(((Integer) arraylist.get(j1)).intValue()));

							adapter.setPhotos(imageList.photos);
							adapter.notifyDataSetChanged();
							gridView.setAdapter(adapter);
						} catch (Exception exception) {
							return;
						}
					}
				}
			}
			break;
		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(1);
		setContentView(R.layout.page_photos_activity);
		progressBar = (ProgressBar)findViewById(R.id.emptyProgress);
		messageText = (TextView)findViewById(R.id.emptyText);
		sadFaceImage = (ImageView)findViewById(R.id.sadfaceImage);
		imageList = new PhotoList();
		Object obj = getLastNonConfigurationInstance();
		// A retained source is used first. Otherwise the POI id comes from the intent, or -1 if
		// the value is missing.
		if (obj != null && (obj instanceof PhotoWallSource)) {
			photoSource = (PhotoWallSource)obj;
		} else if (getIntent().hasExtra("POI_ID")) {
			photoSource = new PhotoWallSource(this);
			photoSource.setPoiId(getIntent().getIntExtra("POI_ID", -1));
		} else {
			Log.e("PageGridView", "PageGridView requires a venue parcel its intent extras.");
			finish();
			return;
		}
		photoManager = ConfigManager.getInstance();
		setupGrid();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, R.string.common_refresh).setIcon(R.drawable.ic_refresh);
		menu.add(0, 3, 1, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Loading is cancelled only when the activity is really finishing, not when the source is
		// kept for a rotation.
		if (isFinishing())
			photoSource.cancel();
		lifecycleTracker.destroy();
	}

	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Back always returns RESULT_OK with an empty intent.
		if (i == 4) {
			Intent intent = new Intent();
			setResult(-1, intent);
		}
		return super.onKeyDown(i, keyevent);
	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		default:
			return super.onOptionsItemSelected(menuitem);

		case 3: // '\003'
			// Switching stack-from-bottom on and then off scrolls the grid back to the top.
			if (!gridView.isStackFromBottom())
				gridView.setStackFromBottom(true);
			gridView.setStackFromBottom(false);
			return super.onOptionsItemSelected(menuitem);

		case 1: // '\001'
			photoSource.load(this);
			break;
		}
		return super.onOptionsItemSelected(menuitem);
	}

	protected void onPause() {
		super.onPause();
		lifecycleTracker.pause();
	}

	protected void onResume() {
		super.onResume();
		// A load starts only when nothing has been loaded yet, so a retained source is reused.
		if (photoSource.getSections() == null)
			photoSource.load(this);
		adapter.setImageLoadingEnabled(true);
		lifecycleTracker.resume();
	}
}
