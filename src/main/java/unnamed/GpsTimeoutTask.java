package unnamed;

import java.util.TimerTask;

class GpsTimeoutTask extends TimerTask
{
	final LocationTracker owner;

	GpsTimeoutTask(LocationTracker tracker)
	{
		owner = tracker;
	}

	/**
	 * Runs on the Timer thread 10 s after GPS was requested. If no fix came, message 1 stops GPS
	 * and starts the fallback on the tracker's handler.
	 */
	public void run()
	{
		if (owner.gpsPending && owner.handler != null)
		{
			owner.handler.sendEmptyMessage(1);
		}
	}
}
