/*
 * Toggles the venue map's focus between the user and the venue. It flips the focus flag, sets the
 * title bar's right icon to match, and refocuses the map.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueBDMap;
import com.quararex.uvanmobile.R;

public class VenueMapSwitchClickListener implements View.OnClickListener {
    final PageVenueBDMap map;

    public VenueMapSwitchClickListener(PageVenueBDMap map) {
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        PageVenueBDMap.setFocusOnMe(map, !PageVenueBDMap.isFocusOnMe(map));
        // The flag is read back after being set, so both the icon choice and focusMap use the new
        // value.
        if (PageVenueBDMap.isFocusOnMe(map)) {
            PageVenueBDMap.getTitleBar(map).setRightIcon(R.drawable.ic_switch_poi);
        } else {
            PageVenueBDMap.getTitleBar(map).setRightIcon(R.drawable.ic_switch_me);
        }

        PageVenueBDMap.focusMap(map, PageVenueBDMap.isFocusOnMe(map));
    }
}
