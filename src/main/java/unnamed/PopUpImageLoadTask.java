/*
 * Downloads one bitmap for the pop-up off the UI thread and reports it to the page. A null bitmap
 * means either no page or a failure; on failure the exception is held in error. deliverBitmap and
 * onCancelled each clear popUp after their callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialPopUp;

public class PopUpImageLoadTask extends AsyncTask
{

    private Exception error;
    private PageSpecialPopUp popUp;

    public PopUpImageLoadTask(PageSpecialPopUp pagespecialpopup)
    {
    this.popUp = pagespecialpopup;
    }

    protected Bitmap loadBitmap(String... as)
    {
        Bitmap bitmap;
        if(popUp == null)
        {
            bitmap = null;
        } else
        {
            try
            {
                // Only as[0] is used, and true is passed as the second argument.
                Bitmap bitmap1 = ImageRequestManager.getInstance().loadBitmap(as[0], true);
                bitmap = bitmap1;
            }
            catch(Exception exception)
            {
                error = exception;
                bitmap = null;
            }
        }
        return bitmap;
    }

    protected void deliverBitmap(Bitmap bitmap)
    {
        if(popUp != null)
        {
            PageSpecialPopUp.onPosterLoaded(popUp, bitmap, error);
            popUp = null;
        }
    }

    @Override
    protected void onCancelled()
    {
        if(popUp != null)
        {
            PageSpecialPopUp.dismissLoading(popUp);
            popUp = null;
            super.onCancelled();
        }
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // The controller passes a String[] to execute, so the Object[] received here can be cast
        // back.
        return loadBitmap((String[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        deliverBitmap((Bitmap)obj);
    }
}
