/*
 * Observer that redraws the photo strip whenever its observable reports a change; postInvalidate
 * may be called off the UI thread, so updates may come from any thread.
 */
package unnamed;

import com.quararex.qieke.widget.PhotoStrip;

import java.util.Observable;
import java.util.Observer;

public class PhotoStripRedrawObserver implements Observer {
    final PhotoStrip strip;

    public PhotoStripRedrawObserver(PhotoStrip photoStrip) {
        this(photoStrip, (byte) 0);
    }

    private PhotoStripRedrawObserver(PhotoStrip photoStrip, byte unused) {
        this.strip = photoStrip;
    }

    @Override
    public void update(Observable observable, Object data) {
        this.strip.postInvalidate();
    }
}
