/*
 * Supplies full-screen photo pages for a gallery view and saves a photo to external storage.
 * getView binds each Photo to its large image from the AsyncImageLoader and to an "n/total"
 * counter. When actions are toggled on, it also adds a caption with a linked uploader name and a
 * delete or flag action, chosen by whether the current user owns the photo. Helper listener and
 * callback classes hold a reference back to this adapter and use its package-visible fields:
 * gallery view, page activity, action listener, progress dialog and saving flag. The image loader,
 * page gallery, gallery view and action listener must be set before pages are shown or clicked.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.qieke.PageGallery;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.util.HtmlViewUtil;
import com.quararex.qieke.widget.QKGallery;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class PhotoGalleryAdapter extends CachedListAdapter implements Observer {
	private android.view.LayoutInflater inflater;
	/**
	 * Package-visible so the helper classes can start activities and build dialogs with it.
	 */
	Context context;
	/**
	 * Its callback sends caption link messages (code 5) to profile screens, and update() posts
	 * refreshes through it.
	 */
	private CallbackHandler handler;
	private AsyncImageLoader imageLoader;
	private android.view.View.OnClickListener deleteListener;
	private android.view.View.OnClickListener flagListener;
	/**
	 * Shared by all pages; a toggle takes effect when pages are next rebound.
	 */
	private boolean showActions = false;
	QKGallery galleryView;
	/**
	 * True while a save runs, so StoreButtonListener ignores further taps until the save ends.
	 */
	boolean saving;
	/**
	 * Opened by saveImage once it starts writing; StoreButtonListener dismisses and clears it
	 * afterwards.
	 */
	ProgressDialog progressDialog;
	PageGallery pageGallery;
	GalleryActionListener actionListener;

	public PhotoGalleryAdapter(Context context) {
		this.context = context;
		handler = new CallbackHandler(new MessageHandlerCallback(this));
		inflater = LayoutInflater.from(this.context);
		// Each of these listeners is created once and shared by all pages, because it only calls
		// back through actionListener.
		deleteListener = new PhotoDeleteListener(this);
		flagListener = new PhotoFlagListener(this);
	}
	
	public void setActionListener(GalleryActionListener actionListener){
		this.actionListener = actionListener;
	}

	public void setImageLoader(AsyncImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void toggleActions() {
		showActions = !showActions;
	}

	public void setPageGallery(PageGallery pageGallery) {
		this.pageGallery = pageGallery;
	}

	public void setGalleryView(QKGallery galleryView) {
		this.galleryView = galleryView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhotoViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new PhotoViewHolder(this);

			convertView = inflater.inflate(R.layout.item_photo_gallery, null);
			RelativeLayout pageGalleryLayout = (RelativeLayout) convertView
					.findViewById(R.id.page_photo_gallery_layout);
			// FILL_PARENT layout params make each page fill the gallery.
			pageGalleryLayout.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));

			viewHolder.captionText = (TextView) convertView.findViewById(R.id.page_photo_gallery_tv);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.page_photo_gallery_iv);
			viewHolder.backLayout = (RelativeLayout) convertView.findViewById(R.id.page_photo_gallery_back_layout);
			Button goBack = (Button) convertView.findViewById(R.id.page_photo_gallery_back_btn);
			// The back listener is attached once per inflated page, because it only reads adapter
			// state.
			goBack.setOnClickListener(new GalleryBackListener(this));
			viewHolder.countText = (TextView) convertView.findViewById(R.id.page_photo_gallery_count_tv);
			viewHolder.actionIcon = (ImageView) convertView.findViewById(R.id.actionButton);
			viewHolder.actionText = (TextView) convertView.findViewById(R.id.actionText);
			viewHolder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottomContainer);
			viewHolder.flagContainer = (LinearLayout) convertView.findViewById(R.id.flagContainer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PhotoViewHolder) convertView.getTag();
		}

		Photo photo = (Photo) items.get(position);
		// Tagging the image view with the URL lets PhotoImageCallback find it later with
		// findViewWithTag. A recycled view takes the new URL, so a late result for an old URL no
		// longer matches it.
		viewHolder.imageView.setTag(photo.bigImgUrl);
		// This returns a cached bitmap at once or null; with null, a placeholder shows until the
		// callback sets the image.
		Bitmap b = imageLoader.loadBitmap(photo.bigImgUrl, new PhotoImageCallback(this));
		if (b == null) {
			viewHolder.imageView.setImageResource(R.drawable.bg_empty_camera);
		} else {
			viewHolder.imageView.setImageBitmap(b);
		}
		// The addition runs before the string join, so an item id of 0 with 5 items shows "1/5",
		// not "01/5".
		String countString = this.getItemId(position) + 1 + "/" + this.getCount();
		viewHolder.countText.setText(countString);

		if (showActions) {
			viewHolder.backLayout.setVisibility(View.VISIBLE);
			viewHolder.bottomLayout.setVisibility(View.VISIBLE);

			StringBuffer sb = new StringBuffer();

			try {
				// The caption text is a fixed prefix followed by the relative upload time.
				String content = "\u4e0a\u4f20\u4e8e" + ScreenUtil.formatTimeAgo(photo.time);
				if (photo != null && photo.userId > 0) {
					// The link target follows the "USERS#id#nick" format that
					// MessageHandlerCallback parses for code 5, the same code given to
					// HtmlViewUtil below.
					sb.append("<a href=\"");
					sb.append("USERS#" + photo.userId + "#" + photo.nickName + "\">"
							+ photo.nickName + "</a>");
					sb.append(content);
					String strContext = sb.toString();
					HtmlViewUtil htmlUtil = new HtmlViewUtil(viewHolder.captionText, handler, 5, strContext);
					htmlUtil.applyHtml();
				} else {
					// Photos without a positive user id get plain text with no link.
					viewHolder.captionText.setText(photo.nickName + content);
				}
			} catch (Exception e1) {
			}

			viewHolder.captionText.setVisibility(View.VISIBLE);
			// Own photos offer delete and other users' photos offer flag. The container's click
			// listener is swapped on every bind because pages are recycled across photos.
			if (photo.userId == User.getCurrentUserId()) {
				viewHolder.actionIcon.setBackgroundResource(android.R.drawable.ic_menu_delete);
				viewHolder.actionText.setText(R.string.common_delete);
				viewHolder.flagContainer.setOnClickListener(deleteListener);
			} else {
				viewHolder.actionIcon.setBackgroundResource(android.R.drawable.ic_menu_edit);
				viewHolder.actionText.setText(R.string.flag_menu_photo_flag);
				viewHolder.flagContainer.setOnClickListener(flagListener);
			}
		} else {
			// GONE rather than INVISIBLE, so the hidden bars take no space.
			viewHolder.backLayout.setVisibility(View.GONE);
			viewHolder.bottomLayout.setVisibility(View.GONE);
		}

		// The tag is refreshed on every bind so the store listener reads the URL of the photo this
		// page currently shows.
		Button btnStore = (Button) convertView.findViewById(R.id.page_photo_gallery_store_btn);
		btnStore.setTag(photo.bigImgUrl);
		btnStore.setOnClickListener(new StoreButtonListener(this));

		return convertView;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The refresh is posted through the handler instead of calling notifyDataSetChanged
		// directly, so it runs on the handler's thread, whichever thread notified.
		handler.post(new RefreshRunnable(this));
	}

	// Result: 0 saved, 1 no SD card, 2 image not loaded yet, 3 error
	byte saveImage(String url) {
		// Starts at 3, so a null URL, a failed compress or an IOException all report an error.
		byte result = 3;

		if (url != null) {
			if (!ScreenUtil.isExternalStorageMounted()) {
				result = 1;
			} else {
				// With no callback, a null return here is reported as code 2 rather than waited
				// for.
				Bitmap b = imageLoader.loadBitmap(url, null);
				if (b == null) {
					result = 2;
				} else {
					// saveImage runs synchronously inside the store click handler, which dismisses
					// this dialog when the call returns.
					progressDialog = ProgressDialog.show(context, "", context.getResources().getString(
							R.string.store_pic_progress));
					progressDialog.setCancelable(false);
					progressDialog.show();

					pageGallery.getContentResolver();

					System.currentTimeMillis();
					QKApplication.getSdkVersion();
					// The name is a fixed prefix plus the URL's last path segment; for example,
					// ".../p/abc.jpg" contributes "abc.jpg".
					String displayName = "Qieke_" + url.substring(url.lastIndexOf(File.separator) + 1);

					String storePath = ScreenUtil.getPhotoDirectory() + File.separator + displayName;
					File appDir = new File(ScreenUtil.getPhotoDirectory());
					if (!appDir.exists()) {
						appDir.mkdirs();
					}
					File file = new File(storePath);
					FileOutputStream fOut = null;
					try {
						// If the file already exists, createNewFile does nothing and the stream
						// below truncates it, so an older save with the same name is overwritten.
						file.createNewFile();
						fOut = new FileOutputStream(file);
						// Saved as JPEG at quality 100 whatever the source format; a false return
						// keeps result at 3.
						boolean compressed = b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						fOut.close();
						if (compressed) {
							result = 0;
							// The media scan broadcast makes the new file show up in the device's
							// media library.
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri contentUri = Uri.fromFile(file);
							mediaScanIntent.setData(contentUri);
							context.sendBroadcast(mediaScanIntent);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// This closes the stream on the IOException path too; a second close on an
						// already closed FileOutputStream has no effect.
						if (fOut != null) {
							try {
								fOut.close();
							} catch (IOException e) {
							}
						}
					}

				}
			}
		}

		return result;
	}

}
