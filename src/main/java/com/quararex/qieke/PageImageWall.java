/*
 * Shows every photo of one POI in a grid. onCreate reads the POI id from the intent, and onResume
 * starts an ImageWallLoader load if the loader holds no list yet. showResult stores the returned
 * sections and calls setupGrid, which flattens them into imageList.photos with a caption cell (a
 * Photo whose selected is true) before each non-empty section. getPhotoPosition and getPhotoUrls
 * translate between that mixed list and the photos alone. When a result with request code 1 comes
 * back with photo ids, onActivityResult removes the matching cells and returns a refresh flag to
 * its own caller.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.basetype.Venue;
import com.quararex.qieke.error.QKException;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AsyncImageLoader;
import unnamed.ErrorHandler;
import unnamed.ImageWallItemClickListener;
import unnamed.ImageWallLoader;
import unnamed.InCommonResult;
import unnamed.PhotoGridAdapter;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;
import unnamed.VenuePhotos;

/**
 * Grid of all photos for one POI, flattened from the sections that ImageWallLoader loads. Each
 * section starts with a caption cell that holds its title.
 */
public class PageImageWall extends QKAnalyticsActivity
{


	private GridView gridView;
	private PhotoGridAdapter adapter;
	/**
	 * Mixed list behind the adapter: caption cells and photos in grid order. Every position-based
	 * method here indexes into imageList.photos.
	 */
	private Venue.Photos imageList;
	/**
	 * Passed to each new adapter; it is paused and resumed with the activity and its cache is
	 * cleared in onDestroy.
	 */
	private AsyncImageLoader lifecycleTracker;
	private ImageView sadFaceImage;
	private ProgressBar progressBar;
	private TextView messageText;
	/**
	 * Created only when the intent carries venue_id; onCreate finishes before this is set if the
	 * extra is absent.
	 */
	private ImageWallLoader photoSource;
	private int poiId;

	/**
	 * The URL carries do=getImageWall and poiID, taken from the poiId read in onCreate.
	 */
	public static String getQuery(PageImageWall pageimagewall) {
		List list = new ArrayList();
		list.add(new SortableNameValuePair("do", "getImageWall"));
		list.add(new SortableNameValuePair("poiID", String.valueOf(pageimagewall.poiId)));
		return QKApiUtil.buildUrl(list);
	}

