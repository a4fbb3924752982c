package unnamed;

import com.quararex.qieke.basetype.FriendCount;

/**
 * Reply carrying the friend counts of the channels.
 */
public class ChannelResult {

	public ServerResponse response;
	public FriendCount data;
}
