/*
 * Keeps at most one VenueDetailLoadTask2 going. start is ignored while running is set, and cancel
 * stops the task and clears the flag. Without cancel, only setRunning(false) allows a later start.
 */
package unnamed;

import com.quararex.qieke.PageVenueBDMap;

public class VenueTaskRunner {
	
	private boolean running = false;
	private VenueDetailLoadTask2 loadTask;

	public VenueTaskRunner(){
		this((byte) 0);
	}

	private VenueTaskRunner(byte b){}

	public void setRunning(boolean running) {
		this.running = running;
	}
	
	public void start(PageVenueBDMap map){
		if(!running){
			running = true;
			loadTask = new VenueDetailLoadTask2(map);
			loadTask.execute();
		}
	}
	
	public void cancel(){
		if(running){
			if(null != loadTask){
				running = false;
				loadTask.cancel(true);
				loadTask = null;
			}
		}
	}

}
