package unnamed;

import com.quararex.qieke.basetype.DynamicData;

/**
 * Reply carrying a page of dynamics.
 */
public class WorldWideResult {

	public ServerResponse response;
	public DynamicData data;
}
