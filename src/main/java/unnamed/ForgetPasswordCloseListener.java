/*
 * Click handler that finishes the PageForgetPassword activity, closing the screen without setting
 * a result here.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageForgetPassword;

/**
 * OnClickListener for close button.
 * 
 *
 */
public class ForgetPasswordCloseListener implements View.OnClickListener {

    final PageForgetPassword page;

    public ForgetPasswordCloseListener(PageForgetPassword page) {
        this.page=page;
    }

    @Override
    public void onClick(View v) {
        page.finish();
    }
}
