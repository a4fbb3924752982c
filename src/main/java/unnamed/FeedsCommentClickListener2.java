/*
 * Click handler that opens PageSendComment with the page's current Dynamic under the DYNAMIC
 * extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedsCheckIn;
import com.quararex.qieke.PageSendComment;

/**
 * OnClickListener for comment button.
 * 
 *
 */
public class FeedsCommentClickListener2 implements View.OnClickListener {

    final PageFeedsCheckIn page;

    public FeedsCommentClickListener2(PageFeedsCheckIn page) {
        this.page=page;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(page, PageSendComment.class);
        intent.putExtra("DYNAMIC", PageFeedsCheckIn.getDynamic(page));
        // Request code 12 lets the page tell this result apart from others in onActivityResult.
        page.startActivityForResult(intent, 12);
    }
}
