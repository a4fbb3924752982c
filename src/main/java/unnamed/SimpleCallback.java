package unnamed;

/**
 * This interface allows a simple callback upon an action's completion
 * 
 */
public interface SimpleCallback {
	/**
	 * On an action completion
	 * 
	 * @param resultCode
	 *            the result code
	 * @param message
	 *            the message for the result code
	 * @param info
	 *            additional data
	 */
	void onResult(int resultCode, String message, String info);
}
