/*
 * List adapter for POI venues, with the footer at positions at or past items.size(). Item rows
 * keep their views in a PoiViewHolder2 tag, tag the avatar with the POI, and load the logo through
 * AsyncImageLoader when isIdLoaded allows it. Each row shows the venue name, the attached
 * Special's title and stats when present, and the distance after setShowDistance(true). Row clicks
 * go to PoiClickListener3, and long clicks go to PoiLongClickListener only while longClickEnabled
 * is set. openMall starts PageMall with the POI's id, name and address.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.widget.CustomTextView;
import com.quararex.uvanmobile.R;

public class VenueAdapter extends BaseListAdapter
{
	private static final String TAG = VenueAdapter.class.getSimpleName();
	int savedPosition;
	String savedTitle;
	private boolean longClickEnabled;
	private AsyncImageLoader imageLoader;
	private boolean showDistance;
	public static int TYPE_ITEM = 1;
	public static int TYPE_COUNT = 2;

	// opens the mall page for the given POI
	static void openMall(VenueAdapter adapter, POI poi)
	{
		// Unlike SpecialClickListener, this puts venue_name and venue_address even when they are
		// empty or null, and puts no SPECIAL_ID.
		Intent intent = new Intent(adapter.activity, PageMall.class);
		Bundle bundle = new Bundle();
		bundle.putInt("venue_id", poi.poiId);
		bundle.putString("venue_name", poi.poiName);
		bundle.putString("venue_address", poi.address);
		intent.putExtras(bundle);
		adapter.activity.startActivity(intent);
	}

	public VenueAdapter(Context context, CallbackHandler callbackhandler)
	{
		super(context, callbackhandler);
		longClickEnabled = false;
		imageLoader = new AsyncImageLoader(false);
		showDistance = false;
	}

	/**
	 * Read only on the next getView, so rows already on screen keep their old distance visibility
	 * until they are rebound.
	 */
	public void setShowDistance(boolean flag)
	{
		showDistance = flag;
	}

	@Override
	public void clearCache()
	{
		imageLoader.clearCache();
	}

	public long getItemId(int i)
	{
		return (long)i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		if(getItemViewType(i) == 0)
        {
			// Footer positions return the shared footerView in place of the recycled view.
			view = footerView;
		} else
        {
			PoiViewHolder2 poiviewholder2;
			if(view == null)
            {
				poiviewholder2 = new PoiViewHolder2(this);
				view = inflater.inflate(R.layout.item_special_content, null);
				poiviewholder2.avatar = (ImageView)view.findViewById(R.id.special_pic);
				poiviewholder2.badge = (ImageView)view.findViewById(R.id.special_discount_iv);
				poiviewholder2.title = (TextView)view.findViewById(R.id.special_discount_tv);
				poiviewholder2.icon = (ImageView)view.findViewById(R.id.special_round_icon);
				poiviewholder2.content = (CustomTextView)view.findViewById(R.id.special_title_double_line_tv);
				poiviewholder2.time = (TextView)view.findViewById(R.id.special_title_tv);
				poiviewholder2.count = (TextView)view.findViewById(R.id.special_venue_name_tv);
				poiviewholder2.subtitle = (TextView)view.findViewById(R.id.special_stat_info_tv);
				poiviewholder2.extra = (TextView)view.findViewById(R.id.special_distance_tv);
				poiviewholder2.container = view.findViewById(R.id.special_content_bg);
				view.setTag(poiviewholder2);
            } else
            {
				poiviewholder2 = (PoiViewHolder2)view.getTag();
			}
            POI poi = (POI)getItem(i);
            // Tags the avatar with the POI this row now shows; the VenueLogoCallback created below
            // receives the same POI and holder.
            poiviewholder2.avatar.setTag(poi);
            if(!TextUtils.isEmpty(poi.logo))
            {
                // When isIdLoaded(i) is false, no load is started and the loading drawable shows.
                if(isIdLoaded(i))
                    try
                    {
                        // A non-null return is wrapped in a BitmapDrawable and its position added
                        // to pendingIds; null shows the loading drawable.
                        Bitmap bitmap = imageLoader.loadBitmap(poi.logo, new VenueLogoCallback(this, poi, poiviewholder2));
                        if(bitmap != null)
                        {
                            poiviewholder2.avatar.setImageDrawable(new BitmapDrawable(bitmap));
                            pendingIds.add(Integer.valueOf(i));
                        }
                        else
                        {
                            poiviewholder2.avatar.setImageResource(R.drawable.bg_pic_loading);
                        }
                    }
                    catch(OutOfMemoryError outofmemoryerror)
                    {
                        poiviewholder2.avatar.setImageResource(R.drawable.bg_mall_default);
                    }
                    catch(Exception exception)
                    {
                        poiviewholder2.avatar.setImageResource(R.drawable.bg_mall_default);
                    }
                else
                    poiviewholder2.avatar.setImageResource(R.drawable.bg_pic_loading);
            } else
            {
                poiviewholder2.avatar.setImageResource(R.drawable.bg_mall_default);
            }
            // Badge, title and time are hidden on every bind; the row shows the venue name in
            // count instead.
            poiviewholder2.badge.setVisibility(View.GONE);
            poiviewholder2.title.setVisibility(View.GONE);
            poiviewholder2.time.setVisibility(View.GONE);
            poiviewholder2.count.setVisibility(View.VISIBLE);
            poiviewholder2.count.setText(poi.poiName);
            Special special = poi.special;
            // Without a special, the subtitle goes INVISIBLE and keeps its space, while the icon
            // and content go GONE.
            if(special != null)
            {
                poiviewholder2.icon.setVisibility(View.VISIBLE);
                poiviewholder2.content.setVisibility(View.VISIBLE);
                poiviewholder2.content.setFullText(special.title);
                poiviewholder2.subtitle.setVisibility(View.VISIBLE);
                poiviewholder2.subtitle.setText(special.statInfo);
            } else
            {
                poiviewholder2.icon.setVisibility(View.GONE);
                poiviewholder2.content.setVisibility(View.GONE);
                poiviewholder2.subtitle.setVisibility(View.INVISIBLE);
            }
            if(showDistance)
            {
                poiviewholder2.extra.setVisibility(View.VISIBLE);
                // The POI distance is cast to float for formatDistance.
                poiviewholder2.extra.setText(ScreenUtil.formatDistance(activity, (float) poi.distance, false, true));
            } else
            {
                poiviewholder2.extra.setVisibility(View.INVISIBLE);
            }
            // The long-click listener is cleared when disabled, so a recycled row does not keep
            // one from an earlier bind.
            if(longClickEnabled)
            {
                poiviewholder2.container.setOnLongClickListener(new PoiLongClickListener(this, poi));
            } else
            {
                poiviewholder2.container.setOnLongClickListener(null);
            }
            // A new click listener is made on every bind and holds this row's POI.
            poiviewholder2.container.setOnClickListener(new PoiClickListener3(this, poi));
        }
		return view;
	}

	// positions past the last item are the footer (type 0)
	public int getItemViewType(int i)
	{
		int j;
		// Any index at or past items.size() is the footer, type 0; smaller indexes are TYPE_ITEM.
		if(i < items.size())
			j = TYPE_ITEM;
		else
			j = 0;
		return j;
	}

	public int getViewTypeCount()
	{
		return TYPE_COUNT;
	}
}
