/*
 * Receives an asynchronously loaded special icon for a venue row. It shows the icon only if the
 * holder still expects that URL, since the holder may since have been reused for another venue.
 */
package unnamed;

import android.graphics.Bitmap;

class PoiIconCallback implements BitmapLoadCallback {

	final String iconUrl;
	final VenueViewHolder holder;
	final VenueListAdapter adapter;

	PoiIconCallback(VenueListAdapter adapter, String iconUrl, VenueViewHolder holder) {
		this.adapter = adapter;
		this.iconUrl = iconUrl;
		this.holder = holder;
	}
	@Override
	public void onImageLoaded(Bitmap icon, String imageUrl) {
		if (iconUrl.equals(imageUrl) && iconUrl.equals(holder.specialIcon.getTag()))
		{
			holder.specialIcon.setImageBitmap(icon);
		}
	}

	@Override
	public void onImageReset() {
	}

}
