/*
 * Receives the Special of a tapped item, or a deselect notice.
 */
package unnamed;

import com.quararex.qieke.basetype.Special;

public interface GoogleSpecialOverlayListener {

    public void onSpecialSelected( Special special );
    public void onDeselect();
}
