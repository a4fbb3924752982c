package unnamed;

import com.quararex.qieke.basetype.DynamicDetail;

/**
 * Reply carrying one dynamic with a page of its comments.
 */
public class DynamicDetailResult {

	public ServerResponse response;
	public DynamicDetail detail;
}
