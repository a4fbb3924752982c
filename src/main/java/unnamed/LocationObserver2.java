/*
 * Passes each Location delivered by an observed Observable to QKLocation.updateLastKnown.
 */
package unnamed;

import android.location.Location;

import com.quararex.qieke.basetype.QKLocation;

import java.util.Observable;
import java.util.Observer;

public class LocationObserver2 implements Observer {

    public LocationObserver2() {
        super();
    }

    @Override
    public void update(Observable observable, Object data) {
        QKLocation.updateLastKnown((Location)data);
    }
    
}
