/*
 * Full-screen gallery over a PhotoList given in the intent, starting at a given position. The list
 * and position live in PhotoGalleryController, which is retained across configuration changes and
 * reused in onCreate instead of reading the intent again. The options menu offers delete for the
 * user's own photo and flag for others; each opens a dialog with its own listener. The static
 * accessors expose the controller, adapter, progress dialog, config manager and selected ids to
 * those listener and task classes. On back, any collected ids go back to the caller under
 * GRIDVIEW_IMG_URL.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.quararex.uvanmobile.basetype.UvanGallery;

import java.util.ArrayList;

import unnamed.ActivityLifecycleTracker;
import unnamed.CancelClickListener2;
import unnamed.ConfigManager;
import unnamed.DeleteConfirmListener;
import unnamed.FeedAction;
import unnamed.FlagChoiceListener;
import unnamed.GalleryItemListener;
import unnamed.GallerySelectionListener;
import unnamed.Photo;
import unnamed.PhotoGalleryAdapter;
import unnamed.PhotoGalleryController;
import unnamed.PhotoList;
import unnamed.Settings;

public class PageGallery extends Activity {

	private PhotoList imageList;
	private int position;
	private UvanGallery gallery;

	private PhotoGalleryAdapter adapter;
	/**
	 * Created anew in every onCreate, not retained with the controller; onKeyDown returns it to
	 * the caller.
	 */
	private ArrayList selectedIds;
	/**
	 * Registered as an observer of the adapter in onResume and unregistered in onDestroy.
	 */
	private ConfigManager photoManager;
	private ProgressDialog progressDialog;
	private ActivityLifecycleTracker lifecycleTracker;
	private PhotoGalleryController controller;

	/**
	 * Stores the dialog and returns it, so a caller can assign and use it in one expression.
	 */
	public static ProgressDialog setProgressDialog(PageGallery pagegallery, ProgressDialog progressdialog) {
		pagegallery.progressDialog = progressdialog;
		return progressdialog;
	}

	public static PhotoGalleryController getController(PageGallery pagegallery) {
		return pagegallery.controller;
	}

	/**
	 * Reads both list and position from the controller, so refreshGallery shows the controller's
	 * current state after a change.
	 */
	private void initGallery() {
		gallery = (UvanGallery) findViewById(R.id.gallery);
		adapter.setPhotos(controller.getPhotoList().photos);
		adapter.notifyDataSetChanged();
		gallery.setAdapter(adapter);
		gallery.setSelection(controller.getPosition(), true);
		gallery.setOnItemSelectedListener(new GallerySelectionListener(this));
		gallery.setTapListener(new GalleryItemListener(this));
	}

	public static void broadcastPhotoDeleted(PageGallery pagegallery, Photo photo) {
		Intent intent = new Intent("com.quararex.uvanmobile.intent.action.localchange.photo");
		intent.putExtra("com.quararex.uvanmobile.photo.id", photo.id);
		// Receivers get the photo id and a delete FeedAction with no payload.
		intent.putExtra("com.quararex.uvanmobile.photo.change", new FeedAction("delete", null));
		pagegallery.sendBroadcast(intent);
	}

	public static PhotoGalleryAdapter getAdapter(PageGallery pagegallery) {
		return pagegallery.adapter;
	}

	public static void startDeleteTask(PageGallery pagegallery) {
		pagegallery.controller.startDeleteTask(pagegallery);
	}

	public static void startFlagTask(PageGallery pagegallery) {
		pagegallery.controller.startFlagTask(pagegallery);
	}

	public static ProgressDialog getProgressDialog(PageGallery pagegallery) {
		return pagegallery.progressDialog;
	}

	public static ConfigManager getPhotoManager(PageGallery pagegallery) {
		return pagegallery.photoManager;
	}

	public static ArrayList getSelectedIds(PageGallery pagegallery) {
		return pagegallery.selectedIds;
	}

	public static void refreshGallery(PageGallery pagegallery) {
		pagegallery.initGallery();
	}

	public static void dismissProgressDialog(PageGallery pagegallery) {
		// A dialog is hidden and cleared only while showing; a dialog that is not showing stays in
		// the field.
		if (pagegallery.progressDialog != null && pagegallery.progressDialog.isShowing()) {
			pagegallery.progressDialog.hide();
			pagegallery.progressDialog = null;
		}
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_photo_gallery);

		selectedIds = new ArrayList();

		// A retained controller already holds list and position, so the intent is read only on a
		// first start.
		PhotoGalleryController controller = (PhotoGalleryController)getLastNonConfigurationInstance();
		if (controller != null) {
			this.controller = controller;
		} else {
			this.controller = new PhotoGalleryController(this);
			if (getIntent().hasExtra("GRIDVIEW_IMG_LIST")) {
				imageList = (PhotoList) getIntent().getSerializableExtra("GRIDVIEW_IMG_LIST");
				// Without a position extra, the gallery opens at the first photo.
				position = getIntent().getIntExtra("GRIDVIEW_IMG_POSITION", 0);
				if (imageList == null || imageList.photos == null) {
					finish();
				} else {
					this.controller.setPhotoList(imageList);
					this.controller.setPosition(position);
				}
			} else {
				// finish() and return leave photoManager and lifecycleTracker null, which
				// onDestroy guards against.
				Log.e("PageGallery", "PageGallery must be given a venue id or a venue parcel as intent extras.");
				finish();
				return;
			}
		}

		photoManager = ConfigManager.getInstance();
		adapter = new PhotoGalleryAdapter(this, photoManager);
		adapter.setActivity(this);
		lifecycleTracker = new ActivityLifecycleTracker();
		adapter.setLifecycleTracker(lifecycleTracker);
		initGallery();
		adapter.setGallery(gallery);
	}

	protected Dialog onCreateDialog(int i) {
		Dialog dialog = null;
		// AlertDialog.Builder.show() displays the dialog at once, so onOptionsItemSelected calling
		// this directly is enough. Id 1 confirms a delete, id 2 picks a flag reason with index 4
		// checked first, and any other id returns null.
		switch (i) {
			default:
				return dialog;
			case 1: // '\001'
				dialog = (new AlertDialog.Builder(this))
						.setTitle(R.string.common_hint)
						.setMessage(getString(R.string.flag_confirm_delete))
						.setPositiveButton(R.string.common_confirm, new DeleteConfirmListener(this))
						.setNegativeButton(R.string.common_cancel, new CancelClickListener2(this))
						.show();

			break;

			case 2: // '\002'
				dialog = (new AlertDialog.Builder(this))
						.setIcon(R.drawable.ic_menu_more_white)
						.setTitle(getString(R.string.flag_menu_photo_flag))
						.setSingleChoiceItems(R.array.choose_flag_items, 4, new FlagChoiceListener(this))
						.show();
			break;
		}
		return dialog;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Both checks cover an onCreate that returned before these fields were set.
		if (photoManager != null)
			photoManager.removeObserver(adapter);
		if (lifecycleTracker != null)
			lifecycleTracker.destroy();
	}

	public Object onRetainNonConfigurationInstance() {
		// The controller survives a configuration change and is picked up by
		// getLastNonConfigurationInstance in onCreate.
		return controller;
	}

	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// The ids go back with RESULT_OK only when some were collected; otherwise the result
		// is left unset.
		if (i == KeyEvent.KEYCODE_BACK && selectedIds != null && selectedIds.size() > 0) {
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("GRIDVIEW_IMG_URL", selectedIds);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(i, keyevent);
	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		// Ids 1 and 2 are handled here and return true; other ids go to the default handling.
		boolean flag = true;
		switch (menuitem.getItemId()) {
		default:
			flag = super.onOptionsItemSelected(menuitem);
			break;

		case 2: // '\002'
			onCreateDialog(2);
			break;

		case 1: // '\001'
			onCreateDialog(1);
			break;
		}
		
		return flag;
	}

	protected void onPause() {
		super.onPause();
		lifecycleTracker.pause();
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time, so it follows the currently selected photo. An empty list
		// or a negative position leaves it empty.
		menu.clear();
		if (controller.getPhotoList().photos.size() != 0 && controller.getPosition() >= 0)
			if (((Photo) controller.getPhotoList().photos.get(controller.getPosition())).userId == Settings.getUserId())
				menu.add(0, 1, 1, R.string.common_delete).setIcon(android.R.drawable.ic_menu_delete);
			else
				menu.add(0, 2, 1, R.string.flag_menu_photo_flag).setIcon(android.R.drawable.ic_menu_edit);
		return super.onPrepareOptionsMenu(menu);
	}

	protected void onResume() {
		super.onResume();
		// The observer added here is removed only in onDestroy.
		photoManager.addObserver(adapter);
		lifecycleTracker.resume();
	}

}
