package unnamed;

/**
 * Listener for writing progress
 */
public interface ProgressListener {

	/**
	 * count is the cumulative total, not the size of the latest chunk.
	 */
	void onBytesWritten(long count);

}