	/**
	 * Shows the loaded sections, or the error or empty state when none came back.
	 */
	public static void showResult(PageImageWall pageimagewall, InCommonResult result, Exception exception) {
		// The loading flag is cleared before any branch, so it resets on success, on error and on
		// an empty result alike.
		pageimagewall.photoSource.setLoading(false);
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(pageimagewall);
			// Only a code-100 response stores sections; any other code leaves the loader's list
			// unchanged.
			if (result.response.isCode100()) {
				pageimagewall.photoSource.setList(result.items);
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					// Whether or not it is handled, the state below is shown without an error.
					result.response.handleResponse(pageimagewall, result.response);
				} else {
					// Any other response code becomes an exception, so its server message reaches
					// showErrorMessage below.
					exception = new QKException(result.response.getMessage());
				}
			}
		}
		// An error takes precedence over the empty state; the sad face with no message appears
		// only when there is no error and isAllDone() is true.
		if (exception != null) {
			pageimagewall.showErrorMessage(ErrorHandler.getErrorMessage(pageimagewall, exception));
		} else if (pageimagewall.photoSource.isAllDone()) {
			pageimagewall.showErrorState();
		} else {
			pageimagewall.progressBar.setVisibility(View.GONE);
			pageimagewall.setupGrid();
		}
	}

	/**
	 * A cancelled load ends on the sad face with no message and clears the loader's busy flag.
	 */
	public static void onLoadCancelled(PageImageWall pageimagewall) {
		pageimagewall.photoSource.setLoading(false);
		pageimagewall.showErrorState();
	}

	/**
	 * Maps a grid position to the position among the photos alone, or -1 for a caption cell.
	 */
	public static int getPhotoPosition(PageImageWall pageimagewall, int position) {
		// Caption cells are marked by selected, as set in setupGrid. Example: for [capA, p1, p2,
		// capB, p3], position 3 gives -1 and position 4 gives 2, because p1 and p2 precede it.
		if (((Photo) pageimagewall.imageList.photos.get(position)).selected)
			return -1;
		int n = 0;
		for (int i = 0; i < position; i++) {
			if (!((Photo) pageimagewall.imageList.photos.get(i)).selected)
				n++;
		}
		return n;
	}

	/**
	 * The photos of the grid without its caption cells, as the gallery takes them.
	 */
	public static Venue.Photos getPhotoUrls(PageImageWall pageimagewall) {
		// The same Photo objects are added in grid order without captions, so index n here matches
		// the n that getPhotoPosition returns.
		Venue.Photos photos = new Venue.Photos();
		photos.photos = new ArrayList();
		for (int i = 0; i < pageimagewall.imageList.photos.size(); i++) {
			Photo photo = (Photo) pageimagewall.imageList.photos.get(i);
			if (!photo.selected)
				photos.photos.add(photo);
		}
		photos.photoCount = photos.photos.size();
		return photos;
	}

	/**
	 * This builds a new adapter on every call. Null or empty sections are skipped. With no
	 * sections at all, the adapter is not attached.
	 */
	private void setupGrid() {
		// The view is looked up again and a new adapter built each time, so calling this after a
		// load replaces the previous adapter.
		gridView = (GridView)findViewById(R.id.gridview);
		adapter = new PhotoGridAdapter(this, gridView);
		adapter.setImageLoader(lifecycleTracker);
		if (photoSource.getList() != null && photoSource.getList().size() > 0) {
			gridView.setVisibility(View.VISIBLE);
			ArrayList arraylist = new ArrayList();
			for (int i = 0; i < photoSource.getList().size(); i++) {
				VenuePhotos photosection = (VenuePhotos) photoSource.getList().get(i);
				// Example: sections Food (2 photos), Menu (0) and Room (1) give [capFood, f1, f2,
				// capRoom, r1]; Menu gets no caption.
				if (photosection.photos != null && photosection.photos.size() > 0) {
					Photo caption = new Photo();
					caption.selected = true;
					caption.caption = photosection.title;
					arraylist.add(caption);
					arraylist.addAll(photosection.photos);
				}
			}

			// Replacing imageList.photos here keeps getPhotoPosition, getPhotoUrls and
			// onActivityResult on the same list the adapter shows.
			imageList.photos = arraylist;
			adapter.setItems(imageList.photos);
			adapter.notifyDataSetChanged();
			gridView.setAdapter(adapter);
			gridView.setSmoothScrollbarEnabled(true);
			gridView.setOnItemClickListener(new ImageWallItemClickListener(this));
		}
	}

	public void showErrorState() {
		progressBar.setVisibility(View.GONE);
		sadFaceImage.setVisibility(View.VISIBLE);
	}

	public void showErrorMessage(String paramString) {
		progressBar.setVisibility(View.GONE);
		messageText.setText(paramString);
		sadFaceImage.setVisibility(View.VISIBLE);
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		messageText.setText("");
		sadFaceImage.setVisibility(View.GONE);
	}

	/**
	 * This only resets the views; the caller starts the load itself, as the refresh menu item
	 * does.
	 */
	public void restartLoading() {
		showLoading();
	}

	protected void onActivityResult(int i, int j, Intent intent) {
		switch (i) {
		case 1: // '\001'
			// RESULT_OK is passed on to this activity's caller with INTENT_EXTRA_REFRESH set, even
			// if no cell is removed.
			if (j == RESULT_OK) {
				Intent intent1 = new Intent();
				intent1.putExtra("INTENT_EXTRA_REFRESH", true);
				setResult(RESULT_OK, intent1);
				ArrayList photoIndex = intent.getExtras().getIntegerArrayList("GRIDVIEW_IMG_URL");
				// A missing id list closes the grid; an empty list keeps it open unchanged.
				if (photoIndex == null)
					finish();
				else if (photoIndex.size() > 0) {
					ArrayList arraylist = new ArrayList();
					int k = imageList.photos.size();
					// Every grid position whose photoId equals a returned id is collected.
					// Example: ids [7], with photo 7 at positions 2 and 5, collects [2, 5].
					for (int l = photoIndex.size(), m = 0; m < l; m++) {
						int n = 0;
						while (n < k) {
							Photo photo = (Photo) imageList.photos.get(n);
							if (((Integer) photoIndex.get(m)).intValue() == photo.photoId)
								arraylist.add(Integer.valueOf(n));
							n++;
						}
					}

					int i1 = arraylist.size();
					if (i1 > 0) {
						ArrayList arraylist1 = new ArrayList();
						// remove from the highest position down so earlier removals don't shift later ones
						Collections.sort(arraylist, Collections.reverseOrder());
						try {
							for (int j1 = 0; j1 < i1; j1++)
								arraylist1.add(imageList.photos.remove(((Integer) arraylist.get(j1)).intValue()));

							adapter.setItems(imageList.photos);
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_photos_activity);
		progressBar = (ProgressBar)findViewById(R.id.emptyProgress);
		messageText = (TextView)findViewById(R.id.emptyText);
		sadFaceImage = (ImageView)findViewById(R.id.sadfaceImage);
		// An empty list exists before setupGrid runs, so later position lookups never see a null
		// list.
		imageList = new Venue.Photos();
		imageList.photos = new ArrayList();
		// The POI id comes from the intent, or -1 if the value is missing.
		if (getIntent().hasExtra("venue_id")) {
			photoSource = new ImageWallLoader();
			poiId = getIntent().getIntExtra("venue_id", -1);
		} else {
			// finish() and return leave photoSource and lifecycleTracker unset.
			Log.e("PageGridView", "PageGridView requires a venue parcel its intent extras.");
			finish();
			return;
		}
		lifecycleTracker = new AsyncImageLoader();
		// At this point the grid is filled only if the loader already holds a list; otherwise
		// showResult fills it later.
		setupGrid();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is refresh and id 3 scrolls to the top; onOptionsItemSelected switches on
		// these ids.
		menu.add(0, 1, 1, R.string.common_refresh).setIcon(R.drawable.ic_refresh);
		menu.add(0, 3, 1, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Loading is cancelled only when the activity is really finishing.
		if (isFinishing())
			photoSource.cancelLoad();
		// The image cache is cleared on every destroy, including configuration changes, while
		// loading is cancelled only when finishing.
		lifecycleTracker.clearCache();
	}

	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Back returns RESULT_OK with an empty intent, then default handling finishes the
		// activity.
		if (i == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(i, keyevent);
	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		default:
			return super.onOptionsItemSelected(menuitem);

		case 3: // '\003'
			// Forcing stackFromBottom on and then off makes the grid lay out again from its top.
			if (!gridView.isStackFromBottom())
				gridView.setStackFromBottom(true);
			gridView.setStackFromBottom(false);
			return super.onOptionsItemSelected(menuitem);

		case 1: // '\001'
			// The views are reset before the load starts, so the progress bar is showing while the
			// request runs.
			restartLoading();
			photoSource.startLoad(this);
			break;
		}
		return super.onOptionsItemSelected(menuitem);
	}

	protected void onPause() {
		super.onPause();
		// Image loading follows the activity's visibility: paused here and resumed in onResume.
		lifecycleTracker.pauseLoading();
	}

	protected void onResume() {
		super.onResume();
		// A load starts only when nothing has been loaded yet.
		if (photoSource.getList() == null)
			photoSource.startLoad(this);
		lifecycleTracker.resumeLoading();
	}
}
