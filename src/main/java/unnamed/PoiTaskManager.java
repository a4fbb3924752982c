/*
 * Guards PageAddPoi's reverse-geocode and submit tasks with one boolean flag each. A start call
 * does nothing while its flag is set. A cancel call clears the flag only if the task exists and
 * has not finished. The two setters let callers clear a flag when a task ends.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddPoi;

public class PoiTaskManager {

	final PageAddPoi page;
	private boolean geocoding;
	private boolean submitting;
	private ReverseGeocodeTask geocodeTask;
	private PoiSubmitTask submitTask;
	
	public PoiTaskManager(PageAddPoi page) {
		this.page = page;
		this.geocoding = false;
		this.submitting = false;
	}
	
	/**
	 * @param geocoding the geocoding to set
	 */
	public void showGeocodeProgress(boolean geocoding) {
		// This only sets the flag. Setting it to false while a task runs lets startGeocode launch
		// a second one.
		this.geocoding = geocoding;
	}
	
	/**
	 * @param submitting the submitting to set
	 */
	public void showSubmitProgress(boolean submitting) {
		this.submitting = submitting;
	}
	
	public void startGeocode(PageAddPoi page, double lat, double lng){
		// Ignored while a geocode is flagged. Only cancelGeocode or showGeocodeProgress(false) clears the
		// flag.
		if (!geocoding) {
			geocoding = true;
			geocodeTask = new ReverseGeocodeTask(page);
			// lat and lng arrive as args[0] and args[1] in ReverseGeocodeTask.doInBackground.
			geocodeTask.execute(lat, lng);
		}
	}
	
	public void cancelGeocode(){
		// A finished task is not cancelled, and its flag stays set. cancel(true) may interrupt the
		// worker, and the task's onCancelled then hides the page's loading state.
		if (geocoding && (geocodeTask != null)
				&& (geocodeTask.getStatus() != AsyncTask.Status.FINISHED)) {
			geocoding = false;
			geocodeTask.cancel(true);
			geocodeTask = null;
		}
	}
	
	public void startSubmit(PageAddPoi page){
		// Uses the same flag pattern as startGeocode, so a second submit while one is flagged is
		// dropped.
		if (!submitting) {
			submitting = true;
			submitTask = new PoiSubmitTask(page);
			submitTask.execute();
		}
	}
	
	public void cancelSubmit(){
		if (submitting && (submitTask != null)
				&& (submitTask.getStatus() != AsyncTask.Status.FINISHED)) {
			submitting = false;
			submitTask.cancel(true);
			submitTask = null;
		}
	}
}
