/*
 * Loads one bitmap on its own thread: run fetches it through the loader, stores it in the loader's
 * soft cache under its URL, then posts it to the handler as message 0.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class BitmapLoadThread extends Thread {
  final String url;
  final AsyncImageLoader cache;
  final Handler handler;

  BitmapLoadThread(AsyncImageLoader asyncimageloader, String s, Handler handler1) {
    cache = asyncimageloader;
    url = s;
    handler = handler1;
  }

  @Override
  public void run() {
    Bitmap bitmap = cache.loadCachedBitmap(url);
    cache.softCache.put(url, new SoftReference<>(bitmap));
    Message message = handler.obtainMessage(0, bitmap);
    handler.sendMessage(message);
  }
}
