package unnamed;

import com.quararex.qieke.basetype.FriendCount;

import java.util.ArrayList;

/**
 * Reply to a friend count query: the recommended users and the counts.
 */
public class QueryResult {

	public ServerResponse response;
	public ArrayList users;
	public FriendCount friendCount;
}
