package unnamed;

import android.view.View;

import com.quararex.qieke.PageCreateOrder;

public class PageCreateOrderIncreaseListener implements
        android.view.View.OnClickListener {
    
    final PageCreateOrder page;
    public PageCreateOrderIncreaseListener(PageCreateOrder page) {
        this.page = page;
    }
    
    @Override
    public void onClick(View v) {
        int buyCount = PageCreateOrder.getCount(page);
        // The count is capped at 9, and a click at 9 is ignored. The count and total price
        // labels are both refreshed from the new count.
        if (buyCount < 9) {
            PageCreateOrder.incrementCount(page);
            PageCreateOrder.getCountView(page).setText(String.valueOf(PageCreateOrder.getCount(page)));
            PageCreateOrder.getTotalPriceView(page).setText(
                    "\uffe5" + String.valueOf(PageCreateOrder.calcTotalPrice(page, PageCreateOrder.getPrice(page), PageCreateOrder.getCount(page))));
        }
    }
}
