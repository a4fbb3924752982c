/*
 * Opens PageCreateOrder with this Special as its SPECIAL_ENTITY extra when clicked, after logging
 * click events.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageCreateOrder;
import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.basetype.Special;

public class BuyClickListener implements View.OnClickListener {
	
	final PageGroupbuyDetail detail;
	final Special special;

	public BuyClickListener(PageGroupbuyDetail detail, Special special) {
		this.detail = detail;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		// A direct-push screen logs an extra event; the generic buy event is logged on every
		// click.
		if (PageGroupbuyDetail.isDirectPush(detail)) {
			detail.trackEvent("Button", 
		    		"Click", "DirectPush_Groupbuy_Buy", 0);
		}
    	detail.trackEvent("Button", 
	    		"Click", "Groupbuy_buy", 0);
		// 直接购买
		Intent i = new Intent(detail, PageCreateOrder.class);
    	i.putExtra("SPECIAL_ENTITY", special);
    	detail.startActivity(i);
	}

}
