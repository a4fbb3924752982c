/*
 * Click handler that opens the venue page for the marker selected on a PageWebMap, building a POI
 * from the selection state that MapMessageHandler fills in.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageWebMap;
import com.quararex.qieke.basetype.POI;

public class VenuePoiClickListener
  implements View.OnClickListener
{
  final PageWebMap map;

  public VenuePoiClickListener(PageWebMap map)
  {
    this.map = map;
  }

  public void onClick(View view)
  {
    // Needs a positive id and a non-empty title; otherwise the click does nothing.
    if ((PageWebMap.getSelectedIndex(this.map) > 0) && (!TextUtils.isEmpty(PageWebMap.getMapTitle(this.map))))
    {
      POI poi = new POI();
      poi.poiId = PageWebMap.getSelectedIndex(this.map);
      poi.poiName = PageWebMap.getMapTitle(this.map);
      poi.address = PageWebMap.getSelectedKey(this.map);
      poi.isMall = PageWebMap.getLoaded(this.map);
      PoiUtils.startVenueActivity(this.map, poi);
    }
  }
}
