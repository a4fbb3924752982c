package unnamed;

import com.quararex.qieke.basetype.POI;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The specials of one venue, handed to the specials page in an intent.
 */
public class SpecialListData implements Serializable {

	public POI owner;
	public ArrayList specials;
}
