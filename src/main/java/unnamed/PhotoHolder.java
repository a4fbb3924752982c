/*
 * Holds one grid cell's ImageView and the adapter that made it.
 */
package unnamed;

import android.widget.ImageView;

class PhotoHolder
{
	final PhotoGridAdapter owner;
	ImageView image;

	PhotoHolder( PhotoGridAdapter photogridadapter)
	{
		owner = photogridadapter;
	}
}
