/*
 * Handles three broadcast actions for the entry page: reloading its ads, applying a new sort and
 * scheduling a list refresh, or opening the map with the page's specials around the last known
 * location. Any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.qieke.PageSpecialEntry;
import com.quararex.qieke.basetype.QKLocation;

import java.util.ArrayList;

public class SpecialEntryReceiver extends BroadcastReceiver {
	final PageSpecialEntry entry;
	
	public SpecialEntryReceiver(PageSpecialEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action.equals("page_special_ads_loads")) {
			PageSpecialEntry.loadAds(entry);
		} else if (action.equals("com.quararex.qieke.intent.action.sort_changed")) {
			if (intent != null) {
				// A missing extra falls back to 0, so a broadcast without extras resets all four
				// filters to 0.
				PageSpecialEntry.setKind(entry, intent.getIntExtra("special_kind", 0));
				PageSpecialEntry.setTypeId(entry, intent.getIntExtra("special_type_id", 0));
				PageSpecialEntry.setSubTypeId(entry, intent.getIntExtra("special_sub_type_id", 0));
				PageSpecialEntry.setTimeSpan(entry, intent.getIntExtra("special_time_span", 0));
				
				if (PageSpecialEntry.getHandler(entry) != null) {
					// Message 2 is sent after 400 ms; SpecialEntryRefreshListener sends the same
					// code at once. With no handler, the refresh is skipped.
					PageSpecialEntry.getHandler(entry).sendEmptyMessageDelayed(2, 400L);
				}
				
				Logger.getInstance().debug(PageSpecialEntry.getTag(), 
						  "Kind:" + PageSpecialEntry.getKind(entry) + "/TypeID:" + PageSpecialEntry.getTypeId(entry)
						+ "/SubTypeID:" +PageSpecialEntry.getSubTypeId(entry) + "/TimeSpan" + PageSpecialEntry.getTimeSpan(entry));
			}
		} else if (action.equals("com.quararex.qieke.intent.action.special_map")) {
			PageSpecialEntry.trackEvent(entry, "Button", "Click", "Map_special_entry", 0);
			
			QKLocation loc = QKLocation.copyLastKnown();
			// Needs both a last known location and a non-empty special list; otherwise nothing
			// opens.
			if (loc != null && PageSpecialEntry.getSpecialList(entry) != null && PageSpecialEntry.getSpecialList(entry).size() > 0) {
				ArrayList list = new ArrayList();
				int count = PageSpecialEntry.getSpecialList(entry).size();
				// At most the first 20 specials go to the map; e.g. 35 loaded gives 20, and 8
				// gives 8.
				for (int i = 0; i < count && i < 20; i++) {
					list.add(PageSpecialEntry.getSpecialList(entry).get(i));
				}
				MapLauncher.openMap(entry, loc, list, 2);
			}
		}
	}
}
