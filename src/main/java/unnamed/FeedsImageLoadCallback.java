/*
 * Bitmap callback that puts a loaded bitmap straight into the given ImageView. It ignores both the
 * reset notice and the string passed with the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quararex.qieke.PageFeedsAction;

public class FeedsImageLoadCallback implements BitmapLoadCallback {

	final PageFeedsAction action;
	final ImageView view;

	public FeedsImageLoadCallback(PageFeedsAction page, ImageView imageview) {
		action = page;
		view = imageview;
	}

	public void onImageReset() {
	}

	public void onImageLoaded(Bitmap bitmap, String s) {
		view.setImageBitmap(bitmap);
	}
}
