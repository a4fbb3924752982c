package unnamed;

import android.view.View;

import com.quararex.qieke.PageCreateOrder;

public class PageCreateOrderDecreaseListener implements android.view.View.OnClickListener {

    final PageCreateOrder page;
    public PageCreateOrderDecreaseListener(PageCreateOrder page) {
        this.page = page;
    }

	@Override
	public void onClick(View v) {
		int buyCount = PageCreateOrder.getCount(page);
		// The count never goes below 1, and a click at 1 leaves the count and both labels unchanged.
		if (buyCount > 1) {
			PageCreateOrder.decrementCount(page);
			PageCreateOrder.getCountView(page).setText(String.valueOf(PageCreateOrder.getCount(page)));
			PageCreateOrder.getTotalPriceView(page).setText("\uffe5" + String.valueOf(PageCreateOrder.calcTotalPrice(page, PageCreateOrder.getPrice(page), PageCreateOrder.getCount(page))));
		}
	}

}
