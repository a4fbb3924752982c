/*
 * Marker interface that adds no methods to java.util.Observer.
 */
package unnamed;

import java.util.Observer;

public interface LocationObserver extends Observer {

}
