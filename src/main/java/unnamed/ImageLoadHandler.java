/*
 * Delivers a finished image load to its callback on the thread of this handler's looper, which is
 * the thread that created it. The bitmap arrives in msg.obj and is passed, with the URL given at
 * construction, to onImageLoaded. A message with no object, or a handler with no callback, does
 * nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {

    final AsyncImageLoader loader;
    final BitmapLoadCallback callback;
    final String url;

    ImageLoadHandler(AsyncImageLoader loader, BitmapLoadCallback callback, String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {

        Object object = msg.obj;
        if (object != null)
        {
            Bitmap image = (Bitmap) object;
            if(callback != null)
            {
                if(image != null)
                {
                    callback.onImageLoaded(image, url);
                }
                else
                {
                    callback.onImageReset();
                }
            }
        }
    }
}
