package unnamed;

import android.view.View;

import com.quararex.qieke.PagePaySuccess;

/**
 * Click handler opening the user's order page from the pay success page.
 */
public class PaySuccessClickListener implements View.OnClickListener {

    final PagePaySuccess page;

    public PaySuccessClickListener(PagePaySuccess page) {

        this.page = page;
    }

    @Override
    public void onClick(View v) {

        PagePaySuccess.openUserOrderPage(page);
    }

}
