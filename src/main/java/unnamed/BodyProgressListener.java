/*
 * Forwards each byte count written by a multipart upload to the shared progressObservable.
 */
package unnamed;

class BodyProgressListener implements ProgressListener {

	@Override
	public void onBytesWritten(long i) {
		HttpRequestManager.progressObservable.notifyObservers(Long.valueOf(i));
	}

}
