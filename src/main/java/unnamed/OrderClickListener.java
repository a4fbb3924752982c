/*
 * Order button handler: it sends message 2 to the adapter's handler when present, then opens
 * PageWebView on the event's page.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.EventInfo;

class OrderClickListener
  implements View.OnClickListener
{
final FilmEventListAdapter adapter;
final EventInfo eventInfo;

	OrderClickListener(FilmEventListAdapter flea,EventInfo ei)
	{
		  this.adapter = flea;
		  this.eventInfo=ei;	
	}
	
	@Override
	public void onClick(View v) {
	    if (adapter.handler != null) adapter.handler.sendEmptyMessage(2);
	
	    Intent intent = new Intent(adapter.activity, PageWebView.class);
	    // The URL extra comes from QKApiUtil.getSessionPageUrl, given the event URL and the app's
	    // short version name.
	    intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", QKApiUtil.getSessionPageUrl(eventInfo.eventUrl, ScreenUtil.getShortVersionName(adapter.activity)));
	    adapter.activity.startActivity(intent);
	}
}
