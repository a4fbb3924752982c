/*
 * Binds a list of Comment objects to list rows, adding a trailing tail row after the data, using
 * two row layouts chosen by the source type passed to setAdapterList. getView fills each row's
 * avatar, header, text and time. For the avatar it tries, in order, the bitmap already held on the
 * Comment, the resource manager's local cache, and finally a fetch request, showing a default icon
 * meanwhile. When an Observable it is registered with notifies it, update posts
 * notifyDataSetChanged to m_localHandler so rows are rebound once fetched images arrive. A
 * self-reposting runnable can also walk the comments one at a time to prefetch avatars.
 */
package com.quararex.uvanmobile.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.Comment;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.Util;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class CommentAdapter extends UVANBaseAdapter implements Observer, Constants{

	private static String TAG = "CommentAdapter";
	public static int COMMENT_ADAPTER_TYPE_MESSAGE = 1;
	public static int COMMENT_ADAPTER_TYPE_FEEDDETAIL = 2;
	/**
	 * Must exceed the largest view type: getItemViewType returns 0 for the tail row and 1 or 2 for
	 * comment rows, so 3 covers 0, 1 and 2.
	 */
	private static int COMMENT_ADAPTER_TYPE_COUNT = 3;
	
	/**
	 * Set by setAdapterList; chooses the row layout and is also the view type of every comment
	 * row.
	 */
	private int m_adapterSourceType;
	
	private Drawable m_defaultDrawable = null;
	public CommentAdapter(Context context, LocalHandler localHandler) {
		super(context,localHandler);
		// Loaded once and shared by every row that has no avatar bitmap yet.
		m_defaultDrawable = m_context.getResources().getDrawable(R.drawable.ic_default_user35);
	}

	public void setAdapterList(ArrayList<UVANObject> aList, int aType){
		super.setDataList(aList);
		m_adapterSourceType = aType;
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView; 
		
		if (getItemViewType(position) == 0) {
			vi = m_tailView;
		}else{
			ViewHolder holder;
			// Both layouts are searched with the same pagecomment_listrow ids, so each layout must
			// contain those ids or the holder fields end up null.
			if (convertView == null){
				if (m_adapterSourceType == COMMENT_ADAPTER_TYPE_MESSAGE) {
					vi = m_inflater.inflate(R.layout.pagecomment_listrow, null);
					
				} else {
					vi = m_inflater.inflate(R.layout.pagefeeddetail_comment_listrow, null);
					
				} 
				holder = new ViewHolder();
				holder.ivOwnerIcon = (ImageView)vi.findViewById(R.id.pagecomment_listrow_headicon);
				holder.tvTop = (TextView)vi.findViewById(R.id.pagecomment_listrow_top);
				holder.tvMessage = (TextView)vi.findViewById(R.id.pagecomment_listrow_message);
				holder.tvTime = (TextView)vi.findViewById(R.id.pagecomment_listrow_data);
				vi.setTag(holder);
			}else{
				holder = (ViewHolder)vi.getTag();
			}
			
			final Comment data =(Comment) getItem(position);
			
			// Setting all values in listrow
			if (data.m_headImage != null) {
				// A bitmap found in the cache is stored on the Comment, so later binds of the same
				// comment skip the cache lookup.
				holder.ivOwnerIcon.setBackgroundDrawable(new BitmapDrawable(data.m_headImage));
			}else{
				if (!TextUtils.isEmpty(data.m_headIconURL35)) {
					CacheObject co = m_resourceManager.getLocalResource(data.m_headIconURL35);
					if (co != null) {
						data.m_headImage = co.getBitmap();
					}
					
					if (data.m_headImage != null) {
						holder.ivOwnerIcon.setBackgroundDrawable(new BitmapDrawable(data.m_headImage));
					} else {
						try {
							m_resourceManager.request(data.m_headIconURL35);	
						} catch (Exception e) {
							// A failed request only shows a toast in debug builds; the row still
							// gets the default icon below.
							if (UVANConfig.DEBUG) NotificationUtils.ToastReasonForFailure(m_context, e);
						}

						holder.ivOwnerIcon.setBackgroundDrawable(m_defaultDrawable);
					}
				}else {
					holder.ivOwnerIcon.setBackgroundDrawable(m_defaultDrawable);
				}
			}
			holder.ivOwnerIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			// A zero m_targetUserID marks a plain comment; any other value formats the header as a
			// reply naming m_targetUserName.
			if (data.m_targetUserID == 0) {
				holder.tvTop.setText(data.m_nickName + " 评论:");
			} else {
				holder.tvTop.setText(data.m_nickName + " 回复 " + data.m_targetUserName + ":");
			}
			holder.tvMessage.setText(data.m_content);
			
			holder.tvTime.setText(Util.GetTimeInterval(data.m_commentTime));
			
		}
		
        return vi;
	}
	
	class ViewHolder{
		ImageView ivOwnerIcon;
		TextView tvTop;
		TextView tvMessage;
		TextView  tvTime;
	}

	public int getItemViewType(int position) {
        // Positions at or past the data size, e.g. position 10 in a 10-item list, get type 0 and
        // are served the tail view.
        return position < m_dataList.size() ? m_adapterSourceType : 0;
    }

    public int getViewTypeCount() {
    	return COMMENT_ADAPTER_TYPE_COUNT;
    }

	public void update(Observable observable, Object data) {
		if (UVANConfig.DEBUG) Log.d(TAG, "Fetcher got: " + data);
		
		// The notifying thread may not be m_localHandler's thread, so the refresh is posted there
		// instead of run directly.
		m_localHandler.post(new Runnable() {
            public void run() {
            	if (UVANConfig.DEBUG)  Log.d(TAG, "notifyDataSetChanged");
                notifyDataSetChanged();
            }
        });
	}


	/**
	 * Index of the next comment whose avatar the prefetch runnable will look up.
	 */
	int mLoadedPhotoIndex;
	private Runnable mRunnableLoadUserIcon = new Runnable() {
        public void run() {
        	int dataCount;
        	
        	// When m_hasMore is set, the last row counted by getCount is the tail, so 11 rows give
        	// 10 comments, indices 0 to 9.
        	if (m_hasMore) {
        		dataCount = getCount() - 1;
        	} else {
        		dataCount = getCount();
        	}
        	
        	// Handles one comment per tick and reposts itself every 200 ms until the index reaches
        	// dataCount. If anything throws, the index is not advanced, so the same comment is
        	// retried on the next tick.
        	if (mLoadedPhotoIndex < dataCount) {
            	try {
            		Comment comminfo =(Comment) getItem(mLoadedPhotoIndex);
                    
            		String headIconURL = comminfo.m_headIconURL35;
            		
                    if (headIconURL != null) {
                    	CacheObject co = m_resourceManager.getLocalResource(headIconURL);
            			if (co != null ) {
            				comminfo.m_headImage = co.getBitmap();
            			} else{
            				m_resourceManager.request(headIconURL);
            			}
            		}  
                    mLoadedPhotoIndex ++; 
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
        		
        		m_localHandler.postDelayed(mRunnableLoadUserIcon, 200);
        	}
        }
    };
	
    
    
    
}
