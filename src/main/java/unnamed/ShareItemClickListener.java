/*
 * Forwards a tap in the share target list to PageShare.launchShareTarget with the tapped row
 * position, so the page can launch the matching target.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageShare;

public class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final PageShare share;

	public ShareItemClickListener(PageShare share) {
		this.share = share;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PageShare.launchShareTarget(share, position);
	}
}
