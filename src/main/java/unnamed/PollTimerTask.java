package unnamed;

import java.util.TimerTask;

class PollTimerTask extends TimerTask
{
	final LocationTracker owner;

	PollTimerTask(LocationTracker tracker)
	{
		owner = tracker;
	}

	/**
	 * Runs on the Timer thread after the screen went off and asks the tracker's handler for a
	 * location (message 0).
	 */
	public void run()
	{
		if (owner.handler != null)
		{
			owner.handler.sendEmptyMessage(0);
		}
	}
}
