package unnamed;

/**
 * This interface allows callback upon an action's completion.
 *
 */
public interface ResultCallback {
	/**
	 * On an action completion
	 * @param resultCode the result code
	 * @param message the message for the result code
	 * @param optional additional data, may be null
	 */
	void onResult(int resultCode, String message, String optional);
}
