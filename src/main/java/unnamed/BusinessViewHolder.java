/*
 * Caches the icon, description and header views of one inflated business row, plus the adapter
 * that created it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/*
 * View holder for business info rows
 */
class BusinessViewHolder {
  ImageView icon;
  TextView descView;
  TextView headView;
  final BusinessInfoAdapter adapter;

  BusinessViewHolder(BusinessInfoAdapter businessinfoadapter) {
    adapter = businessinfoadapter;
  }
}
