/*
 * Finishes the given PageMe activity whenever any broadcast reaches this receiver; the intent and
 * context are not examined.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.qieke.PageMe;

public class PageMeFinishReceiver extends BroadcastReceiver {
    final PageMe page;
    public PageMeFinishReceiver(PageMe page) {
	this.page = page;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
	page.finish();
    }
}
