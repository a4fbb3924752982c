/*
 * Loads a bitmap in the background for the page's head icon. onPreExecute updates the title bar,
 * loadImage fetches the bitmap from the URL in the first argument, and onImageLoaded passes the
 * bitmap and any error to PageOtherUser.onHeadIconLoaded before dropping the page.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageOtherUser;

public class LoadImageTask2 extends AsyncTask
{
	public LoadImageTask2(PageOtherUser param)
	{
        this.page = param;
	}
	
	protected void onPreExecute()
    {
		if (page != null)
        {
			PageOtherUser.updateTitleBarState(page);
		}
	}

	protected Object doInBackground(Object aobj[])
    {
		return loadImage((String[])aobj);
	}

	protected void onPostExecute(Object obj)
    {
		Bitmap bitmap = (Bitmap)obj;
		onImageLoaded(bitmap);
	}

	protected void onImageLoaded(Bitmap bitmap)
	{
		if (page == null)
		{
			return;
		}
		
		PageOtherUser.onHeadIconLoaded(page, bitmap, error);
		page = null;
	}


	protected Bitmap loadImage(String... args)
	{
		Bitmap result = null;
		if (page != null)
		{
			try
            {
                String imageUrl = args[0];
                result = ImageRequestManager.getInstance().loadBitmap(imageUrl, true);
            }
            catch (Exception exception)
            {	
                // A failed load gives a null bitmap with the exception kept, so the page receives
                // both.
                error = exception;
				result = null;
            }
		}
		
		return result;
	}
	
	protected void onCancelled()
	{
		// The head-icon state is reset only while the page is still held; super.onCancelled runs
		// only in that case.
		if(page != null)
		{
		    PageOtherUser.resetHeadIconState(page);
            page = null;
            super.onCancelled();
		}
	}

	private Exception error;
    private PageOtherUser page;
}
