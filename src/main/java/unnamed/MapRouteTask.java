/*
 * Fetches the start point for a route on a PageWebMap in the background from the last known
 * location. onPreExecute shows a progress dialog, and fetchRoute requests a location lookup
 * through ImageRequestManager. onRouteFetched or onCancelled then closes the dialog and clears the
 * page reference, so only one of them acts.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageWebMap;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class MapRouteTask extends AsyncTask
{
  private Exception error;
  private MyProgressDialog progressDialog;
  private PageWebMap map;

  protected Object doInBackground(Object[] params)
  {
    return fetchRoute();
  }

  protected void onPostExecute(Object result)
  {
    onRouteFetched((PoiResult)result);
  }

  public MapRouteTask(PageWebMap map)
  {
    this.map = map;
  }

  protected void onPreExecute()
  {
    if (this.map != null)
    {
      String message = this.map.getString(R.string.page_venue_map_get_route_ing);
      this.progressDialog = new MyProgressDialog(this.map, message, this);
      this.progressDialog.show();
    }
  }

  /**
   * Never returns null. No page, an unknown position or any exception each give an empty
   * PoiResult, and the exception is kept in error.
   */
  protected PoiResult fetchRoute()
  {
    PoiResult result;
    if (this.map == null)
    {
      result = new PoiResult();
    }
    else
    {
      try
      {
        QKLocation location = QKLocation.copyLastKnown();
        float latitude = location.getLatitude();
        float longitude = location.getLongitude();
        // -9999 marks a position that is not known yet
        if ((ScreenUtil.isFloatEqual(latitude, -9999.0F)) || (ScreenUtil.isFloatEqual(longitude, -9999.0F)))
          result = new PoiResult();
        else
          result = ImageRequestManager.getInstance().getLatLng(QKApiUtil.getLocationUrl(latitude, longitude, TypeCodeMapper.codeForType(5)));
      }
      catch (Exception e)
      {
        this.error = e;
        result = new PoiResult();
      }
    }
    return result;
  }

  protected void onRouteFetched(PoiResult result)
  {
    if (this.map != null)
    {
      // The result is reported before the dialog closes. The dialog is only cancelled while the
      // activity is not finishing.
      PageWebMap.onRouteResult(this.map, result, this.error);
      if ((this.progressDialog != null) && (!this.map.isFinishing()))
      {
        this.progressDialog.cancel();
        this.progressDialog = null;
      }
      this.map = null;
    }
  }

  protected void onCancelled()
  {
    if (this.map != null)
    {
      if ((this.progressDialog != null) && (!this.map.isFinishing()))
      {
        // stopLoader runs only in the same case that closes the dialog, so a finishing activity
        // skips both.
        PageWebMap.stopLoader(this.map);
        this.progressDialog.cancel();
        this.progressDialog = null;
      }
      this.map = null;
      super.onCancelled();
    }
  }
}
