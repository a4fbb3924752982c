package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.qieke.PageWebMap;
import com.quararex.uvanmobile.R;

public class RouteButtonClickListener
  implements View.OnClickListener
{
  final PageWebMap map;

  public RouteButtonClickListener(PageWebMap map)
  {
    this.map = map;
  }

  /**
   * Logs the event, then offers route styles with the current route mode preselected.
   */
  public void onClick(View view)
  {
    this.map.trackEvent("Button", "Click", "Venue_route", 0);
    AlertDialog dialog = new AlertDialog.Builder(this.map).setTitle(R.string.page_venue_map_route_style).setSingleChoiceItems(R.array.view_route_style, PageWebMap.getRouteMode(this.map), new RouteStyleDialogListener(this)).create();
    dialog.show();
  }
}
