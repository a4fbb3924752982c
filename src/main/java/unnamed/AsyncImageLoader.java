/*
 * Returns bitmaps for image URLs, either at once from a cache or by queuing a background load on a
 * worker pool and returning null. With cacheEnabled, it checks the map of soft references and
 * queues BitmapLoadThread jobs. Otherwise it checks the ImageRequestManager cache entry and queues
 * BitmapLoadThread2 jobs. Each job is paired with a handler that carries the callback and URL.
 * pauseLoading, resumeLoading and clearCache all act on that same pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

public class AsyncImageLoader
{
  /**
   * Every constructor sets this to true, and nothing here resets it.
   */
  public static boolean initialized = false;
  private boolean cacheEnabled = true;
  private WorkerPool executor;
  /**
   * Maps a URL string to a SoftReference of its Bitmap. The garbage collector may clear a referent
   * under memory pressure, so a present key does not guarantee a bitmap.
   */
  HashMap softCache;

  public AsyncImageLoader()
  {
    // The no-argument form turns the soft cache off, overriding the field's default of true.
    this(false);
  }

  public AsyncImageLoader(boolean cacheEnabled)
  {
    this.softCache = new HashMap();
    initialized = true;
    this.executor = new WorkerPool(1);
    this.cacheEnabled = cacheEnabled;
  }

  public void clearCache()
  {
    this.executor.shutdown();
    try
    {
      // Clearing each SoftReference before emptying the map releases the bitmap even for any other
      // holder of that reference object.
      Iterator iterator = this.softCache.keySet().iterator();
      while (iterator.hasNext())
      {
        String key = (String)iterator.next();
        ((SoftReference)this.softCache.get(key)).clear();
      }
      this.softCache.clear();
    }
    catch (Exception e)
    {
      // An exception in the loop is logged and not rethrown, and softCache.clear() is then
      // skipped.
      Logger.getInstance().error("AsyncImageLoader", e);
    }
  }

  public void pauseLoading()
  {
    this.executor.stop();
  }

  public void resumeLoading()
  {
    this.executor.restart();
  }

  /**
   * Returns the bitmap when it is available at once; otherwise it returns null and the result
   * arrives through the handler built with callback. A null or empty URL calls
   * callback.onImageReset instead and returns null.
   */
  public Bitmap loadBitmap(String url, BitmapLoadCallback callback)
  {
    Bitmap bitmap = null;
    if (TextUtils.isEmpty(url))
    {
      if (callback != null)
        callback.onImageReset();
      return bitmap;
    }
    if (this.cacheEnabled)
    {
      // Load in the background when the soft reference is missing or already cleared
      if ((!this.softCache.containsKey(url)) || ((bitmap = (Bitmap)((SoftReference)this.softCache.get(url)).get()) == null))
      {
        ImageLoadHandler handler = new ImageLoadHandler(this, callback, url);
        if (url != null)
        {
          BitmapLoadThread loadThread = new BitmapLoadThread(this, url, handler);
          this.executor.execute(loadThread);
        }
        bitmap = null;
      }
    }
    else
    {
      LazyImage lazyImage = ImageRequestManager.getInstance().getCacheEntry(url);
      if (lazyImage != null)
      {
        bitmap = lazyImage.getBitmap();
      }
      else
      {
        ImageLoadHandler2 handler = new ImageLoadHandler2(this, callback, url);
        if (url != null)
        {
          BitmapLoadThread2 loadThread = new BitmapLoadThread2(this, url, handler);
          this.executor.execute(loadThread);
        }
      }
    }
    return bitmap;
  }

  /**
   * Looks up the ImageRequestManager cache entry first. On a miss it fetches the bytes through
   * HttpRequestManager, decodes them, and stores the bytes with CacheManager only when decoding
   * produced a bitmap. It returns null when the fetch gives no bytes or decoding fails.
   */
  final Bitmap loadCachedBitmap(String url)
  {
    Bitmap bitmap = null;
    LazyImage lazyImage = ImageRequestManager.getInstance().getCacheEntry(url);
    if (lazyImage != null)
    {
      bitmap = lazyImage.getBitmap();
    }
    else
    {
      byte[] bytes = HttpRequestManager.getInstance().requestImageBytes(url);
      if (bytes != null)
      {
        try
        {
          bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (OutOfMemoryError e)
        {
          // An OutOfMemoryError during decoding is logged and leaves bitmap null, so nothing is
          // cached.
          Logger.getInstance().error("AsyncImageLoader", e);
        }
        if (bitmap != null)
          CacheManager.getInstance().putBytes(url, bytes);
      }
    }
    return bitmap;
  }
}
