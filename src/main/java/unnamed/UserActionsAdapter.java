/*
 * Lists the contact actions available for one user, built once in the constructor and never
 * changed afterwards. Each row is inflated or reused and shows the action's icon and label.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.User;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class UserActionsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList actions;
	
	private User user; 
	
	public UserActionsAdapter(Context context, User user) {
		
		inflater = LayoutInflater.from(context);
		this.user = user;
		
		this.actions = new ArrayList();
		
		// A null user leaves the list empty, so getCount returns 0.
		if (this.user != null) {
			
			// A mobile or a landline number adds both the sms and the phone entry, in that order;
			// an email adds a third. Example: a user with only an email gets one row.
			if (!TextUtils.isEmpty(user.getMobile()) || !TextUtils.isEmpty(this.user.getTel())) {
				this.actions.add(
					new UserAction(
						context.getResources().getString(R.string.me_user_action_sms), 
						R.drawable.ic_user_action_sms, 
						0, // sms
						false
					));
				
				this.actions.add(
					new UserAction(
						context.getResources().getString(R.string.me_user_action_phone), 
						R.drawable.ic_user_action_phone, 
						2, // call
						false
					));
			}
			
			if (!TextUtils.isEmpty(this.user.getEmail())) {
				this.actions.add(
					new UserAction(
						context.getResources().getString(R.string.me_user_action_email), 
						R.drawable.ic_user_action_email, 
						1, // email
						false
					));
			}
		}
		
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Recycled rows are reused, but their views are looked up on each call since no holder is
		// kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_actions_list_item, null);
		}
		
		ImageView iconView = (ImageView)convertView.findViewById(R.id.userActionsListItemIcon);
		TextView labelView = (TextView)convertView.findViewById(R.id.userActionsListItemLabel);
		
		UserAction action = (UserAction)getItem(position);
		iconView.setImageResource(action.getIconResId());
		labelView.setText(action.getLabel());
		
		return convertView;
	}

}
