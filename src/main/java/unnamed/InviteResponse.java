package unnamed;

/**
 * Reply to an SMS invite request: the messages to send.
 */
public class InviteResponse {

	public ServerResponse response;
	public SmsInviteInfo data;
}
