/*
 * Opens the full-size image viewer for a tapped gallery item when that special has a big image
 * URL.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.PageViewBigImage;
import com.quararex.qieke.basetype.Special;

public class SpecialItemClickListener implements AdapterView.OnItemClickListener {
	final PageSpeDetailNew page;

	public SpecialItemClickListener(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The guard checks that the selected index lies inside the specials list; the special is
		// then looked up by the tapped position.
		if (PageSpeDetailNew.getSelectedIndex(page)<PageSpeDetailNew.getSpecials(page).size()) {
			Special s = PageSpeDetailNew.getSpecials(page).get(position);
			// Items whose big image URL is null or empty are ignored.
			if (!TextUtils.isEmpty(s.bigImgUrl)) {
				// 显示大图
				Intent intent = new Intent(page, PageViewBigImage.class);
				intent.putExtra("image_url", s.bigImgUrl);
				intent.putExtra("text_content", s.useContent);
				page.startActivity(intent);
			}
		}
	}
}
