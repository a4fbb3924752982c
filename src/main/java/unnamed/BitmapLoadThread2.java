package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Loads one url on its own thread; the result is delivered on the handler's thread, where views
 * can be updated.
 */
class BitmapLoadThread2 extends Thread
{

	final AsyncImageLoader imageLoader;
	final String url;
	final Handler handler;

	BitmapLoadThread2( AsyncImageLoader asyncimageloader, String s, Handler handler1)
	{
		super();
		imageLoader = asyncimageloader;
		url = s;
		handler = handler1;
	}

	// loads the bitmap off the UI thread and posts it to the handler as message 0
	public void run()
	{
		Bitmap bitmap = imageLoader.loadCachedBitmap(url);
		Message message = handler.obtainMessage(0, bitmap);
		handler.sendMessage(message);
	}
}
