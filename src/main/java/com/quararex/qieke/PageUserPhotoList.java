package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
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
import java.util.List;

import unnamed.AsyncImageLoader;
import unnamed.ErrorHandler;
import unnamed.InCommonResult;
import unnamed.PhotoGridAdapter;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;
import unnamed.UserPhotoItemClickListener;
import unnamed.UserPhotoListController;

/**
 * Grid of the photos one user uploaded. The photos handed over by the profile page show at once,
 * then the whole list is loaded. A tap opens PageGallery at that photo.
 */
public class PageUserPhotoList extends QKAnalyticsActivity
{
	private GridView gridView;
	private PhotoGridAdapter adapter;
	private AsyncImageLoader imageLoader;
	private ImageView sadFaceImage;
	private ProgressBar progressBar;
	private TextView messageText;
	private UserPhotoListController controller;
	private int userId;

	public static String getRequestParam(PageUserPhotoList page) {
		List list = new ArrayList();
		list.add(new SortableNameValuePair("do", "getUserPhotos"));
		list.add(new SortableNameValuePair("userID", String.valueOf(page.userId)));
		return QKApiUtil.buildUrl(list);
	}

	/**
	 * The photos as the gallery takes them.
	 */
	public static Venue.Photos getPhotoList(PageUserPhotoList page) {
		Venue.Photos photos = new Venue.Photos();
		photos.photos = page.controller.getPhotos();
		photos.photoCount = photos.photos.size();
		return photos;
	}

	/**
	 * A loaded list replaces the one shown. An error goes into the empty view when nothing is
	 * shown, else into a dialog.
	 */
	public static void onPhotoListLoaded(PageUserPhotoList page, InCommonResult result, Exception exception) {
		page.controller.setRunning(false);
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(page);
			if (result.response.isCode100()) {
				if (result.items != null)
					page.controller.setPhotos(result.items);
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(page, result.response)) {
						page.showPhotos();
						return;
					}
				} else {
					exception = new QKException(result.response.getMessage());
				}
			}
		}
		page.showPhotos();
		if (exception != null) {
			if (page.controller.isEmpty())
				page.showErrorMessage(ErrorHandler.getErrorMessage(page, exception));
			else
				ErrorHandler.showError(page, exception);
		}
	}

	public static void onLoadCancelled(PageUserPhotoList page) {
		page.controller.setRunning(false);
		page.showPhotos();
	}

	private void showPhotos() {
		progressBar.setVisibility(View.GONE);
		if (controller.isEmpty()) {
			// 8 is GONE and 0 is VISIBLE.
			gridView.setVisibility(View.GONE);
			sadFaceImage.setVisibility(View.VISIBLE);
		} else {
			sadFaceImage.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			adapter.setItems(controller.getPhotos());
			adapter.notifyDataSetChanged();
		}
	}

	private void showErrorMessage(String message) {
		progressBar.setVisibility(View.GONE);
		messageText.setText(message);
		sadFaceImage.setVisibility(View.VISIBLE);
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_photos_activity);
		progressBar = (ProgressBar)findViewById(R.id.emptyProgress);
		messageText = (TextView)findViewById(R.id.emptyText);
		sadFaceImage = (ImageView)findViewById(R.id.sadfaceImage);
		gridView = (GridView)findViewById(R.id.gridview);
		imageLoader = new AsyncImageLoader();
		adapter = new PhotoGridAdapter(this, gridView);
		adapter.setImageLoader(imageLoader);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new UserPhotoItemClickListener(this));
		userId = getIntent().getIntExtra("USERID", 0);
		controller = new UserPhotoListController();
		controller.setPhotos((ArrayList)getIntent().getSerializableExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_PHOTO_LIST"));
		if (controller.isEmpty()) {
			controller.setPhotos(new ArrayList());
			progressBar.setVisibility(View.VISIBLE);
		} else {
			showPhotos();
		}
		controller.start(this);
	}

	/**
	 * PageGallery returns the ids of the photos deleted there, and these leave the grid; a null
	 * list means the last photo went, which closes this screen (as PageImageWall does).
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
			ArrayList photoIds = intent.getIntegerArrayListExtra("GRIDVIEW_IMG_URL");
			if (photoIds == null)
				finish();
			else if (photoIds.size() > 0) {
				ArrayList photos = controller.getPhotos();
				for (int i = photos.size() - 1; i >= 0; i--) {
					if (photoIds.contains(Integer.valueOf(((Photo) photos.get(i)).photoId)))
						photos.remove(i);
				}
				showPhotos();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	protected void onPause() {
		super.onPause();
		imageLoader.pauseLoading();
	}

	protected void onResume() {
		super.onResume();
		imageLoader.resumeLoading();
	}

	protected void onDestroy() {
		super.onDestroy();
		controller.cancel();
		imageLoader.clearCache();
	}
}
