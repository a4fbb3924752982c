package unnamed;

/**
 * Reply to a posted comment: its id, 0 when none came back.
 */
public class CommentResult {

	public ServerResponse response;
	public int id;
}
