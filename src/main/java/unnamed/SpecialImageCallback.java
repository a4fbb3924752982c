package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Special;

class SpecialImageCallback implements BitmapLoadCallback
{
	final SpecialAdapter adapter;
	final Special special;
	final SpecialHolder holder;

	SpecialImageCallback( SpecialAdapter specialadapter, Special special1, SpecialHolder specialholder1)
	{
		adapter = specialadapter;
		special = special1;
		holder = specialholder1;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url)
	{
		// Ignores a load for any url but this entry's imgUrl, or once the row shows another entry.
		if(special.imgUrl.equals(url) && holder.image.getTag() == special)
			holder.image.setImageBitmap(bitmap);
	}

	@Override
	public void onImageReset()
	{
		// A reset puts back the adapter's plain default drawable.
		holder.image.setImageDrawable(adapter.defaultDrawable);
	}
}
