/*
 * Opens the target of a tapped special-event row on the event entry page. The row is looked up by
 * its position in the page's event list, a click is tracked, and the first matching target is
 * opened. The order is: special template detail, then brand info, then venue detail, then a web
 * view of the event's url. A row with none of these is tracked but opens nothing.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageEventEntry;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.SpecialEvent;

public class PageEventEntryItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
    final PageEventEntry page;
    public PageEventEntryItemClickListener(PageEventEntry page) {
        this.page = page;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes the page's event list directly, so the list must be in the same order
        // as the rows the adapter shows.
        Object obj = PageEventEntry.getEvents(page).get(position);
        if(obj!=null){
        	// A non-null entry that is not a SpecialEvent throws ClassCastException here.
        	SpecialEvent special = (SpecialEvent) obj;
        	page.trackEvent("Button", "Click","Event_Entry_Notice", 0);
        	if(special!=null){
        		if(special.hasSpecialTemplate()){
        			PageEventEntry.openSpecialEventDetail(page,special);
        		}else if(special.hasBrand()){
        			PageEventEntry.openBrandInfo(page,special);
        		}else if(special.hasPoi()){
        			PageEventEntry.openVenueDetail(page,special);
        		}else if(!TextUtils.isEmpty(special.url)){
                    Intent i = new Intent(page.getApplicationContext(), PageWebView.class);
                    i.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", special.url);
                    page.startActivity(i);
                }
        	}
        }
    }
}
