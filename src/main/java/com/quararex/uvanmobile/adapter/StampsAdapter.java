/*
 * Drives a list whose rows are either a stamp category heading or a grid of that category's
 * stamps, taken from a mixed list set through setDataObjList. getItemViewType tells the two kinds
 * apart by class. getView then either shows the heading text or gives the row's GridView a
 * StampsImageAdapter. Tapping a stamp opens its detail page when a user is logged in, and
 * otherwise sends message 202 to the LocalHandler.
 */
package com.quararex.uvanmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quararex.uvanmobile.PageStampDetail;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.basetype.Stamp;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * This class controls the content of stamps page.
 * 
 * 
 */
public class StampsAdapter extends UVANBaseAdapter implements Observer,
		Constants {

	private Context mContext;
	private StampsImageAdapter m_imageAdapter;
	/**
	 * Holds String headings and ArrayList<Stamp> grids in display order; it takes the place of the
	 * base m_dataList, so no load-more tail row is counted.
	 */
	protected ArrayList<Object> m_dataObjList;

	public static final int PLACEADAPTER_DATA_SOURCE_TYPE_STRING = 1;
	public static final int PLACEADAPTER_DATA_SOURCE_TYPE_STAMP = 2;
	LocalHandler handler;

	public StampsAdapter(Context context, LocalHandler handler) {
		super(context, handler);
		mContext = context;
	}

	public void setDataObjList(ArrayList<Object> m_dataObjList) {
		this.m_dataObjList = m_dataObjList;

	}

	class ViewHolder {

		TextView stampTypeName;
		GridView baseStamps;

	}

	@Override
	public int getCount() {
		return (m_dataObjList == null) ? 0 : m_dataObjList.size();
	}

	@Override
	public Object getItem(int position) {
		return (m_dataObjList == null) ? null : m_dataObjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = m_inflater.inflate(R.layout.pagestamps_listrow, null);

			holder = new ViewHolder();

			holder.stampTypeName = (TextView) convertView
					.findViewById(R.id.pagestamps_listrow_stamptypename);

			holder.baseStamps = (GridView) convertView
					.findViewById(R.id.pagestamps_gridview_basestamps);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each branch hides one child with GONE and never resets it; this holds because the list
		// reuses a convertView only for rows of the same view type.
		if (getItemViewType(position) == PLACEADAPTER_DATA_SOURCE_TYPE_STRING) {
			String stampsdata = (String) getItem(position);

			holder.stampTypeName.setText(stampsdata);
			holder.baseStamps.setVisibility(View.GONE);
			holder.stampTypeName
					.setBackgroundResource(R.color.bg_color_text_stampname);

		} else {
			final ArrayList<Stamp> stampsdata = (ArrayList<Stamp>) getItem(position);
			// A fresh grid adapter is built on every bind so a recycled grid shows this row's
			// stamps; m_imageAdapter keeps only the latest one.
			m_imageAdapter = new StampsImageAdapter(mContext, handler);
			m_imageAdapter.setImageList(stampsdata);
			holder.baseStamps.setAdapter(m_imageAdapter);
			holder.stampTypeName.setVisibility(View.GONE);

			holder.baseStamps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// This position is the index inside the grid, which shadows the list row position,
				// and it picks the Stamp from the captured stampsdata.
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					if (User.isUserLogin()) {
						final Intent intent = new Intent(mContext,
								PageStampDetail.class);
						intent.putExtra("FROM_STAMP",
								(Serializable) stampsdata.get(position));
						mContext.startActivity(intent);
					} else {
						m_localHandler.sendEmptyMessage(202);

					}

				}

			});

		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {

		final Object model = getItem(position);
		// Only an exact String is type 1 (a heading); any other item, such as an ArrayList of
		// stamps, is type 2.
		return (model.getClass().getName().equals("java.lang.String")) ? PLACEADAPTER_DATA_SOURCE_TYPE_STRING
				: PLACEADAPTER_DATA_SOURCE_TYPE_STAMP;
	}

	@Override
	public int getViewTypeCount() {
		// View types must lie between 0 and count minus one, so the largest type, 2, needs a count
		// of 3 even though type 0 is never returned here.
		return PLACEADAPTER_DATA_SOURCE_TYPE_STAMP + 1;
	}

	@Override
	public void update(Observable observable, Object data) {

		// Posted so notifyDataSetChanged runs on the LocalHandler's thread rather than on the
		// thread of the notifying Observable.
		m_localHandler.post(new Runnable() {
			public void run() {
				notifyDataSetChanged();
			}
		});

	}

}
