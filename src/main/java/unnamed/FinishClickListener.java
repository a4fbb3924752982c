package unnamed;

import android.app.Activity;
import android.view.View;

import com.quararex.qieke.PageLoginSina;

public class FinishClickListener implements View.OnClickListener {
    final PageLoginSina sina;
    public FinishClickListener(PageLoginSina sina) {
        super();
        this.sina = sina;
    }
    @Override
    public void onClick(View v) {
        // When this page sits inside a parent activity, the parent gets RESULT_OK and finishes.
        // Otherwise this page does.
        if (sina.getParent() != null) {
            sina.getParent().setResult(Activity.RESULT_OK);
            sina.getParent().finish();
        } else {
            sina.setResult(Activity.RESULT_OK);
            sina.finish();
        }
    }

}
