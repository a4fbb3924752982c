package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.basetype.Venue;

/**
 * Holds the mall's venue and at most one task per kind: the venue detail load (attachment flag)
 * and the follow request (mall flag). Each flag blocks a second start of its kind until cleared.
 */
public class MallLoadController {
	private Venue venue;
	private boolean mallLoading = false;
	private MallAttentionTask attentionTask;
	private boolean attachmentLoading = false;
	private MallVenueLoadTask venueTask;

	public static Venue venueOf(MallLoadController controller) {
		return controller.venue;
	}

	public Venue getVenue() {
		return venue;
	}

	public void setVenue(Venue venue) {
		this.venue = venue;
	}

	/**
	 * True while either task is flagged as running.
	 */
	public boolean isLoading() {
		return mallLoading || attachmentLoading;
	}

	public void setMallLoading(boolean mallLoading) {
		this.mallLoading = mallLoading;
	}

	public void setAttachmentLoading(boolean attachmentLoading) {
		this.attachmentLoading = attachmentLoading;
	}

	public void loadVenue(PageMall page) {
		if (!attachmentLoading) {
			attachmentLoading = true;
			venueTask = new MallVenueLoadTask(page);
			venueTask.execute();
		}
	}

	public void cancelAttachment() {
		if (attachmentLoading && venueTask != null && venueTask.getStatus() != AsyncTask.Status.FINISHED) {
			attachmentLoading = false;
			venueTask.cancel(true);
			venueTask = null;
		}
	}

	public void attend(PageMall page) {
		if (!mallLoading) {
			mallLoading = true;
			attentionTask = new MallAttentionTask(page);
			attentionTask.execute();
		}
	}

	public void cancelMall() {
		if (mallLoading && attentionTask != null && attentionTask.getStatus() != AsyncTask.Status.FINISHED) {
			mallLoading = false;
			attentionTask.cancel(true);
			attentionTask = null;
		}
	}
}
