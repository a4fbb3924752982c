/*
 * Callbacks from DynamicOverlay for map taps and for selecting a Dynamic.
 */
package unnamed;

import com.quararex.qieke.basetype.Dynamic;

public interface DynamicOverlayListener {
	public void onMapTapped();
	public void onItemSelected(Dynamic dynamic);
}
