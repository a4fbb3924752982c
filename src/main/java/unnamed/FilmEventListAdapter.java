/*
 * Renders event rows showing a name, time, description, poster, partner icon, order button and
 * check-in count. At most one row is expanded to show its detail view. expandedPosition records
 * the position, and expandedHolder and hasExpandedItem record the views that currently show it.
 * ItemToggleClickListener updates that state on a row click and then calls postRefresh, which
 * reruns getView through NotifyDataRunnable. Images come from AsyncImageLoader. Each ImageView is
 * tagged with its URL so late callbacks can tell whether the view still shows that URL.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.qieke.basetype.EventInfo;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class FilmEventListAdapter extends BaseListAdapter
{
  /**
   * -1 means no row is expanded. getView compares this against each position, so the expansion
   * follows the data, not the recycled view.
   */
  int expandedPosition;
  FilmViewHolder expandedHolder;
  private AsyncImageLoader imageLoader;
  boolean hasExpandedItem;
  ListView listView;
  
  public FilmEventListAdapter(Context context, CallbackHandler callbackHandler)
  {
	  super(context, callbackHandler);
	  this.expandedPosition = -1;
	  this.imageLoader = new AsyncImageLoader(false);
  }

  public void setItems(ArrayList items)
  {
    super.setItems(items);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public void setListView(ListView listView)
  {
    this.listView = listView;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    FilmViewHolder filmViewHolder;
    if (convertView == null) {
      filmViewHolder = new FilmViewHolder(this);
      convertView = this.inflater.inflate(R.layout.item_event_list, null);

      filmViewHolder.icon = ((ImageView)convertView.findViewById(R.id.film_icon));
      filmViewHolder.nameText = ((TextView)convertView.findViewById(R.id.film_name));
      filmViewHolder.timeText = ((TextView)convertView.findViewById(R.id.film_time));
      filmViewHolder.detailText = ((TextView)convertView.findViewById(R.id.film_detail_des));
      filmViewHolder.fromText = ((TextView)convertView.findViewById(R.id.film_from));
      filmViewHolder.offerIcon = ((ImageView)convertView.findViewById(R.id.film_offer_icon));

      filmViewHolder.orderButton = ((Button)convertView.findViewById(R.id.film_order));
      filmViewHolder.detailView = convertView.findViewById(R.id.film_detail);
      filmViewHolder.headView = convertView.findViewById(R.id.film_head);
      filmViewHolder.checkinIcon = ((ImageView)convertView.findViewById(R.id.film_checkin_icon));
      filmViewHolder.checkinCountText = ((TextView)convertView.findViewById(R.id.film_checkin_count));
      filmViewHolder.arrowIcon = ((ImageView)convertView.findViewById(R.id.film_arrow));
      convertView.setTag(filmViewHolder);
    }else{
    	filmViewHolder=(FilmViewHolder)convertView.getTag();
    	// A recycled view that was showing the expanded row is about to show another position, so
    	// the expanded state is cleared. It is set again below if this position is the expanded
    	// one.
    	if(expandedHolder!=null)
    	{
    		if(expandedHolder.equals(filmViewHolder))
    		{
    	      //重置、收起
  			  hasExpandedItem=false;
  			  expandedHolder=null;    			
    		}
    	}
  	  	filmViewHolder.detailView.setVisibility(View.GONE);  //收起动态元素
    }

    EventInfo info = (EventInfo)getItem(position);
    filmViewHolder.arrowIcon.setImageResource(R.drawable.common_arrow_down);
    // Only the row whose position equals expandedPosition reopens its detail view and points its
    // arrow up. Every other row keeps detail hidden and the arrow down.
    if(position==expandedPosition)
    {
  	  filmViewHolder.detailView.setVisibility(View.VISIBLE);
  	  hasExpandedItem=true;
  	  expandedHolder=filmViewHolder;
      filmViewHolder.arrowIcon.setImageResource(R.drawable.common_arrow_up);
    }
    
    filmViewHolder.parent = parent;
    filmViewHolder.position = position;
    filmViewHolder.icon=(ImageView)convertView.findViewById(R.id.film_icon);
    filmViewHolder.nameText.setText(info.eventName);
    filmViewHolder.timeText.setText(info.eventTime);
    StringBuffer buff = new StringBuffer();
    filmViewHolder.detailText.setText(info.eventDesc);
    filmViewHolder.offerIcon = ((ImageView)convertView.findViewById(R.id.film_offer_icon));
	// The order button shows only when urlText is non-empty, and its label is the formatted string
	// filled with urlText.
	if(TextUtils.isEmpty(info.urlText))
	{
	  filmViewHolder.orderButton.setVisibility(View.GONE);
	}else{
      filmViewHolder.orderButton.setVisibility(View.VISIBLE);
      filmViewHolder.orderButton.setText(activity.getResources().getString(R.string.common_order_film, new Object[] { info.urlText }));
      
	}
    filmViewHolder.orderButton.setOnClickListener(new OrderClickListener(this,  info));
    
    String posterUrl=info.eventPic;
    // The tag is set before loading so that PosterLoadCallback ignores a bitmap for a URL this
    // recycled view no longer shows.
    filmViewHolder.icon.setTag(posterUrl);
    if ((posterUrl != null) && (!posterUrl.equals("")))
    {
      // A non-null result is shown at once. Otherwise the default poster stays until
      // PosterLoadCallback sets the bitmap, provided the tag still matches.
      Bitmap b = imageLoader.loadBitmap(posterUrl, new PosterLoadCallback(this,  posterUrl,  filmViewHolder));
      if (b != null)
        filmViewHolder.icon.setImageBitmap(b);
      else
        filmViewHolder.icon.setImageResource(R.drawable.bg_film_default);
    }
    else
    {
      filmViewHolder.icon.setImageResource(R.drawable.bg_film_default);
    }

    String offerIconUrl =info.cooperation;
    filmViewHolder.offerIcon.setTag(offerIconUrl);
    // The offer icon and the "from" text are shown only when loadBitmap returns a bitmap right
    // away.
    if ((offerIconUrl != null) && (!offerIconUrl.equals("")))
    {
      Bitmap b = imageLoader.loadBitmap(offerIconUrl, new OfferIconLoadCallback(this,  offerIconUrl,  filmViewHolder));
      if (b != null)
      {
        filmViewHolder.offerIcon.setImageBitmap(b);
        filmViewHolder.offerIcon.setVisibility(View.VISIBLE);
        filmViewHolder.fromText.setVisibility(View.VISIBLE);
      }
      else
      {
        // OfferIconLoadCallback only sets the bitmap and never changes visibility. The icon and
        // label therefore stay hidden until a later getView gets a non-null bitmap.
        filmViewHolder.offerIcon.setVisibility(View.GONE);
        filmViewHolder.fromText.setVisibility(View.GONE);
      }

    }
    else
    {
      filmViewHolder.offerIcon.setVisibility(View.GONE);
      filmViewHolder.fromText.setVisibility(View.GONE);
    }

    // A check-in count of zero or less hides the icon and clears the text, so a recycled row does
    // not keep an old count.
    if (info.checkCount>0)
    {
      filmViewHolder.checkinIcon.setVisibility(View.VISIBLE);
      filmViewHolder.checkinCountText.setText(activity.getResources().getString(R.string.page_poilist_format_checkin_count, new Object[] { Integer.valueOf(info.checkCount) }));
    }
    else
    {
      filmViewHolder.checkinIcon.setVisibility(View.GONE);
      filmViewHolder.checkinCountText.setText(null);
    }
    
	// The listener reads the FilmViewHolder from the clicked view's tag, so it needs no position
	// of its own.
	convertView.setOnClickListener(new ItemToggleClickListener(this));
	return convertView;
  }

  public void clearCache()
  {
    imageLoader.clearCache();
  }

  /**
   * Returns true only when a row was expanded and has now been collapsed. The views change
   * directly and the list is not notified.
   */
  public boolean collapseExpanded()
  {
    boolean result = false;
    if (hasExpandedItem && expandedHolder != null)
    {
      //重置、收起
      hasExpandedItem = false;
      expandedPosition=-1;
      
      //收起
      expandedHolder.detailView.setVisibility(View.GONE);
      expandedHolder.arrowIcon.setImageResource(R.drawable.common_arrow_down);
      expandedHolder=null;
      result = true;
    }
    return result;
  }
  
  public void postRefresh() {
	    // Posting defers notifyDataSetChanged to the handler's thread. Nothing happens when there
	    // is no handler.
	    if (handler != null) handler.post(new NotifyDataRunnable(this));
  }
}
