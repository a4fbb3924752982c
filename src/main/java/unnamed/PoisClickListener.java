/*
 * Click listener that opens the POI list page for the current special, passing its id under
 * SPECIAL_ID. Unlike CheckinClickListener, it does not wait for a result and logs no tracking
 * event.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.PageSpecialPoisList;
import com.quararex.qieke.basetype.Special;

public class PoisClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;
	final Special special;

	public PoisClickListener(PageSpecialDetail detail, Special special) {
		this.detail = detail;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(detail, PageSpecialPoisList.class);
		intent.putExtra("SPECIAL_ID", special.specialId);
		detail.startActivity(intent);
	}
}
