/*
 * Dialog click handler that stores the chosen item index as the map's route mode and posts message
 * code 3 to draw the route. It sets the walking icon and tracking event for index 0 and the
 * driving ones otherwise, then cancels the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageWebMap;
import com.quararex.uvanmobile.R;

class RouteStyleDialogListener
  implements DialogInterface.OnClickListener
{
  final RouteButtonClickListener owner;

  RouteStyleDialogListener(RouteButtonClickListener owner)
  {
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    PageWebMap.setRouteMode(this.owner.map, which);
    PageWebMap.getHandler(this.owner.map).sendEmptyMessage(3);
    if (PageWebMap.getRouteMode(this.owner.map) == 0)
    {
      PageWebMap.getTitleBar(this.owner.map).setRightIcon(R.drawable.ic_route_walking);
      this.owner.map.trackEvent("Button", "Click", "Venue_route_walking", 0);
    }
    else
    {
      PageWebMap.getTitleBar(this.owner.map).setRightIcon(R.drawable.ic_route_drive);
      this.owner.map.trackEvent("Button", "Click", "Venue_route_drive", 0);
    }
    dialog.cancel();
  }
}
