package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.uvanmobile.PageSpecials;

/**
 * A {@link Handler.Callback} for {@link PageSpecials}. The specials come whole with the intent,
 * so a refresh (message 0) has nothing to fetch and only clears the title-bar progress.
 */
public class SpecialsHandlerCallback implements Handler.Callback {

	final PageSpecials page;

	public SpecialsHandlerCallback(PageSpecials page) {
		this.page = page;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			PageSpecials.getTitleBarProgress(page).setVisibility(View.INVISIBLE);
		}
		return false;
	}
}
