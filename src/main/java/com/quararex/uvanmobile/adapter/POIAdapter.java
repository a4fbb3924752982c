/*
 * Fills list rows for points of interest with a type icon, the name, the check-in count and the
 * distance. Both format strings are read from resources once in the constructor and then filled
 * for each row. There is no tail row: the count is just the size of the data list. The icon bitmap
 * is looked up through the ResourceManager singleton by the POI subtype's name, and a loading
 * image is shown while it is missing.
 */
package com.quararex.uvanmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.ar.AREngine;
import com.quararex.uvanmobile.basetype.POI;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.POIUtils;

public class POIAdapter extends UVANBaseAdapter {

    String m_poiCheckInCountFormat;
    String m_poiDistanceFormat;
    AREngine m_POIManagerInstance;

    public POIAdapter(Context context, LocalHandler handler) {
        super(context, handler);

        m_poiCheckInCountFormat = context.getResources().getString(R.string.format_checkin_count);
        m_poiDistanceFormat = context.getResources().getString(R.string.format_distance);

    }

    @Override
    public int getCount() {

        // A null data list counts as zero rows, so an adapter without data shows an empty list.
        return m_dataList == null ? 0 : m_dataList.size();
    }

    @Override
    public Object getItem(int position) {

        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports the same ID, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (null == convertView) {

            convertView = m_inflater.inflate(R.layout.pagear_listmode_listrow, null);

            holder = new ViewHolder();

            holder.m_ivPOIIcon = (ImageView) convertView.findViewById(R.id.pagear_listmode_listrow_iv_poiicon);

            holder.m_tvPOIName = (TextView) convertView.findViewById(R.id.pagear_listmode_listrow_tv_poiname);

            holder.m_tvPOICheckInCount = (TextView) convertView.findViewById(R.id.pagear_listmode_listrow_tv_checkincount);

            holder.m_tvPOIDistance = (TextView) convertView.findViewById(R.id.pagear_listmode_listrow_tv_distance);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final POI poi = (POI) getItem(position);

        // The subtype ID is turned into a type name that keys the bitmap lookup; a null result
        // means the bitmap is not ready, and the loading image is shown instead.
        Bitmap bitmap = ResourceManager.getInstance().requestBitmap(POIUtils.getPOITypeName(poi.m_POISubType), false);

        if (bitmap != null) {
            holder.m_ivPOIIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            holder.m_ivPOIIcon.setBackgroundResource(R.drawable.ic_loading_small);
        }

        holder.m_tvPOIName.setText(poi.m_POIName);

        // The check-in count fills the format_checkin_count pattern read in the constructor.
        holder.m_tvPOICheckInCount.setText(String.format(m_poiCheckInCountFormat, poi.m_checkinCount));

        // The cast truncates the distance before formatting, so 152.9 is shown as 152.
        holder.m_tvPOIDistance.setText(String.format(m_poiDistanceFormat, (int) (poi.m_distance)));

        return convertView;

    }

    /**
     * Caches a row's four child views so that they are found once, when the row is inflated.
     */
    private class ViewHolder {

        ImageView m_ivPOIIcon;
        TextView m_tvPOIName;
        TextView m_tvPOICheckInCount;
        TextView m_tvPOIDistance;

    }

}
