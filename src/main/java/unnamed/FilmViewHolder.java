/*
 * Holds the views of one event row. Besides the views, it keeps the parent and the position of its
 * latest bind, which the toggle listener uses.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 电影item
 */
class FilmViewHolder
{
  ViewGroup parent;
  ImageView icon;
  TextView nameText;
  TextView timeText;
  TextView detailText;
  TextView fromText;
  ImageView offerIcon;
  Button orderButton;
  ImageView arrowIcon;
  View detailView;
  View headView;
  ImageView checkinIcon;
  TextView checkinCountText;
  /**
   * Rewritten on every getView bind. ItemToggleClickListener copies it into expandedPosition and
   * scrolls the list to it.
   */
  int position;
  final FilmEventListAdapter adapter;

  FilmViewHolder(FilmEventListAdapter adapter)
  { 
	  this.adapter=adapter;
  }
}
