/*
 * Supplies the cells of one stamp grid, where each cell shows a stamp's name and its image from
 * the ResourceManager cache. StampsAdapter creates one instance per grid row and passes it that
 * row's stamps through setImageList. On a cache miss the image is requested and the cache is
 * checked again, falling back to a loading placeholder.
 */
package com.quararex.uvanmobile.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.Stamp;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;

import java.util.ArrayList;

public class StampsImageAdapter extends UVANBaseAdapter implements Constants {

	private ArrayList<Stamp> mStampList;
	/**
	 * Declared again here, so this class uses its own inflater, set in the constructor, instead of
	 * the base field.
	 */
	protected LayoutInflater m_inflater;
	public static final String TAG = "StampsImageAdapter";
	private ResourceManager m_ResourceManager;
	int mLoadedPhotoIndex = 0;

	public StampsImageAdapter(Context c, LocalHandler handler) {
		super(c, handler);
		m_inflater = LayoutInflater.from(c);
		m_ResourceManager = ResourceManager.getInstance();

	}

	public void setImageList(ArrayList<Stamp> m_UVANObj) {
		this.mStampList = m_UVANObj;
	}

	// ---returns the number of images---
	public int getCount() {
		// Counts only the stamps, with no load-more row as in the base adapter; a null list yields
		// an empty grid.
		return (mStampList == null) ? 0 : mStampList.size();
	}

	// ---returns the stamp at a position---
	public Object getItem(int arg0) {
		return ((mStampList == null) ? null : mStampList.get(arg0));
	}

	// ---returns the ID of an item---
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (UVANConfig.DEBUG)
			Log.d(TAG, "refresh view " + position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.pagestamps_image, null);
			holder = new ViewHolder();

			holder.stampImage = (ImageView) convertView
					.findViewById(R.id.ItemImage);

			holder.stampName = (TextView) convertView.findViewById(R.id.ItemText);

			holder.stampImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads mStampList without a null check; for a null list getCount returns 0, so no cell is
		// bound.
		holder.stampName.setText(mStampList.get(position).getStampName());
		CacheObject obj = m_ResourceManager.getLocalResource(mStampList.get(
				position).getImgUrl());

		if (obj != null) {
			holder.stampImage
					.setBackgroundDrawable(new BitmapDrawable(obj.getBitmap()));
		} else {
			// A failed request is only printed; the second lookup below still decides which image
			// to show.
			try {
				m_ResourceManager.request(mStampList.get(position).getImgUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Looks again in case the request filled the cache before returning; if it did not,
			// the placeholder stays until this cell is bound again.
			obj = m_ResourceManager.getLocalResource(mStampList.get(position)
					.getImgUrl());
			if (obj == null) {
				holder.stampImage
						.setBackgroundResource(R.drawable.ic_loading_image);
			} else {
				holder.stampImage.setBackgroundDrawable(new BitmapDrawable(obj
						.getBitmap()));
			}

		}

		return convertView;
	}

	class ViewHolder {

		ImageView stampImage;
		TextView stampName;
		
	}

}
