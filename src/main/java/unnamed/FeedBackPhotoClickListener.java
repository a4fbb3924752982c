/*
 * Photo button of the feedback page. With no photo attached it opens PagePhotoTranslucent and
 * passes the page's photo tip; with a photo already present it opens PageUploadPhoto instead. Both
 * intents carry PAGE_COME_FROM 4.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedBack;
import com.quararex.qieke.PagePhotoTranslucent;
import com.quararex.qieke.PageUploadPhoto;

public class FeedBackPhotoClickListener implements
		android.view.View.OnClickListener {

	final PageFeedBack back;

	public FeedBackPhotoClickListener(PageFeedBack page) {
		back = page;
	}

	public void onClick(View view) {
		if (PageFeedBack.getPhoto(back) == null) {
			Intent intent = new Intent(back, PagePhotoTranslucent.class);
			intent.putExtra("PAGE_COME_FROM", 4);
			intent.putExtra("SHOW_PHOTO_TIP", PageFeedBack.getPhotoTip(back));
			back.startActivity(intent);
		} else {
			Intent intent1 = new Intent(back, PageUploadPhoto.class);
			intent1.putExtra("PAGE_COME_FROM", 4);
			back.startActivity(intent1);
		}
	}
}
