package unnamed;

import com.quararex.qieke.basetype.EventInfo;

import java.util.ArrayList;

/**
 * Reply carrying the events of a venue and their title.
 */
public class EventListResult {

	public ServerResponse response;
	public ArrayList<EventInfo> items;
	public String title;
}
