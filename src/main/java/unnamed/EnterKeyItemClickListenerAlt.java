package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageFriendsWithReqAndExh;

public class EnterKeyItemClickListenerAlt implements AdapterView.OnItemClickListener {
	final PageFriendsWithReqAndExh exhPage;
	
	public EnterKeyItemClickListenerAlt(final PageFriendsWithReqAndExh exhPage) {
		this.exhPage = exhPage;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Same as EnterKeyItemClickListener: the click becomes a D-pad centre key-up on the row.
		final KeyEvent enter = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		view.onKeyUp(enter.getKeyCode(), enter);
	}
}
