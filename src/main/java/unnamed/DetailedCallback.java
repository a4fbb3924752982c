package unnamed;

/**
 * This interface allows detailed callback upon an action's completion
 *
 */
public interface DetailedCallback {
	/**
	 * On an action completion
	 * @param resultCode the result code
	 * @param message the message for the result code
	 * @param login additional result data
	 * @param s3 additional result data
	 */
	void onResult(int resultCode, String message, String login, String s3);
}
