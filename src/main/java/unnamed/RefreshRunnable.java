/*
 * Runnable that tells the photo adapter its data changed; update() posts it.
 */
package unnamed;

class RefreshRunnable implements Runnable {
	final PhotoGalleryAdapter owner;
	RefreshRunnable(PhotoGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.notifyDataSetChanged();
	}
}
