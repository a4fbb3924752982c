/*
 * Supplies SpecialEvent images to a gallery, drawing each one scaled down with a mirrored, fading
 * reflection below it. Images come from an AsyncImageLoader; until one arrives, a placeholder
 * built from bg_empty_camera is shown. loadedKeys holds the URLs whose real image has been
 * rendered, and isItemLoaded uses it to decide whether a cached bitmap is final. When an image
 * arrives, SpecialEventImageCallback marks its URL, evicts the positions showing it and posts a
 * refresh. The overridden notifyDataSetChanged clears both caches, so every item is rebuilt
 * through loadBitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.qieke.basetype.SpecialEvent;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Special event image gallery adapter
 *
 */
public class SpecialEventGalleryAdapter extends BitmapGalleryAdapter {
	private static final String LOG_TAG2 = SpecialEventGalleryAdapter.class.getSimpleName();

	protected ArrayList items; // special events
	/**
	 * Extra height for the reflection as a fraction of the scaled image height: with 0.5, an image
	 * 200 px tall gets a bitmap 300 px tall.
	 */
	private float reflectionRatio; // reflection percent
	/**
	 * Gap in pixels between the image and the top of its reflection.
	 */
	private float reflectionOffset;
	private float density;
	/**
	 * Image URLs whose real image has been turned into a reflected bitmap. isItemLoaded checks
	 * this set to tell a final bitmap from a placeholder.
	 */
	protected Set loadedKeys;
	private Bitmap placeholderBitmap;
	private Bitmap emptyBitmap;
	private AsyncImageLoader imageLoader;

	/**
	 * @param reflectionRatio
	 *            The reflectionRatio to set.
	 */
	public void setReflectionRatio(float reflectionRatio) {
		this.reflectionRatio = reflectionRatio;
	}

