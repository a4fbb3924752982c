/*
 * Holds the state of one groupbuy detail screen and runs at most one each of four background jobs:
 * detail load, add to collection, image load and push feedback. Each start method checks its
 * loading flag and sets it before creating and executing a new task. Each cancel method clears the
 * flag and cancels a task that has not finished. No method here clears a flag when a task
 * finishes, so a job can start again only after its setter resets the flag, and isBusy stays true
 * until then.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;

import java.util.ArrayList;

public class GroupbuyDetailModel {
	
	/** 是否加载详情中 */
	private boolean detailLoading = false;
	
	/** 是否正在收藏 */
	private boolean addCollectLoading = false;
	
	/** 是否正在加载图片中 */
	private boolean imageLoading = false;
	
	/** 是否正在发送反馈 */
	private boolean feedbackLoading = false;
	
	/** 详情加载任务 */
	private LoadDetailTask detailTask;
	
	/** 收藏任务 */
	private AddCollectTask addCollectTask;
	
	/** 加载图片任务 */
    private LoadImageTask imageTask;
	
	/** 发送反馈 */
    private PushFeedbackTask2 feedbackTask;
    
    private ArrayList items;
    public int pageSize = 1;
    private int specialId;
	private Special special;
	private POI poi;
	private String shareText;
	

	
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

	
	public String getShareText() {
		return shareText;
	}

	
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void setSpecialId(int specialId) {
		this.specialId = specialId;
	}
	
    public void setItems(ArrayList items) {
		this.items = items;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * For example, if a finished image load never had setImageLoading(false) called, this still
	 * returns true.
	 */
	public boolean isBusy() {
		return this.detailLoading || this.addCollectLoading 
				|| this.imageLoading || this.feedbackLoading;
	}

	public void setDetailLoading(boolean detailLoading) {
		this.detailLoading = detailLoading;
	}
	
	public void setCollectLoading(boolean addCollectLoading) {
		this.addCollectLoading = addCollectLoading;
	}

	public void setImageLoading(boolean imageLoading) {
		this.imageLoading = imageLoading;
	}

	public void setFeedbackLoading(boolean feedbackLoading) {
		this.feedbackLoading = feedbackLoading;
	}
	
	/**
     * 加载详情数据
     */
    public void loadDetail(PageGroupbuyDetail detail, int specialId, int poiId) {
        // A call made while a load is flagged is ignored, even with different ids, so the ids of
        // the running task win.
        if (!detailLoading) {
        	detailLoading = true;
            
        	detailTask = new LoadDetailTask(detail, specialId, poiId);
        	detailTask.execute();
        }
    }
    
    
    /**
     * 取消加载详情数据
     */
	public void cancelDetail() {
		// Acts only when the flag is set and the task is still pending or running; once the task
		// is FINISHED the flag is left as it is.
		if (detailLoading && detailTask != null && detailTask.getStatus() != AsyncTask.Status.FINISHED) {
			detailLoading = false;
			// cancel(true) may interrupt the worker thread; the task then runs onCancelled, which
			// reports to the screen, instead of onPostExecute.
			detailTask.cancel(true);
			detailTask = null;
		}
	}
	
	/**
     * 收藏
     */
    public void addCollect(PageGroupbuyDetail detail, int specialId, int poiId) {
        // Same guard as loadDetail: while addCollectLoading is set, a repeated click does not
        // start a second request.
        if (!addCollectLoading) {
			addCollectLoading = true;

			addCollectTask = new AddCollectTask(detail, specialId, poiId);
			addCollectTask.execute();
		}
    }
    
    /**
     * 取消收藏任务
     */
	public void cancelAddCollect() {
		if (addCollectLoading && addCollectTask != null && addCollectTask.getStatus() != AsyncTask.Status.FINISHED) {
			addCollectLoading = false;
			addCollectTask.cancel(true);
			addCollectTask = null;
		}
	}
	
	/**
     * 加载图片
     */
    public void loadImage(PageGroupbuyDetail detail, String url) {
        if (!imageLoading) {
            imageLoading = true;

            imageTask = new LoadImageTask(detail);
    	    // The url becomes the task's only execute argument, which doInBackground reads as
    	    // params[0].
    	    imageTask.execute(url);
        }
    }
    
    /**
     * 取消加载图片
     */
	public void cancelImage() {
		if (imageLoading && imageTask != null
				&& imageTask.getStatus() != AsyncTask.Status.FINISHED) {
			imageLoading = false;
			imageTask.cancel(true);
			imageTask = null;
		}
	}
	
	/**
     * 发送反馈
     */
    public void sendFeedback(PageGroupbuyDetail detail, int pushType) {
        if (!feedbackLoading) {
			feedbackLoading = true;

			feedbackTask = new PushFeedbackTask2(detail, pushType);
			feedbackTask.execute();
		}
    }
    
    /**
     * 取消发送反馈
     */
	public void cancelFeedback() {
		if (feedbackLoading && feedbackTask != null
				&& feedbackTask.getStatus() != AsyncTask.Status.FINISHED) {
			feedbackLoading = false;
			feedbackTask.cancel(true);
			feedbackTask = null;
		}
	}

}
