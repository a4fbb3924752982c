/*
 * Sets the changed flag before each notify, so every call reaches observers.
 */
package unnamed;

import java.util.Observable;

class ProgressObservable extends Observable {
	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}
}
