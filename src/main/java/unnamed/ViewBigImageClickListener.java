/*
 * Click listener that logs an event and opens the large-image page with the special's big image
 * URL and use text. Both are read from the detail page's task manager when the click happens.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.PageViewBigImage;

public class ViewBigImageClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;

	public ViewBigImageClickListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		PageSpecialDetail.trackEvent(detail,
				"Button",
				"Click",
				"Special_viewBigImg", 0);
		Intent intent = new Intent(detail, PageViewBigImage.class);
		// getSpecial() is called separately for each extra, so both values come from whatever
		// special the task manager holds at click time.
		intent.putExtra("image_url",
				PageSpecialDetail.getTaskManager(detail).getSpecial().bigImgUrl);
		intent.putExtra("text_content",
				PageSpecialDetail.getTaskManager(detail).getSpecial().useContent);
		detail.startActivity(intent);
	}
}
