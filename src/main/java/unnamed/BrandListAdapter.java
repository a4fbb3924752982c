/*
 * Binds a list of brands to recycled rows of a shared special-content layout, with a trailing
 * footer row taken from the base adapter. Each row shows the brand name, an optional special title
 * and stats, and a logo. The logo is either returned at once by the image loader or handed over
 * later through BrandImageCallback. Every row gets a click listener that opens the brand detail
 * page. When long presses are enabled, it also gets a long-press listener that opens a dialog
 * built from pageType and pageTitle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.Brand;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.widget.CustomTextView;
import com.quararex.uvanmobile.R;

public class BrandListAdapter extends BaseListAdapter {

    static final String TAG = BrandListAdapter.class.getSimpleName();
    public static int TYPE_ITEM = 1;
    public static int TYPE_COUNT = 2;
    /**
     * Read on every bind to decide whether a row gets a long-press listener; while false, any
     * listener left on a recycled row is removed.
     */
    private boolean longPressEnabled = false;
    /**
     * Owns the logo bitmaps that clearCache empties.
     */
    private AsyncImageLoader imageLoader = new AsyncImageLoader(false);

    /**
     * Read by BrandLongClickListener and handed to the dialog together with pageTitle.
     */
    int pageType;
    String pageTitle;

    public BrandListAdapter(Context context, CallbackHandler callbackHandler) {
        super(context, callbackHandler);
    }

    @Override
    public void clearCache() {
        imageLoader.clearCache();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any position at or past items.size() is type 0 and returns the one shared footer view,
        // ignoring convertView.
        if (this.getItemViewType(position) == 0) {
            return this.footerView;
        } else {
            BrandViewHolder viewHolder = null;

            // A new row is inflated and its views are looked up once. They are then kept in the
            // holder stored as the row's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new BrandViewHolder(BrandListAdapter.this);
                convertView = inflater.inflate(R.layout.item_special_content, null);
                viewHolder.picView = (ImageView) convertView.findViewById(R.id.special_pic);
                viewHolder.discountIcon = (ImageView) convertView.findViewById(R.id.special_discount_iv);
                viewHolder.discountText = (TextView) convertView.findViewById(R.id.special_discount_tv);
                viewHolder.roundIcon = (ImageView) convertView.findViewById(R.id.special_round_icon);
                viewHolder.doubleLineTitle = (CustomTextView) convertView.findViewById(R.id.special_title_double_line_tv);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.special_title_tv);
                viewHolder.venueNameView = (TextView) convertView.findViewById(R.id.special_venue_name_tv);
                viewHolder.statView = (TextView) convertView.findViewById(R.id.special_stat_info_tv);
                viewHolder.distanceView = (TextView) convertView.findViewById(R.id.special_distance_tv);
                viewHolder.contentBackground = (View) convertView.findViewById(R.id.special_content_bg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BrandViewHolder) convertView.getTag();
            }

            Brand brand = (Brand) getItem(position);
            // Tagging the picture with the brand object lets BrandImageCallback drop a late image
            // if this row has since been rebound to another brand.
            viewHolder.picView.setTag(brand);

            // A logo is requested only when isIdLoaded is true for the position and the URL is
            // non-empty; every other row keeps the loading placeholder.
            if (isIdLoaded(position) && !TextUtils.isEmpty(brand.imageUrl)) {
                try {
                    BitmapLoadCallback imageCallback = new BrandImageCallback(BrandListAdapter.this, brand, viewHolder);
                    Bitmap bitmap = imageLoader.loadBitmap(brand.imageUrl,
                            imageCallback);
                    // A non-null bitmap is drawn at once and its position is added to pendingIds.
                    // A null result leaves the placeholder until the callback, if it runs, sets
                    // the image.
                    if (bitmap != null) {
                        viewHolder.picView.setImageDrawable(new BitmapDrawable(bitmap));
                        pendingIds.add(Integer.valueOf(position));
                    } else {
                        viewHolder.picView.setImageResource(R.drawable.bg_pic_loading);
                    }
                } catch (OutOfMemoryError e) {
                    // Running out of memory or any other failure while loading shows the
                    // placeholder, so one bad logo does not break the whole list.
                    viewHolder.picView.setImageResource(R.drawable.bg_pic_loading);
                } catch (Exception e) {
                    viewHolder.picView.setImageResource(R.drawable.bg_pic_loading);
                }
            } else {
                viewHolder.picView.setImageResource(R.drawable.bg_pic_loading);
            }

            // Every view's visibility is set on each bind because a recycled row keeps whatever
            // state the previous brand left on it.
            viewHolder.discountIcon.setVisibility(View.GONE);
            viewHolder.discountText.setVisibility(View.GONE);
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.venueNameView.setVisibility(View.VISIBLE);
            viewHolder.venueNameView.setText(brand.name);

            Special special = brand.special;
            // Without a special, the stats line is made INVISIBLE rather than GONE, so it keeps
            // its space while the round icon and title collapse.
            if (special != null) {
                viewHolder.roundIcon.setVisibility(View.VISIBLE);
                viewHolder.doubleLineTitle.setVisibility(View.VISIBLE);
                viewHolder.doubleLineTitle.setFullText(special.title);
                viewHolder.statView.setVisibility(View.VISIBLE);
                viewHolder.statView.setText(special.statInfo);
            } else {
                viewHolder.roundIcon.setVisibility(View.GONE);
                viewHolder.doubleLineTitle.setVisibility(View.GONE);
                viewHolder.statView.setVisibility(View.INVISIBLE);
            }
            viewHolder.distanceView.setVisibility(View.GONE);

            // When long presses are disabled, the listener is cleared outright so a recycled row
            // cannot keep the previous brand's handler.
            if (longPressEnabled) {
                viewHolder.contentBackground.setOnLongClickListener(new BrandLongClickListener(BrandListAdapter.this, brand));
            } else {
                viewHolder.contentBackground.setOnLongClickListener(null);
            }
            viewHolder.contentBackground.setOnClickListener(new BrandClickListener2(BrandListAdapter.this, brand));

        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 items, positions 0 to 9 are TYPE_ITEM and position 10 is the footer,
        // type 0.
        if (position < items.size()) {
            return TYPE_ITEM;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // The count of 2 covers footer type 0 and item type 1; a ListView needs every value from
        // getItemViewType to be below this count.
        return TYPE_COUNT;
    }

}
