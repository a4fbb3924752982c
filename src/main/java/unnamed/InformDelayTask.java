package unnamed;

/**
 * Runs the forced refresh once the delay ends, posted to the page's handler.
 */
class InformDelayTask implements Runnable {
	
	final InformHandler owner;
	
	InformDelayTask(InformHandler context) {
		this.owner = context;
	}

	@Override
	public void run() {
		owner.refreshAfterInform(true);
	}
}
