package unnamed;

import com.quararex.qieke.basetype.Notice;

import java.util.ArrayList;

/**
 * Reply carrying the notices of an entry page.
 */
public class EntryResult {

	public ServerResponse response;
	public ArrayList<Notice> data;
}
