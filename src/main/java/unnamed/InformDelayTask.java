package unnamed;

import java.util.TimerTask;

/**
 * Runs the forced refresh once the delay ends, on the Timer thread.
 */
class InformDelayTask extends TimerTask {
	
	final InformHandler owner;
	
	InformDelayTask(InformHandler context) {
		this.owner = context;
	}

	@Override
	public void run() {
		owner.refreshAfterInform(true);
	}
}
