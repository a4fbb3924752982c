package unnamed;

import java.util.ArrayList;

/**
 * Reply carrying one page of list items (POIs, specials, users, tips...), as parsed.
 */
public class InCommonResult {

	public ServerResponse response;
	public ArrayList items;
}
