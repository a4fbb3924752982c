/*
 * Opens a profile page for a feed entry's author when the avatar is tapped. It opens PageMe if the
 * author's id equals the current user's id and PageOtherUser otherwise.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.User;

class AvatarClickListener implements View.OnClickListener {
	
	final CheckinFeedAdapter adapter;
	final Dynamic dynamic;
	
	AvatarClickListener(CheckinFeedAdapter adapter, Dynamic dynamic) {
		this.adapter = adapter;
		this.dynamic = dynamic;
	}
	
	@Override
	public void onClick(View v) {
		
		// Both branches put the same extras. USERICON35 is left out when icon35 is null or empty,
		// so the started page then gets no such extra.
		if(dynamic.userId == User.getCurrentUserId()){
			Intent intent = new Intent(adapter.activity, PageMe.class);				
			intent.putExtra("USERID", dynamic.userId);
			intent.putExtra("USERNAME", dynamic.nickName);
			if(!TextUtils.isEmpty(dynamic.icon35)) {				
				intent.putExtra("USERICON35", dynamic.icon35);
			}
			adapter.activity.startActivity(intent);
		}else {
			Intent intent = new Intent(adapter.activity, PageOtherUser.class);				
			intent.putExtra("USERID", dynamic.userId);
			intent.putExtra("USERNAME", dynamic.nickName);
			if(!TextUtils.isEmpty(dynamic.icon35)) {				
				intent.putExtra("USERICON35", dynamic.icon35);
			}
			adapter.activity.startActivity(intent);
		}
	}
}
