/*
 * Launches and tracks the brand detail page's three background tasks, info, attend and image, each
 * behind a flag that turns later launches into no-ops while it is set. A cancel method clears its
 * flag and cancels the task only while that task is unfinished. After a normal finish the flag
 * stays set until the matching setter is called with false. isBusy also counts the pending flag
 * the handler sets while it waits for a location.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageBrandDetail;

public class BrandDetailTaskManager {
	private BrandDetailInfoTask infoTask;
	private boolean infoLoading = false;
	private BrandDetailAttendTask attendTask;
	private boolean attendLoading = false;
	private BrandDetailImageTask imageTask;
	private boolean imageLoading = false;
	private boolean pending = false;
	/**
	 * Only stored for callers; nothing in this class reads it.
	 */
	private int mode = 0;

	public boolean isBusy() {
		return infoLoading || attendLoading || imageLoading || pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setInfoLoading(boolean infoLoading) {
		this.infoLoading = infoLoading;
	}

	public void setAttendLoading(boolean attendLoading) {
		this.attendLoading = attendLoading;
	}

	public void setImageLoading(boolean imageLoading) {
		this.imageLoading = imageLoading;
	}

	public void loadInfo(PageBrandDetail detail) {
		if (!infoLoading) {
			infoLoading = true;
			infoTask = new BrandDetailInfoTask(detail);
			infoTask.execute();
		}
	}

	public void cancelInfo() {
		// A task that has already finished is left alone here, so its flag has to be reset through
		// setInfoLoading.
		if (infoLoading && infoTask != null &&
				infoTask.getStatus() != AsyncTask.Status.FINISHED) {
			infoLoading = false;
			infoTask.cancel(true);
			infoTask = null;
		}
	}

	public void attend(PageBrandDetail detail) {
		if (!attendLoading) {
			attendLoading = true;
			attendTask = new BrandDetailAttendTask(detail);
			attendTask.execute();
		}
	}

	public void cancelAttend() {
		if (attendLoading && attendTask != null &&
				attendTask.getStatus() != AsyncTask.Status.FINISHED) {
			attendLoading = false;
			attendTask.cancel(true);
			attendTask = null;
		}
	}

	public void loadImage(PageBrandDetail detail, String imageUrl) {
		if (!imageLoading) {
			imageLoading = true;
			imageTask = new BrandDetailImageTask(detail);
			imageTask.execute(imageUrl);
		}
	}

	public void cancelImage() {
		if (imageLoading && imageTask != null &&
				imageTask.getStatus() != AsyncTask.Status.FINISHED) {
			imageLoading = false;
			imageTask.cancel(true);
			imageTask = null;
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
