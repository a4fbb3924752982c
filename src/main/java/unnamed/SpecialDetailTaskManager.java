/*
 * Starts and cancels the detail page's background tasks, allowing one running task of each of
 * seven kinds, and holds page state such as the current special, POI, text and page number. Each
 * start method checks and sets its busy flag, creates a fresh task because an AsyncTask runs only
 * once, and executes it. Each cancel method clears the flag and cancels the task only if it is
 * still unfinished. Nothing here clears a flag when a task ends normally; that is left to the
 * public setters.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;

import java.util.ArrayList;

public class SpecialDetailTaskManager {
	private SpecialDetailTask detailTask;

	private SpecialCollectTask2 infoTask;

	private SpecialBitmapTask bitmapTask;

	private SpecialUseTask useTask;
	
	private CouponEmailTask emailTask;
	
	private SpecialMessageTask messageTask;
	
	private PushFeedbackTask feedbackTask;
	
	private Special special;

	private POI poi;

	private String text;

	private int count;

	private ArrayList list;

	/**
	 * Starts at 1, so the first page is numbered 1, not 0.
	 */
	private int page = 1;
	
	/**
	 * Each busy flag guards one task field above. Start sets it, and the matching cancel method or
	 * setter clears it.
	 */
	private boolean detailBusy = false;

	private boolean infoBusy = false;

	private boolean useBusy = false;

	private boolean bitmapBusy = false;
	
	private boolean emailBusy = false;
	
	private boolean messageBusy = false;
	
	private boolean feedbackBusy = false;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Special getSpecial() {
		return special;
	}

	public void setSpecial(Special special) {
		this.special = special;
	}

	public POI getPoi() {
		return poi;
	}

	public void setPoi(POI poi) {
		this.poi = poi;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String name;

	public void setCount(int count) {
		this.count = count;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * True while any of the seven flags is set; e.g. with only emailBusy true, it still returns
	 * true.
	 */
	public boolean isBusy() {
		return detailBusy || bitmapBusy || infoBusy || useBusy || emailBusy 
			|| messageBusy || feedbackBusy;
	}

	public void setDetailBusy(boolean detailBusy) {
		this.detailBusy = detailBusy;
	}

	public void setBitmapBusy(boolean bitmapBusy) {
		this.bitmapBusy = bitmapBusy;
	}

	public void setInfoBusy(boolean infoBusy) {
		this.infoBusy = infoBusy;
	}

	public void setUseBusy(boolean useBusy) {
		this.useBusy = useBusy;
	}

	public void setEmailBusy(boolean emailBusy) {
		this.emailBusy = emailBusy;
	}
	
	public void setMessageBusy(boolean messageBusy) {
		this.messageBusy = messageBusy;
	}

	public void setFeedbackBusy(boolean feedbackBusy) {
		this.feedbackBusy = feedbackBusy;
	}
	
	public void startDetail(PageSpecialDetail detail, int kind, int typeId) {
		// A call made while a detail task is flagged busy is dropped, not queued, so its arguments
		// are lost.
		if (!detailBusy) {
			detailBusy = true;
			detailTask = new SpecialDetailTask(detail, kind, typeId);
			detailTask.execute();
		}
	}

	public void cancelDetail() {
		// If the task already finished, nothing changes here and the flag is left for
		// setDetailBusy to clear.
		if (detailBusy && detailTask != null
				&& detailTask.getStatus() != AsyncTask.Status.FINISHED) {
			detailBusy = false;
			// cancel(true) may interrupt the worker thread, and AsyncTask then calls the task's
			// onCancelled instead of onPostExecute.
			detailTask.cancel(true);
			detailTask = null;
		}
	}

	public void startBitmap(PageSpecialDetail detail, String bitmapUrl) {
		if (!bitmapBusy) {
			bitmapBusy = true;
			bitmapTask = new SpecialBitmapTask(detail);
			bitmapTask.execute(bitmapUrl);
		}
	}

	public void cancelBitmap() {
		if (bitmapBusy && bitmapTask != null
				&& bitmapTask.getStatus() != AsyncTask.Status.FINISHED) {
			bitmapBusy = false;
			bitmapTask.cancel(true);
			bitmapTask = null;
		}
	}

	public void startInfo(PageSpecialDetail detail) {
		if (!infoBusy) {
			infoBusy = true;
			infoTask = new SpecialCollectTask2(detail);
			infoTask.execute();
		}
	}

	public void cancelInfo() {
		if (infoBusy && infoTask != null
				&& infoTask.getStatus() != AsyncTask.Status.FINISHED) {
			infoBusy = false;
			infoTask.cancel(true);
			infoTask = null;
		}
	}

	public void startUse(PageSpecialDetail detail, int specialId, int poiId, int authKey) {
		// A use request made while one is flagged busy is dropped, e.g. a second confirm tap while
		// the first is still sending.
		if (!useBusy) {
			useBusy = true;
			useTask = new SpecialUseTask(detail, specialId, poiId, authKey);
			useTask.execute();
		}
	}

	public void cancelUse() {
		if (useBusy && useTask != null
				&& useTask.getStatus() != AsyncTask.Status.FINISHED) {
			useBusy = false;
			useTask.cancel(true);
			useTask = null;
		}
	}

	public void startEmail(PageSpecialDetail detail, String email) {
		if (!emailBusy) {
			emailBusy = true;
			emailTask = new CouponEmailTask(detail, email);
			emailTask.execute();
		}
	}

	public void cancelEmail() {
		if (emailBusy && emailTask != null
				&& emailTask.getStatus() != AsyncTask.Status.FINISHED) {
			emailBusy = false;
			emailTask.cancel(true);
			emailTask = null;
		}
	}

	public void startMessage(PageSpecialDetail detail, String message) {
		if (!messageBusy) {
			messageBusy = true;
			messageTask = new SpecialMessageTask(detail, message);
			messageTask.execute();
		}
	}

	public void cancelMessage() {
		if (messageBusy && messageTask != null
				&& messageTask.getStatus() != AsyncTask.Status.FINISHED) {
			messageBusy = false;
			messageTask.cancel(true);
			messageTask = null;
		}
	}
	
	public void startFeedback(PageSpecialDetail detail, int specialId) {
		// The special id arrives here already parsed from the handler's message object.
		if (!feedbackBusy) {
			feedbackBusy = true;
			feedbackTask = new PushFeedbackTask(detail, specialId);
			feedbackTask.execute();
		}
	}

	public void cancelFeedback() {
		if (feedbackBusy && feedbackTask != null
				&& feedbackTask.getStatus() != AsyncTask.Status.FINISHED) {
			feedbackBusy = false;
			feedbackTask.cancel(true);
			feedbackTask = null;
		}
	}

	
}
