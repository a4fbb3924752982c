/*
 * Flag-guarded launcher for PageAddPoiForBDMap's reverse-geocode and submit tasks. A start call is
 * ignored while its flag is set. A cancel call clears the flag, cancels the task and drops it. The
 * two setters let callers reset the flags directly.
 */
package unnamed;

import com.quararex.qieke.PageAddPoiForBDMap;

public class PoiTaskManagerForBDMap {

	final PageAddPoiForBDMap page;
	private boolean geocoding;
	private boolean submitting;
	private ReverseGeocodeTaskForBDMap geocodeTask;
	private SubmitPoiTask submitTask;
	
	public PoiTaskManagerForBDMap(PageAddPoiForBDMap page) {
		this.page = page;
		this.geocoding = false;
		this.submitting = false;
	}
	
	/**
	 * @param geocoding the geocoding to set
	 */
	public void setGeocoding(boolean geocoding) {
		this.geocoding = geocoding;
	}
	
	/**
	 * @param submitting the submitting to set
	 */
	public void setSubmitting(boolean submitting) {
		this.submitting = submitting;
	}
	
	public void startGeocode(PageAddPoiForBDMap page, double lat, double lng){//开启多线程反地址解析
		if (!geocoding) {
			geocoding = true;
			geocodeTask = new ReverseGeocodeTaskForBDMap(page);
			// lat and lng arrive as args[0] and args[1] in
			// ReverseGeocodeTaskForBDMap.doInBackground.
			geocodeTask.execute(lat, lng);
		}
	}
	
	public void cancelGeocode(){
		// There is no status check here, so a finished task still gets cancel(true) and its flag
		// is cleared. On a finished AsyncTask, cancel returns false and has no further effect.
		if (geocoding && (geocodeTask != null)) {
			geocoding = false;
			geocodeTask.cancel(true);
			geocodeTask = null;
		}
	}
	
	public void startSubmit(PageAddPoiForBDMap page){
		// Same guard as startGeocode; SubmitPoiTask shows its own progress dialog.
		if (!submitting) {
			submitting = true;
			submitTask = new SubmitPoiTask(page);
			submitTask.execute();
		}
	}
	
	public void cancelSubmit(){
		if (submitting && (submitTask != null) 
				 ) {
			submitting = false;
			submitTask.cancel(true);
			submitTask = null;
		}
	}
}
