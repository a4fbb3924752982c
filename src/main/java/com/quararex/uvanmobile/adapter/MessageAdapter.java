package com.quararex.uvanmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.PageMessageDetail;
import com.quararex.qieke.PageOtherUser;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.MessageGroup;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.Util;

import java.util.Observable;
import java.util.Observer;

/**
 * Adapter for message groups, with one extra tail row after the data.
 */
public class MessageAdapter extends UVANBaseAdapter implements Observer, Constants{

	private static String TAG = "MessageAdapter";
	public static int MESSAGE_ADAPTER_TYPE_MESSAGE = 1; 
	/**
	 * Two view types: 0 for the tail row and 1 for a message row.
	 */
	public static int MESSAGE_ADAPTER_TYPE_COUNT = 2;
	
	private Drawable m_defaultDrawable = null;

	public MessageAdapter(Context context, LocalHandler localHandler) {
		super(context,localHandler);
		m_defaultDrawable = m_context.getResources().getDrawable(R.drawable.ic_default_user35);
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView; 
		
		Log.d(TAG, "getView : " + position);
        
		// The tail row uses its own view type, so its recycled view never reaches the holder cast
		// below.
		if (getItemViewType(position) == 0) {
			vi = m_tailView;
		} else {
			ViewHolder holder;
			
			if (convertView == null) {
				vi = m_inflater.inflate(R.layout.pagemessages_listrow, null);
				
				holder = new ViewHolder();
				
				holder.ivOwnerIcon = (ImageView)vi.findViewById(R.id.pagemessages_listrow_headicon);
				holder.tvOwnerName = (TextView)vi.findViewById(R.id.pagemessages_listrow_message_owner);
				holder.imIsNewMark =  (ImageView)vi.findViewById(R.id.pagemessages_listrow_newmark);
				holder.tvMessage = (TextView)vi.findViewById(R.id.pagemessages_listrow_message);
				holder.tvTime = (TextView)vi.findViewById(R.id.pagemessages_listrow_listrow_date);
	
				vi.setTag(holder);
			} else {
				holder = (ViewHolder)vi.getTag();
			}
			
			final MessageGroup data =(MessageGroup) getItem(position);
			
			if (data.m_headIcon != null) {
				holder.ivOwnerIcon.setBackgroundDrawable(new BitmapDrawable(data.m_headIcon));
			}else{
				if (!TextUtils.isEmpty(data.m_headIcon35URL)) {
					CacheObject co = m_resourceManager.getLocalResource(data.m_headIcon35URL);
					if (co != null) {
						// Store the bitmap on the group so later binds use it directly.
						data.m_headIcon = co.getBitmap();
						holder.ivOwnerIcon.setBackgroundDrawable(new BitmapDrawable(data.m_headIcon));
					} else{
						// Not stored locally: request it and show the default icon for now.
						// Failures are only reported in debug builds.
						try {
							m_resourceManager.request(data.m_headIcon35URL);	
						} catch (Exception e) {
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
					// A user ID of 0 has no profile to open, so the click does nothing.
					if (data.m_userID != 0) {
						Intent intent = new Intent(m_context, PageOtherUser.class);
						intent.putExtra("USERID", data.m_userID);
						intent.putExtra("USERNAME", data.m_userName);
						m_context.startActivity(intent);
					}
				}
			});
			
			holder.tvOwnerName.setText(data.m_userName);
			holder.tvMessage.setText(data.m_message);
			
			if (data.m_newCount == 0) {
				// INVISIBLE keeps the mark's layout space, so the row does not shift when the mark
				// appears.
				holder.imIsNewMark.setVisibility(View.INVISIBLE);
			} else {
				holder.imIsNewMark.setVisibility(View.VISIBLE);
			}
			holder.tvTime.setText(Util.GetTimeInterval(data.m_messageTime));
			
			
			vi.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
					// Only groups with unread messages notify the local handler (message 203, with
					// the row position) before the detail page opens.
					if (data.m_newCount > 0) {
						Integer iPos = position;
						m_localHandler.sendMessage(m_localHandler.obtainMessage(203, iPos));
					}
	            	
					Intent intent = new Intent(m_context, PageMessageDetail.class);
					intent.putExtra("user_id", data.m_userID);
					intent.putExtra("nick_name", data.m_userName);
					intent.putExtra("message_group_id", data.m_messageGroudID);
					intent.putExtra("new_message_count", data.m_newCount);
					intent.putExtra("messageTotal", data.m_totalCount);
					// The detail page is started with request code 100.
					m_context.startActivityForResult(intent, 100);
	            }
			});
			
			// DPAD_CENTER on release does the same as a click.
			vi.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
						if (data.m_newCount > 0) {
							Integer iPos = position;
							m_localHandler.sendMessage(m_localHandler.obtainMessage(203, iPos));
						}
		            	
						Intent intent = new Intent(m_context, PageMessageDetail.class);
						intent.putExtra("user_id", data.m_userID);
						intent.putExtra("nick_name", data.m_userName);
						intent.putExtra("message_group_id", data.m_messageGroudID);
						intent.putExtra("new_message_count", data.m_newCount);
						intent.putExtra("messageTotal", data.m_totalCount);
						m_context.startActivityForResult(intent, 100);
					}
					// Only DPAD_CENTER is consumed; other keys on the row are passed on.
					return keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
				}
			});
		}
		
        return vi;
	}

	
	class ViewHolder{
		ImageView ivOwnerIcon;
		TextView tvOwnerName;
		ImageView imIsNewMark;
		TextView tvMessage;
		
		TextView  tvTime;
	}


	public int getItemViewType(int position) {
        return position < m_dataList.size() ? MESSAGE_ADAPTER_TYPE_MESSAGE : 0;
    }

    public int getViewTypeCount() {
    	return MESSAGE_ADAPTER_TYPE_COUNT;
    }

    
    
	@Override
	public void update(Observable observable, Object data) {
		if (UVANConfig.DEBUG) Log.d(TAG, "Fetcher got: " + data);
		// Skip the refresh when no local handler was given.
		if (m_localHandler != null) {
			m_localHandler.post(new Runnable() {
                public void run() {
                	if (UVANConfig.DEBUG) Log.d(TAG, "notifyDataSetChanged");
                    notifyDataSetChanged();
                }
            });
		}
	}
	
	
	
}
