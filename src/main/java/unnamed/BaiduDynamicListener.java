/*
 * Receives a tapped Dynamic or own-location PlaceInfo, and deselect notices.
 */
package unnamed;

import com.quararex.qieke.basetype.Dynamic;

public interface BaiduDynamicListener {

    public void onDynamicSelected( Dynamic dynamic, PlaceInfo placeInfo );
    public void onDeselect();
}
