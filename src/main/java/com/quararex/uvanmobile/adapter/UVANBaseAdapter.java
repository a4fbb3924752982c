package com.quararex.uvanmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;

import java.util.ArrayList;

/**
 * @Description: This class is the base class of Adapter in this project. 
 * It maintains all the related Views and data of a List
 *
 */
public abstract class UVANBaseAdapter extends BaseAdapter implements Constants {

	// variable definition.
	protected Activity m_context;
	protected LayoutInflater m_inflater;
	protected ArrayList<UVANObject> m_dataList;
	protected LocalHandler m_localHandler;
	protected ResourceManager m_resourceManager;

	// shows the progress bar at the end of pull down list
	protected View m_tailView;

	// shows the text tag of tail view
	protected TextView m_tvLoadingHint;

	// true: has data to load while scrolling to bottom of the list
	// false: has scrolled to bottom and has no data to load. " load more" is dismissed
	protected boolean m_hasMore;
	
	//progress bar showed when loading data
	protected ProgressBar m_progressBar;
	
	// true: user clicks tail view to load more data, tail view showed progress bar
	protected boolean m_isLoading;
	
	// data source type of the tail view
	public static final int DATA_SOURCE_TYPE_TAILVIEW = 0;
    
	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException.
	 */
	UVANBaseAdapter(Context context, LocalHandler handler) {

		m_localHandler = handler;
		m_resourceManager = ResourceManager.getInstance();
		m_context = (Activity) context;
		m_inflater = LayoutInflater.from(m_context);

		// One tail view is inflated per adapter and reused for every tail row.
		m_tailView = m_inflater.inflate(R.layout.uvanadapter_tailview, null);
		
		m_tailView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setState(true); // isLoading -> true
				
				m_tvLoadingHint.setText(R.string.loading);
				
				// The adapter only updates the tail view. The actual loading is left to whatever
				// handles message 200 on m_localHandler.
				m_localHandler.sendEmptyMessage(200);
			}
		});
		
		m_progressBar = (ProgressBar) (m_tailView
				.findViewById(R.id.uvanadapter_ProgressBar));
		
		// The progress bar stays hidden until setState(true).
		m_progressBar.setVisibility(View.GONE);

		m_tvLoadingHint = (TextView)(m_tailView.findViewById(R.id.uvanadapter_tailview_text));

	}

	@Override
	public int getCount() {

		int count = 0;

		if (m_dataList == null) {

			count = 0;

		} else if (!m_hasMore) {

			// no tail view row if all data is loaded already
			count = m_dataList.size();

		} else {

			// The extra row is the tail view, for example 5 items with m_hasMore gives a count of
			// 6.
			count = m_dataList.size() + 1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {

		if (m_dataList == null) {
			return null;
		}

		int size = m_dataList.size();

		// A position past the end maps to the last item, for example size 5 and position 5 returns
		// item 4. The position > 0 check sends position 0 to get(0).
		if (position >= size && position > 0) {
			// position past the end of the data (tail view row): return the last item
			return m_dataList.get(size - 1);
		} else {
			return m_dataList.get(position);
		}
	}

	public void setDataList(ArrayList<UVANObject> m_dataList) {
		this.m_dataList = m_dataList;
	}
	
	/** 
	 * @Description set the state.
	 * @param isLoading
	 * @param hasMore 
	 */
	public void setState(boolean isLoading, boolean hasMore) {
		
		// Neither setState call notifies the list. The caller must call notifyDataSetChanged for a
		// change in m_hasMore to alter the row count.
		setState(isLoading);
		m_hasMore = hasMore;
	}
	
	/** 
	 * @Description set the loading state and update the tail view.
	 * @param isLoading
	 */
	public void setState(boolean isLoading) {
		
		// This only changes the tail view's progress bar and text.
		m_isLoading = isLoading;

		if(m_isLoading) {
			m_progressBar.setVisibility(View.VISIBLE);
			m_tvLoadingHint.setText(R.string.loading);
			
		} else {
			
			m_progressBar.setVisibility(View.GONE);
			m_tvLoadingHint.setText(R.string.loadmore);
			
		}
		
	}


}
