/*
 * Grid adapter over Photo items that builds a fresh view on every call instead of reusing
 * convertView. A selected photo becomes a square TextView with its caption. Any other photo
 * becomes a square ImageView tagged with its small image url, filled from the loader or a camera
 * placeholder. PhotoLoadCallback later finds that view in gridView by the same tag and sets the
 * loaded bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.Photo;
import com.quararex.uvanmobile.R;

public class PhotoGridAdapter extends CachedListAdapter
{
	private AsyncImageLoader imageLoader;
	private Context context;
	GridView gridView;
	private final int itemSize;

	public PhotoGridAdapter(Context context, GridView gridView)
	{
		this.context = context;
		// The cell width and height, read once in pixels from a dimension resource.
		itemSize = this.context.getResources().getDimensionPixelSize(R.dimen.photo_width_height);
		this.gridView = gridView;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	/**
	 * Must be called before getView binds an unselected photo, since imageLoader starts null.
	 */
	public void setImageLoader(AsyncImageLoader asyncimageloader)
	{
		imageLoader = asyncimageloader;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
        View view1;
		Photo photo = (Photo)items.get(i);
		if(photo.selected)
		{
			TextView textview = new TextView(context);
			textview.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			// The -1 color below is opaque white.
			textview.setGravity(Gravity.CENTER);
			textview.setText(photo.caption);
			textview.setTextSize(18F);
			textview.setTextColor(-1);
			textview.setOnClickListener(null);
            view1 = textview;
		} else
		{
			PhotoHolder photoholder = new PhotoHolder(this);
			ImageView imageview = new ImageView(context);
			imageview.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
			imageview.setBackgroundResource(R.drawable.selector_photo_background);
			int padding = context.getResources().getDimensionPixelSize(R.dimen.photo_grid_padding);
			imageview.setPadding(padding, padding, padding, padding);
			photoholder.image = imageview;
			imageview.setTag(photoholder);
            String imageUrl = ((Photo)items.get(i)).smallImgUrl;
			// the url tag lets the load callback find this view in the grid
			photoholder.image.setTag(imageUrl);
			// On a null return the camera placeholder shows until PhotoLoadCallback sets the
			// bitmap on the view carrying this url tag.
			Bitmap bitmap = imageLoader.loadBitmap(imageUrl, new PhotoLoadCallback(this));
			if(bitmap == null)
				photoholder.image.setImageResource(R.drawable.bg_empty_camera);
			else
				photoholder.image.setImageBitmap(bitmap);
            view1 = imageview;
		}
		return view1;
	}
}
