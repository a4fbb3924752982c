package unnamed;

/**
 * Reply carrying one page of a message thread.
 */
public class MessageListResult {

	public ServerResponse response;
	public MsgThread thread;
}
