/*
 * Sets a loaded bitmap on the grid cell whose tag equals the url; if no cell in the grid carries
 * that tag, the bitmap is dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

class PhotoLoadCallback implements BitmapLoadCallback
{
	final PhotoGridAdapter adapter;

	PhotoLoadCallback( PhotoGridAdapter photogridadapter)
	{
		adapter = photogridadapter;
	}

	@Override
	public void onImageLoaded( Bitmap bitmap, String s)
	{
		ImageView imageview = (ImageView)adapter.gridView.findViewWithTag( s);
		if( imageview != null)
		{
			imageview.setImageBitmap( bitmap);
		}
	}

	@Override
	public void onImageReset()
	{
	}
}
