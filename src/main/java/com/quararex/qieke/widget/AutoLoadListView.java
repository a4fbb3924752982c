/*
 * ListView that drives paging and visible-row refreshes through its adapter. When enabled and a
 * handler is set, onScroll marks the adapter as loading and sends message 200 once the last row is
 * visible. When scrolling stops, onScrollStateChanged passes the visible data positions to the
 * adapter and asks it to redraw. The adapter is reached directly or through the
 * HeaderViewListAdapter that ListView wraps around it when headers exist, and only a
 * LoadStateListener takes part.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.LoadStateListener;

/**
 * 自动加载数据的ListView
 * 
 * 
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * 是否启用自动加载数据的机制
	 */
	private boolean autoLoadEnabled = false;
	/**
	 * 事件处理器
	 */
	private CallbackHandler handler = null;

	public AutoLoadListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public AutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}
	
	public void setHandler(CallbackHandler iHandler)
	{
		handler = iHandler;
	}
	
	public boolean isAutoLoadEnabled() {
		return autoLoadEnabled;
	}

	public void setAutoLoadEnabled(boolean autoLoadEnabled) {
		this.autoLoadEnabled = autoLoadEnabled;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// 加载更多
		if (autoLoadEnabled && handler != null) {
			
			// Example: first 10, 5 visible, 15 total gives 10 + 5 == 15. The test holds on every
			// scroll callback while the end is on screen, and also for an empty list (0 + 0 == 0),
			// so message 200 may be sent repeatedly.
			if (firstVisibleItem + visibleItemCount == totalItemCount) { // Auto load
				if (getAdapter() instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter adapter = (HeaderViewListAdapter) getAdapter();
					if (adapter.getWrappedAdapter() instanceof LoadStateListener) {
						((LoadStateListener)adapter.getWrappedAdapter()).setLoadingState(true);
						handler.sendEmptyMessage(200); // 加载更多消息
					}
				} else if (getAdapter() instanceof LoadStateListener) {
					((LoadStateListener)getAdapter()).setLoadingState(true);
					handler.sendEmptyMessage(200);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// 刷新可视条目
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// SCROLL_STATE_IDLE
			// Positions are shifted by the header count so they index the wrapped adapter's data;
			// with one header, visible 0..6 becomes -1..5 and the loop keeps 0..5.
			int beginIndex = getFirstVisiblePosition() - getHeaderViewsCount();
			int endIndex = getLastVisiblePosition() - getHeaderViewsCount();
			ArrayList<Integer> loadedIds = new ArrayList<Integer>();
			for (int i = beginIndex; i <= endIndex; i++) {
				if (i >= 0) {
					loadedIds.add(Integer.valueOf(i));
				}
			}
			if (getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter adapter = (HeaderViewListAdapter) getAdapter();
				if (adapter.getWrappedAdapter() instanceof LoadStateListener) {
					((LoadStateListener)adapter.getWrappedAdapter()).setLoadedIds(loadedIds);
					((LoadStateListener)adapter.getWrappedAdapter()).refreshView();
				}
			} else if (getAdapter() instanceof LoadStateListener) {
				((LoadStateListener)getAdapter()).setLoadedIds(loadedIds);
				((LoadStateListener)getAdapter()).refreshView();
			}
		}
	}

}
