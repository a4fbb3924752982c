/*
 * Delivers an image-load result on the handler's thread. A Bitmap in msg.obj is passed with the
 * captured url to the callback; a null obj or a null callback is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler2 extends Handler {

	final AsyncImageLoader loader;
	final BitmapLoadCallback callback;
	final String url;
	
	ImageLoadHandler2(AsyncImageLoader loader, BitmapLoadCallback callback, String url) {
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			Bitmap bitmap = (Bitmap) msg.obj;
			if (callback != null) {
				if (bitmap != null) {
					callback.onImageLoaded(bitmap, url);
				} else {
					callback.onImageReset();
				}
			}
		}
	}
	
}
