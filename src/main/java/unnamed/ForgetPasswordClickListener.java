package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageForgetPassword;
import com.quararex.qieke.PageLoginImpl;

public class ForgetPasswordClickListener implements View.OnClickListener{
    final PageLoginImpl activity;
    public ForgetPasswordClickListener(PageLoginImpl activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Opens PageForgetPassword without finishing the login page.
        Intent intent = new Intent(activity, PageForgetPassword.class);
        activity.startActivity(intent);
    }

}
