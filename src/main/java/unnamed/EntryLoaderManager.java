/*
 * Keeps at most one special-list task and one prefetch task per page, and guards each with its own
 * busy flag. Starting a task sets its flag. The flag stays set until a setter or the matching
 * cancel method clears it, and until then later start calls do nothing. The other flags and the
 * cached result are plain holders for the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialEntry;

public class EntryLoaderManager {
	private EntryLoadTask detailTask;
	private SpecialEntryTask entryTask;
	private EntryResult cachedResult;
	private boolean entryLoading = false;
	private boolean specialLoading = false;
	private boolean feedbackLoading = false;
	private boolean prefetching = false;
	/**
	 * When true, prefetch starts nothing, whatever the prefetching flag says.
	 */
	public boolean prefetchBlocked = false;
	
	public boolean isLoading(){
		return this.entryLoading|specialLoading;
	}
	
    public void setEntryLoading(boolean value){
    	this.entryLoading = value;
    }

    
    public void setPrefetching(boolean value){
    	this.prefetching = value;
    }
    
    public boolean isSpecialLoading(){
    	return this.specialLoading;
    }
    
    public void setSpecialLoading(boolean value){
    	this.specialLoading = value;
    }
	
	public void loadEntry(PageSpecialEntry owner){
		if(!this.specialLoading){
            this.specialLoading = true;
            this.entryTask = new SpecialEntryTask(owner);
            this.entryTask.execute((Void[])(new Void[]{}));
		}
	}
	
	public void cancelEntryTask(){
		// Runs when either the flag or a task reference is present. cancel(true) is skipped for a
		// task that has already finished, and the reference is dropped either way.
		if(this.specialLoading | entryTask != null) {
			this.specialLoading = false;
            if(entryTask != null && entryTask.getStatus() != AsyncTask.Status.FINISHED)
             entryTask.cancel(true);
            entryTask = null;
        }		
	}

    public boolean isFeedbackLoading() {
        return this.feedbackLoading;
    }

    public void setFeedbackLoading(boolean value){
        this.feedbackLoading = value;
    }

	public void stop() {
		this.cancelEntryTask();
	}

	public void prefetch(PageSpecialEntry owner) {
		if(!this.prefetchBlocked && !this.prefetching){
			this.prefetching = true;
            this.detailTask = new EntryLoadTask(owner);
            this.detailTask.execute((Void[])(new Void[]{}));
		}
	}

	public void cancelPrefetch() {
		
		if(this.prefetching | detailTask != null) {
			this.prefetching = false;
            if(detailTask != null && detailTask.getStatus() != AsyncTask.Status.FINISHED)
             detailTask.cancel(true);
            detailTask = null;
        }
	}

	public EntryResult getCachedResult() {
		return this.cachedResult;
	}
	
	public void setCachedResult(EntryResult value){
		this.cachedResult = value;
	}
}
