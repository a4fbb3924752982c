/*
 * A ListView that registers itself as its own scroll listener to drive a LoadMoreAdapter, either
 * set directly or wrapped in a HeaderViewListAdapter when headers or footers exist. While loading
 * is enabled and a handler is set, reaching the last item marks the adapter as loading more and
 * sends message 200 to the handler. When scrolling stops, the adapter receives the list of visible
 * positions and is asked to load those items. Adapters of other types are ignored in both paths.
 */
package com.quararex.uvanmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadMoreAdapter;
import unnamed.MessageHandler;

/**
 * 用来实现自动加载功能
 * 
 * 如何使用: 
 * 如果要监听(或者说是想要在每次滚动到底端时执行一个事件) 一般来说就是一个异步队列去数据库加载数据,然后再显示在当前的listview上面
 * 用listener就可以实现了,只要调用setLoadListener方法,方法参数是一个handler
 * 再在handler中实现: case LOAD_MORE:
 *   // 装载更多的东西出来 code here...
 *   // 当然这个里面会又使用到一个异步队列以显示数据
 *   // 如果要实现scroll事件监听,可以用在一定范围内滚动到底部时自动装载更多的东西,
 *   // 那就用setLoading(boolean)方法,传入true 即为打开loading功能,即时装载更多,
 *   // 如果要禁止掉滚动到底部时自动装载更多,只需传入false
 * 
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 是否开启滚动到底部时自动加载
     */
    private boolean loading = false;
    /**
     * 异步加载监听者
     */
    private MessageHandler loadListener = null;

    public AutoLoadListView(Context context) {
        super(context);
        // Each constructor installs this view as its own scroll listener; calling
        // setOnScrollListener elsewhere replaces it and disables both loading paths.
        this.setOnScrollListener(this);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);
    }

    public void setLoadListener(MessageHandler loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading && loadListener != null) {
            // True when the last item is at least partly visible, e.g. items 15 to 19 of 20 give
            // 15 + 5 = 20. onScroll can fire many times while this holds, so message 200 can be
            // sent more than once per arrival at the end.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (this.getAdapter() instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter headerViewAdapter = (HeaderViewListAdapter) this.getAdapter();
                    if (headerViewAdapter.getWrappedAdapter() instanceof LoadMoreAdapter) {
                        ((LoadMoreAdapter) headerViewAdapter.getWrappedAdapter()).setLoadingMore(true);
                        loadListener.sendEmptyMessage(200);
                    }
                } else if (this.getAdapter() instanceof LoadMoreAdapter) {
                    ((LoadMoreAdapter) this.getAdapter()).setLoadingMore(true);
                    loadListener.sendEmptyMessage(200);
                }
            }
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Work is deferred until scrolling stops, so flings do not trigger item loading.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            int from = this.getFirstVisiblePosition();
            int to = this.getLastVisiblePosition();
            List<Integer> visiblePositions = new ArrayList<Integer>();
            // Positions are inclusive at both ends and come from the ListView, so they count
            // header rows as well as the wrapped adapter's rows.
            for (int i = from; i <= to; i++) {
                visiblePositions.add(i);
            }

            // 把可视范围交给适配器
            if (this.getAdapter() instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewAdapter = (HeaderViewListAdapter) this.getAdapter();
                if (headerViewAdapter.getWrappedAdapter() instanceof LoadMoreAdapter) {
                    ((LoadMoreAdapter) headerViewAdapter.getWrappedAdapter()).setVisiblePositions(visiblePositions);
                    ((LoadMoreAdapter) headerViewAdapter.getWrappedAdapter()).loadVisibleItems();
                }
            } else if (this.getAdapter() instanceof LoadMoreAdapter) {
                ((LoadMoreAdapter) this.getAdapter()).setVisiblePositions(visiblePositions);
                ((LoadMoreAdapter) this.getAdapter()).loadVisibleItems();
            }
        }

    }

}
