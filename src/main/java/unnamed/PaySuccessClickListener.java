package unnamed;

import android.view.View;

import com.quararex.qieke.PagePaySuccess;

/**
 * Click handler returning from the pay success page to main.
 */
public class PaySuccessClickListener implements View.OnClickListener {

    final PagePaySuccess page;

    public PaySuccessClickListener(PagePaySuccess page) {

        this.page = page;
    }

    @Override
    public void onClick(View v) {

        PagePaySuccess.returnToMain(page);
    }

}
