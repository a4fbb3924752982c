package unnamed;

import com.quararex.qieke.basetype.FriendSpecial;

import java.util.ArrayList;

/**
 * Reply carrying a page of friend specials and the position for the next page.
 */
public class FriendSpecialResult {

	public ServerResponse response;
	public ArrayList<FriendSpecial> list;
	public long startId;
	public long startTime;
}
