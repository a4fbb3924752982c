/*
 * Loads the venue photo list for an image wall off the UI thread and hands the outcome back to it.
 * The query is captured in onPreExecute on the UI thread and the request runs in doInBackground.
 * onLoaded or onCancelled then reports back and drops the page reference, so a later callback does
 * nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageImageWall;

public class ImageWallLoadTask extends AsyncTask<Void, Void, InCommonResult> {

  private Exception error;
  private String query;
  private PageImageWall imageWall;
  
  public ImageWallLoadTask(PageImageWall imageWall) {
    super();
    this.imageWall = imageWall;
  }

  @Override
  protected void onPreExecute() {
    query = PageImageWall.getQuery(imageWall);
  }
  
  @Override
  protected InCommonResult doInBackground(Void... params) {
    return loadImageWall();
  }
  
  @Override
  protected void onPostExecute(InCommonResult result) {
    onLoaded(result);
  }

  /**
   * Load image wall data from server.
   */
  protected InCommonResult loadImageWall() {
    InCommonResult result;
    try {
      // Failures are not thrown onward: the exception is stored for showResult and an empty
      // InCommonResult is returned with it.
      result = ImageRequestManager.getInstance().getVenuePhotoList(query, false, true);
    } catch (Exception e) {
      this.error = e;
      result = new InCommonResult();
    }
    return result;
  }

  /**
   * Called in UI thread.
   */
  protected void onLoaded(InCommonResult result) {
    if (imageWall != null) {
      // The result and any stored error go to the page together, so the page decides how to show a
      // failure.
      PageImageWall.showResult(imageWall, result, this.error);;
    }
    imageWall = null;
  }
  
  protected void onCancelled() {
    if (imageWall != null) {
      PageImageWall.onLoadCancelled(imageWall);
    }
    imageWall = null;
  }

}
