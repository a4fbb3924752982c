/*
 * Grid adapter that lays out brands in rows of three cells and puts a footer view after the last
 * row. Each item is a BrandList whose brands fill the row's cells in order. Images come from an
 * AsyncImageLoader, and BrandImageCallback2 fills them in later. BrandClickListener3 opens a
 * brand's detail page using the tag that each image carries.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quararex.qieke.basetype.Brand;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class BrandAdapter extends BaseListAdapter {

	static final String TAG = BrandAdapter.class.getSimpleName();
	/**
	 * Per-adapter image loader; clearCache empties it.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader(false);

	public BrandAdapter(Context activity, CallbackHandler handler) {
		super(activity, handler);

	}

	@Override
	public void setItems(ArrayList list) {
		super.setItems(list);
	}

	@Override
	public int getItemViewType(int position) {
		// The position one past the last item is the footer (type 0) and every other position is a
		// brand row (type 1), which is why getViewTypeCount returns 2.
		if (position == items.size()) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.getInstance().verbose(TAG,
				position + " w " + (getItemViewType(position) == 0));
		BrandViewHolder2 holder;

		if (getItemViewType(position) == 0) {
			// The footer is returned as is; convertView is not reused for it.
			convertView = footerView;
		} else {
			if (convertView == null) {
				holder = new BrandViewHolder2(this);
				LayoutInflater inflater = activity.getLayoutInflater();
				convertView = inflater.inflate(R.layout.item_special_grid_view,
						null);
				holder.itemOne = convertView.findViewById(R.id.item_grid_one);
				holder.imageOne = (ImageView) holder.itemOne
						.findViewById(R.id.item_special_grid_img);

				holder.itemTwo = convertView.findViewById(R.id.item_grid_two);
				holder.imageTwo = (ImageView) holder.itemTwo
						.findViewById(R.id.item_special_grid_img);

				holder.itemThree = convertView
						.findViewById(R.id.item_grid_three);
				holder.imageThree = (ImageView) holder.itemThree
						.findViewById(R.id.item_special_grid_img);
				convertView.setTag(holder);
			} else {
				holder = (BrandViewHolder2) convertView.getTag();
				// A recycled row hides all three cells first, so a row with fewer brands does not
				// show cells left over from its previous use.
				holder.itemOne.setVisibility(View.INVISIBLE);
				holder.itemTwo.setVisibility(View.INVISIBLE);
				holder.itemThree.setVisibility(View.INVISIBLE);
			}
			// Items must be BrandList instances, each supplying the brands of one row.
			BrandList list = (BrandList) getItem(position);
			bindBrands(list, holder);
			Logger.getInstance().verbose(TAG, "convertView :" + convertView.getHeight());
		}

		return convertView;
	}

	private void bindBrands(BrandList list, BrandViewHolder2 holder) {
		// One listener serves every cell in the row and finds its brand from the clicked view's
		// tag.
		BrandClickListener3 listener = new BrandClickListener3(this);
		int size = list.brands.size();
		Brand temp;
		int index;
		int position;
		for (int i = 0; i < size; i++) {
			temp = (Brand) list.brands.get(i);
			position = i;
			// Brand i goes to cell i modulo 3, which is made visible here.
			index = position % 3;
			ImageView image = null;
			switch (index) {
			case 0:
				holder.itemOne.setVisibility(View.VISIBLE);
				image = holder.imageOne;
				break;
			case 1:
				holder.itemTwo.setVisibility(View.VISIBLE);
				image = holder.imageTwo;
				break;
			case 2:
				holder.itemThree.setVisibility(View.VISIBLE);
				image = holder.imageThree;
				break;
			}

			if (!TextUtils.isEmpty(temp.imageUrl)) {
				try {
					// A non-null result is a cached bitmap and is shown at once. Null means the
					// load is pending, so a placeholder shows until the callback sets the bitmap.
					Bitmap b = imageLoader.loadBitmap(temp.imageUrl,
							new BrandImageCallback2(this, temp, image));

					if (b != null) {
						image.setImageDrawable(new BitmapDrawable(b));
					} else {
						image.setImageResource(R.drawable.bg_pic_loading);
					}
				} catch (Exception e) {
					// Any failure in the loader falls back to the default picture, the same one
					// used for an empty URL.
					image.setImageResource(R.drawable.bg_special_default);
				}
			} else {
				image.setImageResource(R.drawable.bg_special_default);
			}

			// The tag links the image to its brand, both for the click listener and for the
			// callback's check that the cell still shows this brand.
			image.setTag(temp);
			image.setOnClickListener(listener);
		}

	}

	@Override
	public void clearCache() {
		imageLoader.clearCache();
	}

}
