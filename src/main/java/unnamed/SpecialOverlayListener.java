package unnamed;

import com.quararex.qieke.basetype.Special;

/**
 * Reports taps from SpecialOverlay: a marker (exactly one argument non-null), or the map itself.
 */
public interface SpecialOverlayListener {

    public void onItemSelected( Special special, PlaceInfo info );
    public void onMapTap();
}
