/*
 * Downloads one bitmap from the URL passed to execute for a PageMe page, and reports the start,
 * the result or the cancellation to the page. The page hears the result or the cancellation at
 * most once, because the page reference is cleared after reporting.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageMe;

public class UserIconLoadTask extends AsyncTask<String, Void, Bitmap> {
    
    private PageMe page;
    private Exception error;
    
    public UserIconLoadTask(PageMe page)
    {
	this.page = page;
    }

    @Override
    protected void onPreExecute() {
	if (page != null) {
	    Logger.getInstance().debug(PageMe.getTag(), "GetUserIconTask onPreExecute");
	    PageMe.onIconLoadStarted(page);
	}
    }

    @Override
    protected Bitmap doInBackground(String... params) {
	
	return loadIcon(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
	deliverIcon(result);
    }

    @Override
    protected void onCancelled() {
	if (page != null) {
	    PageMe.onIconLoadCancelled(page);
	    page = null;
	    super.onCancelled();
	}
    }
    protected Bitmap loadIcon(String... params) {
        Bitmap bitmap = null;
    
        // Returns null when the page is gone or loading throws; the exception is kept in error and
        // delivered with the null bitmap.
        if (page != null) {
            try {
        	    bitmap = ImageRequestManager.getInstance().loadBitmap(params[0], true);
            } catch (Exception e) {
    		error = e;
            }
        }
        return bitmap;
        }

    protected void deliverIcon(Bitmap result) {
	if (page != null) {
	    PageMe.onIconLoaded(page, result, error);
	    page = null;
	}
    }
}
