package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.POI;
import com.quararex.uvanmobile.PageExplore;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

/**
 * Rows of PageExplore's trending list, one place each: icon, name, address and distance. Only the
 * rows whose positions are in placeholders (the rows on screen) load their icons. A tap sends
 * RecommendMessageCallback.MESSAGE_OPEN_POI with the place.
 */
public class TrendingAdapter extends BaseAdapter implements BitmapLoadCallback, View.OnClickListener {

    final PageExplore page;
    final Handler handler;
    protected ArrayList items = new ArrayList();
    private ArrayList placeholders = new ArrayList();
    private AsyncImageLoader imageLoader = new AsyncImageLoader(false);

    public TrendingAdapter(PageExplore page, Handler handler) {
        this.page = page;
        this.handler = handler;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setPlaceholders(ArrayList placeholders) {
        this.placeholders = placeholders;
    }

    /** The trending list holds the places themselves. */
    protected POI getPoi(int position) {
        return (POI) items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(page).inflate(R.layout.page_explore_listrow, null);
        }
        POI poi = getPoi(position);
        ((TextView) convertView.findViewById(R.id.tv_poi_name)).setText(poi.poiName);
        String distance = ScreenUtil.formatDistance(page, (float) poi.distance, false, true);
        ((TextView) convertView.findViewById(R.id.tv_poi_info)).setText(poi.address == null ? distance : poi.address + " " + distance);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_poi_icon);
        Bitmap bitmap = null;
        if (placeholders.contains(position)) {
            bitmap = imageLoader.loadBitmap(poi.smallIconUrl, this);
        }
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.ic_loading_small);
        }
        convertView.setTag(position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    public void onImageLoaded(Bitmap bitmap, String imageKey) {
        notifyDataSetChanged();
    }

    public void onImageReset() {
    }

    public void onClick(View view) {
        handler.obtainMessage(RecommendMessageCallback.MESSAGE_OPEN_POI, getPoi(((Integer) view.getTag()).intValue())).sendToTarget();
    }
}
