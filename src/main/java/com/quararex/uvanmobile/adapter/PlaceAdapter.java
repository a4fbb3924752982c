/*
 * Lists places with a type icon, the place name and a landlord-experience line, and adds a tail
 * view after the last place. Tapping a row, or releasing the D-pad center key on it, opens
 * PageVenue with the venue's ID and name. The icon is looked up in the resource manager by the
 * place subtype's name; a loading image is shown when the subtype has no name or its bitmap is not
 * ready.
 */
package com.quararex.uvanmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.PageVenue;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.basetype.PlaceData;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.util.POIUtils;

public class PlaceAdapter extends UVANBaseAdapter  implements Constants{

    /**
     * Place rows have view type 1 and the tail has type 0, so two types are declared.
     */
    public static final int PLACEADAPTER_DATA_SOURCE_TYPE_PLACE = 1;
    public static final int PLACEADAPTER_DATA_SOURCE_TYPE_COUNT = 2;
    /**
     * The landlord-experience format string is read once here and filled for each row.
     */
    String bufferStringMyExp;

    public PlaceAdapter(Context context, LocalHandler handler) {
        super(context, handler);
        bufferStringMyExp = m_context.getResources().getString(R.string.landlord_exp);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // Only one tail view is inflated, and it is returned for the single tail position.
            convertView = m_tailView;
        } else {
            final ViewHolder holder;

            if (convertView == null) {
                convertView = m_inflater.inflate(R.layout.pageplaces_listrow, null);

                holder = new ViewHolder();

                holder.ivPOIIcon = (ImageView) convertView.findViewById(R.id.pageplaces_listrow_placeicon);

                holder.tvPOIName = (TextView) convertView.findViewById(R.id.pageplaces_listrow_placename);

                holder.tvPOIInfo = (TextView) convertView.findViewById(R.id.pageplaces_listrow_placeinfo);                
               
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PlaceData data = (PlaceData) getItem(position);
         
            // A null name means the subtype has no icon, so no lookup is made and the loading
            // image stays.
            final String iconName = POIUtils.getPOITypeName(data.poiSubTypeID);
            
            if (iconName != null) {

                // A null bitmap from this lookup also falls back to the loading image.
                Bitmap bmIcon = m_resourceManager.requestBitmap(iconName, true);

                if (bmIcon != null) {
                    holder.ivPOIIcon.setBackgroundDrawable(new BitmapDrawable(bmIcon));
                } else {
                    holder.ivPOIIcon.setBackgroundResource(R.drawable.ic_loading_small);
                }
            } else {
                holder.ivPOIIcon.setBackgroundResource(R.drawable.ic_loading_small);
            }

            holder.tvPOIName.setText(data.POIName);
            // The landlord's experience value fills the landlord_exp format pattern.
            holder.tvPOIInfo.setText(String.format(bufferStringMyExp, data.landlordExp));
            // The click and key listeners are set again on every bind, so they capture this row's
            // data and not that of the place the recycled view showed earlier.
            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent i = new Intent(m_context, PageVenue.class);

                    i.putExtra("venue_id", data.POIId);
                    i.putExtra("venue_name", data.POIName);
                    m_context.startActivity(i);
                }
            });
            
            convertView.setOnKeyListener(new View.OnKeyListener() {

				
				// Acts only on release of the D-pad center key. Only that key is consumed; other
				// keys on the row are passed on.
				public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && 
                            event.getAction() == KeyEvent.ACTION_UP) {
                        Intent i = new Intent(m_context, PageVenue.class);
                        i.putExtra("venue_id", data.POIId);
                        i.putExtra("venue_name", data.POIName);
                        m_context.startActivity(i);
                    }
					return keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
				}
            });
            
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the position equal to the list size is the tail; with 3 places, positions 0–2 get
        // type 1 and position 3 gets type 0.
        return position == m_dataList.size() ? 0 : 1;

    }

    @Override
    public int getViewTypeCount() {

        return PLACEADAPTER_DATA_SOURCE_TYPE_COUNT;

    }
    
    /**
     * Caches a row's icon and two text views so that they are found once per inflated row.
     */
    class ViewHolder {

        ImageView ivPOIIcon;
        TextView tvPOIName;
        TextView tvPOIInfo;
    }
}
