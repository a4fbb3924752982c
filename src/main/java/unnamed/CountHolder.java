/*
 * Result holder for three counters (new, total and plain count), all starting at 0.
 */
package unnamed;

public class CountHolder extends BaseResult {

	public int newCount = 0;
	public int totalCount = 0;
	public int count = 0;
}
