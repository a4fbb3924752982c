/*
 * Click handler that asks the page's photo view to save its bitmap under the page's image URL. A
 * null or empty URL makes the click do nothing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageViewBigImage;

public class BigImageDownloadClickListener
  implements View.OnClickListener
{
  final PageViewBigImage page;

  public BigImageDownloadClickListener(PageViewBigImage page)
  {
    this.page = page;
  }

  public void onClick(View view)
  {
    if (TextUtils.isEmpty(PageViewBigImage.getImageUrl(this.page)))
      return;
    PageViewBigImage.getPhotoView(this.page).saveBitmap(this.page, PageViewBigImage.getImageUrl(this.page));
  }
}
