/*
 * Handles three message codes for a PageWebMap page. Code 1 carries a marker index in obj and
 * copies the chosen marker's fields into the page's selection state, then shows the info view.
 * Code 2 hides the progress dialog and, for show type 5, reveals the title bar's right view and
 * may chain into code 3. Code 3 draws a route from the fetched start position to the first POI, or
 * starts fetching that position when there is none yet.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageWebMap;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;

public class MapMessageHandler
  implements Handler.Callback
{
  final PageWebMap map;

  public MapMessageHandler(PageWebMap map)
  {
    this.map = map;
  }

  public boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
    {
      Object obj = message.obj;
      if (obj == null)
        break;
      // obj is turned into a string and parsed as an integer index into the marker list, so an
      // Integer 2 selects the third marker. An empty string or an empty list ends the case.
      String index = String.valueOf(obj);
      if ((TextUtils.isEmpty(index)) || (PageWebMap.getMarkers(this.map).isEmpty()))
        break;
      // Show type 1 expects Dynamic markers, 2 expects Special markers and 3 expects POI markers;
      // any other type changes nothing.
      switch (PageWebMap.getShowType(this.map))
      {
      case 1:
      {
        Dynamic dynamic = (Dynamic)PageWebMap.getMarkers(this.map).get(Integer.parseInt(index));
        PageWebMap.setSelectedIndex(this.map, dynamic.poiId);
        PageWebMap.setMapTitle(this.map, dynamic.poiName);
        PageWebMap.setSelectedKey(this.map, dynamic.address);
        // The isMall flag stored through setLoaded is read back by getLoaded when
        // VenuePoiClickListener builds its POI.
        PageWebMap.setLoaded(this.map, dynamic.isMall);
        PageWebMap.setMarkerName(this.map, dynamic.nickName);
        PageWebMap.getMapInfoView(this.map).setTitle(PageWebMap.getMapTitle(this.map));
        PageWebMap.getMapInfoView(this.map).setAddress(PageWebMap.getMarkerName(this.map));
        PageWebMap.getMapInfoView(this.map).setVisibility(View.VISIBLE);
        break;
      }
      case 2:
      {
        Special special = (Special)PageWebMap.getMarkers(this.map).get(Integer.parseInt(index));
        PageWebMap.setSelectedIndex(this.map, special.poiId);
        PageWebMap.setMapTitle(this.map, special.poiName);
        PageWebMap.setLoaded(this.map, special.isMall);
        PageWebMap.getMapInfoView(this.map).setTitle(PageWebMap.getMapTitle(this.map));
        // For Special markers, the info view's address slot shows the marker's title.
        PageWebMap.getMapInfoView(this.map).setAddress(special.title);
        PageWebMap.getMapInfoView(this.map).setVisibility(View.VISIBLE);
        break;
      }
      case 3:
      {
        POI poi = (POI)PageWebMap.getMarkers(this.map).get(Integer.parseInt(index));
        PageWebMap.setSelectedIndex(this.map, poi.poiId);
        PageWebMap.setMapTitle(this.map, poi.poiName);
        PageWebMap.setLoaded(this.map, poi.isMall);
        PageWebMap.getMapInfoView(this.map).setTitle(PageWebMap.getMapTitle(this.map));
        PageWebMap.getMapInfoView(this.map).setAddress(poi.address);
        PageWebMap.getMapInfoView(this.map).setVisibility(View.VISIBLE);
        break;
      }
      default:
        break;
      }
      break;
    }
    case 2:
      PageWebMap.hideProgressDialog(this.map);
      if (PageWebMap.getShowType(this.map) == 5)
      {
        PageWebMap.getTitleBar(this.map).setRightViewVisible(true);
        // Route type 1 asks for the route at once by posting code 3; any other route type only
        // records a tracking event.
        if (PageWebMap.getRouteType(this.map) == 1)
        {
          PageWebMap.getHandler(this.map).sendEmptyMessage(3);
          break;
        }
        this.map.trackEvent("Button", "Show", "Venue_route", 0);
      }
      break;
    case 3:
    {
      if (PageWebMap.getRoute(this.map) == null)
      {
        // Without a start position, the loader's startRoute runs and nothing is drawn on this
        // pass.
        PageWebMap.getLoader(this.map).startRoute(this.map);
        break;
      }
      POI poi = (POI)PageWebMap.getPoiList(this.map).get(0);
      if (poi != null)
      {
        String startLat = String.valueOf(PageWebMap.getRoute(this.map).lat);
        String startLng = String.valueOf(PageWebMap.getRoute(this.map).lng);
        String endLat = String.valueOf(poi.lat);
        String endLng = String.valueOf(poi.lng);
        // getRouteMode holds the index chosen in RouteStyleDialogListener, where 0 selects the
        // walking icon.
        int mode = PageWebMap.getRouteMode(this.map);
        PageWebMap.drawRouteWithEnds(this.map, startLat, startLng, endLat, endLng, mode);
      }
      break;
    }
    default:
      break;
    }
    return false;
  }
}
