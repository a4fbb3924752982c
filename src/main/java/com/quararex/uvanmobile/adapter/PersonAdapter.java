/*
 * Lists people in rows whose layout and markers depend on a source type given together with the
 * list. Rows of type k_PERSON_ADAPTER_SOURCE_TYPE_MINE show a friend mark and an add-following
 * button; rows of the other type show a hint text, or "this is me" for the logged-in user. Tapping
 * a row, or releasing the D-pad center key on it, opens PageOtherUser with the person's ID and
 * nickname. The add-following button only sends MESSAGE_PERSON_ADAPTER_ADD_FOLLOWING with the row
 * position to the handler. update posts notifyDataSetChanged through the handler.
 */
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.PageOtherUser;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.basetype.CacheObject;
import com.quararex.uvanmobile.basetype.Person;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.util.NotificationUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PersonAdapter extends UVANBaseAdapter implements Constants, Observer {
	
	/**
	 * Handler message codes; ADD_FOLLOWING is sent with the clicked row's position boxed as the
	 * message's obj.
	 */
	public static final int MESSAGE_PERSON_ADAPTER_ADD_FOLLOWING = 100;
	public static final int MESSAGE_PERSON_ADAPTER_REMOVE_FANS = 101;
	
	/**
	 * getViewTypeCount returns this value plus one, so the count allows view types 0 through 3.
	 */
	public static final int k_PERSON_ADAPTER_SOURCE_TYPE_COUNT = 3;
	public static final String TAG = "PersonAdapter";
		
	public static final int k_PERSON_ADAPTER_SOURCE_TYPE_MINE = 1;
	public static final int k_PERSON_ADAPTER_SOURCE_TYPE_OTHERS = 2;
	
	//init with one of k_PERSON_ADAPTER_SOURCE_TYPE_
	private int m_adapterSourceType;
	
	public PersonAdapter(Context context, LocalHandler handler) {

		super(context, handler);

	}
	
	/**
	 * The list and its source type are set together because the type decides the layout, the
	 * markers and the view type of every data row.
	 */
	public void setAdapterList(ArrayList<UVANObject> aList, int aType)
	{
		super.setDataList(aList);
		m_adapterSourceType = aType;
	}
	
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			convertView = m_tailView;
		} else {
			final ViewHolder holder;

			if (convertView == null) {
				// The layout is chosen by source type; since getItemViewType returns that same
				// type, a recycled row always has the matching layout and holder fields.
				if(m_adapterSourceType == k_PERSON_ADAPTER_SOURCE_TYPE_MINE)
				{
					convertView = m_inflater.inflate(R.layout.personadapter_listrow_from_mine, null);
					
					holder = new ViewHolder();
					holder.ivUserIcon = (ImageView)convertView.findViewById(R.id.personadapter_listrow_iv_usericon);
					holder.tvUserName = (TextView)convertView.findViewById(R.id.personadapter_listrow_tv_username);
					holder.imFriendMark = (ImageView)convertView.findViewById(R.id.personadapter_listrow_iv_friendmark);
					holder.btAddFollowing = (Button)convertView.findViewById(R.id.personadapter_listrow_bt_add_following);
				}
				else {
					convertView = m_inflater.inflate(R.layout.personadapter_listrow_from_other, null);
					
					holder = new ViewHolder();
					holder.ivUserIcon = (ImageView)convertView.findViewById(R.id.personadapter_other_listrow_iv_usericon);
					holder.tvUserName = (TextView)convertView.findViewById(R.id.personadapter_other_listrow_tv_username);
					holder.btAddFollowing = (Button)convertView.findViewById(R.id.personadapter_other_listrow_bt_add_following);
					holder.textMark = (TextView)convertView.findViewById(R.id.personadapter_other_listrow_tv_followinghint);
					// The hint's original text and compound drawables are saved so they can be
					// restored after a "this is me" bind clears them on a recycled row.
					holder.textMarkText = holder.textMark.getText();
					holder.textMarkDrawables = holder.textMark.getCompoundDrawables();
				}
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			final Person person = (Person)getItem(position);
			
			// The icon is resolved in order: a bitmap already on the person, then the cache for
			// its URL, then a download request that shows the default icon meanwhile; with no URL,
			// the default icon is used.
			if(person.m_headIcon != null) {
				holder.ivUserIcon.setBackgroundDrawable(new BitmapDrawable(person.m_headIcon));
			}
			else if(TextUtils.isEmpty(person.m_headIconURL) == false){
				CacheObject obj = m_resourceManager.getLocalResource(person.m_headIconURL);
				if(obj != null) {
					// The cached bitmap is stored on the person, so later binds of this row take
					// the first branch and skip the cache lookup.
					person.m_headIcon = obj.getBitmap();
					holder.ivUserIcon.setBackgroundDrawable(new BitmapDrawable(person.m_headIcon));
				} else {
					try {
						
						m_resourceManager.request(person.m_headIconURL);
						
					} catch (Exception e) {
						if(UVANConfig.DEBUG)
						{
							NotificationUtils.ToastReasonForFailure(m_context, e);
						}				
					}
					
					holder.ivUserIcon.setBackgroundResource(R.drawable.ic_default_user35);
				}	
			}
			else {
				holder.ivUserIcon.setBackgroundResource(R.drawable.ic_default_user35);
			}
			
			holder.tvUserName.setText(person.m_nickName);
			
			// In "mine" rows, relationship 3 shows the friend mark without a button; otherwise the
			// button appears unless the relationship is 1.
			if(m_adapterSourceType == k_PERSON_ADAPTER_SOURCE_TYPE_MINE) {
				if(person.m_relationShip == 3) {
					holder.imFriendMark.setVisibility(View.VISIBLE);	
					holder.btAddFollowing.setVisibility(View.GONE);
				} else {
					holder.imFriendMark.setVisibility(View.GONE);	
					holder.btAddFollowing.setVisibility(
							person.m_relationShip != 1 ? View.VISIBLE:View.GONE);
				}
			}
			else {
				// In other rows, the current user gets "this is me" with the icons cleared;
				// relationship 2 or 4 shows only the button; any other value restores the saved
				// hint and shows it.
				if(person.m_userID == User.getCurrentUser().m_userID)
				{
					holder.btAddFollowing.setVisibility(View.GONE);
					holder.textMark.setText(R.string.thisisme);
					holder.textMark.setVisibility(View.VISIBLE);
					holder.textMark.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				else if(person.m_relationShip == 2 || 
						person.m_relationShip == 4){
					holder.btAddFollowing.setVisibility(View.VISIBLE);
					holder.textMark.setVisibility(View.GONE);
			
				} else {
					holder.btAddFollowing.setVisibility(View.GONE);
					holder.textMark.setText(holder.textMarkText);
					holder.textMark.setCompoundDrawables(holder.textMarkDrawables[0], holder.textMarkDrawables[1],
							holder.textMarkDrawables[2], holder.textMarkDrawables[3]);
					holder.textMark.setVisibility(View.VISIBLE);
				}
			}
			
			// The listener is bound again on every bind, so it sends the position this recycled
			// view currently holds rather than the position it was inflated for.
			holder.btAddFollowing.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_localHandler.sendMessage(
							m_localHandler.obtainMessage(MESSAGE_PERSON_ADAPTER_ADD_FOLLOWING, Integer.valueOf(position)));
				}
			});
			// Keeping the button unfocusable lets the row itself keep focus and receive the D-pad
			// key events handled below.
			holder.btAddFollowing.setFocusable(false);
			
			// Captures the person for this bind, so a recycled row opens the profile it shows now.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(m_context, PageOtherUser.class);
					i.putExtra("USERID", person.m_userID);
					i.putExtra("USERNAME", person.m_nickName);
					m_context.startActivity(i);
				}
			});
			// Opens the profile on release of the D-pad center key. Only that key is consumed; other
			// keys on the row are passed on.
			convertView.setOnKeyListener(new View.OnKeyListener() {
				
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && 
							event.getAction() == KeyEvent.ACTION_UP) {
						Intent i = new Intent(m_context, PageOtherUser.class);
						i.putExtra("USERID", person.m_userID);
						i.putExtra("USERNAME", person.m_nickName);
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

		// Positions below the list size return the source type (1 or 2), and later positions
		// return 0 for the tail view.
		return position < m_dataList.size() ? m_adapterSourceType : 0;

	}

	@Override
	public int getViewTypeCount() {

		return k_PERSON_ADAPTER_SOURCE_TYPE_COUNT+1;

	}
		
	/**
	 * imFriendMark is found only in "mine" rows; textMark and its saved text and drawables are
	 * found only in other rows.
	 */
	class ViewHolder {
		
		ImageView ivUserIcon;
		TextView tvUserName;
		ImageView imFriendMark;
		Button btAddFollowing;
		
		TextView textMark;
		CharSequence textMarkText;
		Drawable[] textMarkDrawables;
	}

	/**
	 * Posts the refresh through the handler, which must not be null by the time the observable
	 * reports.
	 */
	public void update(Observable observable, Object data) {
		if(UVANConfig.DEBUG) Log.d(TAG, "Fetcher got: " + data);
		m_localHandler.post(new Runnable() {
			public void run() {
				if(UVANConfig.DEBUG) Log.d(TAG, "notifyDataSetChanged");
				notifyDataSetChanged();
			}
		});
	}
}
