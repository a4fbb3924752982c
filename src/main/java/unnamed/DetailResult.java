package unnamed;

import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;

import java.util.ArrayList;

/**
 * Reply to a special detail request: the special, its POI and the other specials there.
 */
public class DetailResult {

	public ServerResponse response;
	public POI poi;
	public Special special;
	public String msg;
	public int brandId;
	public int attention;
	public ArrayList<Special> otherSpecials;
}
