/*
 * Shows a list of Special items as gallery images. getView reuses views through GalleryViewHolder
 * and asks AsyncImageLoader for each item's imgUrl. A bitmap returned at once is shown directly,
 * and a later one arrives through GalleryImageCallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class SpecialImageGalleryAdapter extends BaseAdapter {

	private static final String TAG = SpecialImageGalleryAdapter.class.getSimpleName();

	private Context context;
	private LayoutInflater inflater;

	private ArrayList items;// List<Special>

	private AsyncImageLoader imageLoader;
	private CallbackHandler handler;

	public SpecialImageGalleryAdapter(Context context, CallbackHandler handler) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = new AsyncImageLoader();
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list, before setItems is called, counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setItems(ArrayList items) {
		// Keeps the given list itself without copying it or notifying observers, so new items
		// appear only after notifyDataSetChanged.
		this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder holder = null;
		if (convertView == null) {
			holder = new GalleryViewHolder(this);
			convertView = inflater.inflate(R.layout.item_spe_img_gallery, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_spe_img_iv);
			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}

		final Special item = (Special) getItem(position);
		// Items without an image URL are skipped, as is a null item.
		if (item != null && !TextUtils.isEmpty(item.imgUrl)) {
			try {
				Bitmap bm = imageLoader.loadBitmap(item.imgUrl, new GalleryImageCallback(this, holder));
				if (bm != null) {
					holder.icon.setImageBitmap(bm);
				}
			} catch (OutOfMemoryError er) {
				// Load failures, out-of-memory included, are logged under TAG and leave the view
				// as it is.
				Logger.getInstance().error(TAG, er);
			} catch (Exception e) {
				Logger.getInstance().error(TAG, e);
			}
		}
		return convertView;
	}
}
