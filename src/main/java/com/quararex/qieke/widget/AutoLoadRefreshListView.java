/*
 * ListView with a pull-to-refresh header and automatic load-more. The header is inflated and
 * measured once in init and kept hidden by selecting position 1. onTouchEvent records the start Y
 * on touch down and, while refreshState is 3, pads the header top to follow the finger; onScroll
 * uses the scrollState stored by onScrollStateChanged to switch the header between states 2 and 3
 * and flip the arrow. On finger up, a pull in state 3 past the header height starts refreshing
 * (state 4), and anything else resets to state 1 and hides the header again. Load-more and
 * visible-row marking work as in a plain auto-load list, and SeparatedListAdapter is also accepted
 * for the marking.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.AutoLoadListSelectFirst;
import unnamed.AutoLoadListSelectFirstDelayed;
import unnamed.AutoLoadRetryClickListener;
import unnamed.CallbackHandler;
import unnamed.LoadStateListener;
import unnamed.Logger;
import unnamed.RefreshListener;
import unnamed.ScrollToTopTask;
import unnamed.SeparatedListAdapter;

public class AutoLoadRefreshListView extends ListView implements AbsListView.OnScrollListener{
		private static final String TAG = AutoLoadRefreshListView.class.getSimpleName();
	
	/**  
	 * 刷新的设计相关 
	 **/
    // 刷新的监听器
    private RefreshListener listener;
    
    // 头文
    private LinearLayout headerView;

    // Scroll State
    private int scrollState;
	
	// 箭头图像及刷新组件
	private ImageView arrowImage;
	
	// 上下文提示标题组件
	private TextView hintText;
	
	// 最后刷新时间组件
	private TextView updatedAtText;
	
	// 刷新状态
	private int refreshState; // 1 点击刷新、2 下拉刷新、3 松开刷新、4 刷新中。
	
	// 旋转动画方向
	private RotateAnimation flipUpAnimation;
	
	// 反向旋转动画
	private RotateAnimation flipDownAnimation;
	
	// 视图填充
	private LayoutInflater inflater;
	
	// Header内边距顶部
	private int headerPaddingTop;
	
	// 头部高度
	private int headerHeight;
	
	// 触摸Y坐标
	private int touchStartY;
	
	// 刷新进度条
	private ProgressBar progressBar;
    
    
	/**
	 * 自动刷新的设计相关
	 */
	// 是否启用自动加载数据的机制
	private boolean loadMoreEnabled = false;
	
	// 事件处理器
	private CallbackHandler handler = null;

	// 供外部任务读取刷新状态
	public static int getRefreshState(AutoLoadRefreshListView view)
	{
		return view.refreshState;
	}

    /**
     * Every constructor runs init, so the header is added before any setAdapter call, as older
     * ListView versions require for addHeaderView.
     */
    public AutoLoadRefreshListView(Context context) {
    	super(context);
    	init(context);
    }
	
	public AutoLoadRefreshListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}
	
	public AutoLoadRefreshListView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(context);
    }
	
	@SuppressWarnings("deprecation")
	private void init(Context context) {
		
		// Arrow turns from 0 to -180 degrees about its centre when the pull passes the release
		// threshold; fill-after keeps it turned once the 250 ms run ends.
		flipUpAnimation = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
		
        // Reverse turn, played when the pull drops back below the threshold from the release
        // state.
        flipDownAnimation = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);
		
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.widget_pull_to_refresh, null);

		hintText = (TextView) headerView.findViewById(R.id.widget_pull_to_refresh_text);
		arrowImage = (ImageView) headerView.findViewById(R.id.widget_pull_to_refresh_image);
		progressBar = (ProgressBar) headerView.findViewById(R.id.widget_pull_to_refresh_progress);
		updatedAtText = (TextView) headerView.findViewById(R.id.widget_pull_to_refresh_updated_at);
		
		arrowImage.setMinimumHeight(50);
		
		// 刷新逻辑，点击刷新
		headerView.setOnClickListener(new AutoLoadRetryClickListener(AutoLoadRefreshListView.this));
		
		// Original top padding, restored by resetPadding after a pull has changed it.
		headerPaddingTop = headerView.getPaddingTop();
		
		refreshState = 1;
		
		addHeaderView(headerView);
		
		setOnScrollListener(this);
		
		// 此处用于获得HeaderView 的尺寸，并且得出 "上提"刷新的 高度
		// 估算刷新窗口尺寸
		View headerView = this.headerView;
		// The header is not laid out yet, so it is measured by hand here to learn its natural
		// height, which later serves as the pull threshold.
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
            		ViewGroup.LayoutParams.FILL_PARENT,
            		ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int childHeightSpec;
        // A fixed layout height is measured exactly; otherwise UNSPECIFIED lets the header report
        // the height its content wants.
        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        headerView.measure(width, childHeightSpec);
        // 尺寸估算完成
        
        // Header高度估算完成
        headerHeight = headerView.getMeasuredHeight();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Position 0 is the pull header, so this keeps it off screen until the user pulls.
		setSelection(1); // 视图加入窗口时，第二个item被选中
	}
	
	
	@Override
	public void setAdapter(ListAdapter adapter) {
	    super.setAdapter(adapter);
	    // A new adapter resets the scroll position, so the header is hidden again here.
	    setSelection(1);
	}

	@Override
    public boolean onTouchEvent(MotionEvent ev) {
    	final int action = ev.getAction();
        final int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Start point for the padding computed during ACTION_MOVE.
                touchStartY = y;
                break;
            
            case MotionEvent.ACTION_UP: {
            	
            	
        		// Undoes the scroll bar hiding done while pulling in ACTION_MOVE.
        		if (isVerticalScrollBarEnabled() == false) {
        			setVerticalScrollBarEnabled(true);
        		}
            	
                // Acts only while the header row is on screen and no refresh is already running.
                if (getFirstVisiblePosition() == 0  && refreshState != 4) {	
                	// With headerHeight 60, a header bottom of 80 (or a top at or below the list
                	// top) in state 3 starts the refresh. Outside state 3, the reset branch runs
                	// only when the header is partly hidden (bottom below 60 or top above the
                	// list).
                	if ((headerView.getBottom() > headerHeight || headerView.getTop() >= 0) && refreshState == 3) {
                		
                		// Set before posting and calling showRefreshing so that onScroll and later
                		// touches see the refresh as running.
                		refreshState = 4;
                		if (handler != null) {
                			// Without a handler the task is not posted, but refreshing still
                			// starts.
                			handler.post(new ScrollToTopTask(this));
                		}
                		
                		showRefreshing();
                		notifyRefresh();
                		    
                	} else if (headerView.getBottom() < headerHeight || headerView.getTop() < 0) {	
                			
	                    resetHeader();
	                    
	                    if (handler != null) {
	                        handler.postDelayed(new AutoLoadListSelectFirst(this), 100); // 延迟选中第二项以隐藏页头
	                    }
	                    else {
	                    	// Without a handler the header is hidden at once instead of after 100
	                    	// ms.
	                    	setSelection(1);
	                    }
                	}
            	}
                break;
            }
                
            case MotionEvent.ACTION_MOVE:
                // Samples batched into this move event since the last one; the header padding is
                // replayed for each.
                final int historySize = ev.getHistorySize();
                int pointerCount = 1;
                try
                {
                    // getPointerCount is looked up by reflection. If the method does not exist the
                    // count stays 1, and on other reflection errors the initial 1 is kept and the
                    // error is logged.
                    Method method = MotionEvent.class.getMethod("getPointerCount");
                    pointerCount = (Integer) method.invoke(ev);
                }
                catch (NoSuchMethodException e)
                {
                    pointerCount = 1;
                }
                catch (IllegalArgumentException e)
                {
                    Logger.getInstance().error(TAG, e);
                }
                catch (IllegalAccessException e)
                {
                    Logger.getInstance().error(TAG, e);
                }
                catch (InvocationTargetException e)
                {
                    Logger.getInstance().error(TAG, e);
                }
                // Each pass overwrites the padding, so the last history sample of the last pointer
                // decides the final position.
                for (int h = 0; h < historySize; h++) {
                    for (int p = 0; p < pointerCount; p++) {
                        // The padding follows the finger only in state 3, which onScroll sets once
                        // the pull passes the release threshold.
                        if (refreshState == 3) {
                        	if (isVerticalFadingEdgeEnabled()) {
                        		setVerticalScrollBarEnabled(false);
                        	}
                        	
                            int historicalY = 0;
                            try
                            {
                                // Calls the two-argument getHistoricalY(pointer, pos) through
                                // reflection and falls back to the single-pointer form. On the
                                // other errors historicalY stays 0 and the padding below is
                                // computed from 0.
                                Method method = MotionEvent.class.getMethod("getHistoricalY", Integer.TYPE, Integer.TYPE);
                                historicalY = ((Float) method.invoke(ev, p, h)).intValue();
                            }
                            catch (NoSuchMethodException e)
                            {
                                historicalY = (int) ev.getHistoricalY(h);
                            }
                            catch (IllegalArgumentException e)
                            {
                                Logger.getInstance().error(TAG, e);
                            }
                            catch (IllegalAccessException e)
                            {
                                Logger.getInstance().error(TAG, e);
                            }
                            catch (InvocationTargetException e)
                            {
                                Logger.getInstance().error(TAG, e);
                            }

                            // 估计测距离
                            int y1 = (historicalY - touchStartY - headerHeight)/ 3;
                			// Padding is a third of the pull beyond the header height: start 100,
                			// sample 400 and header 60 give (400 - 100 - 60) / 3 = 80; a sample at
                			// 130 gives -10, leaving the header partly hidden.
                			headerView.setPadding(
									headerView.getPaddingLeft(), 
									y1,
									headerView.getPaddingRight(), 
									headerView.getPaddingBottom() );
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
	
	/**
	 * 重置页头内边距
	 */
    private void resetPadding()
    {
        headerView.setPadding(headerView.getPaddingLeft(),
        		headerPaddingTop,
                headerView.getPaddingRight(),
                headerView.getPaddingBottom());
    }
	
	/**
	 * 重置页头信息
	 */
    private void resetHeader()
    {
        // In state 1 there is nothing to undo, so the views are not touched again.
        if (refreshState != 1)
        {
            refreshState = 1;
            
            resetPadding();
            hintText.setText(R.string.pull_to_refresh_tap_refresh);
            // Puts back the arrow drawable that showRefreshing cleared.
            arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // scrollState is the field saved by onScrollStateChanged, not a parameter. Header states
        // change only during a finger drag and never while refreshing.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && refreshState != 4) {
            if (firstVisibleItem == 0) {
                arrowImage.setVisibility(View.VISIBLE);
                
                // Example with headerHeight 60: a bottom above 80 or a top at the list top enters
                // state 3, and a bottom below 80 enters state 2. A bottom of exactly 80 with a
                // negative top changes nothing.
                if ((headerView.getBottom() > headerHeight + 20 || headerView.getTop() >= 0) && refreshState != 3) {
                    hintText.setText(R.string.pull_to_refresh_release_label);
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipUpAnimation);
                    refreshState = 3;
                }
                else if ((headerView.getBottom()< headerHeight + 20 && refreshState != 2)) {
                    hintText.setText(R.string.pull_to_refresh_pull_label);
                    // The reverse flip plays only when coming back from the release state, not on
                    // the first pull out of state 1.
                    if (refreshState != 1)
                    {
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(flipDownAnimation);
                    }
                    refreshState = 2;
                }
                
            } else {
                // The header row has scrolled off, so any partial pull state is dropped.
                arrowImage.setVisibility(View.GONE);
                resetHeader();
            }
        }
        else if (scrollState == OnScrollListener.SCROLL_STATE_FLING && firstVisibleItem == 0 && refreshState != 4) {
        	if (handler != null) {
	            handler.postDelayed(new AutoLoadListSelectFirstDelayed(this), 100); // 延迟选中第二项以隐藏页头
        	}
        	else {
        		setSelection(1);
        	}
        }
		
		// 加载更多
		if (loadMoreEnabled && handler != null) {
			
			// Same end-of-list test as a plain auto-load list: first + visible == total. It is
			// also true for an empty list and repeats on every callback while the end is shown.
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
			// The header count is subtracted so positions index the wrapped data; with the pull
			// header, visible 0..6 becomes 0..5 after -1 is dropped.
			int beginIndex = getFirstVisiblePosition() - getHeaderViewsCount();
			int endIndex = getLastVisiblePosition() - getHeaderViewsCount();
			ArrayList<Integer> loadedIds = new ArrayList<Integer>();
			for (int i = beginIndex; i <= endIndex; i++) {
				if (i >= 0) {
					loadedIds.add(Integer.valueOf(i));
				}
			}
			// A LoadStateListener gets the positions as loaded ids; a SeparatedListAdapter gets
			// them as selected items and is told its data changed.
			if (getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter adapter = (HeaderViewListAdapter) getAdapter();
				if (adapter.getWrappedAdapter() instanceof LoadStateListener) {
					((LoadStateListener)adapter.getWrappedAdapter()).setLoadedIds(loadedIds);
					((LoadStateListener)adapter.getWrappedAdapter()).refreshView();
				}
				else if (adapter.getWrappedAdapter() instanceof SeparatedListAdapter) {
					((SeparatedListAdapter)adapter.getWrappedAdapter()).markItemsSelected(loadedIds);
					((SeparatedListAdapter)adapter.getWrappedAdapter()).notifyDataSetChanged();
				}
			} else if (getAdapter() instanceof LoadStateListener) {
				((LoadStateListener)getAdapter()).setLoadedIds(loadedIds);
				((LoadStateListener)getAdapter()).refreshView();
			}
			else if (getAdapter() instanceof SeparatedListAdapter) {
				((SeparatedListAdapter)getAdapter()).markItemsSelected(loadedIds);
				((SeparatedListAdapter)getAdapter()).notifyDataSetChanged();
			}
		}
		// Stored last so onScroll can tell finger drags from flings; the parameter shadows the
		// field, hence this.
		this.scrollState = scrollState;
    }

	/**
	 * 显示刷新信息
	 */
    public void showRefreshing()
    {
        // The padding returns to its original value so the header sits at its normal size while
        // the progress bar spins.
        resetPadding();
        arrowImage.setVisibility(View.GONE);
        arrowImage.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        hintText.setText(R.string.pull_to_refresh_refreshing_label);
        // Once in state 4, onScroll and finger-up leave the header alone.
        refreshState = 4;
    }
    
    /**
     * 通知刷新监听器
     */
    public void notifyRefresh()
    {
        if (listener != null)
        {
            RefreshListener refreshListener = listener;
        }
    }
	
}
