package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base gallery adapter that creates or reuses an ImageView for each position. It fills the view
 * from a per-position cache of weakly held bitmaps and calls the subclass's loadBitmap when no
 * usable bitmap is cached. isItemLoaded decides whether a cached bitmap can be kept. In this base
 * class it is always false, so every bind reloads unless a subclass overrides it.
 * postNotifyDataChanged lets any thread request a refresh, which then runs on the handler's
 * thread.
 */
public abstract class BitmapGalleryAdapter extends BaseAdapter {
	private static final String LOG_TAG = BitmapGalleryAdapter.class.getSimpleName();
	protected float width = 0f;
	protected float height = 0f;
	/**
	 * Keys are boxed Integer positions and values are WeakReferences to Bitmaps. The garbage
	 * collector may drop an image at any time, and the next bind then reloads it.
	 */
	protected final Map bitmapCache = new HashMap();
	protected Handler handler;

	public BitmapGalleryAdapter() {
		// A no-argument Handler binds to the Looper of the constructing thread, so the adapter
		// must be created on a thread that has a Looper.
		this.handler = new Handler();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindImageView(position, convertView, parent);
	}

	protected abstract Bitmap loadBitmap(int position);

	public void postNotifyDataChanged() {
		if (this.handler != null) {
			this.handler.post(new DataSetNotifier(this));
		}
	}

	public void cancelLoading() {
	}

	public boolean isItemLoaded(int position) {
		return false;
	}

	public void clearCache() {
	}

	public synchronized void setWidth(float width) {
		this.width = width;
	}

	public synchronized void setHeight(float height) {
		this.height = height;
	}

	@Override
	public final synchronized long getItemId(int position) {
		return position;
	}

	public final synchronized ImageView bindImageView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		Bitmap bitmap = null;
		if (convertView == null) {
			// no convert view, create a new one
			final Context context = parent.getContext();

			Logger.getInstance().debug(LOG_TAG, new StringBuilder().append("Creating Image view at position: ")
					.append(position).append(":").append(this).toString());
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Replaces the FILL_PARENT params set just above. The float width and height are
			// truncated to ints, so they must be set before views are created; left at 0, the view
			// gets a 0 by 0 size.
			imageView.setLayoutParams(new Gallery.LayoutParams((int) this.width,
					(int) this.height));

		} else {
			Logger.getInstance().debug(LOG_TAG, new StringBuilder().append("Reusing view at position: ")
					.append(position).append(":").append(this).toString());
			imageView = (ImageView) convertView;
		}

		WeakReference bitmapWeakReference = (WeakReference) this.bitmapCache.get(position);
		boolean reloadBitmap = bitmapWeakReference == null;
		if (!reloadBitmap) {
			bitmap = (Bitmap) bitmapWeakReference.get();
			if (bitmap == null) {
				Logger.getInstance().debug(LOG_TAG, new StringBuilder().append("Empty bitmap reference at position: ")
						.append(position).append(":").append(this).toString());
				reloadBitmap = true;
			} else {
				Logger.getInstance().debug(LOG_TAG, new StringBuilder().append("Reusing bitmap item at position: ")
						.append(position).append(":").append(this).toString());
				// A live cached bitmap is kept only if isItemLoaded confirms it. This lets a
				// subclass reject a cached placeholder so that the real image is fetched again.
				reloadBitmap = !isItemLoaded(position);
			}
		}

		if (reloadBitmap) {
			Logger.getInstance().debug(LOG_TAG, new StringBuilder().append("Creating item at position: ")
					.append(position).append(":").append(this).toString());

			// load an image for updating
			bitmap = loadBitmap(position);
			if (bitmap != null) {
				bitmapCache.put(position, new WeakReference(bitmap));

				Logger.getInstance().debug(LOG_TAG, new StringBuilder().append("Created item at position: ")
						.append(position).append(":").append(this).toString());
			}
		}
		// When loading returns null, a recycled view keeps whatever bitmap it showed before.
		if (bitmap != null) imageView.setImageBitmap(bitmap);
		return imageView;
	}
}
