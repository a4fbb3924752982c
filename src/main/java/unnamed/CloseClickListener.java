/*
 * Finishes the safety-report page whenever the view it is attached to is clicked, closing that
 * screen.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageReportSafety;

public class CloseClickListener implements View.OnClickListener {
    final PageReportSafety page;

    public CloseClickListener(PageReportSafety page) {
        this.page = page;
    }

    public void onClick(View view) {
        this.page.finish();
    }
}
