/*
 * Binds POIs to recycled venue rows, plus a footer at the end of the list. Each row shows a local
 * type icon, name, address, an optional distance, and a check-in count when anyone is there. It
 * also shows a remote special icon, loaded asynchronously and matched back to its row by the URL
 * tag through PoiImageCallback. Rows open the venue page through PoiClickListener2, which skips
 * string items, reported as view type 2.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.basetype.POI;
import com.quararex.uvanmobile.R;

public class PoiListAdapter extends BaseListAdapter {

    /**
     * Read from resources once and filled with hereUserCount through String.format for each row.
     */
    String checkinCountFormat;
    String distanceFormat;
    /**
     * Shown as the address when a POI has none.
     */
    String emptyText;

    /**
     * Last fallback when no icon can be loaded for either the subtype or the type.
     */
    private Drawable defaultIcon;

    /**
     * True by default; when false, every bind hides the distance view.
     */
    private boolean showDistance = true;
    private AsyncImageLoader imageLoader;

    public PoiListAdapter(Context context, CallbackHandler callbackHandler) {
        super(context, callbackHandler);
        this.checkinCountFormat = context.getResources().getString(
                R.string.page_poilist_format_checkin_count);
        this.distanceFormat = context.getResources()
                .getString(R.string.page_poilist_format_distance_m);
        this.emptyText = "";
        // activity comes from the base adapter, which the super call sets up.
        this.defaultIcon = activity.getResources().getDrawable(R.drawable.ic_poi_default);
        imageLoader = new AsyncImageLoader(false);
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    @Override
    public void clearCache() {
        imageLoader.clearCache();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A position whose view type is 0 returns the shared footer view.
        if (this.getItemViewType(position) == 0) {
            return this.footerView;
        } else {
            PoiViewHolder viewHolder = null;

            // A new row is inflated and its views are looked up once, then kept in the holder
            // stored as the row's tag.
            if (convertView == null) {
                viewHolder = new PoiViewHolder(this);
                convertView = inflater.inflate(R.layout.item_brand_pois_list, null);

                viewHolder.picView = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.specialIcon = (ImageView) convertView.findViewById(R.id.iconSpecialHere);
                viewHolder.line1View = (TextView) convertView.findViewById(R.id.venueLocationLine1);
                viewHolder.distanceView = (TextView) convertView.findViewById(R.id.venueDistance);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.venueName);
                viewHolder.trendingIcon = (ImageView) convertView.findViewById(R.id.iconTrending);
                viewHolder.checkinCountView = (TextView) convertView
                        .findViewById(R.id.venueCheckinCount);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PoiViewHolder) convertView.getTag();
            }

            POI poi = (POI) getItem(position);

            // show icon image, falling back to the type icon and then the default icon
            ImageRequestManager requestManager = ImageRequestManager.getInstance();
            Bitmap bitmap = requestManager.loadLocalBitmap(activity, PoiUtils.iconNameForPoiType(poi.subTypeId));
            if (bitmap != null) {
                viewHolder.picView.setImageDrawable(new BitmapDrawable(bitmap));
            } else {
                bitmap = ImageRequestManager.getInstance().loadLocalBitmap(activity, PoiUtils.iconNameForPoiTypeId(poi.typeId));
                if (bitmap != null) {
                    viewHolder.picView.setImageDrawable(new BitmapDrawable(bitmap));
                } else {
                    viewHolder.picView.setImageDrawable(defaultIcon);
                }
            }

            // show name
            viewHolder.nameView.setText(poi.poiName);

            // show address
            String address = emptyText;
            // A null or empty address shows emptyText, so text left on a recycled row is always
            // overwritten.
            if (!TextUtils.isEmpty(poi.address)) {
                address = poi.address;
            }

            viewHolder.line1View.setText(address);

            if (showDistance) {
                // show distance
                String distance = ScreenUtil.formatDistance(activity, (float) poi.distance, false, true);
                viewHolder.distanceView.setText(distance);
                viewHolder.distanceView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.distanceView.setVisibility(View.GONE);
            }

            // show user count
            if (poi.hereUserCount > 0) {
                // Reached only for counts above zero; for example, 3 shows the trending icon and
                // the format filled with 3, while zero or less hides both views.
                viewHolder.trendingIcon.setVisibility(View.VISIBLE);
                viewHolder.checkinCountView.setVisibility(View.VISIBLE);
                viewHolder.checkinCountView.setText(String.format(checkinCountFormat, poi.hereUserCount));
            } else {
                viewHolder.trendingIcon.setVisibility(View.GONE);
                viewHolder.checkinCountView.setVisibility(View.GONE);
            }

            // show special icon
            String path = poi.smallIconUrl;
            // The tag is set before any load so PoiImageCallback can compare it with its URL; a
            // null path also replaces a recycled row's old tag.
            viewHolder.specialIcon.setTag(path);
            if ( (path != null) && (!path.equals(""))) {
                BitmapLoadCallback imageCallback = new PoiImageCallback(PoiListAdapter.this, path, viewHolder);
                Bitmap image = imageLoader.loadBitmap(path, imageCallback);
                // An image the loader already has is shown at once. The view's width is recomputed
                // from its layout height and the image by ScreenUtil.scaleWidth.
                if (image != null) {
                    viewHolder.specialIcon.setImageBitmap(image);
                    LinearLayout.LayoutParams viewParam = (LinearLayout.LayoutParams) viewHolder.specialIcon.getLayoutParams();
                    Logger.getInstance().error("POITypeAdapter", "height is" + viewParam.height);
                    viewParam.width = ScreenUtil.scaleWidth(viewParam.height, image);
                    viewHolder.specialIcon.setLayoutParams(viewParam);
                    viewHolder.specialIcon.setVisibility(View.VISIBLE);
                } else {
                    // The icon stays hidden for now; if PoiImageCallback later receives the image
                    // for this URL, it sets the image and makes the icon visible.
                    viewHolder.specialIcon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.specialIcon.setVisibility(View.GONE);
            }

            convertView.forceLayout();
            // A new listener on each bind captures this position, so a recycled row opens the POI
            // it shows now.
            convertView.setOnClickListener(new PoiClickListener2(PoiListAdapter.this, position));
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The class check comes first, so a String item is type 2 wherever it sits. Otherwise,
        // position equal to items.size() is footer 0 and any other position is POI 1. Example:
        // items POI, "Header", POI give 1, 2, 1.
        if (getItem(position).getClass().getName().equalsIgnoreCase("java.lang.String"))
            return 2;
        
        return items.size() == position ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Three types: footer 0, POI 1 and string 2.
        return 3;
    }

}
