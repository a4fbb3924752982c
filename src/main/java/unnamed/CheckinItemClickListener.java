/*
 * Opens PageFeedsDetailGroupActivity for the tapped feed entry, passing the whole Dynamic as the
 * DYNAMIC extra, so Dynamic must be Serializable or Parcelable for putExtra to accept it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedsDetailGroupActivity;
import com.quararex.qieke.basetype.Dynamic;

class CheckinItemClickListener implements View.OnClickListener {

	final CheckinFeedAdapter adapter;
	final Dynamic dynamic;
	
	CheckinItemClickListener(CheckinFeedAdapter adapter, Dynamic dynamic) {
		this.adapter = adapter;
		this.dynamic = dynamic;
	}
	
	@Override
	public void onClick(View v) {
		//点击跳转
		Intent intent = new Intent(adapter.activity, PageFeedsDetailGroupActivity.class);				
		intent.putExtra("DYNAMIC", dynamic);
		adapter.activity.startActivity(intent);
	}
	
}
