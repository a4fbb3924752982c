package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageFriendsWithReqAndExh;

public class EnterKeyItemClickListener implements AdapterView.OnItemClickListener {
	final PageFriendsWithReqAndExh exhPage;
	
	public EnterKeyItemClickListener(final PageFriendsWithReqAndExh exhPage) {
		this.exhPage = exhPage;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Turns an item click into a D-pad centre key-up delivered to the clicked row view.
		final KeyEvent enter = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		view.onKeyUp(enter.getKeyCode(), enter);
	}
}
