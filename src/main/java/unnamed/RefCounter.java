/*
 * Counts references under the object's own lock; isIdle first resets a count below 0 to 0, then
 * reports whether it is 0.
 */
package unnamed;

public class RefCounter {
	private int refCount = 0;

	public void acquire() {
		synchronized (this) {
			++refCount;
		}
	}

	public void release() {
		synchronized (this) {
			--refCount;
		}
	}

	public boolean isIdle() {
		synchronized (this) {
			if (refCount < 0) {
				refCount = 0;
			}

			return refCount == 0;
		}
	}
}
