/*
 * Opens the gallery page for a tapped cell of the image wall.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageGallery;
import com.quararex.qieke.PageImageWall;

public class ImageWallItemClickListener implements AdapterView.OnItemClickListener {

  final PageImageWall imageWall;

  public ImageWallItemClickListener(PageImageWall imageWall) {
    super();
    this.imageWall = imageWall;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    // The image wall maps the grid position to a photo index; a result of -1 or lower opens
    // nothing.
    int photoPosition = PageImageWall.getPhotoPosition(imageWall, position);
    if (photoPosition > -1) {
      Intent intent = new Intent(imageWall, PageGallery.class);
      // The gallery receives the start index and the photo URL list, and is started with request
      // code 1 so its result returns to the image wall.
      intent.putExtra("GRIDVIEW_IMG_POSITION", photoPosition);
      intent.putExtra("GRIDVIEW_IMG_LIST", PageImageWall.getPhotoUrls(imageWall));
      imageWall.startActivityForResult(intent, 1);
    }
  }

}
