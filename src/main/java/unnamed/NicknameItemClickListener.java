package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageAddFriendsByNickname;

public class NicknameItemClickListener implements AdapterView.OnItemClickListener {
	final PageAddFriendsByNickname page;
	
	public NicknameItemClickListener(final PageAddFriendsByNickname page) {
		this.page = page;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Turns an item click into a D-pad centre key-up delivered to the clicked row view.
		final KeyEvent enter = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		view.onKeyUp(enter.getKeyCode(), enter);
	}
}
