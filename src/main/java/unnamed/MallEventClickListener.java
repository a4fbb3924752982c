package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.PagePoiEventList;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.EventInfo;

public class MallEventClickListener implements View.OnClickListener {
	final PageMall page;
	final EventInfo eventInfo;

	public MallEventClickListener(PageMall page, EventInfo eventInfo) {
		this.page = page;
		this.eventInfo = eventInfo;
	}

	@Override
	public void onClick(View v) {
		// Without an event URL the event list of the event's venue opens; otherwise the URL opens
		// in the web view.
		if (TextUtils.isEmpty(eventInfo.eventUrl)) {
			Intent intent = new Intent(page, PagePoiEventList.class);
			Bundle bundle = new Bundle();
			bundle.putInt("page_poi_event_list_poi_id", eventInfo.poiId);
			intent.putExtras(bundle);
			page.startActivity(intent);
		} else {
			Intent intent = new Intent(page, PageWebView.class);
			intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
					QKApiUtil.getSessionPageUrl(eventInfo.eventUrl, ScreenUtil.getShortVersionName(page.getApplication())));
			page.startActivity(intent);
		}
	}
}
