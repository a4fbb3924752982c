/*
 * Runnable posted by postNotifyDataChanged that calls notifyDataSetChanged on the adapter from the
 * handler's thread.
 */
package unnamed;

class DataSetNotifier implements Runnable {
	final BitmapGalleryAdapter adapter;

	DataSetNotifier(BitmapGalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		this.adapter.notifyDataSetChanged();
	}
}
