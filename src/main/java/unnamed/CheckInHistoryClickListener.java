/*
 * Click handler for a check-in history row: it opens PageFeedsDetailGroupActivity from the
 * adapter's activity, passing the row's Dynamic under the "DYNAMIC" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedsDetailGroupActivity;
import com.quararex.qieke.basetype.Dynamic;

class CheckInHistoryClickListener implements View.OnClickListener {

	final Dynamic dynamic;
	final CheckInHistoryAdapter adapter;
	CheckInHistoryClickListener(CheckInHistoryAdapter adapter, Dynamic dynamic){
		this.adapter = adapter;
		this.dynamic = dynamic;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, PageFeedsDetailGroupActivity.class);
		// The Dynamic must be storable as an Intent extra for this putExtra call to accept it.
		intent.putExtra("DYNAMIC", dynamic);
		adapter.activity.startActivity(intent);
	}

}
