/*
 * Timer task that, when it fires on the timer's thread, makes its collector stop listening for
 * locations.
 */
package unnamed;

import java.util.TimerTask;

class HideLocationTask extends TimerTask
{
	final LocationCollector owner;

	HideLocationTask(LocationCollector collector)
	{
		owner = collector;
	}
	
	public void run()
	{ 
    	owner.stopListening();
	}
}
