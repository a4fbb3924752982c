/*
 * Logs the click and opens PageViewBigImage with the big image url and usage text of the model's
 * current special.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.PageViewBigImage;

public class ViewBigImageClickListener2 implements View.OnClickListener {
	
	final PageGroupbuyDetail detail;

	public ViewBigImageClickListener2(PageGroupbuyDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.trackEvent("Button", 
	    		"Click", "Groupbuy_viewBigImg", 0);
		Intent it = new Intent(detail, PageViewBigImage.class);
        // The special is read when the button is clicked, so it must already be set in the model;
        // a null special throws here.
        it.putExtra("image_url", PageGroupbuyDetail.getModel(detail).getSpecial().bigImgUrl);
        it.putExtra("text_content", PageGroupbuyDetail.getModel(detail).getSpecial().useContent);
        detail.startActivity(it);
	}

}
