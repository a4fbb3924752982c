/*
 * Keeps gallery state (photos, a current position and a flag type) and starts a PhotoDeleteTask or
 * PhotoFlagTask, each guarded by its own running flag. Starting a task sets its flag, and only
 * setDeleteRunning or setFlagRunning clear it again.
 */
package unnamed;

import com.quararex.qieke.PageGallery;
import com.quararex.qieke.basetype.Venue;

public class PhotoGalleryLoader {

	final PageGallery gallery;
	private Venue.Photos photos;
	private int page, count;
	private PhotoDeleteTask photosTask;
	private PhotoFlagTask pageTask;
	private boolean photosLoading;
	private boolean pageLoading;
	
	public PhotoGalleryLoader(PageGallery gallery) {
		this.gallery = gallery;
		count = 0;
		photosLoading = false;
		pageLoading = false;
	}
	
	public void setFlagType(int page) {
		this.page = page;
	}
	
	public void setPhotos(Venue.Photos photos) {
		this.photos = photos;
	}
	
	public void setCurrentPosition(int count) {
		this.count = count;
	}
	
	public Venue.Photos getPhotoData() {
		return photos;
	}
	
	public int getCurrentPosition() {
		return count;
	}
	
	public void setDeleteRunning(boolean b) {
		photosLoading = b;
	}
	
	public void setFlagRunning(boolean b) {
		pageLoading = b;
	}
	
	public void loadPhotos(PageGallery gallery) {
		
		// Stays true until setDeleteRunning(false) is called; calls made meanwhile are ignored.
		if (!photosLoading) {
			photosLoading = true;
			// The task gets the gallery passed to this method, not the one stored by the
			// constructor.
			photosTask = new PhotoDeleteTask(gallery);
			photosTask.execute();
	    }
		
	}
	
	public void loadPage(PageGallery gallery) {
		
		if (!pageLoading) {
			pageLoading = true;
			// The page value comes from the last setFlagType call, or 0 if it was never called.
			pageTask = new PhotoFlagTask(gallery, page);
			pageTask.execute();
	    }
		
	}

}
