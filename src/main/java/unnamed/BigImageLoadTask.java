/*
 * Decodes one image URL into a Bitmap in the background through ImageRequestManager and hands it
 * to a PageViewBigImage. onPreExecute calls showLoadError on the page. onPostExecute reports the
 * bitmap and any caught exception through onImageLoaded, while onCancelled calls finishLoading.
 * Both end callbacks clear the page, so only the first of them reports.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageViewBigImage;

public class BigImageLoadTask extends AsyncTask
{
  private Exception error;
  private PageViewBigImage page;

  protected Object doInBackground(Object[] params)
  {
    return decodeImage((String[])params);
  }

  protected void onPostExecute(Object result)
  {
    deliverBitmap((Bitmap)result);
  }

  public BigImageLoadTask(PageViewBigImage page)
  {
    this.page = page;
  }

  protected void onPreExecute()
  {
    if (this.page != null)
      PageViewBigImage.showLoadError(this.page);
  }

  /**
   * Only the first URL is read. An exception leaves bitmap null and is kept in error for
   * deliverBitmap.
   */
  protected Bitmap decodeImage(String... urls)
  {
    Bitmap bitmap = null;
    if (this.page != null)
    {
      try
      {
        bitmap = ImageRequestManager.getInstance().loadBitmap(urls[0], true);
      }
      catch (Exception e)
      {
        this.error = e;
      }
    }
    return bitmap;
  }

  protected void deliverBitmap(Bitmap bitmap)
  {
    if (this.page != null)
    {
      PageViewBigImage.onImageLoaded(this.page, bitmap, this.error);
      this.page = null;
    }
  }

  protected void onCancelled()
  {
    if (this.page != null)
    {
      PageViewBigImage.finishLoading(this.page);
      this.page = null;
      super.onCancelled();
    }
  }
}