	/**
	 * Constructor
	 *
	 * @param context
	 */
	public SpecialEventGalleryAdapter(Context context) {
		this.density = context.getResources().getDisplayMetrics().density;
		imageLoader = new AsyncImageLoader(false);
		emptyBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.bg_empty_camera)).getBitmap();
		// reflectionRatio and reflectionOffset are still 0 when the placeholder is built, so it
		// does not follow values set later through the setters.
		placeholderBitmap = createReflection(emptyBitmap, true);
		loadedKeys = new HashSet();
	}

	private int dpToPixels(float dp) {
		// Rounds to the nearest pixel: 300 dp at density 1.5 gives 0.5 + 450 = 450 px.
		return (int) (0.5f + dp * density);
	}

	/**
	 * @param reflectionOffset
	 *            the reflectionOffset to set
	 */
	public void setReflectionOffset(float reflectionOffset) {
		this.reflectionOffset = reflectionOffset;
	}

	@Override
	protected Bitmap loadBitmap(int position) {
		Log.v(LOG_TAG2, "creating item " + position);

		SpecialEvent event = (SpecialEvent) getItem(position);
		Bitmap loadedBitmap;
		try {
			// The loader is given a callback for when the image arrives; a null return is treated
			// as not loaded yet.
			loadedBitmap = imageLoader.loadBitmap(event.imgUrl, new SpecialEventImageCallback(this));
		} catch (final Throwable tr) {
			Logger.getInstance().error(LOG_TAG2, tr);
			loadedBitmap = null;
		}

		Bitmap bitmap;
		// Removing the URL keeps isItemLoaded false for this item, so the next bind asks the
		// loader again instead of keeping the placeholder.
		if (loadedBitmap == null) {
			bitmap = placeholderBitmap;
			// unmark the key in the loaded key list
			loadedKeys.remove(event.imgUrl);
		} else {
			bitmap = createReflection(loadedBitmap, false);
			if (bitmap != null) {
				// mark the key to loaded key list
				loadedKeys.add(event.imgUrl); // mark key as loaded
			} else {
				// use placeholder and unload the key from loaded key list
				bitmap = placeholderBitmap;
				loadedKeys.remove(event.imgUrl);
			}
		}

		return bitmap;
	}

	// creates a scaled bitmap with a faded reflection below it
	public Bitmap createReflection(Bitmap originalBitmap, boolean dpx) {
		Bitmap resultBitmap = null;
		if (originalBitmap == null) {
			return resultBitmap;
		}
		int width = originalBitmap.getWidth();
		// For the placeholder the size is forced to 300 dp square and the ratio stays 1, whatever
		// size the drawable has.
		if (dpx) {
			width = dpToPixels(300);
		}
		int height = originalBitmap.getHeight();
		if (dpx) {
			height = dpToPixels(300);
		}
		Logger.getInstance().debug(LOG_TAG2, new StringBuilder().append("original bitmap width=").append(width)
				.append(", height=").toString() + height);

		float ratio = 1;
		if (!dpx) {
			final float w = ((float) width / (int) this.width);
			final float h = ((float) height / (int) this.height);
			// The image only shrinks, never grows. For example, 600x400 in a 300x300 adapter gives
			// w = 2 and h = 1.33, so the ratio is 2 and the image becomes 300x200. width and
			// height must be set first: at 0 the ratio is infinite, the new size truncates to 0,
			// createBitmap throws, and null is returned.
			ratio = Math.max(Math.max(w, h), 1);
		}
		final int newWidth = (int) (width / ratio);
		final int newHeight = (int) (height / ratio);
		final Matrix matrix = new Matrix();
		final float upMatrixData[] = new float[9];
		matrix.preScale(1 / ratio, 1 / ratio);
		matrix.getValues(upMatrixData);
		try {
			// Leaves room below the image for the reflection: 200 + 200 * 0.5 = 300 px tall.
			resultBitmap = Bitmap.createBitmap(newWidth, (int) (newHeight + newHeight
							* reflectionRatio), Bitmap.Config.ARGB_8888);
			// create the main bitmap
			final Canvas resultCanvas = new Canvas(resultBitmap);
			resultCanvas.drawBitmap(originalBitmap, matrix, null);

			// Adds a vertical flip to the scale, so the cut-out taken next is both mirrored and
			// scaled.
			matrix.preScale(1, -1);
			matrix.getValues(upMatrixData);
			// Takes the source rows from height * reflectionRatio down to the bottom. With a ratio
			// of 0.5 and a 400 px source, that is rows 200 to 400, flipped and scaled to 100 px.
			final Bitmap reflectionImage = Bitmap.createBitmap(originalBitmap, 0,
					(int) (height * reflectionRatio), width, (int) (height - height
							* reflectionRatio), matrix, false);
			final Paint blank = new Paint();
			blank.setColor(android.R.color.transparent);
			resultCanvas.drawBitmap(reflectionImage, 0.0f, newHeight + reflectionOffset, null);
			Paint paint = new Paint();

			final LinearGradient shader = new LinearGradient(0, newHeight, 0,
					resultBitmap.getHeight() + reflectionOffset, 0x70FFFFFF, 0x00FFFFFF,
					Shader.TileMode.CLAMP);
			paint.setShader(shader);
			// DST_IN keeps the pixels already drawn and multiplies their alpha by the gradient's
			// alpha. The reflection fades from 0x70 (about 44%) to fully transparent, and the
			// gradient's RGB has no effect.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			resultCanvas.drawRect(0.0f, newHeight, newWidth, resultBitmap.getHeight()
					+ reflectionOffset, paint);
			Logger.getInstance().debug(LOG_TAG2, new StringBuilder().append("bitmap width=")
					.append(resultBitmap.getWidth()).append(", height=").toString()
					+ resultBitmap.getHeight());

		} catch (final Throwable tr) {
			// The Throwable catch also covers OutOfMemoryError from creating the bitmap; the
			// caller then falls back to the placeholder.
			resultBitmap = null;
			Logger.getInstance().error(LOG_TAG2, tr);
		}
		return resultBitmap;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end, except 0, map to the last item: with 3 items, position 5 returns
		// item 2.
		return this.items == null ? null : position >= this.items.size()
				&& position > 0 ? this.items
				.get(this.items.size() - 1) : this.items.get(position);
	}

	@Override
	public boolean isItemLoaded(int position) {
		// check for loaded key first
		final Object item = getItem(position);
		if (item != null) {
			final SpecialEvent event = (SpecialEvent) item;
			if (!TextUtils.isEmpty(event.imgUrl)) {
				return loadedKeys.contains(event.imgUrl);
			}
		}
		return super.isItemLoaded(position);
	}

	/**
	 * Removes the cached bitmap of every position that shows this URL, so all duplicates are
	 * rebuilt. The int index is boxed to Integer, which matches the keys bindImageView puts in.
	 */
	public void evictByUrl(String url) {
		if (TextUtils.isEmpty(url))
			return;

		final int count = getCount();
		if (count > 0) {
			for (int index = 0; index < count; ++index) {
				final Object itemObject = getItem(index);
				if (itemObject != null) {
					final SpecialEvent event = (SpecialEvent) itemObject;
					if ((!TextUtils.isEmpty(event.imgUrl)) && url.equals(event.imgUrl)) {
						bitmapCache.remove(index);
					}
				}
			}
		}
	}

	@Override
	public void clearCache() {
		loadedKeys.clear();
		bitmapCache.clear();
	}

	/**
	 * Does not refresh the view by itself; call notifyDataSetChanged afterwards.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void cancelLoading() {
		imageLoader.clearCache();
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing first drops every cached bitmap and every loaded mark, so each visible item is
		// rebuilt through loadBitmap after the refresh.
		clearCache();
		super.notifyDataSetChanged();
	}
}
