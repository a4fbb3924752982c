package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quararex.qieke.PageMall;

/**
 * Shows the loaded source icon, then reveals the row that holds it.
 */
public class MallImageLayoutCallback implements BitmapLoadCallback {
	final PageMall page;
	final ImageView imageView;
	final View layout;

	public MallImageLayoutCallback(PageMall page, ImageView imageView, View layout) {
		this.page = page;
		this.imageView = imageView;
		this.layout = layout;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		imageView.setImageBitmap(bitmap);
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onImageReset() {
	}
}
