/*
 * Click handler for a PageViewBigImage that zooms its photo view in, doing nothing while the view
 * holds no bitmap.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageViewBigImage;

public class BigImageSaveClickListener
  implements View.OnClickListener
{
  final PageViewBigImage page;

  public BigImageSaveClickListener(PageViewBigImage page)
  {
    this.page = page;
  }

  public void onClick(View view)
  {
    if (PageViewBigImage.getPhotoView(this.page).hasBitmap())
      PageViewBigImage.getPhotoView(this.page).zoomIn();
  }
}
