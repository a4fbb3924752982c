/*
 * Click handler that opens PageViewBigImage for the captured special, passing its big image URL
 * under image_url and its usage text under text_content. The fields are read at click time, so
 * later changes to the special are picked up.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.PageViewBigImage;
import com.quararex.qieke.basetype.Special;

public class SpecialImageClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;
	final Special special;

	public SpecialImageClickListener(PageSpeDetailNew psdn, Special special) {
		this.page = psdn;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(page, PageViewBigImage.class);
		intent.putExtra("image_url", special.bigImgUrl);
		intent.putExtra("text_content", special.useContent);
		page.startActivity(intent);
	}
}
